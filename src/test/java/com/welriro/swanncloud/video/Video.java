package com.welriro.swanncloud.video;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.swanncloud.ui.FragmentAlertsList;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentLiveVideoNew;
import com.welriro.swanncloud.ui.ScrSplash;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers of the live and alert video tests. */
class Video {

	/**
	 * Password every customer created here is registered with.
	 */
	static final String PASSWORD = "Secret123!";
	/** The e-mail of the customer signed in last. */
	static String email;

	/**
	 * A new customer, registered on the server from elsewhere, signs in on the login screen with its
	 * phone's storage mounted, and pairs that many cameras; returns the main screen.
	 */
	static Activity signInWithCameras(String[] cameraIds) throws Exception {
		// nanoTime keeps the e-mail new, so each call registers a new customer.
		email = "video" + System.nanoTime() + "@example.com";
		// Registered through another client's session, so the app only has to sign in.
		call("POST", "/vcs/customer", session(), "<customer><name>Ann</name><lastName>Lee</lastName><email>" + email
				+ "</email><password>" + PASSWORD + "</password></customer>");
		Activity main = AppScreens.logIn(AppScreens.start(ScrSplash.class), email, PASSWORD);
		// Set after sign-in and before pairing, so storage reads as mounted for all later screens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The array is filled in place; its length is the number of cameras to pair.
		for (int i = 0; i < cameraIds.length; i++)
			cameraIds[i] = SdkEvents.pairCamera();
		return main;
	}

	/** How far the main looper's clock goes on at each step of a wait: the video plays with time. */
	static final Duration CLOCK_STEP = Duration.ofMillis(50);

	/** Runs the main looper, its clock going on with time, until the condition holds (see AppScreens.waitFor). */
	static void waitFor(String what, BooleanSupplier condition) {
		AppScreens.waitFor(what, CLOCK_STEP, condition);
	}

	static <T extends Fragment> T waitShown(Activity main, Class<T> type) {
		return AppScreens.waitShown(main, type, CLOCK_STEP);
	}

	/** Taps the camera in the camera list (the Cameras tab); returns its live view once it shows. */
	static FragmentLiveVideoNew openLive(Activity main, String cameraId) {
		// The Cameras tab is tapped only when another screen shows.
		if (!(AppScreens.shown(main) instanceof FragmentCamerasList))
			main.findViewById(R.id.navigation_devices).performClick();
		// A ListView has children only for rows on screen, so this wait holds only while every
		// camera's row fits.
		waitFor("the camera list", () -> AppScreens.shown(main) instanceof FragmentCamerasList && list(main) != null
				&& list(main).getChildCount() == VCCameraList.getInstance().getCamerasCount() && list(main).getChildCount() > 0);
		// The row is taken to be at the camera's index in the model list; an unknown id gives -1
		// and no row.
		int position = VCCameraList.getInstance().getCameraList().indexOf(VCCameraList.getInstance().getCameraById(cameraId));
		list(main).performItemClick(list(main).getChildAt(position), position, position);
		return waitShown(main, FragmentLiveVideoNew.class);
	}

	private static ListView list(Activity main) {
		return main.findViewById(R.id.lv_contentsList);
	}

	/** Opens the Alerts tab (the Cameras tab first lists the cameras); waits for that many alerts under a date row. */
	static ListView alerts(Activity main, int count) {
		// The Cameras tab comes first, so the cameras are listed before alerts are asked for.
		main.findViewById(R.id.navigation_devices).performClick();
		waitFor("the cameras", () -> AppScreens.shown(main) instanceof FragmentCamerasList);
		main.findViewById(R.id.navigation_events).performClick();
		FragmentAlertsList alerts = waitShown(main, FragmentAlertsList.class);
		waitFor("the alerts", () -> {
			ListView list = alerts.getView().findViewById(R.id.lv_contentsList);
			// count + 1 holds only while all the alerts fall under one date row.
			return list.getAdapter() != null && list.getChildCount() == count + 1;
		});
		return alerts.getView().findViewById(R.id.lv_contentsList);
	}

	/** A session of another client (a phone or the web) with the server: its key and secret. */
	static String[] session() throws Exception {
		// new String[2] has no key, so this call goes out unsigned.
		String answer = call("POST", "/vcs/session", new String[2], "<session><partnerId>" + ServerSetting.getInstance().getPartnerId()
				+ "</partnerId><apiKey>" + ServerSetting.getInstance().getApiKey() + "</apiKey></session>");
		return new String[] { tag(answer, "sessionKey"), tag(answer, "sessionSecret") };
	}

	/** A request signed with the session (key and secret) as the SDK signs it; returns the answer. */
	static String call(String method, String path, String[] session, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SdkEvents.SERVER + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Content-Type", "application/xml");
		if (session[0] != null) {
			// The secret is never sent: the header carries the lowercase hex SHA-256 of the secret
			// followed by the time in milliseconds, two digits a byte, so 0x0a gives "0a".
			String date = String.valueOf(System.currentTimeMillis());
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest((session[1] + date).getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			c.setRequestProperty("sessionKey", session[0]);
			c.setRequestProperty("date", date);
			c.setRequestProperty("sessionSecret", hex.toString());
		}
		// A body is always written, so every call here must be one that accepts a body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// For a 4xx or 5xx status, getInputStream throws, so a refused call fails the caller.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Reads only the first occurrence; a missing tag gives -1 and substring throws.
	 */
	static String tag(String xml, String name) {
		return xml.substring(xml.indexOf("<" + name + ">") + name.length() + 2, xml.indexOf("</" + name + ">"));
	}
}
