package com.welriro.swanncloud.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.FCMIntentService;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAddCameraSelectOption;
import com.welriro.swanncloud.ui.FragmentCamerasList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Vector;

/** The push tests' steps: Firebase's data messages, the app's process state, the first camera added. */
class Push {

	/**
	 * Firebase delivers the newest push the server sent to the token, as a data message; returns
	 * the alert's details that the app then fetched.
	 */
	static String deliverNewest(String token) throws Exception {
		String[] pushes = SdkEvents.stub("GET", "/stub/push?token=" + token).split("\n");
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

	/** Adds the account's first camera through the QR code screen; returns its id. */
	static String addFirstCamera(Activity main) throws Exception {
		AppScreens.tap(main, R.id.navigation_devices, FragmentCamerasList.class);
		AppScreens.waitUntilRequestsDone(); // as in AddCameraTest
		AppScreens.tap(main, R.id.iv_add_camera, FragmentAddCameraSelectOption.class);
		main.findViewById(R.id.btn_continue).performClick();
		String camera = SdkEvents.stub("/stub/pair?token=" + AppScreens.qrField(AppScreens.waitQrCode(main, "CAMERA_TOKEN"), "CAMERA_TOKEN"));
		SdkEvents subscribed = new SdkEvents(4);
		main.findViewById(R.id.btn_qrcode_done).performClick();
		// The screen asks the server for the cameras 20 s after Done.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		AppScreens.answerDialog(main.getString(R.string.msg_camera_added));
		// the first camera's push subscription, sent with the camera added, has reached the server
		subscribed.await(633, 634);
		subscribed.close();
		return camera;
	}
}
