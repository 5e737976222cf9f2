package com.welriro.swanncloud.alerts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriro.AppScreens;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentAlertsList;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The alerts tests' steps: the sign-in in UTC, the tabs, the list rows, the events on the server. */
class Alerts {

	/**
	 * Starts the app, registers a new user on the server through the SDK and signs in on the login
	 * screen, with times shown in UTC; returns the main screen.
	 */
	static Activity signIn() throws Exception {
		// Set before the app starts, so the times in the rows are shown in UTC, the zone the stub
		// takes event times in.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		return AppScreens.signIn("alerts" + System.nanoTime() + "@example.com", "Secret123!");
	}

	/** Taps a bottom bar tab. */
	static void tab(Activity main, int itemId) {
		((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(itemId);
		AppScreens.idle();
	}

	/**
	 * The Cameras tab, until it lists the cameras paired, then the Alerts tab, until its list has
	 * the given number of rows; returns that list.
	 */
	static ListView openAlerts(Activity main, int cameras, int rows) {
		tab(main, R.id.navigation_devices);
		// The Cameras tab loads the camera list first, so the alert rows can show camera names.
		AppScreens.waitFor(() -> VCCameraList.getInstance().getCameraList().size() == cameras);
		tab(main, R.id.navigation_events);
		// Waits for both the alerts screen and the exact row count; a list still loading has fewer
		// rows.
		AppScreens.waitFor(() -> AppScreens.shown(main) instanceof FragmentAlertsList && list(main).getAdapter().getCount() == rows);
		return list(main);
	}

	static ListView list(Activity main) {
		return AppScreens.shown(main).getView().findViewById(R.id.lv_contentsList);
	}

	static String title(Activity main) {
		return ((TextView) AppScreens.shown(main).getView().findViewById(R.id.tv_title)).getText().toString();
	}

	/**
	 * The list as a person reads it, one entry a row: a date header as "# date", an alert as
	 * "camera time type" (the type from its icon). Tablet rows hold their alerts side by side.
	 */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView builds a new view for each row, so no view is reused between
			// rows.
			View row = adapter.getView(i, null, list);
			TextView header = row.findViewById(R.id.tv_subheader_text);
			// A row with a subheader is a date header and has no alert cells.
			if (header != null) {
				rows.add("# " + header.getText());
				continue;
			}
			StringBuilder text = new StringBuilder();
			List<View> cells = new ArrayList<>();
			// Tablet rows have three cells; hidden ones are left out, so a short last row lists
			// only its alerts.
			for (int id : new int[] { R.id.ll_alert_list_item_left, R.id.ll_alert_list_item_middle, R.id.ll_alert_list_item_right })
				if (row.findViewById(id) != null && row.findViewById(id).getVisibility() == View.VISIBLE)
					cells.add(row.findViewById(id));
			// A phone row has no left cell, so the row itself is the one cell.
			if (row.findViewById(R.id.ll_alert_list_item_left) == null)
				cells.add(row);
			for (View cell : cells) {
				text.append(text.length() == 0 ? "" : " / ").append(((TextView) cell.findViewById(R.id.tv_camera_name)).getText())
						.append(' ').append(((TextView) cell.findViewById(R.id.tv_alert_time)).getText())
						.append(' ').append(type(((ImageView) cell.findViewById(R.id.iv_alert_type)).getDrawable()));
			}
			rows.add(text.toString());
		}
		return rows;
	}

	private static String type(Drawable icon) {
		// The icon is known by the resource it was made from; a null icon gives 0, which reads as
		// "?".
		int id = icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
		if (id == R.drawable.icon_motion_events_all)
			return "Motion";
		if (id == R.drawable.icon_intrusion_events_all)
			return "Intrusion";
		if (id == R.drawable.icon_tamper_events_all)
			return "Tampered";
		return "?";
	}

	/** The account's events on the server, newest first, as "id state". */
	static List<String> serverEvents() {
		// Asks for up to 50 events from offset 0. The answer's second element is the XML body.
		Vector<?> answer = (Vector<?>) firstOf(601, () -> EventManagementFacade.getInstance().getEvents(0, 50));
		List<String> events = new ArrayList<>();
		// The lazy groups pair each eventId with the next state. '.' does not cross line breaks,
		// so both must be on the same line.
		Matcher m = Pattern.compile("<eventId>(.*?)</eventId>.*?<state>(.*?)</state>").matcher((String) answer.get(1));
		while (m.find())
			events.add(m.group(1) + " " + m.group(2));
		return events;
	}

	/** Sends a request and returns the data of its event on the event notifier, heard before the app's listeners. */
	static Object firstOf(int eventId, Runnable request) {
		AtomicReference<Object> heard = new AtomicReference<>();
		IEventListener listener = (id, data) -> {
			// Only the wanted id is kept; a second one replaces the first.
			if (id == eventId)
				heard.set(data);
			return 2;
		};
		// Priority 2000, so this listener hears the event before the app's listeners.
		NotifierFactory.getInstance().getNotifier(4).registerListener(listener, 2000);
		try {
			request.run();
			AppScreens.waitFor(() -> heard.get() != null);
		} finally {
			NotifierFactory.getInstance().getNotifier(4).unRegisterListener(listener);
		}
		return heard.get();
	}
}
