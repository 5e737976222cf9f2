package com.welriro.swanncloud.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;

import com.welriro.AppScreens;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.videocloudsdk.eventnotification.EventState;
import com.welriro.videocloudsdk.eventnotification.ListenerPriority;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network changes: the receiver the app registers at start tells the app's network
 * notifier when the connection goes, when mobile data comes (once), and when Wi-Fi connects.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

	@Test
	public void losingAndRegainingTheNetworkIsNotified() throws Exception {
		AppScreens.start(ScrSplash.class);
		// The listener adds to this list while take reads and clears it, so a list safe for
		// concurrent access is used.
		List<Integer> told = new CopyOnWriteArrayList<>();
		NotifierFactory.getInstance().getNotifier(10003).registerListener((event, data) -> {
			told.add(event);
			return EventState.EVENT_IGNORED;
		}, ListenerPriority.PRIORITY_LOW);

		// The launcher registers the receiver a second time (VCApplication.initApplicationAndSDK), so
		// a notice may come twice; the mobile one is sent only on a change, so it comes once.
		network(false, false);
		// Compared as a set because the second receiver may tell it twice; e.g. [10011, 10011]
		// still matches.
		assertEquals(Collections.singleton(10011), new HashSet<>(take(told, 10011)));

		// Mobile data comes back: told once, however many broadcasts follow.
		network(false, true);
		network(false, true);
		// Compared as a list: a second 10010 from the repeated broadcast would fail, which shows
		// it is sent only on a change.
		assertEquals(Arrays.asList(10010), take(told, 10010));

		// Wi-Fi connects: told when its handshake completes, not by the connectivity broadcast.
		network(true, true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.COMPLETED));
		// A set again, since both receivers may tell the Wi-Fi connection.
		assertEquals(Collections.singleton(10009), new HashSet<>(take(told, 10009)));

		// Off Wi-Fi onto mobile data again: told again.
		network(false, true);
		assertEquals(Arrays.asList(10010), take(told, 10010));
	}

	/** Waits for the event, and a little for any other; returns the events told so far and forgets them. */
	private static List<Integer> take(List<Integer> told, int event) {
		AppScreens.waitFor("event " + event, () -> told.contains(event));
		// The pause lets duplicate or late events arrive now rather than leak into the next step's
		// take.
		AppScreens.sleep(500);
		List<Integer> events = new ArrayList<>(told);
		// removeAll drops every value that was copied, including a duplicate that arrives just
		// after; a different event stays for the next take.
		told.removeAll(events);
		return events;
	}

	/** Sets Wi-Fi and mobile data connected or not, and broadcasts the change as the system does. */
	private static void network(boolean wifi, boolean mobile) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
		// The active network follows the system: Wi-Fi over mobile, and null when both are down.
		shadowOf(cm).setActiveNetworkInfo(wifi ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				: mobile ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Receivers run on the main looper; idling it delivers the broadcast before the test
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NetworkInfo info(int type, boolean connected) {
		// The detailed state and the state agree, so either reading gives the same connection.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
