package com.welriro.swanncloud.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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

	private final Screens screens = new Screens();

	@After
	public void close() {
		screens.close();
	}

	@Test
	public void wrongPasswordShowsServerErrorAndRightOneOpensMainScreen() throws Exception {
		String email = "login" + System.nanoTime() + "@example.com";
		ScrLogin login = screens.loginScreenWithAccount(email, "secret1");

		Screens.type(login, R.id.et_username, email);
		Screens.type(login, R.id.et_password, "wrong1");
		login.findViewById(R.id.btn_log_in).performClick();
		screens.expectDialog(login.getString(R.string.msg_login_failed) + " Invalid email or password");

		Screens.type(login, R.id.et_password, "secret1");
		login.findViewById(R.id.btn_log_in).performClick();
		screens.reach(ScrPerimeterSecurityNew.class);
		assertEquals(email, UserManagementFacade.getInstance().getUserEmail());
	}

	@Test
	public void emptyFieldsShowTheirMessages() throws Exception {
		screens.start(ScrSplash.class);
		Activity login = screens.reach(ScrLogin.class);
		Screens.type(login, R.id.et_username, "");
		Screens.type(login, R.id.et_password, "");
		login.findViewById(R.id.btn_log_in).performClick();
		screens.expectDialog(login.getString(R.string.msg_please_enter_credentials));

		Screens.type(login, R.id.et_password, "secret1");
		login.findViewById(R.id.btn_log_in).performClick();
		screens.expectDialog(login.getString(R.string.msg_please_enter_emailid));

		Screens.type(login, R.id.et_username, "ann@example.com");
		Screens.type(login, R.id.et_password, "");
		login.findViewById(R.id.btn_log_in).performClick();
		screens.expectDialog(login.getString(R.string.msg_please_enter_password));
	}
}
