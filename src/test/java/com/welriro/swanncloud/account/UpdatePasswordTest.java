/*
 * Changes the password from the account screen's password row, checking each refusal along the
 * way. A new password under five characters leaves the button disabled. A verify field that
 * differs brings the verify-failure dialog, and a wrong current password brings the update
 * failure. Only matching fields with the right current password save. A login through the SDK with
 * the new password must then end in event 105, not 106.
 */
package com.welriro.swanncloud.account;

import static com.welriro.AppScreens.answerDialog;
import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.swanncloud.account.AccountSteps.openAccount;
import static com.welriro.swanncloud.account.AccountSteps.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAccount;
import com.welriro.swanncloud.ui.FragmentUpdatePassword;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new password from the account screen: its field checks, the current password, and the change on the server. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordTest {

	@Test
	public void newPasswordIsSavedAfterTheChecks() throws Exception {
		String email = "pass" + System.nanoTime() + "@example.com";
		Activity main = AppScreens.signIn(email, "Secret12");
		openAccount(main);
		tap(main, R.id.rl_password);
		assertTrue(shown(main, R.id.ll_fragments_container) instanceof FragmentUpdatePassword);
		EditText fresh = main.findViewById(R.id.et_newpassword), verify = main.findViewById(R.id.et_newpassword_verify),
				current = main.findViewById(R.id.et_currentpassword);
		fresh.setText("abc");
		// "abc" has three characters, below the minimum the assertion message names.
		assertFalse("a password under 5 characters cannot be sent", main.findViewById(R.id.btn_update).isEnabled());
		fresh.setText("Newpass1");
		verify.setText("Newpass2");
		current.setText("Secret12");
		tap(main, R.id.btn_update);
		// The current password is right here, so this refusal comes only from the new and verify
		// fields differing.
		answerDialog(main.getString(R.string.msg_password_update_verify_failure));

		verify.setText("Newpass1");
		current.setText("Wrong12");
		tap(main, R.id.btn_update);
		// The new and verify fields now match, so this failure comes from the wrong current
		// password.
		answerDialog(main.getString(R.string.msg_update_cust_details_failure));

		current.setText("Secret12");
		tap(main, R.id.btn_update);
		answerDialog(main.getString(R.string.msg_password_updated));
		waitFor("account screen again", () -> shown(main, R.id.ll_fragments_container) instanceof FragmentAccount);

		// The server now takes the new password.
		SdkEvents events = new SdkEvents(1);
		// Logging in directly through the SDK, outside the app's screens, shows that the server
		// stored the new password.
		SessionManagementFacade.getInstance().login(email, "Newpass1");
		events.await(105, 106);
		events.close();
	}
}
