package com.welriro.swanncloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.FCMIntentService;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.ServerSettings;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.swanncloud.ui.FragmentAddCameraSelectOption;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentQRCode;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/** The push tests' steps: the phone's id, Firebase's intents, the app's process state, the server. */
class Push {

	/**
	 * Registers a new account through the SDK before any screen is open (an open login screen
	 * answers the SDK's new session with a sign-in of its own), then starts the app and signs in
	 * on the login screen; returns the main screen.
	 */
	static Activity signIn(String email) throws Exception {
		SdkEvents events = new SdkEvents(1, 2);
		SessionManagementFacade.getInstance().getServerList(ServerSetting.getInstance().getServerUrl());
		// read as the login screen reads it
		ServerSettings.getInstance().parseGetServerListingResponse((String) events.await(101, 102));
		SessionManagementFacade.getInstance().startSession();
		events.await(103, 104);
		UserManagementFacade.getInstance().registerCustomer("Ann", "Lee", email, "Secret123", "France", "");
		events.await(203, 204);
		events.close();
		Activity login = AppScreens.start(ScrSplash.class);
		((EditText) login.findViewById(R.id.et_username)).setText(email);
		((EditText) login.findViewById(R.id.et_password)).setText("Secret123");
		login.findViewById(R.id.btn_log_in).performClick();
		return AppScreens.follow(login);
	}

	/** The phone's id, which the app sends as the mobile's id. */
	static void phoneId(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** Firebase hands the app a (new) registration token, as it does on first start. */
	static void newToken(String token) {
		Robolectric.buildService(FCMIntentService.class,
				new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)).create().startCommand(0, 1);
	}

	/**
	 * Firebase delivers the newest push the server sent to the token, as a data message; returns
	 * the alert's details that the app then fetched.
	 */
	static String deliverNewest(String token) throws Exception {
		String[] pushes = stub("GET", "/stub/push?token=" + token).split("\n");
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (String field : pushes[pushes.length - 1].split("\t"))
			message.putExtra(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
		SdkEvents events = new SdkEvents(4);
		Robolectric.buildService(FCMIntentService.class, message).create().startCommand(0, 1);
		Vector<?> details = (Vector<?>) events.await(605, 606);
		events.close();
		return (String) details.get(1);
	}

	/** The app's process as the system lists it: in the foreground or in the background. */
	static void foreground(boolean foreground) {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, Process.myPid(), new String[] { pkg });
		info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
	}

	/** Calls an admin endpoint of the stand-in server; returns its answer. */
	static String stub(String method, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
		c.setRequestMethod(method);
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes()).trim();
		}
	}

	static Fragment shown(Activity main) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.ll_fragments_container);
	}

	/** Runs the main looper until the condition holds (60 s at most). */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			AppScreens.sleep(20);
		}
	}

	/** Adds the account's first camera through the QR code screen; returns its id. */
	static String addFirstCamera(Activity main) throws Exception {
		main.findViewById(R.id.navigation_devices).performClick();
		waitFor("camera list", () -> shown(main) instanceof FragmentCamerasList && shown(main).getView() != null);
		main.findViewById(R.id.iv_add_camera).performClick();
		waitFor("add options", () -> shown(main) instanceof FragmentAddCameraSelectOption && shown(main).getView() != null);
		main.findViewById(R.id.btn_continue).performClick();
		String[] token = new String[1];
		waitFor("QR code", () -> shown(main) instanceof FragmentQRCode && shown(main).getView() != null
				&& (token[0] = qrField(main.findViewById(R.id.iv_qr_code), "CAMERA_TOKEN")) != null);
		String camera = stub("POST", "/stub/pair?token=" + token[0]);
		SdkEvents subscribed = new SdkEvents(4);
		main.findViewById(R.id.btn_qrcode_done).performClick();
		// The screen asks the server for the cameras 20 s after Done.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		String added = main.getString(R.string.msg_camera_added);
		waitFor("camera added", () -> dialog(added) != null);
		dialog(added).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the first camera's push subscription, sent with the camera added, has reached the server
		subscribed.await(633, 634);
		subscribed.close();
		return camera;
	}

	private static AlertDialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView tv = d.isShowing() ? d.findViewById(android.R.id.message) : null;
			if (d instanceof AlertDialog && tv != null && message.equals(String.valueOf(tv.getText())))
				return (AlertDialog) d;
		}
		return null;
	}

	/**
	 * A KEY=value line of the QR code the image shows, read as a camera reads it; null while the
	 * image shows no readable code.
	 */
	private static String qrField(ImageView view, String key) {
		if (!(view.getDrawable() instanceof BitmapDrawable))
			return null;
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String qr;
		try {
			qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
		for (String line : qr.split("\n"))
			if (line.startsWith(key + "="))
				return line.substring(key.length() + 1);
		return null;
	}
}
