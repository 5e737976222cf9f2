package com.welriro.swanncloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.ScrLogin;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.swanncloud.ui.controller.PerimeterSecurityControllerNew;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.welriro.videocloudsdk.volley.IVVolley;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the sign-in screens as Android would: a screen that finishes is destroyed, so its
 * controller stops listening to the SDK's events, as on a device.
 */
class Screens {

	private final Map<Activity, ActivityController<? extends Activity>> _live = new LinkedHashMap<>();
	private Activity _current;

	/** Starts the activity with every permission the app asks for granted. */
	Activity start(Class<? extends Activity> type) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		return launch(new Intent(app, type));
	}

	/** Follows the started activities until the current one is of the given type. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T reach(Class<T> type) {
		waitFor(() -> type.isInstance(_current), "screen " + type.getSimpleName());
		return (T) _current;
	}

	/** Runs the app until the condition holds, following the activities it starts. */
	void waitFor(BooleanSupplier done, String what) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
				launch(next);
			for (Map.Entry<Activity, ActivityController<? extends Activity>> e : new ArrayList<>(_live.entrySet()))
				if (e.getKey().isFinishing()) {
					e.getValue().pause().stop().destroy();
					_live.remove(e.getKey());
				}
			if (done.getAsBoolean())
				return;
			AppScreens.sleep(20);
		}
		fail("no " + what + " within 30 s; on " + _current.getClass().getSimpleName() + " " + dialogMessages());
	}

	/** Waits for an alert dialog with the message to show, and returns it. */
	AlertDialog expectDialog(String message) {
		waitFor(() -> dialog(message) != null, "dialog \"" + message + "\"");
		return dialog(message);
	}

	private static AlertDialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}

	/** Whether an alert dialog with the message has been shown, even if another one covered it since. */
	static boolean wasShown(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return true;
		return false;
	}

	private static String dialogMessages() {
		List<String> messages = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing())
				messages.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		return messages.toString();
	}

	static void type(Activity activity, int id, String text) {
		EditText et = activity.findViewById(id);
		et.requestFocus();
		et.setText(text);
	}

	/**
	 * Starts the app with a new account on the stand-in server, registered through the SDK while
	 * no sign-in screen listens (the login screen would answer the SDK's session event with a
	 * sign-in of its own), and returns the login screen.
	 */
	ScrLogin loginScreenWithAccount(String email, String password) throws Exception {
		start(ScrSplash.class);
		reach(ScrLogin.class);
		closeScreens();
		SdkEvents events = new SdkEvents(1, 2);
		SessionManagementFacade.getInstance().startSession();
		events.await(103, 104);
		UserManagementFacade.getInstance().registerCustomer("Ann", "Lee", email, password, "France", "");
		events.await(203, 204);
		events.close();
		start(ScrSplash.class);
		return reach(ScrLogin.class);
	}

	/** Starts the app with a new account and signs in on the login screen; returns the main screen. */
	ScrPerimeterSecurityNew signIn(String email, String password) throws Exception {
		ScrLogin login = loginScreenWithAccount(email, password);
		type(login, R.id.et_username, email);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_log_in).performClick();
		return reach(ScrPerimeterSecurityNew.class);
	}

	/** Destroys the screens still open, as when the app is closed; saved credentials stay. */
	void closeScreens() {
		for (ActivityController<? extends Activity> c : _live.values())
			c.pause().stop().destroy();
		_live.clear();
	}

	/**
	 * Lets the app's requests in flight finish first (so none reaches the next test), then closes
	 * the screens and forgets the signed-in customer, as a logout does.
	 */
	void close() {
		long end = System.currentTimeMillis() + 15000;
		for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; AppScreens.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = IVVolley.pendingRequests.isEmpty() ? quiet + 1 : 0;
		}
		closeScreens();
		PerimeterSecurityControllerNew._cleanUpOnLogout();
	}

	/** GET on the stand-in server's plain admin endpoints. */
	static String server(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@SuppressWarnings("unchecked")
	private Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
			_live.put(c.get(), c);
			_current = c.get();
			return _current;
		} catch (ClassNotFoundException e) {
			fail("no activity " + intent.getComponent());
			return null;
		}
	}
}
