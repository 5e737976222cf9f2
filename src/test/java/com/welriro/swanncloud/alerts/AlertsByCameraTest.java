/*
 * Signs in, pairs one camera with two alerts, and opens the alerts list. It then pairs a second
 * camera with three alerts and reopens the list through Home. The by-camera screen must show each
 * camera's count. Tapping the second camera's cell lists only its three alerts under their date
 * headers. A sort choice that matches none of them hides the list, and it must stay hidden after
 * the activity is left and resumed. The cell and count helpers search only the left and middle
 * cells of the list's first row.
 */
package com.welriro.swanncloud.alerts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAlertsByCamera;
import com.welriro.swanncloud.ui.FragmentAlertsListByCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Alerts by camera: each camera's alert count, also for a camera added after the alerts were
 * first listed, then one camera's alerts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AlertsByCameraTest {

	@Test
	public void byCameraCountsEachCamerasAlertsThenListsOneCamerasAlerts() throws Exception {
		Activity main = Alerts.signIn();
		String front = SdkEvents.pairCamera();
		SdkEvents.cameraEvent(front, "Motion", "2024-03-01T10:00:00Z");
		SdkEvents.cameraEvent(front, "Intrusion", "2024-03-02T10:00:00Z");
		// The 4 is two date headers plus two alerts, since each alert falls on its own day.
		Alerts.openAlerts(main, 1, 4);
		String back = SdkEvents.pairCamera();
		SdkEvents.cameraEvent(back, "Camera+Tampered", "2024-03-03T08:00:00Z");
		SdkEvents.cameraEvent(back, "Motion", "2024-03-03T09:00:00Z");
		SdkEvents.cameraEvent(back, "Motion", "2024-03-04T09:00:00Z");
		// Going to Home and back opens the alerts screen anew, so it can show the camera paired
		// after the first opening.
		Alerts.tab(main, R.id.navigation_home);
		// 9 rows: five alerts over four days give four headers plus five alerts.
		Alerts.openAlerts(main, 2, 9);

		main.findViewById(R.id.btn_alerts_by_camera).performClick();
		// Waiting on the second camera's count of "3" keeps a cell drawn before its later alerts
		// arrived from being read.
		AppScreens.waitFor(() -> AppScreens.shown(main) instanceof FragmentAlertsByCamera && Alerts.list(main).getChildCount() > 0
				&& count(cell(main, back)).equals("3"));
		assertEquals("2", count(cell(main, front)));

		cell(main, back).performClick();
		// 5 is two date headers plus the three alerts of the tapped camera.
		AppScreens.waitFor(() -> AppScreens.shown(main) instanceof FragmentAlertsListByCamera && Alerts.list(main).getAdapter().getCount() == 5);
		ListView list = Alerts.list(main);
		assertEquals(Arrays.asList("# 03/04/2024", back + " 9:00:00 AM Motion", "# 03/03/2024", back + " 9:00:00 AM Motion",
				back + " 8:00:00 AM Tampered"), Alerts.rows(list));
		// The title counts alerts, 3, not the 5 rows.
		assertEquals("Alerts (3)", Alerts.title(main));

		// The saved filter matches none of them; back from another app, the empty panel still shows.
		((Spinner) main.findViewById(R.id.sp_sort)).setSelection(1);
		AppScreens.waitFor(() -> Alerts.list(main).getVisibility() == View.GONE);
		AppScreens.leaveAndReturn(main);
		AppScreens.idle();
		// The resume must not redraw the empty list; the no-alerts panel stays visible in its
		// place.
		assertEquals(View.GONE, Alerts.list(main).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_of_alerts_to_display).getVisibility());
	}

	/** The cell of the camera on the screen's first row. */
	private static View cell(Activity main, String cameraId) {
		// Both cameras' cells fit in row 0, so no other row is searched.
		View row = Alerts.list(main).getChildAt(0);
		for (int id : new int[] { R.id.ll_alert_by_camera_item_left, R.id.ll_alert_by_camera_item_middle })
			if (((TextView) row.findViewById(id).findViewById(R.id.tv_alert_camera_name)).getText().toString().equals(cameraId))
				return row.findViewById(id);
		// Neither cell names the camera, so the assertion fails with its id.
		throw new AssertionError("no cell for camera " + cameraId);
	}

	private static String count(View cell) {
		return ((TextView) cell.findViewById(R.id.tv_alert_count)).getText().toString();
	}
}
