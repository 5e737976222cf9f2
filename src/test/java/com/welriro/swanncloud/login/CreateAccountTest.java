/*
 * Drives the create-account screen from the login screen through three cases. A good account
 * reaches the main screen, then is checked on the server and by its mail; bad fields and a taken
 * e-mail show their errors; and the validation screen swaps the temporary password for a new one.
 * The helpers open the screen, type all six fields in a fixed order, choose a country by label and
 * read a field's error. Each e-mail carries nanoTime so accounts from earlier runs don't clash.
 */
package com.welriro.swanncloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.ScrAutoLogin;
import com.welriro.swanncloud.ui.ScrCreateAccount;
import com.welriro.swanncloud.ui.ScrCreateAccountValidation;
import com.welriro.swanncloud.ui.ScrLogin;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.ScrSplash;
import com.welriro.videocloudsdk.datamodels.IVCustomerDetailsByEmail;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Create an account (ScrCreateAccount, CreateAccountController, the countries list) from the login
 * screen, its field checks, and the account validation screen (ScrCreateAccountValidation).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

	@After
	public void close() {
		AppScreens.close();
	}

	private ScrCreateAccount openCreateAccount() throws Exception {
		AppScreens.launch(ScrSplash.class);
		AppScreens.reach(ScrLogin.class).findViewById(R.id.btn_create_account).performClick();
		return AppScreens.reach(ScrCreateAccount.class);
	}

	/**
	 * Types first and last name, both e-mails and both passwords, so each call replaces all six
	 * fields.
	 */
	private static void fill(Activity a, String first, String last, String email, String email2, String password, String password2) {
		AppScreens.type(a, R.id.et_firstname, first);
		AppScreens.type(a, R.id.et_lastname, last);
		AppScreens.type(a, R.id.et_email, email);
		AppScreens.type(a, R.id.et_email_verify, email2);
		AppScreens.type(a, R.id.et_password, password);
		AppScreens.type(a, R.id.et_password_verify, password2);
	}

	private static void selectCountry(Activity a, String country) {
		// The label's index in R.array.countries is used as the spinner position, so the spinner's
		// entries must follow that array.
		String[] countries = a.getResources().getStringArray(R.array.countries);
		((Spinner) a.findViewById(R.id.spnr_country)).setSelection(Arrays.asList(countries).indexOf(country));
	}

	private static String error(Activity a, int id) {
		CharSequence error = ((EditText) a.findViewById(id)).getError();
		// Null when the field has no error, so a passing field can be asserted as null.
		return error == null ? null : error.toString();
	}

	@Test
	public void newAccountIsOnServerAndSignsIn() throws Exception {
		ScrCreateAccount create = openCreateAccount();
		String email = "new" + System.nanoTime() + "@example.com";
		fill(create, "Bea", "Moreau", email, email, "secret1", "secret1");
		selectCountry(create, "Canada");
		create.findViewById(R.id.btn_done).performClick();
		AppScreens.reach(ScrPerimeterSecurityNew.class);
		assertEquals(email, UserManagementFacade.getInstance().getUserEmail());

		// The listener is made before the request so its answer can't be missed; the customer
		// record is read back from the server by e-mail.
		SdkEvents events = new SdkEvents(2);
		UserManagementFacade.getInstance().getCustomerDetailsByEmail(email);
		IVCustomerDetailsByEmail customer = (IVCustomerDetailsByEmail) events.await(223, 224);
		events.close();
		assertEquals("Bea Moreau", customer.getName() + " " + customer.getLastName());
		// The GET on the mail path returns text for this address that must hold the verification
		// wording.
		assertTrue(SdkEvents.stub("GET", "/stub/mail?to=" + email).contains("Verify your e-mail"));
	}

	@Test
	public void fieldChecksShowTheirMessages() throws Exception {
		String email = "taken" + System.nanoTime() + "@example.com";
		// The account is made first, so the same e-mail later brings the already-exists error.
		ScrLogin login = Screens.loginScreenWithAccount(email, "secret1");
		login.findViewById(R.id.btn_create_account).performClick();
		ScrCreateAccount create = AppScreens.reach(ScrCreateAccount.class);
		// With all fields empty each shows its own message, and the second password's differs from
		// the first's.
		fill(create, "", "", "", "", "", "");
		create.findViewById(R.id.btn_done).performClick();
		assertEquals("Please enter Firstname", error(create, R.id.et_firstname));
		assertEquals("Please enter Lastname", error(create, R.id.et_lastname));
		assertEquals("Please enter Email", error(create, R.id.et_email));
		assertEquals("Please enter Email", error(create, R.id.et_email_verify));
		assertEquals("Password cannot be empty", error(create, R.id.et_password));
		assertEquals("Please enter password", error(create, R.id.et_password_verify));

		// bea@ has no domain, abcd has 4 characters, short of the length rule, and abcd and abcde
		// differ.
		fill(create, "Bea", "Moreau", "bea@", "bea@", "abcd", "abcde");
		create.findViewById(R.id.btn_done).performClick();
		assertEquals("Invalid Email", error(create, R.id.et_email));
		assertEquals("Email do not match", error(create, R.id.et_email_verify));
		assertEquals("Password length should be greater than 5", error(create, R.id.et_password));
		assertEquals("Password do not match", error(create, R.id.et_password_verify));

		// Right fields but no country chosen, then an e-mail the server already has.
		fill(create, "Bea", "Moreau", email, email, "secret1", "secret1");
		// Select Country is the spinner's no-choice entry, so the field checks pass but the
		// country dialog shows.
		selectCountry(create, "Select Country");
		create.findViewById(R.id.btn_done).performClick();
		AppScreens.waitDialog(create.getString(R.string.msg_unable_to_get_country));
		selectCountry(create, "France");
		create.findViewById(R.id.btn_done).performClick();
		// The expected text is the app's failure message followed by the server's error naming the
		// taken e-mail.
		AppScreens.waitDialog(create.getString(R.string.msg_registration_failed) + " Customer already exists with email " + email);
	}

	@Test
	public void validationScreenChangesThePasswordAndSignsIn() throws Exception {
		String email = "valid" + System.nanoTime() + "@example.com";
		// Signing in first leaves secret1 as the account's current password, which the validation
		// screen then takes as the temporary one.
		AppScreens.signIn(email, "secret1");
		AppScreens.launch(ScrCreateAccountValidation.class);
		ScrCreateAccountValidation validation = AppScreens.reach(ScrCreateAccountValidation.class);
		AppScreens.type(validation, R.id.et_temp_password, "wrong1");
		AppScreens.type(validation, R.id.et_password, "newpass1");
		// Done stays disabled until the verify field is filled as well.
		assertFalse(validation.findViewById(R.id.btn_done).isEnabled());
		AppScreens.type(validation, R.id.et_password_verify, "newpass1");
		assertTrue(validation.findViewById(R.id.btn_done).isEnabled());
		validation.findViewById(R.id.btn_done).performClick();
		AppScreens.waitDialog(validation.getString(R.string.msg_temp_password_update_failure));

		// Only the temporary password changes; both new-password fields keep newpass1.
		AppScreens.type(validation, R.id.et_temp_password, "secret1");
		validation.findViewById(R.id.btn_done).performClick();
		AppScreens.reach(ScrAutoLogin.class);
		AppScreens.reach(ScrPerimeterSecurityNew.class);

		SdkEvents events = new SdkEvents(1);
		// A direct SDK login with newpass1, awaited on its two answer events, exercises the
		// changed password on the server.
		SessionManagementFacade.getInstance().login(email, "newpass1");
		events.await(105, 106);
		events.close();
	}
}
