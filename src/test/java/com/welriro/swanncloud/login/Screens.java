package com.welriro.swanncloud.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.ui.ScrLogin;
import com.welriro.swanncloud.ui.ScrSplash;

import org.robolectric.shadows.ShadowDialog;

/** What the sign-in screens' tests share besides AppScreens: a login screen with an account, and the dialogs shown. */
class Screens {

	/**
	 * Starts the app with a new account on the stand-in server, registered through the SDK while
	 * no sign-in screen listens (the login screen would answer the SDK's session event with a
	 * sign-in of its own), and returns the login screen.
	 */
	static ScrLogin loginScreenWithAccount(String email, String password) throws Exception {
		AppScreens.launch(ScrSplash.class);
		AppScreens.reach(ScrLogin.class);
		// Closing before registerCustomer keeps the login screen from signing in on its own.
		AppScreens.closeScreens();
		SdkEvents.registerCustomer(email, password);
		AppScreens.launch(ScrSplash.class);
		return AppScreens.reach(ScrLogin.class);
	}

	/** Whether an alert dialog with the message has been shown, even if another one covered it since. */
	static boolean wasShown(String message) {
		// getShownDialogs keeps every dialog shown in this test, not only the top one.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return true;
		// String.valueOf turns a missing message into "null", which matches no real message.
		return false;
	}
}
