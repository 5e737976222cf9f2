/*
 * Drives the password reset through the app's screens. openReset registers an account and taps
 * forgot-password on the login screen, and each test then types into the reset screens and checks
 * the dialogs and SDK events that follow. The first test reads the temporary password from the
 * server's mail log with a regex and tries a wrong one before the real one. It then signs in
 * through the SDK facade with the old password and then the new one. The second test covers the
 * e-mail field's check and the server's refusal of an address that has no account.
 */
package com.welriro.swanncloud.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.ScrAutoLogin;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.ScrResetPassword;
import com.welriro.swanncloud.ui.ScrResetPasswordValidation;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reset a password from the login screen (ScrResetPassword, ResetPasswordController), then set a
 * new one with the mailed temporary password (ScrResetPasswordValidation), which signs in through
 * ScrAutoLogin.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@After
	public void close() {
		// JUnit runs this after every test, pass or fail, so the screens one test opened are
		// closed before the next test begins.
		AppScreens.close();
	}

	/** Opens the reset screen from the login screen, with an account of that e-mail on the server. */
	private ScrResetPassword openReset(String email) throws Exception {
		// The account's password is "secret1", and the first test's last checks sign in with it.
		Screens.loginScreenWithAccount(email, "secret1").findViewById(R.id.btn_forgot_password).performClick();
		return AppScreens.reach(ScrResetPassword.class);
	}

	@Test
	public void mailedTemporaryPasswordSetsNewPasswordAndSignsIn() throws Exception {
		// System.nanoTime makes the address differ on each call, so this account does not collide
		// with accounts other tests made on the same server.
		String email = "reset" + System.nanoTime() + "@example.com";
		ScrResetPassword reset = openReset(email);
		AppScreens.type(reset, R.id.et_emailid, email);
		reset.findViewById(R.id.btn_done).performClick();
		ScrResetPasswordValidation validation = AppScreens.reach(ScrResetPasswordValidation.class);
		// The mail log for the address is fetched as text, and group 1 captures the run of
		// non-space characters after "temporary password is ", which is the password typed below.
		Matcher mail = Pattern.compile("temporary password is (\\S+)").matcher(SdkEvents.stub("GET", "/stub/mail?to=" + email));
		assertTrue(mail.find());

		// A wrong temporary password with matching new passwords must fail, showing the failure
		// text followed by the server's reason.
		AppScreens.type(validation, R.id.et_temp_password, "wrong1");
		AppScreens.type(validation, R.id.et_password, "newpass1");
		AppScreens.type(validation, R.id.et_password_verify, "newpass1");
		validation.findViewById(R.id.btn_done).performClick();
		AppScreens.waitDialog(validation.getString(R.string.msg_temp_password_update_failure) + " Invalid email or password");

		// Listening starts before the second tap so that no event it triggers is missed, and it is
		// closed only after the checks below.
		SdkEvents updates = new SdkEvents(2);
		AppScreens.type(validation, R.id.et_temp_password, mail.group(1));
		validation.findViewById(R.id.btn_done).performClick();
		AppScreens.reach(ScrAutoLogin.class);
		AppScreens.reach(ScrPerimeterSecurityNew.class);
		// The sign-in's answer must not send the password update a second time, which fails.
		updates.await(213, 214);
		// Waiting for every request lets a late repeated update land before the assertions look
		// for it.
		AppScreens.waitUntilRequestsDone();
		assertFalse(updates.ids().contains(214));
		assertFalse(Screens.wasShown(validation.getString(R.string.msg_update_cust_details_failure)));
		updates.close();

		SdkEvents events = new SdkEvents(1);
		// First the old password and then the new one, each awaited with its own order of events.
		SessionManagementFacade.getInstance().login(email, "secret1");
		events.await(106, 105);
		SessionManagementFacade.getInstance().login(email, "newpass1");
		events.await(105, 106);
		events.close();
	}

	@Test
	public void malformedOrUnknownEmailIsRefused() throws Exception {
		ScrResetPassword reset = openReset("reset" + System.nanoTime() + "@example.com");
		// An address with nothing after the @ keeps Done disabled, so no request can be sent.
		AppScreens.type(reset, R.id.et_emailid, "ann@");
		assertFalse(reset.findViewById(R.id.btn_done).isEnabled());

		// A well-formed address with no account enables Done, and the server's "Customer not
		// found" is appended to the auth-failure text.
		String email = "nobody" + System.nanoTime() + "@example.com";
		AppScreens.type(reset, R.id.et_emailid, email);
		assertTrue(reset.findViewById(R.id.btn_done).isEnabled());
		reset.findViewById(R.id.btn_done).performClick();
		AppScreens.waitDialog(reset.getString(R.string.msg_auth_failed) + " Customer not found");
	}
}
