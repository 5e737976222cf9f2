package com.welriro.swanncloud.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.utilities.DeviceUtils;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Steps a person takes to reach a camera's settings, shared by the settings tests. */
class SettingsScreens {

	/** Signs in a new user, pairs two cameras with the server and opens the camera list. */
	static FragmentActivity signInWithCameras() throws Exception {
		// A new address on each run gives every test a user with no cameras.
		FragmentActivity main = (FragmentActivity) AppScreens.signIn("set" + System.nanoTime() + "@example.com", "Secret123!");
		SdkEvents.pairCamera();
		SdkEvents.pairCamera();
		main.findViewById(R.id.navigation_devices).performClick();
		// Both cameras must be in the model and their rows drawn before a row can be long-pressed.
		AppScreens.waitFor(() -> {
			ListView list = main.findViewById(R.id.lv_contentsList);
			return VCCameraList.getInstance().getCamerasCount() == 2 && list != null && list.getChildCount() > 0;
		});
		// The setting screens read each camera's stream settings, which arrive after the camera
		// itself.
		AppScreens.waitFor(() -> VCCameraList.getInstance().getCameraAt(0).getStream0Resolution() != null
				&& VCCameraList.getInstance().getCameraAt(1).getStream0Resolution() != null);
		return main;
	}

	/** Long-presses the camera at the position in the list and picks Settings; returns the camera. */
	static VCCamera openSettings(FragmentActivity main, int position, Class<? extends Fragment> hub) {
		ListView list = main.findViewById(R.id.lv_contentsList);
		if (DeviceUtils.isTabletDevice()) // a tablet row holds several cameras, each its own view
			list.findViewWithTag(position).performLongClick();
		else
			list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 2 of the menu is Settings.
		shadowOf(menu).clickOnItem(2);
		AppScreens.waitShown(main, hub);
		// The camera is taken from the list at the same position the long press used.
		return VCCameraList.getInstance().getCameraAt(position);
	}

	static void tap(Fragment screen, int id) {
		screen.getView().findViewById(id).performClick();
		// Lets the work posted by the tap run before the caller checks the screen.
		AppScreens.idle();
	}

	static String text(Fragment screen, int id) {
		return ((TextView) screen.getView().findViewById(id)).getText().toString();
	}

	/** Taps save and waits for the screen to report its result and leave for the given one. */
	static <T extends Fragment> T save(FragmentActivity main, Fragment screen, Class<T> back) {
		// Without the reset, a toast from an earlier save would satisfy the check below.
		ShadowToast.reset();
		tap(screen, R.id.iv_save);
		T next = AppScreens.waitShown(main, back);
		assertEquals(main.getString(R.string.msg_camera_settings_updated), ShadowToast.getTextOfLatestToast());
		return next;
	}

	/** The message of the dialog showing now. */
	static String dialogMessage() {
		Dialog d = ShadowAlertDialog.getLatestDialog();
		// Null when no dialog is up or the last one was dismissed, so callers can poll.
		return d == null || !d.isShowing() ? null : shadowOf((AlertDialog) d).getMessage().toString();
	}

	/** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog showing now. */
	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		AppScreens.idle();
	}
}
