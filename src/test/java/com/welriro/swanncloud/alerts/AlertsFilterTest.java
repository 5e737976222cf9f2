/*
 * Lists four alerts from two cameras, each on its own day, then picks sort entries that open
 * filter dialogs. Entry 4 opens an alert-type dialog where Motion leaves two alerts. Entry 3 opens
 * a date range dialog. That dialog refuses a missing date and a reversed range with toasts, then
 * keeps the two middle days. pick drives the platform date picker for one end of the range.
 */
package com.welriro.swanncloud.alerts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Alerts list filters: by alert type and by a date range, with the date dialog's own messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AlertsFilterTest {

	@Test
	public void filtersByTypeAndByDateRange() throws Exception {
		Activity main = Alerts.signIn();
		String front = SdkEvents.pairCamera(), back = SdkEvents.pairCamera();
		SdkEvents.cameraEvent(front, "Motion", "2024-03-01T10:00:00Z");
		SdkEvents.cameraEvent(back, "Intrusion", "2024-03-02T10:00:00Z");
		SdkEvents.cameraEvent(front, "Camera+Tampered", "2024-03-03T10:00:00Z");
		SdkEvents.cameraEvent(back, "Motion", "2024-03-04T10:00:00Z");
		// 8 rows are four date headers plus four alerts.
		ListView list = Alerts.openAlerts(main, 2, 8);
		Spinner sort = main.findViewById(R.id.sp_sort);

		// idle lets the type dialog show before getLatestDialog reads it.
		sort.setSelection(4);
		AppScreens.idle();
		Dialog types = ShadowDialog.getLatestDialog();
		types.findViewById(R.id.rb_motion).performClick();
		types.findViewById(R.id.btn_alert_ok).performClick();
		// 4 rows: two headers plus the two Motion alerts.
		AppScreens.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("# 03/04/2024", back + " 10:00:00 AM Motion", "# 03/01/2024", front + " 10:00:00 AM Motion"),
				Alerts.rows(list));
		assertEquals("Alerts (2)", Alerts.title(main));

		sort.setSelection(3);
		AppScreens.idle();
		Dialog dates = ShadowDialog.getLatestDialog();
		dates.findViewById(R.id.btnOk).performClick();
		assertEquals("Please set a date.", ShadowToast.getTextOfLatestToast());
		// A start on day 3 and an end on day 2 put the start after the end, which brings the range
		// message.
		pick(dates, R.id.btnFrom, 3);
		pick(dates, R.id.btnTo, 2);
		dates.findViewById(R.id.btnOk).performClick();
		assertEquals("Please enter a valid date range.", ShadowToast.getTextOfLatestToast());
		// Days 2 to 3 keep the alerts on both days, so both ends of the range are included.
		pick(dates, R.id.btnFrom, 2);
		pick(dates, R.id.btnTo, 3);
		dates.findViewById(R.id.btnOk).performClick();
		// Title and row count are waited on together, since both change only after the reply.
		AppScreens.waitFor(() -> Alerts.title(main).equals("Alerts (2)") && list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("# 03/03/2024", front + " 10:00:00 AM Tampered", "# 03/02/2024", back + " 10:00:00 AM Intrusion"),
				Alerts.rows(list));
	}

	/** Taps the date dialog's button and picks that day of March 2024. */
	private static void pick(Dialog dates, int button, int day) {
		dates.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so 2 is March.
		picker.updateDate(2024, 2, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// idle delivers the chosen date to the range dialog before the next button is tapped.
		AppScreens.idle();
	}
}
