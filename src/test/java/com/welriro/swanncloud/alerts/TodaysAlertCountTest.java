/*
 * Home shows a total alert count and a count of today's alerts. Two events added through
 * SdkEvents.stub and one dated event must give 3 in all and 2 for today. Moving to Devices and
 * back makes Home read the counts after all three events exist.
 */
package com.welriro.swanncloud.alerts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Today's alert count (GetTodaysEventCount) where the app shows it: the Home overview, next to the total. */
@RunWith(RobolectricTestRunner.class)
public class TodaysAlertCountTest {

	@Test
	public void homeCountsTodaysAlertsAndAllAlerts() throws Exception {
		Activity main = Alerts.signIn();
		String camera = SdkEvents.pairCamera();
		SdkEvents.stub("/stub/event?deviceId=" + camera + "&type=Motion");
		SdkEvents.stub("/stub/event?deviceId=" + camera + "&type=Intrusion");
		SdkEvents.cameraEvent(camera, "Motion", "2024-03-01T10:00:00Z");

		// Leaving Home and coming back makes it load the counts again.
		Alerts.tab(main, R.id.navigation_devices);
		Alerts.tab(main, R.id.navigation_home);
		// Both counts are waited on together, since each can arrive on its own.
		AppScreens.waitFor(() -> text(main, R.id.tv_events_count).equals("3") && text(main, R.id.tv_recent_events_count).equals("2"));
		assertEquals("2", text(main, R.id.tv_recent_events_count));
	}

	private static String text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
