/*
 * Opens the account screen after sign-in, checks the registered name and e-mail, and replaces the
 * name through the name form. The form rejects an empty first name. A wrong current password keeps
 * the form open with the failure message followed by the server's text, and the right one saves
 * and returns to the account screen. Non-ASCII letters are typed so that both the screen and a
 * fresh getCustomerDetails read through the SDK are compared against exactly what was entered.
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
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAccount;
import com.welriro.swanncloud.ui.FragmentUpdateName;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account screen from More → profile: the customer's details, and a new name (with accents) saved and shown as typed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNameTest {

	@Test
	public void newNameIsSavedAndShownOnTheAccountScreen() throws Exception {
		String email = "name" + System.nanoTime() + "@example.com";
		Activity main = AppScreens.signIn(email, "Secret12");
		openAccount(main);
		assertEquals("Ann Lee", text(main, R.id.tv_name_value).toString());
		// The e-mail is waited for rather than asserted at once, so the check does not depend on
		// when that field is filled.
		waitFor("e-mail shown", () -> text(main, R.id.tv_email_value).toString().equals(email));

		tap(main, R.id.rl_name);
		assertTrue(shown(main, R.id.ll_fragments_container) instanceof FragmentUpdateName);
		EditText first = main.findViewById(R.id.et_newfirstname), last = main.findViewById(R.id.et_newlastname);
		assertEquals("Ann", first.getText().toString());
		first.setText("");
		// The last name is filled while the first is empty, so the disabled button can only be due
		// to the empty first name.
		last.setText("Ødegård");
		assertFalse("an empty first name cannot be sent", main.findViewById(R.id.btn_update).isEnabled());
		first.setText("Bjørn");
		assertTrue(main.findViewById(R.id.btn_update).isEnabled());
		EditText password = main.findViewById(R.id.et_currentpassword);
		password.setText("Wrong12");
		tap(main, R.id.btn_update);
		// The expected text is the app's failure message, one space, then the server's reason, so
		// both parts must match.
		answerDialog(main.getString(R.string.msg_update_cust_details_failure) + " Invalid original password");
		// A refused update leaves the name form shown, so the same fields can be sent again.
		assertTrue(shown(main, R.id.ll_fragments_container) instanceof FragmentUpdateName);
		password.setText("Secret12");
		tap(main, R.id.btn_update);
		answerDialog(main.getString(R.string.msg_name_updated));

		waitFor("account screen again", () -> shown(main, R.id.ll_fragments_container) instanceof FragmentAccount);
		assertEquals("Bjørn Ødegård", text(main, R.id.tv_name_value).toString());
		// The server keeps it: the customer's details read again carry the new name.
		SdkEvents events = new SdkEvents(2);
		// IVCustomer is read only after event 205 arrives (the wait fails on 206), so the
		// assertions see the details just fetched from the server.
		UserManagementFacade.getInstance().getCustomerDetails();
		events.await(205, 206);
		events.close();
		assertEquals("Bjørn", IVCustomer.getInstance().getCustomerFirstName());
		assertEquals("Ødegård", IVCustomer.getInstance().getCustomerLastName());
	}
}
