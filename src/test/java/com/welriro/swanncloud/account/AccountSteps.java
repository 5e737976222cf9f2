package com.welriro.swanncloud.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welriro.AppScreens;
import com.welriro.swanncloud.R;

import com.welriro.videocloudsdk.eventnotification.EventState;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.ListenerPriority;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Steps the account tests share: reaching the account screen from More, reading and tapping its views. */
class AccountSteps {

	/**
	 * Taps More in the bottom bar (or, on the account screen, its back arrow, which leads to More),
	 * then the profile button; returns the account screen.
	 */
	static Fragment openAccount(Activity main) {
		Fragment now = AppScreens.shown(main);
		// Any fragment whose class name starts with FragmentAccount (phone or tablet) is left by
		// its back arrow; from any other screen the More tab is tapped.
		main.findViewById(now != null && now.getClass().getSimpleName().startsWith("FragmentAccount") ? R.id.iv_back : R.id.navigation_more).performClick();
		// shown(main) is checked for null first, since no fragment may be shown between screens.
		AppScreens.waitFor("More screen", () -> AppScreens.shown(main) != null
				&& AppScreens.shown(main).getView().findViewById(R.id.btn_profile) != null);
		AppScreens.shown(main).getView().findViewById(R.id.btn_profile).performClick();
		AppScreens.waitFor("account screen", () -> AppScreens.shown(main).getClass().getSimpleName().startsWith("FragmentAccount"));
		return AppScreens.shown(main);
	}

	/**
	 * Opens the account screen and waits until it has read the e-mail and push subscriptions and
	 * no request of the app is left in flight (the main screen reads the push ones again on the
	 * customer's details the account screen asks for), so no late read resets a toggle.
	 */
	static Fragment openAccountWithSubscriptions(Activity main) {
		List<Integer> seen = new CopyOnWriteArrayList<>();
		IEventListener reads = (event, data) -> {
			// 648 counts as 647 and 650 as 649, so either id of each pair marks that read as
			// answered.
			seen.add(event == 648 ? 647 : event == 650 ? 649 : event);
			return EventState.EVENT_IGNORED;
		};
		// Registered before the account screen opens, so reads it starts at once are heard. The
		// priority is one above PRIORITY_HIGH; the listener only records.
		NotifierFactory.getInstance().getNotifier(4).registerListener(reads, ListenerPriority.PRIORITY_HIGH + 1);
		Fragment account = openAccount(main);
		AppScreens.waitFor("subscriptions read", () -> seen.contains(647) && seen.contains(649));
		// Also waits for the main screen's second push read, which could otherwise reset a toggle
		// after the test taps it.
		AppScreens.waitUntilRequestsDone();
		NotifierFactory.getInstance().getNotifier(4).unRegisterListener(reads);
		return account;
	}

	static CharSequence text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText();
	}

	/** Taps a view and lets the app work. */
	static void tap(Activity main, int id) {
		View view = main.findViewById(id);
		view.performClick();
		// Runs the click's main-looper work. Answers from other threads can still come later.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
