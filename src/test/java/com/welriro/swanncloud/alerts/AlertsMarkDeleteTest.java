package com.welriro.swanncloud.alerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAlertListBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Marking alerts to keep (Save) and deleting them from the list's selection change them on the
 * server; the free plan keeps 3 saved alerts a camera, and the app says so when more are selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AlertsMarkDeleteTest {

	@Test
	public void savingAndDeletingSelectedAlertsChangesThemOnTheServer() throws Exception {
		Activity main = Alerts.signIn();
		String camera = SdkEvents.pairCamera();
		String first = SdkEvents.cameraEvent(camera, "Motion", "2024-03-01T10:00:00Z");
		String second = SdkEvents.cameraEvent(camera, "Intrusion", "2024-03-01T11:00:00Z");
		String third = SdkEvents.cameraEvent(camera, "Camera+Tampered", "2024-03-01T12:00:00Z");
		String fourth = SdkEvents.cameraEvent(camera, "Motion", "2024-03-01T13:00:00Z");
		// All four alerts share one date: 1 header and 4 alerts make 5 rows.
		ListView list = Alerts.openAlerts(main, 1, 5);

		// Save with nothing selected only shows a toast and asks nothing.
		main.findViewById(R.id.btn_archive).performClick();
		AppScreens.idle();
		assertEquals("No alerts selected.", ShadowToast.getTextOfLatestToast());

		// A long press starts the selection with the alert pressed; "All" selects the others.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		main.findViewById(R.id.btn_all).performClick();
		main.findViewById(R.id.btn_archive).performClick();
		confirm("Save 4 selected alert(s)?");
		// Saves run newest first. The oldest alert is the fourth save, past the free plan's 3, so
		// the server refuses it and this dialog names the camera.
		AppScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Saved alerts"));
		assertEquals("Saved alerts limit reached for camera " + camera, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Each saved alert leaves the selection once the server has answered.
		FragmentAlertListBase screen = (FragmentAlertListBase) AppScreens.shown(main);
		// The wait ends only once all three saved alerts have left the selection, leaving just the
		// refused one.
		AppScreens.waitFor(() -> screen.getSelectedEventIds().equals(Arrays.asList(first)));
		// The server's list is newest first, and only the oldest alert is still unsaved.
		assertEquals(Arrays.asList(fourth + " SAVED", third + " SAVED", second + " SAVED", first + " CREATED"), Alerts.serverEvents());

		// The alert that could not be saved is still selected; it is deleted.
		main.findViewById(R.id.btn_delete).performClick();
		confirm("Delete 1 selected alert(s)?");
		// After the delete, 1 header and 3 alerts make 4 rows.
		AppScreens.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList(fourth + " SAVED", third + " SAVED", second + " SAVED"), Alerts.serverEvents());
		assertEquals(Arrays.asList("# 03/01/2024", camera + " 1:00:00 PM Motion", camera + " 12:00:00 PM Tampered",
				camera + " 11:00:00 AM Intrusion"), Alerts.rows(list));
	}

	/**
	 * Checks the question before confirming. Idling before lets the dialog show, and idling after
	 * lets the confirmed action start.
	 */
	private static void confirm(String question) {
		AppScreens.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppScreens.idle();
	}
}
