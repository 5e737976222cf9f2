/*
 * Checks the login screen against accounts made on the server. A wrong password shows the failure
 * message with the server's reason, and the right one reaches the main screen as that user. Each
 * empty-field case shows its own message.
 */
package com.welriro.swanncloud.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welriro.AppScreens;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.ScrLogin;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in (ScrLogin, LoginController) against the stand-in server's accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void close() {
		AppScreens.close();
	}

	@Test
	public void wrongPasswordShowsServerErrorAndRightOneOpensMainScreen() throws Exception {
		String email = "login" + System.nanoTime() + "@example.com";
		// The helper gives a login screen for an account already made with this e-mail and
		// password.
		ScrLogin login = Screens.loginScreenWithAccount(email, "secret1");

		AppScreens.type(login, R.id.et_username, email);
		AppScreens.type(login, R.id.et_password, "wrong1");
		login.findViewById(R.id.btn_log_in).performClick();
		// The dialog text is the app's failure message followed by the server's error text.
		AppScreens.waitDialog(login.getString(R.string.msg_login_failed) + " Invalid email or password");

		AppScreens.type(login, R.id.et_password, "secret1");
		login.findViewById(R.id.btn_log_in).performClick();
		AppScreens.reach(ScrPerimeterSecurityNew.class);
		assertEquals(email, UserManagementFacade.getInstance().getUserEmail());
	}

	@Test
	public void emptyFieldsShowTheirMessages() throws Exception {
		AppScreens.launch(ScrSplash.class);
		Activity login = AppScreens.reach(ScrLogin.class);
		// Three cases in turn: both fields empty, only a password, then only an e-mail; each shows
		// a different message.
		AppScreens.type(login, R.id.et_username, "");
		AppScreens.type(login, R.id.et_password, "");
		login.findViewById(R.id.btn_log_in).performClick();
		AppScreens.waitDialog(login.getString(R.string.msg_please_enter_credentials));

		AppScreens.type(login, R.id.et_password, "secret1");
		login.findViewById(R.id.btn_log_in).performClick();
		AppScreens.waitDialog(login.getString(R.string.msg_please_enter_emailid));

		AppScreens.type(login, R.id.et_username, "ann@example.com");
		AppScreens.type(login, R.id.et_password, "");
		login.findViewById(R.id.btn_log_in).performClick();
		AppScreens.waitDialog(login.getString(R.string.msg_please_enter_password));
	}
}
