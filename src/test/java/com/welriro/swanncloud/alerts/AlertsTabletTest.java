/*
 * With xlarge landscape qualifiers, one day's two alerts share a row, which Alerts.rows joins with
 * " / ". Long-pressing the row's middle cell selects only that alert. The delete dialog then asks
 * about one alert. Both the list and the server's event list lose just that alert.
 */
package com.welriro.swanncloud.alerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Alerts list on a tablet: alerts side by side under date headers; a long press selects one to delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AlertsTabletTest {

	@Test
	public void tabletListsAlertsSideBySideAndDeletesTheOneLongPressed() throws Exception {
		Activity main = Alerts.signIn();
		String front = SdkEvents.pairCamera(), back = SdkEvents.pairCamera();
		String motion = SdkEvents.cameraEvent(front, "Motion", "2024-03-02T10:00:00Z");
		String intrusion = SdkEvents.cameraEvent(back, "Intrusion", "2024-03-02T09:00:00Z");
		String tampered = SdkEvents.cameraEvent(front, "Camera+Tampered", "2024-03-01T10:00:00Z");
		// 4 rows: two headers plus two alert rows, the later day's two alerts sharing one row.
		ListView list = Alerts.openAlerts(main, 2, 4);
		assertEquals(Arrays.asList("# 03/02/2024", front + " 10:00:00 AM Motion / " + back + " 9:00:00 AM Intrusion",
				"# 03/01/2024", front + " 10:00:00 AM Tampered"), Alerts.rows(list));

		// The middle cell of row 1 holds the back camera's Intrusion alert, the later day's second
		// alert.
		list.getChildAt(1).findViewById(R.id.ll_alert_list_item_middle).performLongClick();
		main.findViewById(R.id.btn_delete).performClick();
		AppScreens.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete 1 selected alert(s)?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The row count is 4 both before and after the delete, so the wait also needs row 1 to
		// drop the back camera.
		AppScreens.waitFor(() -> Alerts.rows(list).size() == 4 && !Alerts.rows(list).get(1).contains(back));

		assertEquals(Arrays.asList("# 03/02/2024", front + " 10:00:00 AM Motion", "# 03/01/2024", front + " 10:00:00 AM Tampered"),
				Alerts.rows(list));
		// Only the two undeleted alerts remain on the server, both still CREATED.
		assertEquals(Arrays.asList(motion + " CREATED", tampered + " CREATED"), Alerts.serverEvents());
	}
}
