package com.welriro.swanncloud.account;

import static com.welriro.AppScreens.waitFor;
import static com.welriro.swanncloud.account.AccountSteps.openAccountWithSubscriptions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** E-mail and push notification toggles of the account screen, for every camera of the customer. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSubscriptionsTest {

	@Test
	public void togglesSubscribeEveryCameraAndAreReadBack() throws Exception {
		String email = "subs" + System.nanoTime() + "@example.com", token = "fcm" + System.nanoTime();
		// The phone's id, and Firebase handing the app its registration token.
		AppScreens.phoneId("a1b2c3d4e5f60718");
		// The token is kept so the pushes the server records for it can be looked up later.
		AppScreens.newToken(token);
		Activity main = AppScreens.signIn(email, "Secret12");

		// No camera yet: nothing to subscribe.
		openAccountWithSubscriptions(main);
		CompoundButton mails = main.findViewById(R.id.toggle_email_notification);
		// With no camera, tapping the e-mail switch must bring the no-device toast and leave the
		// switch unchecked.
		mails.performClick();
		waitFor("no-camera toast", () -> main.getString(R.string.msg_no_device_found_for_subscription).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mails.isChecked());

		// Two cameras pair with the customer; the camera list loads them.
		String[] cameras = { SdkEvents.pairCamera(), SdkEvents.pairCamera() };
		main.findViewById(R.id.navigation_devices).performClick();
		// The wait is on VCCameraList because the assertions below check the subscription flags on
		// that same list.
		waitFor("two cameras listed", () -> VCCameraList.getInstance().getCamerasCount() == 2);

		openAccountWithSubscriptions(main);
		toggle(main, R.id.toggle_email_notification, true);
		toggle(main, R.id.toggle_push_notification, true);
		// Reopening reads the subscriptions back, so the checks below test what was stored and not
		// only the switch state just tapped.
		openAccountWithSubscriptions(main);
		assertTrue(VCCameraList.getInstance().getCameraList().stream()
				.allMatch(c -> c.isEmailNotificationSubscribed() && c.isPushNotificationSubscribed()));
		assertTrue(((CompoundButton) main.findViewById(R.id.toggle_email_notification)).isChecked());
		assertTrue(((CompoundButton) main.findViewById(R.id.toggle_push_notification)).isChecked());

		// An alert on the second camera now comes by mail and by push.
		SdkEvents.stub("/stub/event?deviceId=" + cameras[1] + "&type=Motion");
		// The GET answers are compared as text; the checks only need the alert type somewhere in
		// the mail and in the push for this token.
		assertTrue(SdkEvents.stub("GET", "/stub/mail?to=" + email).contains("Alert: Motion"));
		assertTrue(SdkEvents.stub("GET", "/stub/push?token=" + token).contains("eventType=Motion"));

		// Turning e-mail off must leave push on for every camera, so the two switches are shown to
		// be stored apart.
		toggle(main, R.id.toggle_email_notification, false);
		openAccountWithSubscriptions(main);
		assertTrue(VCCameraList.getInstance().getCameraList().stream()
				.allMatch(c -> !c.isEmailNotificationSubscribed() && c.isPushNotificationSubscribed()));
		toggle(main, R.id.toggle_push_notification, false);
		openAccountWithSubscriptions(main);
		assertTrue(VCCameraList.getInstance().getCameraList().stream().noneMatch(VCCamera::isPushNotificationSubscribed));
		assertFalse(((CompoundButton) main.findViewById(R.id.toggle_push_notification)).isChecked());
	}

	/** Taps the switch and waits for the app's confirmation. */
	private static void toggle(Activity main, int id, boolean on) {
		// The confirmation text is the same for every toggle, so a toast left from an earlier
		// toggle would end the wait at once without this reset.
		ShadowToast.reset();
		CompoundButton button = main.findViewById(id);
		button.performClick();
		waitFor("notifications updated", () -> main.getString(R.string.msg_notifications_updated_successfully).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(on, button.isChecked());
	}
}
