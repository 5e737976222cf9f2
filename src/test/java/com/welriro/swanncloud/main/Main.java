package com.welriro.swanncloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.ScrLogin;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventState;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** What the main screen tests share: the shown fragment, waiting, and the stand-in server's admin calls. */
class Main {

	static Fragment shown(Activity main) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.ll_fragments_container);
	}

	/** Taps a view and runs the app until the fragment container shows the given screen. */
	static <T extends Fragment> T tap(Activity main, int viewId, Class<T> expected) {
		main.findViewById(viewId).performClick();
		return await(main, expected);
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T await(Activity main, Class<T> expected) {
		waitFor(() -> expected.isInstance(shown(main)) && shown(main).isResumed(), "screen " + expected.getSimpleName() + ", showing " + shown(main));
		return (T) shown(main);
	}

	/**
	 * Runs the main looper until the condition holds (the app's answers come over HTTP); the
	 * condition is checked before each run, so the test acts on it before the looper goes on.
	 */
	static void waitFor(BooleanSupplier done, String what) {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("no " + what + " within 60 s");
			shadowOf(Looper.getMainLooper()).idle();
			AppScreens.sleep(20);
		}
	}

	/** A camera pairs with an add-device token of the signed-in customer; returns its id. */
	static String addCamera(String id) throws Exception {
		SdkEvents events = new SdkEvents(3);
		DeviceManagementFacade.getInstance().getAddDeviceToken();
		String token = (String) events.await(307, 308);
		events.close();
		return post("/stub/pair?token=" + token + "&deviceId=" + id).trim();
	}

	/** The camera reports an event; returns the event id. */
	static String addEvent(String cameraId, String type) throws Exception {
		return post("/stub/event?deviceId=" + cameraId + "&type=" + type).trim();
	}

	/** Waits for a shown alert with the message. */
	static AlertDialog dialog(int messageId) {
		String message = RuntimeEnvironment.getApplication().getString(messageId);
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					found[0] = (AlertDialog) d;
			return found[0] != null;
		}, "message \"" + message + "\"");
		return found[0];
	}

	static String get(String path) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:18080" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String post(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().close();
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(path + " -> " + c.getResponseCode() + " " + body, c.getResponseCode() < 400);
			return body;
		}
	}

	static String email() {
		return "main" + System.nanoTime() + "@example.com";
	}

	/**
	 * As AppScreens.signIn: a new account, registered through the SDK, signs in on the login screen,
	 * and the main screen opens. The screens run as on a device: each starts when it is asked for,
	 * and one that finishes is destroyed, so its controller stops listening to the SDK. The session
	 * the registration needs is started with its events kept from the login screen, whose
	 * controller would otherwise sign in with its empty fields. The device has an Android id.
	 */
	static Activity signIn(String email) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		ActivityController<ScrSplash> splash = Robolectric.buildActivity(ScrSplash.class).setup();
		ActivityController<ScrLogin> login = next(ScrLogin.class, splash, false);
		Setup setup = new Setup();
		SessionManagementFacade.getInstance().startSession();
		setup.await(103);
		UserManagementFacade.getInstance().registerCustomer("Ann", "Lee", email, "Secret123!", "France", "");
		setup.await(203);
		setup.close();
		((EditText) login.get().findViewById(R.id.et_username)).setText(email);
		((EditText) login.get().findViewById(R.id.et_password)).setText("Secret123!");
		login.get().findViewById(R.id.btn_log_in).performClick();
		return next(ScrPerimeterSecurityNew.class, login, true).get();
	}

	/** Starts the screen the previous one asks for, and destroys the previous one, which finishes. */
	private static <T extends Activity> ActivityController<T> next(Class<T> type, ActivityController<? extends Activity> previous, boolean taskByTask) {
		Intent[] next = new Intent[1];
		long end = System.currentTimeMillis() + 60000;
		if (taskByTask)
			// The main screen starts as soon as it is asked for, before the main looper hands over
			// the customer's details requested with it, as on a device.
			while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
				assertTrue("no screen " + type.getSimpleName() + " within 60 s", System.currentTimeMillis() < end);
				if (shadowOf(Looper.getMainLooper()).isIdle())
					AppScreens.sleep(2);
				else
					shadowOf(Looper.getMainLooper()).runOneTask();
			}
		else
			waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, "screen " + type.getSimpleName());
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, next[0]).setup();
		assertTrue(previous.get().isFinishing());
		previous.pause().stop().destroy();
		return screen;
	}

	/** Takes the session and user events of the set-up before any screen sees them. */
	private static class Setup implements IEventListener {
		private final List<Integer> _events = new CopyOnWriteArrayList<>();

		Setup() {
			NotifierFactory.getInstance().getNotifier(1).registerListener(this, 100000);
			NotifierFactory.getInstance().getNotifier(2).registerListener(this, 100000);
		}

		@Override
		public int eventNotify(int eventId, Object obj) {
			_events.add(eventId);
			return EventState.EVENT_CONSUMED;
		}

		void await(int eventId) {
			waitFor(() -> _events.contains(eventId) || _events.contains(eventId + 1), "event " + eventId);
			assertTrue("event " + eventId + ", seen " + _events, _events.contains(eventId));
		}

		void close() {
			NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
			NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
		}
	}
}
