/*
 * Walks one new account through the add-camera screens' error paths in order. It starts at the
 * empty camera list and the connect-to-Wi-Fi dialog, then a location permission refused and later
 * granted, then a QR pairing that never completes, until the give-up dialog returns to the list.
 * Robolectric shadows set the network and permissions, and answerPermission plays the system
 * permission dialog. The main looper's clock is moved by hand, so the screen's 20 s polls run
 * without real waiting.
 */
package com.welriro.swanncloud.cameras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAddCamera;
import com.welriro.swanncloud.ui.FragmentAddCameraSelectOption;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentQRCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * An account without cameras, and the add-camera screens' own messages: Wi-Fi setup
 * while the phone is not on Wi-Fi, refused location access, and a camera that never pairs with
 * the QR code's token (the app stops asking after 30 polls).
 */
@RunWith(RobolectricTestRunner.class)
public class AddCameraMistakesTest {

	@Test
	public void emptyListAndAddCameraMistakes() throws Exception {
		// The nanoTime in the e-mail gives each run a fresh account, which is why an empty list is
		// expected below.
		Activity main = AppScreens.signIn("miss" + System.nanoTime() + "@example.com", "Secret123");
		main.findViewById(R.id.navigation_devices).performClick();
		AppScreens.waitShown(main, FragmentCamerasList.class);
		// No cameras yet.
		AppScreens.waitFor("empty list", () -> main.findViewById(R.id.ll_no_contents_to_display).getVisibility() == View.VISIBLE);
		assertEquals("Cameras (0)", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		main.findViewById(R.id.iv_add_camera).performClick();
		AppScreens.waitShown(main, FragmentAddCameraSelectOption.class);
		// The option buttons are reached through the parent of rb_wired; child 1 is the second
		// option, which here leads to the connect-to-Wi-Fi dialog.
		RadioGroup options = (RadioGroup) main.findViewById(R.id.rb_wired).getParent();
		options.getChildAt(1).performClick();
		main.findViewById(R.id.btn_continue).performClick();
		AppScreens.waitDialog(main.getString(R.string.msg_connect_to_wifi)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// On Wi-Fi now, but the location access the network list needs is refused, then allowed from the link.
		Application app = RuntimeEnvironment.getApplication();
		// Making a connected Wi-Fi network the active one lets the next Continue get past the
		// Wi-Fi check instead of showing that dialog again.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Denying fine location first makes the add-camera screen request it, so answerPermission
		// has a request to answer.
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		main.findViewById(R.id.btn_continue).performClick();
		AppScreens.waitShown(main, FragmentAddCamera.class);
		answerPermission(main, PackageManager.PERMISSION_DENIED);
		TextView alert = main.findViewById(R.id.tv_alert_msg);
		assertEquals(View.VISIBLE, alert.getVisibility());
		assertEquals(main.getString(R.string.msg_allow_coarse_loc), alert.getText().toString());
		((Spanned) alert.getText()).getSpans(0, alert.length(), ClickableSpan.class)[0].onClick(alert);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		answerPermission(main, PackageManager.PERMISSION_GRANTED);
		assertEquals(View.GONE, alert.getVisibility());
		main.findViewById(R.id.iv_back).performClick();
		AppScreens.waitShown(main, FragmentAddCameraSelectOption.class);
		// After Back the options screen is shown anew, so its radio group is looked up again
		// rather than reusing the earlier view.
		options = (RadioGroup) main.findViewById(R.id.rb_wired).getParent();

		options.getChildAt(0).performClick();
		main.findViewById(R.id.btn_continue).performClick();
		AppScreens.waitShown(main, FragmentQRCode.class);
		// The event listener is made before Done so it already catches the answers the polling
		// brings.
		SdkEvents lists = new SdkEvents(3);
		main.findViewById(R.id.btn_qrcode_done).performClick();
		// The camera never pairs: the screen asks for the cameras every 20 s and gives up after 30 tries.
		String giveUp = " If Wi-Fi password is correct, please try with the older QR code";
		// The loop allows 40 rounds against the screen's 30 tries (30 × 20 s = 600 s of looper
		// time), so it ends on the give-up dialog with rounds to spare; each round runs pending
		// work, then moves the clock 20 s to fire the next poll.
		for (int poll = 0; poll < 40 && AppScreens.dialog(giveUp) == null; poll++) {
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
			// Awaiting a poll's answer only while no give-up dialog shows keeps the loop from
			// blocking after the last try.
			if (AppScreens.dialog(giveUp) == null)
				lists.await(301, 302);
		}
		lists.close();
		AppScreens.waitDialog(giveUp).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppScreens.waitShown(main, FragmentCamerasList.class);
	}

	/** The user answers the system's permission dialog for the screen's last request. */
	private static void answerPermission(Activity activity, int answer) {
		// Idling first lets the screen's pending permission request run, so the shadow has
		// recorded it.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		Intent dialog = null;
		// Every activity started for result is drained, keeping the last one with the
		// permission-request action; the result is delivered against that intent.
		for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; )
			if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction()))
				dialog = started.intent;
		// The results array holds one code, matching the single permission denied or granted
		// above.
		shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { answer }));
		// Idling again runs the result callback before the caller checks the alert.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
