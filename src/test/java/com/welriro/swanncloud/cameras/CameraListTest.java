/*
 * Checks the phone camera list for two cameras, one set offline. It covers the title count and the
 * offline label on just that row. Tapping the offline camera brings a set-up-again dialog that
 * opens the add-camera options for it, and tapping the online camera opens its live video. The row
 * helper at the end is shared by the other camera list tests.
 */
package com.welriro.swanncloud.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentAddCameraSelectOption;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentLiveVideoNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera list on a phone: the account's cameras, their state, and a tap on one. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

	@Test
	public void listShowsCamerasAndOpensLiveVideo() throws Exception {
		Activity main = AppScreens.signIn("cams" + System.nanoTime() + "@example.com", "Secret123");
		String online = SdkEvents.pairCamera();
		String offline = SdkEvents.pairCamera();
		// The offline status is stubbed before the list is opened, so the list's load already sees
		// it.
		SdkEvents.stub("/stub/status?deviceId=" + offline + "&status=offline");
		main.findViewById(R.id.navigation_devices).performClick();
		AppScreens.waitShown(main, FragmentCamerasList.class);
		ListView list = main.findViewById(R.id.lv_contentsList);
		AppScreens.waitFor("two rows", () -> list.getChildCount() == 2);

		assertEquals("Cameras (2)", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		View onlineRow = row(list, online), offlineRow = row(list, offline);
		// An online row keeps its label INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, onlineRow.findViewById(R.id.tv_offline).getVisibility());
		TextView offlineLabel = offlineRow.findViewById(R.id.tv_offline);
		assertEquals(View.VISIBLE, offlineLabel.getVisibility());
		assertEquals("camera is offline", offlineLabel.getText().toString());

		// An offline camera asks whether to set it up again.
		list.performItemClick(offlineRow, list.indexOfChild(offlineRow), 0);
		AppScreens.waitDialog(main.getString(R.string.msg_camera_offline_change_settings))
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppScreens.waitShown(main, FragmentAddCameraSelectOption.class);
		// The options screen holds the camera in a static field, here set to the tapped offline
		// camera.
		assertEquals(offline, FragmentAddCameraSelectOption.cameraId);

		// Back to the list; a tap on the online camera opens its live video.
		main.findViewById(R.id.iv_back).performClick();
		AppScreens.waitShown(main, FragmentCamerasList.class);
		// The list is looked up again after Back, as the screen is shown anew.
		ListView again = main.findViewById(R.id.lv_contentsList);
		AppScreens.waitFor("two rows", () -> again.getChildCount() == 2);
		View row = row(again, online);
		again.performItemClick(row, again.indexOfChild(row), 0);
		AppScreens.waitShown(main, FragmentLiveVideoNew.class);
		assertEquals(online, VCCameraList.getInstance().getSelectedCameraId());
	}

	/**
	 * Finds the row whose tv_camera_name equals name; rows show the camera id, so callers pass the
	 * id pairCamera gave. Only rows currently in the list are searched.
	 */
	static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = list.getChildAt(i).findViewById(R.id.tv_camera_name);
			if (name.equals(tv.getText().toString()))
				return list.getChildAt(i);
		}
		// A missing row fails the test with its name in the message; the return after it is never
		// reached.
		assertNotNull("no row " + name, null);
		return null;
	}
}
