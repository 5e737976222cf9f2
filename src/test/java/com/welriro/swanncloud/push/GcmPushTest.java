package com.welriro.swanncloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.FCMServerUtility;
import com.welriro.swanncloud.GCMIntentService;
import com.welriro.swanncloud.GCMServerUtility;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.controller.MainMenuController;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The older GCM path, through its own entry points: registering gets an id from GCM that the app
 * keeps as its push token, and a message GCM delivers shows a notification and reloads the alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {

	@Test
	public void gcmRegistersAndItsMessageShowsNotification() throws Exception {
		AppScreens.signIn("gcm" + System.nanoTime() + "@example.com", "Secret123");
		String camera = SdkEvents.pairCamera();

		// GCM answers the registration by starting the app's service with the new id.
		GCMServerUtility.getInstance().register();
		// Robolectric only records a started service, so the test takes GCM's intent and runs
		// GCMIntentService with it itself.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(registration.getStringExtra("registration_id"));
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		// The GCM id is kept in the same setting as the Firebase token.
		AppScreens.waitFor("id kept", () -> registration.getStringExtra("registration_id").equals(ApplicationSettings.getInstance().getFcmRegistrationId()));

		// The app starts only the FCM listener, which takes a GCM message for its own kind and
		// fails on it; the GCM build had its listener alone.
		NotifierFactory.getInstance().getNotifier(10002).unRegisterListener(FCMServerUtility.getInstance());
		String event = SdkEvents.stub("/stub/event?deviceId=" + camera + "&type=Motion");
		// In the background, so the message shows a notification as well as reloading the alerts.
		Push.foreground(false);
		SdkEvents events = new SdkEvents(4);
		Robolectric.buildService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("id", event).putExtra("eventType", "Motion")).create().startCommand(0, 1);
		events.await(601, 602);
		events.close();
		// alertsCount is static; 1 means the reload saw only this event.
		assertEquals(1, MainMenuController.alertsCount);
		List<Notification> shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, shown.size());
		assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Alert: "));
		// The notification opens the main screen.
		assertEquals(ScrPerimeterSecurityNew.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
