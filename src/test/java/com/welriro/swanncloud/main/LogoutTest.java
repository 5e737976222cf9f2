/*
 * Signs in, pairs two cameras and waits until both have P2P sessions, then opens More and taps log
 * out twice. "No" must leave More showing and the sessions running. "Yes" must stop both sessions,
 * empty the camera list and reach the login screen. A final sign-in with a wrong password must
 * show exactly one failure alert, counted over every alert shown so far. answer waits for the
 * logout confirmation and presses the given button.
 */
package com.welriro.swanncloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentAlertsList;
import com.welriro.swanncloud.ui.FragmentHome;
import com.welriro.swanncloud.ui.FragmentMore;
import com.welriro.swanncloud.ui.ScrLogin;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log out from More: after the confirmation the P2P sessions of the cameras stop, the
 * server ends the session's sign-in, and the login screen opens; "No" keeps the user signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	/** What the SDK reports for a camera that has no P2P session. */
	private static final int NO_SESSION = 6;

	@Test
	public void logOutStopsTheCamerasAndReturnsToLogin() throws Exception {
		String email = Main.email();
		Activity main = Main.signIn(email);
		String one = SdkEvents.pairCamera("DOOR" + System.nanoTime()), two = SdkEvents.pairCamera("GATE" + System.nanoTime());
		// The cameras are picked up on the way through Alerts to Home, and the wait holds until
		// the list has both and neither reports NO_SESSION.
		AppScreens.tap(main, R.id.navigation_events, FragmentAlertsList.class);
		AppScreens.tap(main, R.id.navigation_home, FragmentHome.class);
		AppScreens.waitFor("P2P sessions of both cameras", () -> VCCameraList.getInstance().getCamerasCount() == 2
				&& P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(one) != NO_SESSION
				&& P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(two) != NO_SESSION);
		FragmentMore more = AppScreens.tap(main, R.id.navigation_more, FragmentMore.class);

		main.findViewById(R.id.btn_logout).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		// "No" keeps the same More fragment on screen and camera one's session alive.
		assertSame(more, AppScreens.shown(main));
		assertNotEquals(NO_SESSION, P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(one));

		// Listening starts before the second logout so that no event of the sign-out is missed.
		SdkEvents session = new SdkEvents(1);
		main.findViewById(R.id.btn_logout).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		session.await(107, 108);
		ScrLogin login = AppScreens.reach(ScrLogin.class);
		assertEquals(NO_SESSION, P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(one));
		assertEquals(NO_SESSION, P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(two));
		// Logging out also empties the app's camera list.
		assertEquals(0, VCCameraList.getInstance().getCamerasCount());
		session.close();

		// The closed main screen no longer answers the SDK: a wrong password shows one dialog.
		AppScreens.type(login, R.id.et_username, email);
		AppScreens.type(login, R.id.et_password, "Wrong123!");
		login.findViewById(R.id.btn_log_in).performClick();
		// Waits for the first failure and then for every request, so a second alert raised later
		// would still be counted.
		AppScreens.waitFor("the login failure", () -> loginFailures() > 0);
		AppScreens.waitUntilRequestsDone();
		assertEquals(1, loginFailures());
	}

	/** How many "Login failed." alerts have shown. */
	private static int loginFailures() {
		// Counts every shown AlertDialog whose message starts with the login-failed text, so text
		// the server appends is allowed, and dialogs closed since then count too.
		int count = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage())
					.startsWith(RuntimeEnvironment.getApplication().getString(R.string.msg_login_failed)))
				count++;
		return count;
	}

	/**
	 * Waits for the logout confirmation, clicks the given button and then waits until the dialog
	 * has closed, so the caller's next check sees what follows.
	 */
	private static void answer(int button) {
		AlertDialog confirm = AppScreens.waitDialog(RuntimeEnvironment.getApplication().getString(R.string.msg_confirm_logout));
		confirm.getButton(button).performClick();
		AppScreens.waitFor("the dialog closed", () -> !confirm.isShowing());
	}
}
