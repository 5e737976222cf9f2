/*
 * Checks the landscape tablet grid with four cameras, three cells a row, so two rows. Each cell
 * must show the camera at the same position in VCCameraList, and only the camera set offline shows
 * its label. A tap on an online cell opens live video for that camera.
 */
package com.welriro.swanncloud.cameras;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentLiveVideoNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The camera list on a tablet: three cameras a row in landscape; a tap opens live video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CameraListTabletTest {

	@Test
	public void gridShowsCamerasAndOpensLiveVideo() throws Exception {
		Activity main = AppScreens.signIn("tab" + System.nanoTime() + "@example.com", "Secret123");
		java.util.List<String> ids = new java.util.ArrayList<>();
		for (int i = 0; i < 4; i++)
			ids.add(SdkEvents.pairCamera());
		SdkEvents.stub("/stub/status?deviceId=" + ids.get(3) + "&status=offline");
		main.findViewById(R.id.navigation_devices).performClick();
		AppScreens.waitShown(main, FragmentCamerasList.class);
		ListView list = main.findViewById(R.id.lv_contentsList);
		// Two rows could appear before all four cameras are loaded, so the wait also needs the
		// model count.
		AppScreens.waitFor("two rows", () -> list.getChildCount() == 2 && VCCameraList.getInstance().getCamerasCount() == 4);
		assertEquals("Cameras (4)", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		int[] cells = { R.id.ll_camera_list_item_left, R.id.ll_camera_list_item_middle, R.id.ll_camera_list_item_right };
		View offline = null, online = null;
		for (int i = 0; i < 4; i++) {
			// Camera i sits in row i / 3 at cell i % 3; camera 3, for example, is row 1, left
			// cell.
			View cell = list.getChildAt(i / 3).findViewById(cells[i % 3]);
			String name = ((TextView) cell.findViewById(R.id.tv_camera_name)).getText().toString();
			assertEquals(VCCameraList.getInstance().getCameraAt(i).getId(), name);
			// The offline cell is picked by id; online ends as the last other cell seen.
			if (name.equals(ids.get(3)))
				offline = cell;
			else
				online = cell;
		}
		assertEquals(View.VISIBLE, offline.findViewById(R.id.tv_offline).getVisibility());
		// Here an online camera's label is GONE, whereas the phone list expects INVISIBLE.
		assertEquals(View.GONE, online.findViewById(R.id.tv_offline).getVisibility());

		online.performClick();
		AppScreens.waitShown(main, FragmentLiveVideoNew.class);
		assertEquals(((TextView) online.findViewById(R.id.tv_camera_name)).getText().toString(),
				VCCameraList.getInstance().getSelectedCameraId());
	}
}
