package com.welriro.swanncloud.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push token: the first camera's subscriptions carry the Firebase token, and when
 * Firebase hands the app a new one, the app sends it again for the subscribed cameras the next time
 * it reads the account's details.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenRefreshTest {

	@Test
	public void newTokenIsSubscribedOnNextAccountRead() throws Exception {
		// The nanoTime suffixes keep both tokens distinct from those of other runs on the same
		// server.
		String oldToken = "fcm-old" + System.nanoTime(), newToken = "fcm-new" + System.nanoTime();
		AppScreens.phoneId("7a6b5c4d3e2f1009");
		AppScreens.newToken(oldToken);
		Activity main = AppScreens.signIn("token" + System.nanoTime() + "@example.com", "Secret123");
		String camera = Push.addFirstCamera(main);
		String first = SdkEvents.stub("/stub/event?deviceId=" + camera + "&type=Motion");
		// Before the refresh, the old token receives the first event's push.
		assertTrue(SdkEvents.stub("GET", "/stub/push?token=" + oldToken).contains("id=" + first));

		AppScreens.newToken(newToken);
		SdkEvents events = new SdkEvents(4);
		// Opening the profile makes the app read the account's details, which sends the
		// subscriptions again with the new token.
		main.findViewById(R.id.navigation_more).performClick();
		AppScreens.waitFor("More", () -> main.findViewById(R.id.btn_profile) != null);
		main.findViewById(R.id.btn_profile).performClick();
		events.await(633, 634);
		events.close();

		String second = SdkEvents.stub("/stub/event?deviceId=" + camera + "&type=Intrusion");
		assertTrue(SdkEvents.stub("GET", "/stub/push?token=" + newToken).contains("id=" + second));
		// After the refresh, the old token no longer receives new pushes.
		assertFalse(SdkEvents.stub("GET", "/stub/push?token=" + oldToken).contains("id=" + second));
	}
}
