package com.welriro.swanncloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAlertsList;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Push notifications: the Firebase token goes to the server with the first camera's
 * subscriptions, alerts pushed to it fetch their details, show a notification while the app is in
 * the background, and the notification opens the alerts list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PushNotificationTest {

	@Test
	public void alertPushedToTokenShowsNotificationThatOpensAlertsList() throws Exception {
		String token = "fcm" + System.nanoTime();
		AppScreens.phoneId("0a1b2c3d4e5f6071");
		// Set before sign-in so the first camera's subscription carries this token.
		AppScreens.newToken(token);
		Activity main = AppScreens.signIn("push" + System.nanoTime() + "@example.com", "Secret123");
		String camera = Push.addFirstCamera(main);

		// In the foreground a pushed alert only has its details fetched.
		String motion = SdkEvents.stub("/stub/event?deviceId=" + camera + "&type=Motion&time=2024-03-02T08:30:00Z");
		Push.foreground(true);
		// The details the app fetched must include the event the stub created.
		assertTrue(Push.deliverNewest(token).contains(motion));
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// In the foreground no notification is shown.
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		// In the background it also shows a notification.
		String intrusion = SdkEvents.stub("/stub/event?deviceId=" + camera + "&type=Intrusion&time=2024-03-02T09:15:00Z");
		Push.foreground(false);
		assertTrue(Push.deliverNewest(token).contains(intrusion));
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Video Cloud", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Alert: Intrusion at "));

		// Opening it brings the main screen up on the alerts list, and the notification goes.
		shown.get(0).contentIntent.send();
		// The app counts as in the foreground again once the opened screen is up.
		Push.foreground(true);
		Activity opened = AppScreens.follow(main);
		assertTrue(opened instanceof ScrPerimeterSecurityNew);
		// A new activity instance, not the one the test signed in with.
		assertNotSame(main, opened);
		AppScreens.waitFor("alerts list", () -> AppScreens.shown(opened) instanceof FragmentAlertsList && AppScreens.shown(opened).getView() != null
				&& ((ListView) opened.findViewById(R.id.lv_contentsList)).getAdapter().getCount() == 3);
		assertEquals("Alerts (2)", ((TextView) AppScreens.shown(opened).getView().findViewById(R.id.tv_title)).getText().toString());
		// Opening the notification removed it.
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
