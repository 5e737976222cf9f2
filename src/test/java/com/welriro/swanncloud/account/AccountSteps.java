package com.welriro.swanncloud.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welriro.AppScreens;
import com.welriro.swanncloud.R;

import org.robolectric.shadows.ShadowDialog;

import com.welriro.videocloudsdk.eventnotification.EventState;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.ListenerPriority;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.volley.IVVolley;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Steps the account tests share: reaching the account screen from More, waiting, and dialogs. */
class AccountSteps {

	/**
	 * Taps More in the bottom bar (or, on the account screen, its back arrow, which leads to More),
	 * then the profile button; returns the account screen.
	 */
	static Fragment openAccount(Activity main) {
		Fragment now = shown(main, R.id.ll_fragments_container);
		main.findViewById(now != null && now.getClass().getSimpleName().startsWith("FragmentAccount") ? R.id.iv_back : R.id.navigation_more).performClick();
		waitFor(() -> shown(main, R.id.ll_fragments_container) != null
				&& shown(main, R.id.ll_fragments_container).getView().findViewById(R.id.btn_profile) != null, "More screen");
		shown(main, R.id.ll_fragments_container).getView().findViewById(R.id.btn_profile).performClick();
		waitFor(() -> shown(main, R.id.ll_fragments_container).getClass().getSimpleName().startsWith("FragmentAccount"), "account screen");
		return shown(main, R.id.ll_fragments_container);
	}

	/**
	 * Opens the account screen and waits until it has read the e-mail and push subscriptions and
	 * no request of the app is left in flight (the main screen reads the push ones again on the
	 * customer's details the account screen asks for), so no late read resets a toggle.
	 */
	static Fragment openAccountWithSubscriptions(Activity main) {
		List<Integer> seen = new CopyOnWriteArrayList<>();
		IEventListener reads = (event, data) -> {
			seen.add(event == 648 ? 647 : event == 650 ? 649 : event);
			return EventState.EVENT_IGNORED;
		};
		NotifierFactory.getInstance().getNotifier(4).registerListener(reads, ListenerPriority.PRIORITY_HIGH + 1);
		Fragment account = openAccount(main);
		for (boolean settled = false; !settled; settled = IVVolley.pendingRequests.isEmpty()) {
			waitFor(() -> seen.contains(647) && seen.contains(649) && IVVolley.pendingRequests.isEmpty(), "subscriptions read");
			shadowOf(Looper.getMainLooper()).idle();
		}
		NotifierFactory.getInstance().getNotifier(4).unRegisterListener(reads);
		return account;
	}

	/** The fragment now in the container. */
	static Fragment shown(Activity main, int container) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(container);
	}

	static CharSequence text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText();
	}

	/** Taps a view and lets the app work. */
	static void tap(Activity main, int id) {
		View view = main.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (and the app's network answers) until the condition holds. */
	static void waitFor(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.getAsBoolean())
					return;
			} catch (RuntimeException e) {
				// not there yet
			}
			AppScreens.sleep(20);
		}
		fail("no " + what + " within 60 s");
	}

	/** Waits for the alert with the message on screen and taps its button (BUTTON_POSITIVE or BUTTON_NEGATIVE). */
	static void answerDialog(String message, int button) {
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView view = d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
						? d.findViewById(android.R.id.message) : null;
				if (view != null && message.equals(view.getText().toString()))
					found[0] = (AlertDialog) d;
			}
			return found[0] != null;
		}, "dialog \"" + message + "\"");
		found[0].getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void answerDialog(String message) {
		answerDialog(message, DialogInterface.BUTTON_POSITIVE);
	}
}
