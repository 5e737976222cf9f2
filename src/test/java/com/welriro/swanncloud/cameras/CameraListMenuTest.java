/*
 * Signs in, pairs two cameras, gives the first a newer firmware, then opens each long-press menu
 * entry in turn. For each it checks which screen opens and that the selected camera is the one
 * pressed. Only the camera with new firmware gets an upgrade entry, so item indexes differ between
 * the two menus. Last it deletes the second camera and checks both the list and the camera ids
 * after a fresh device fetch.
 */
package com.welriro.swanncloud.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentFirmwareVersion;
import com.welriro.swanncloud.ui.FragmentSubscription;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The long-press menu of a camera in the phone list: it opens the camera's firmware
 * update, settings and service plan, and deletes the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraListMenuTest {

	@Test
	public void menuOpensScreensAndDeletes() throws Exception {
		Activity main = AppScreens.signIn("menu" + System.nanoTime() + "@example.com", "Secret123");
		String old = SdkEvents.pairCamera();
		String other = SdkEvents.pairCamera();
		// Stubbing firmware 2.0.0 for the first camera gives its menu the upgrade entry.
		SdkEvents.stub("/stub/firmware?deviceId=" + old + "&version=2.0.0");

		// A camera with new firmware: the list says so, and its menu offers the upgrade.
		AlertDialog menu = menu(main, old, () -> main.findViewById(R.id.tv_last_sync).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("Open", "Delete", "Settings", "Upgrade Firmware", "Service Plan"), items(menu));
		// Of the five items, index 3 is Upgrade Firmware.
		shadowOf(menu).clickOnItem(3);
		opened(main, FragmentFirmwareVersion.class, old);

		menu = menu(main, other, () -> true);
		assertEquals(Arrays.asList("Open", "Delete", "Settings", "Service Plan"), items(menu));
		// Without the upgrade entry there are four items: index 2 is Settings, index 3 below is
		// Service Plan and index 1 is Delete.
		shadowOf(menu).clickOnItem(2);
		opened(main, FragmentCameraSettings.class, other);

		shadowOf(menu(main, other, () -> true)).clickOnItem(3);
		opened(main, FragmentSubscription.class, other);

		shadowOf(menu(main, other, () -> true)).clickOnItem(1);
		AppScreens.waitDialog(main.getString(R.string.msg_delete_camera_confirmation))
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView list = main.findViewById(R.id.lv_contentsList);
		AppScreens.waitFor("one row left", () -> list.getChildCount() == 1);
		assertEquals(old, ((TextView) list.getChildAt(0).findViewById(R.id.tv_camera_name)).getText().toString());
		assertEquals("Cameras (1)", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		// The server no longer has it either.
		SdkEvents events = new SdkEvents(3);
		// The device list is fetched again and its answer awaited, so the id check below follows
		// the server's answer after the delete.
		DeviceManagementFacade.getInstance().getDevices();
		events.await(301, 302);
		events.close();
		assertFalse(VCCameraList.getInstance().getCameraIds().contains(other));
	}

	/** Goes to the camera list through the bottom bar and long-presses the camera's row. */
	private static AlertDialog menu(Activity main, String camera, java.util.function.BooleanSupplier ready) {
		// Going home and back reloads the camera list, so each menu is built from fresh data.
		main.findViewById(R.id.navigation_home).performClick();
		main.findViewById(R.id.navigation_devices).performClick();
		AppScreens.waitShown(main, FragmentCamerasList.class);
		ListView list = main.findViewById(R.id.lv_contentsList);
		// The ready check lets the caller wait for more than rows, such as the tv_last_sync label
		// becoming visible.
		AppScreens.waitFor("rows and details", () -> list.getChildCount() > 0 && ready.getAsBoolean());
		View row = CameraListTest.row(list, camera);
		// The long-press goes straight to the list's listener, with the row's child index as
		// position and 0 as id.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.indexOfChild(row), 0);
		// isShowing is required because getLatestAlertDialog can still return the previous,
		// dismissed menu.
		AppScreens.waitFor("menu", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Copies the menu's item labels to strings so they compare equal to a list of literals.
	 */
	private static java.util.List<String> items(AlertDialog menu) {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (CharSequence item : shadowOf(menu).getItems())
			out.add(item.toString());
		return out;
	}

	/**
	 * Waits for the screen, then checks through the selected camera id that the menu acted on the
	 * pressed camera.
	 */
	private static void opened(Activity main, Class<? extends Fragment> screen, String camera) {
		AppScreens.waitShown(main, screen);
		assertEquals(camera, VCCameraList.getInstance().getSelectedCameraId());
	}
}
