package com.welriro.swanncloud.account;

import static com.welriro.swanncloud.account.AccountSteps.openAccountWithSubscriptions;
import static com.welriro.swanncloud.account.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.FCMIntentService;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** E-mail and push notification toggles of the account screen, for every camera of the customer. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSubscriptionsTest {

	@Test
	public void togglesSubscribeEveryCameraAndAreReadBack() throws Exception {
		String email = "subs" + System.nanoTime() + "@example.com", token = "fcm" + System.nanoTime();
		// The phone's id, and Firebase handing the app its registration token.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		Robolectric.buildService(FCMIntentService.class,
				new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)).create().startCommand(0, 1);
		Activity main = AppScreens.signIn(email, "Secret12");

		// No camera yet: nothing to subscribe.
		openAccountWithSubscriptions(main);
		CompoundButton mails = main.findViewById(R.id.toggle_email_notification);
		mails.performClick();
		waitFor(() -> main.getString(R.string.msg_no_device_found_for_subscription).equals(ShadowToast.getTextOfLatestToast()), "no-camera toast");
		assertFalse(mails.isChecked());

		// Two cameras pair with the customer; the camera list loads them.
		String[] cameras = new String[2];
		SdkEvents events = new SdkEvents(3);
		for (int i = 0; i < 2; i++) {
			DeviceManagementFacade.getInstance().getAddDeviceToken();
			cameras[i] = stub("POST", "/stub/pair?token=" + events.await(307, 308));
		}
		events.close();
		main.findViewById(R.id.navigation_devices).performClick();
		waitFor(() -> VCCameraList.getInstance().getCamerasCount() == 2, "two cameras listed");

		openAccountWithSubscriptions(main);
		toggle(main, R.id.toggle_email_notification, true);
		toggle(main, R.id.toggle_push_notification, true);
		openAccountWithSubscriptions(main);
		assertTrue(VCCameraList.getInstance().getCameraList().stream()
				.allMatch(c -> c.isEmailNotificationSubscribed() && c.isPushNotificationSubscribed()));
		assertTrue(((CompoundButton) main.findViewById(R.id.toggle_email_notification)).isChecked());
		assertTrue(((CompoundButton) main.findViewById(R.id.toggle_push_notification)).isChecked());

		// An alert on the second camera now comes by mail and by push.
		stub("POST", "/stub/event?deviceId=" + cameras[1] + "&type=Motion");
		assertTrue(stub("GET", "/stub/mail?to=" + email).contains("Alert: Motion"));
		assertTrue(stub("GET", "/stub/push?token=" + token).contains("eventType=Motion"));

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
		ShadowToast.reset();
		CompoundButton button = main.findViewById(id);
		button.performClick();
		waitFor(() -> main.getString(R.string.msg_notifications_updated_successfully).equals(ShadowToast.getTextOfLatestToast()),
				"notifications updated");
		assertEquals(on, button.isChecked());
	}

	private static String stub(String method, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
		c.setRequestMethod(method);
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes()).trim();
		}
	}
}
