/*
 * Three alerts from two cameras on two days appear in the Alerts tab newest first. Each day's
 * alerts sit under one "#" header row, and the title counts alerts rather than rows.
 */
package com.welriro.swanncloud.alerts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welriro.SdkEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Alerts list: the account's events from the server, newest first, under date headers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AlertsListTest {

	@Test
	public void alertsTabListsTheAccountsEventsNewestFirst() throws Exception {
		Activity main = Alerts.signIn();
		String front = SdkEvents.pairCamera(), back = SdkEvents.pairCamera();
		SdkEvents.cameraEvent(front, "Motion", "2024-03-01T10:00:00Z");
		SdkEvents.cameraEvent(back, "Intrusion", "2024-03-02T08:30:00Z");
		SdkEvents.cameraEvent(front, "Camera+Tampered", "2024-03-02T09:15:00Z");

		// 5 rows are two headers plus three alerts. Within the later day, the 9:15 alert precedes
		// the 8:30 one, though they come from different cameras.
		assertEquals(Arrays.asList("# 03/02/2024", front + " 9:15:00 AM Tampered", back + " 8:30:00 AM Intrusion",
				"# 03/01/2024", front + " 10:00:00 AM Motion"), Alerts.rows(Alerts.openAlerts(main, 2, 5)));
		assertEquals("Alerts (3)", Alerts.title(main));
	}
}
