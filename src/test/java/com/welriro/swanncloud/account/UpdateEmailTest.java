/*
 * Changes a customer's e-mail from the account screen's e-mail row. The form opens with the
 * current address and keeps its update button disabled for an invalid address or a missing
 * password. Each send shows a confirmation dialog first. A wrong current password brings the
 * server's error, while the right one saves the change. The account screen then returns and shows
 * the new address once it has read the details again.
 */
package com.welriro.swanncloud.account;

import static com.welriro.AppScreens.answerDialog;
import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.swanncloud.account.AccountSteps.openAccount;
import static com.welriro.swanncloud.account.AccountSteps.tap;
import static com.welriro.swanncloud.account.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.welriro.AppScreens;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAccount;
import com.welriro.swanncloud.ui.FragmentUpdateEmail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new e-mail address from the account screen: confirmed, checked against the current password, saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class UpdateEmailTest {

	@Test
	public void newEmailIsSavedAndShownOnTheAccountScreen() throws Exception {
		// Prefixing the unique address keeps the new address unused on the server as well.
		String email = "mail" + System.nanoTime() + "@example.com", newEmail = "new" + email;
		Activity main = AppScreens.signIn(email, "Secret12");
		openAccount(main);
		tap(main, R.id.rl_email);
		assertTrue(shown(main, R.id.ll_fragments_container) instanceof FragmentUpdateEmail);
		EditText address = main.findViewById(R.id.et_newemail), password = main.findViewById(R.id.et_currentpassword);
		assertEquals(email, address.getText().toString());
		address.setText("not-an-address");
		// Each button check follows a single field change, so every disabled state is traced to
		// the field just set.
		assertFalse("an invalid address cannot be sent", main.findViewById(R.id.btn_update).isEnabled());
		address.setText(newEmail);
		assertFalse("no password yet", main.findViewById(R.id.btn_update).isEnabled());
		password.setText("Wrong12");
		assertTrue("typed in order, address then password", main.findViewById(R.id.btn_update).isEnabled());

		tap(main, R.id.btn_update);
		answerDialog(main.getString(R.string.msg_confirm_email_update));
		// The first dialog is the confirmation and the second holds the server's rejection text.
		// The same form fields are then reused for a second try.
		answerDialog("Invalid original password");
		password.setText("Secret12");
		tap(main, R.id.btn_update);
		answerDialog(main.getString(R.string.msg_confirm_email_update));
		// This time the confirmation is followed by the success message instead of the error.
		answerDialog(main.getString(R.string.msg_email_updated));

		waitFor("account screen again", () -> shown(main, R.id.ll_fragments_container) instanceof FragmentAccount);
		// The account screen reads the customer's details from the server again.
		waitFor("new e-mail shown", () -> text(main, R.id.tv_email_value).toString().equals(newEmail));
	}
}
