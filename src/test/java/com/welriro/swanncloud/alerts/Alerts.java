package com.welriro.swanncloud.alerts;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentAlertsList;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The alerts tests' steps: cameras and their events on the stand-in server, the tabs, the list rows. */
class Alerts {

	/**
	 * Starts the app, registers a new user on the server through the SDK and signs in on the login
	 * screen, with times shown in UTC; returns the main screen.
	 */
	static Activity signIn() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		return AppScreens.signIn("alerts" + System.nanoTime() + "@example.com", "Secret123!");
	}

	/** A camera pairs with the account, as through the app's QR code; returns its id. */
	static String pair() throws Exception {
		SdkEvents events = new SdkEvents(3);
		DeviceManagementFacade.getInstance().getAddDeviceToken();
		String token = (String) events.await(307, 308);
		events.close();
		return post("/stub/pair?token=" + token);
	}

	/** The camera reports an event of the type ('+' for spaces) at the UTC time (yyyy-MM-ddTHH:mm:ssZ). */
	static String event(String cameraId, String type, String time) throws Exception {
		return post("/stub/event?deviceId=" + cameraId + "&type=" + type + "&time=" + time);
	}

	static String post(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
		c.setRequestMethod("POST");
		return new String(c.getInputStream().readAllBytes()).trim();
	}

	/** Taps a bottom bar tab. */
	static void tab(Activity main, int itemId) {
		((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(itemId);
		idle();
	}

	/**
	 * The Cameras tab, until it lists the cameras paired, then the Alerts tab, until its list has
	 * the given number of rows; returns that list.
	 */
	static ListView openAlerts(Activity main, int cameras, int rows) {
		tab(main, R.id.navigation_devices);
		waitFor(() -> VCCameraList.getInstance().getCameraList().size() == cameras);
		tab(main, R.id.navigation_events);
		waitFor(() -> current(main) instanceof FragmentAlertsList && list(main).getAdapter().getCount() == rows);
		return list(main);
	}

	static Fragment current(Activity main) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.ll_fragments_container);
	}

	static ListView list(Activity main) {
		return current(main).getView().findViewById(R.id.lv_contentsList);
	}

	static String title(Activity main) {
		return ((TextView) current(main).getView().findViewById(R.id.tv_title)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("condition not met within 60 s");
			idle();
			AppScreens.sleep(20);
		}
		idle();
	}

	/**
	 * The list as a person reads it, one entry a row: a date header as "# date", an alert as
	 * "camera time type" (the type from its icon). Tablet rows hold their alerts side by side.
	 */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView header = row.findViewById(R.id.tv_subheader_text);
			if (header != null) {
				rows.add("# " + header.getText());
				continue;
			}
			StringBuilder text = new StringBuilder();
			List<View> cells = new ArrayList<>();
			for (int id : new int[] { R.id.ll_alert_list_item_left, R.id.ll_alert_list_item_middle, R.id.ll_alert_list_item_right })
				if (row.findViewById(id) != null && row.findViewById(id).getVisibility() == View.VISIBLE)
					cells.add(row.findViewById(id));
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
		Vector<?> answer = (Vector<?>) firstOf(601, () -> EventManagementFacade.getInstance().getEvents(0, 50));
		List<String> events = new ArrayList<>();
		Matcher m = Pattern.compile("<eventId>(.*?)</eventId>.*?<state>(.*?)</state>").matcher((String) answer.get(1));
		while (m.find())
			events.add(m.group(1) + " " + m.group(2));
		return events;
	}

	/** Sends a request and returns the data of its event on the event notifier, heard before the app's listeners. */
	static Object firstOf(int eventId, Runnable request) {
		AtomicReference<Object> heard = new AtomicReference<>();
		IEventListener listener = (id, data) -> {
			if (id == eventId)
				heard.set(data);
			return 2;
		};
		NotifierFactory.getInstance().getNotifier(4).registerListener(listener, 2000);
		try {
			request.run();
			waitFor(() -> heard.get() != null);
		} finally {
			NotifierFactory.getInstance().getNotifier(4).unRegisterListener(listener);
		}
		return heard.get();
	}
}
