package com.welriro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import android.widget.EditText;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.ServerSettings;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app's screens as Android would: starts an activity, follows the activities it starts
 * while the main looper and the app's background work run, and draws a screen to a file.
 */
public class AppScreens {

	/** Starts the activity with every permission the app asks for granted, as a user would allow them. */
	public static Activity start(Class<? extends Activity> activity) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		return follow(remember(Robolectric.buildActivity(activity).setup()));
	}

	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

	private static Activity remember(ActivityController<? extends Activity> controller) {
		CONTROLLERS.put(controller.get(), controller);
		return controller.get();
	}

	/** Follows the activities that the given one starts, until none is started for a while. */
	public static Activity follow(Activity current) {
		long quietUntil = System.currentTimeMillis() + 6000;
		while (System.currentTimeMillis() < quietUntil) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = launch(next);
				quietUntil = System.currentTimeMillis() + 6000;
			}
			sleep(20);
		}
		return current;
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return remember(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			fail("no activity " + intent.getComponent());
			return null;
		}
	}

	/**
	 * Registers a new account through the SDK (with the server listing read as the launcher reads
	 * it) before the app starts, since an open login screen would answer that session itself; then
	 * starts the app and signs in on the login screen; returns the screen the sign-in lands on (the
	 * main screen).
	 */
	public static Activity signIn(String email, String password) throws Exception {
		SdkEvents events = new SdkEvents(1, 2);
		SessionManagementFacade.getInstance().getServerList(ServerSetting.getInstance().getServerUrl());
		ServerSettings.getInstance().parseGetServerListingResponse((String) events.await(101, 102));
		SessionManagementFacade.getInstance().startSession();
		events.await(103, 104);
		UserManagementFacade.getInstance().registerCustomer("Ann", "Lee", email, password, "France", "");
		events.await(203, 204);
		events.close();
		Activity login = start(ScrSplash.class);
		((EditText) login.findViewById(R.id.et_username)).setText(email);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_log_in).performClick();
		return follow(login);
	}

	public static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
