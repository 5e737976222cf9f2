package com.welriro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welriro.swanncloud.FCMIntentService;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.ServerSettings;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.swanncloud.ui.FragmentQRCode;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.swanncloud.ui.controller.PerimeterSecurityControllerNew;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.volley.IVVolley;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens as Android would: starts an activity, follows the activities it starts
 * while the main looper and the app's background work run (a screen that finishes is destroyed,
 * so its controller stops listening to the SDK's events, as on a device), waits for what the
 * screens show (fragments, dialogs, a QR code), and draws a screen to a file.
 */
public class AppScreens {

	/**
	 * LinkedHashMap keeps start order, so screens are destroyed oldest first. The map is static
	 * and outlives a test; screens() clears it when the application changes.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new LinkedHashMap<>();
	/** The application the screens in CONTROLLERS belong to: each test has its own. */
	private static Application application;
	/** The screen started last. */
	private static Activity lastStarted;

	/** Starts the activity with every permission the app asks for granted, and follows the activities it starts. */
	public static Activity start(Class<? extends Activity> activity) throws Exception {
		return follow(launch(activity));
	}

	/**
	 * Starts the activity with every permission the app asks for granted, as a user would allow
	 * them, and returns at once; reach or follow runs the app on from there.
	 */
	public static Activity launch(Class<? extends Activity> activity) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Granting every requested permission up front keeps permission prompts from standing in
		// the way of the screens.
		shadowOf(app).grantPermissions(info.requestedPermissions);
		return launch(new Intent(app, activity));
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) {
		try {
			// The class comes from the intent's component; an intent without one would throw here,
			// which is why runScreens skips those.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// A screen started to clear its task ends the screens open before it, as Android does.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
				closeScreens();
			// setup() creates, starts, resumes and makes the screen visible before the test goes
			// on.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			// Through screens(), so controllers left by an earlier test are dropped first.
			screens().put(controller.get(), controller);
			return lastStarted = controller.get();
		} catch (ClassNotFoundException e) {
			fail("no activity " + intent.getComponent());
			return null;
		}
	}

	/** The screens started in this test and not destroyed yet. */
	private static Map<Activity, ActivityController<? extends Activity>> screens() {
		// Each test gets its own Application, so a different instance means the stored controllers
		// belong to a finished test.
		if (application != RuntimeEnvironment.getApplication()) {
			CONTROLLERS.clear();
			application = RuntimeEnvironment.getApplication();
			lastStarted = null;
		}
		return CONTROLLERS;
	}

	/** Follows the activities that the given one starts, until none is started for a while. */
	public static Activity follow(Activity current) {
		// Six seconds of quiet are needed: every newly started screen restarts the window, so a
		// chain of screens is followed to its end.
		long quietUntil = System.currentTimeMillis() + 6000;
		while (System.currentTimeMillis() < quietUntil) {
			// This condition never holds, so runScreens returns only once the looper is idle.
			Activity started = runScreens(() -> false);
			if (started != null) {
				current = started;
				quietUntil = System.currentTimeMillis() + 6000;
			}
			sleep(20);
		}
		return current;
	}

	/** Follows the started activities until the one started last is of the given type (60 s at most). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T reach(Class<T> type) {
		// Only the screen started last is tested, so a screen of that type started earlier and
		// then left does not count.
		followUntil("screen " + type.getSimpleName(), () -> type.isInstance(lastStarted));
		return (T) lastStarted;
	}

	/** Runs the app until the condition holds (60 s at most), following the activities it starts. */
	public static void followUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			runScreens(done);
			if (done.getAsBoolean())
				return;
			sleep(20);
		}
		fail("no " + what + " within 60 s; on " + (lastStarted == null ? null : lastStarted.getClass().getSimpleName()) + " " + dialogMessages());
	}

	/**
	 * Runs the main looper's tasks one at a time until none is due: a screen that a task asks for
	 * starts at once, before the next task (such as the answer to a request sent with it) runs, as
	 * on a device, and a screen that finishes is destroyed. Stops early when a screen has just
	 * started and the test is done waiting. Returns the screen started last, or null.
	 */
	private static Activity runScreens(BooleanSupplier done) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		Activity started = null;
		while (true) {
			// getNextStartedActivity takes the intent off the queue, so each started screen is
			// launched once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents without a component (implicit ones) are taken off the queue and not
			// launched.
			boolean launched = next != null && next.getComponent() != null;
			if (launched)
				started = launch(next);
			// Iterates over a copy because entries are removed inside the loop.
			for (Map.Entry<Activity, ActivityController<? extends Activity>> e : new ArrayList<>(screens().entrySet()))
				if (e.getKey().isFinishing()) {
					e.getValue().pause().stop().destroy();
					CONTROLLERS.remove(e.getKey());
				}
			// && binds tighter than ||: stop when a screen just started and the test is satisfied,
			// or when nothing is due.
			if (launched && done.getAsBoolean() || looper.isIdle())
				return started;
			// One task at a time, so a screen asked for by this task starts before the next task
			// runs.
			looper.runOneTask();
		}
	}

	/** The user switches to another app and back: the screen stops and starts again. */
	public static void leaveAndReturn(Activity activity) {
		// Throws NullPointerException for an activity not started here or already destroyed.
		screens().get(activity).pause().stop().restart().resume();
	}

	/** Destroys the screens still open, as when the app is closed; saved credentials stay. */
	public static void closeScreens() {
		for (ActivityController<? extends Activity> c : screens().values())
			c.pause().stop().destroy();
		CONTROLLERS.clear();
	}

	/**
	 * Lets the app's requests in flight finish first (so none reaches the next test), then closes
	 * the screens and forgets the signed-in customer, as a logout does.
	 */
	public static void close() {
		// Waits while the screens are still open and listening for the answers.
		waitUntilRequestsDone();
		closeScreens();
		PerimeterSecurityControllerNew._cleanUpOnLogout();
	}

	/** Runs the main looper until no request of the app has been in flight for 10 polls 50 ms apart (60 s at most). */
	public static void waitUntilRequestsDone() {
		long end = System.currentTimeMillis() + 60000;
		// quiet counts polls in a row with nothing pending, and any pending request resets it, so
		// at least 10 × 50 ms = 500 ms of quiet is needed.
		for (int quiet = 0; quiet < 10; sleep(50)) {
			if (System.currentTimeMillis() > end)
				fail("requests still in flight after 60 s: " + IVVolley.pendingRequests.size());
			idle();
			quiet = IVVolley.pendingRequests.isEmpty() ? quiet + 1 : 0;
		}
	}

	/**
	 * Registers a new account through the SDK (with the server listing read as the launcher reads
	 * it) before the app starts, since an open login screen would answer that session itself.
	 */
	public static void register(String email, String password) {
		SdkEvents events = new SdkEvents(1);
		SessionManagementFacade.getInstance().getServerList(ServerSetting.getInstance().getServerUrl());
		ServerSettings.getInstance().parseGetServerListingResponse((String) events.await(101, 102));
		events.close();
		SdkEvents.registerCustomer(email, password);
	}

	/**
	 * Registers a new account before the app starts (see register), then starts the app and signs
	 * in on the login screen; returns the screen the sign-in lands on (the main screen).
	 */
	public static Activity signIn(String email, String password) throws Exception {
		register(email, password);
		return logIn(start(ScrSplash.class), email, password);
	}

	/** Types the e-mail and password on the login screen and taps log in; returns the screen the sign-in lands on. */
	public static Activity logIn(Activity login, String email, String password) {
		type(login, R.id.et_username, email);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_log_in).performClick();
		return follow(login);
	}

	/** Types the text into the field, as a person does: the field takes the focus first. */
	public static void type(Activity activity, int id, String text) {
		EditText field = activity.findViewById(id);
		// Focus comes first, so focus listeners on the field run before its text changes.
		field.requestFocus();
		field.setText(text);
	}

	/** The phone's id (Settings.Secure.ANDROID_ID), which the app sends as the mobile's id. */
	public static void phoneId(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** Firebase hands the app a (new) registration token, as it does on first start. */
	public static void newToken(String token) {
		// Flags 0 and start id 1, as for a first start command.
		Robolectric.buildService(FCMIntentService.class,
				new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)).create().startCommand(0, 1);
	}

	/** Runs what is due on the main looper now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As waitFor(what, clockStep, condition), with no clock step and no name for what it waits for. */
	public static void waitFor(BooleanSupplier condition) {
		waitFor("condition met", condition);
	}

	/** As waitFor(what, clockStep, condition), with no clock step. */
	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, Duration.ZERO, condition);
	}

	/**
	 * Runs the main looper (the app's answers come over HTTP), its clock going on by the step each
	 * time (none: only what is due runs), until the condition holds, 60 s at most; a condition that
	 * throws does not hold yet. Once it holds, what is due runs once more before the test goes on.
	 */
	public static void waitFor(String what, Duration clockStep, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// A zero step runs only what is due; otherwise the clock moves on, so delayed posts
			// such as timeouts and polls fire.
			if (clockStep.isZero())
				idle();
			else
				shadowOf(Looper.getMainLooper()).idleFor(clockStep);
			boolean holds = false;
			RuntimeException thrown = null;
			try {
				// A throwing condition counts as not holding; the last exception becomes the cause
				// if time runs out.
				holds = condition.getAsBoolean();
			} catch (RuntimeException e) {
				thrown = e;
			}
			if (holds) {
				// Work posted in reaction to what made the condition hold runs before the test
				// continues.
				idle();
				return;
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no " + what + " within 60 s", thrown);
			sleep(20);
		}
	}

	/** The fragment now in the main screen's container. */
	public static Fragment shown(Activity main) {
		return shown(main, R.id.ll_fragments_container);
	}

	/** The fragment now in the container. */
	public static Fragment shown(Activity main, int container) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(container);
	}

	public static <T extends Fragment> T waitShown(Activity main, Class<T> type) {
		return waitShown(main, type, Duration.ZERO);
	}

	/** Waits (see waitFor) until the main screen's container shows a resumed fragment of the type with its view; returns it. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T waitShown(Activity main, Class<T> type, Duration clockStep) {
		try {
			// A fragment of the right type that is not resumed or has no view yet does not count.
			waitFor("screen " + type.getSimpleName(), clockStep,
					() -> type.isInstance(shown(main)) && shown(main).isResumed() && shown(main).getView() != null);
		} catch (AssertionError e) {
			// shown(main) may be null here, and the message then says "but null".
			throw new AssertionError("not on " + type.getSimpleName() + " but " + shown(main), e);
		}
		return (T) shown(main);
	}

	/** Taps the view and waits until the main screen's container shows the given screen; returns it. */
	public static <T extends Fragment> T tap(Activity main, int viewId, Class<T> expected) {
		return tap(main, main.findViewById(viewId), expected);
	}

	public static <T extends Fragment> T tap(Activity main, View view, Class<T> expected) {
		view.performClick();
		return waitShown(main, expected);
	}

	/** Drags the seek bar to the value and lets go, as a person does. */
	public static void drag(Fragment screen, int id, int value) {
		SeekBar bar = screen.getView().findViewById(id);
		// setProgress alone fires no start or stop tracking calls; wrapping it with them
		// reproduces a real drag.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(value);
		listener.onStopTrackingTouch(bar);
		idle();
	}

	/** The camera as the server keeps it now: its details read again and parsed into a new model. */
	public static VCCamera reloaded(VCCamera camera) {
		SdkEvents events = new SdkEvents(3);
		DeviceManagementFacade.getInstance().getDeviceDetails(camera.getId());
		Vector<?> details = (Vector<?>) events.await(303, 304);
		// The event may carry another camera's details: skip until index 0 holds this camera's id.
		// Index 1 is the details text.
		while (!camera.getId().equals(details.get(0)))
			details = (Vector<?>) events.await(303, 304);
		events.close();
		idle();
		VCCamera fresh = new VCCamera(camera.getId());
		fresh.parseCameraDetailsResponse((String) details.get(1));
		return fresh;
	}

	/** The alert on screen (not a progress dialog) that shows the message, the latest if several; null if none. */
	public static AlertDialog dialog(String message) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				TextView view = d.findViewById(android.R.id.message);
				// Matches on the message view's text, or else on the message the shadow recorded;
				// later matches overwrite earlier ones, so the last shown wins.
				if (view != null && message.equals(view.getText().toString())
						|| message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					found = (AlertDialog) d;
			}
		return found;
	}

	/** Waits for an alert with the message to show; returns it. */
	public static AlertDialog waitDialog(String message) {
		waitFor("dialog \"" + message + "\"", () -> dialog(message) != null);
		return dialog(message);
	}

	/** Waits for the alert with the message and taps its button (BUTTON_POSITIVE or BUTTON_NEGATIVE), then lets the app work. */
	public static void answerDialog(String message, int button) {
		waitDialog(message).getButton(button).performClick();
		idle();
	}

	public static void answerDialog(String message) {
		answerDialog(message, DialogInterface.BUTTON_POSITIVE);
	}

	private static String dialogMessages() {
		List<String> messages = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing())
				messages.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		return messages.toString();
	}

	/** Reads the QR code that the image view shows, as a camera would; null while the image shows no readable code. */
	public static String readQrCode(ImageView view) {
		// Only bitmap drawables can be read; any other image gives null, so waitQrCode keeps
		// waiting.
		if (!(view.getDrawable() instanceof BitmapDrawable))
			return null;
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// One ARGB int per pixel, e.g. 300 × 300 gives 90000.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		} catch (ReaderException e) {
			// Any reader failure (no code, bad checksum, bad format) reads as no code yet.
			return null;
		}
	}

	/** The value of a KEY=value line of a QR code's text; null without one (or without a text). */
	public static String qrField(String qr, String key) {
		if (qr != null)
			for (String line : qr.split("\n"))
				if (line.startsWith(key + "="))
					return line.substring(key.length() + 1);
		return null;
	}

	/** Waits until the QR code screen shows a readable code with a KEY=value line; returns the code's text. */
	public static String waitQrCode(Activity main, String key) {
		String[] qr = new String[1];
		// A one-element array, because the lambda can only capture effectively final locals; it
		// keeps the code read last.
		waitFor("a QR code with " + key, () -> shown(main) instanceof FragmentQRCode && shown(main).getView() != null
				&& qrField(qr[0] = readQrCode(main.findViewById(R.id.iv_qr_code)), key) != null);
		return qr[0];
	}

	public static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// At least 1 × 1, because createBitmap rejects a zero size, which a decor view not yet
		// laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(path);
		// The path must include a directory; a bare file name has no parent here.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the polling loops still go on.
			Thread.currentThread().interrupt();
		}
	}
}
