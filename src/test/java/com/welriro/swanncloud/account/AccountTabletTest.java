/*
 * Runs the account screen in an extra-large landscape configuration, where opening it from More
 * gives the tablet fragment with the customer's details beside a form container. A fresh customer
 * signs in, the registered name and e-mail are checked, and the first name is changed in the form
 * that appears there. The left pane must then show the new full name while a single fragment stays
 * in the fragments container. Tapping the password row then has to swap the form for the password
 * one.
 */
package com.welriro.swanncloud.account;

import static com.welriro.AppScreens.answerDialog;
import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.swanncloud.account.AccountSteps.openAccount;
import static com.welriro.swanncloud.account.AccountSteps.tap;
import static com.welriro.swanncloud.account.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.welriro.AppScreens;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAccountTablet;
import com.welriro.swanncloud.ui.FragmentUpdateName;
import com.welriro.swanncloud.ui.FragmentUpdatePassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tablet account screen: details on the left, the name and password forms on the right. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AccountTabletTest {

	@Test
	public void nameChangedInTheRightPaneIsShownOnTheLeft() throws Exception {
		String email = "tab" + System.nanoTime() + "@example.com";
		Activity main = AppScreens.signIn(email, "Secret12");
		assertTrue(openAccount(main) instanceof FragmentAccountTablet);
		assertEquals("Ann Lee", text(main, R.id.tv_name_value).toString());
		assertEquals(email, text(main, R.id.tv_email_value).toString());
		// No tap opens the name form here; the test waits for it to appear in the profile
		// container on its own.
		waitFor("name form", () -> shown(main, R.id.profile_container) instanceof FragmentUpdateName);

		((EditText) main.findViewById(R.id.et_newfirstname)).setText("Cleo");
		((EditText) main.findViewById(R.id.et_currentpassword)).setText("Secret12");
		tap(main, R.id.btn_update);
		answerDialog(main.getString(R.string.msg_name_updated));
		waitFor("new name shown", () -> text(main, R.id.tv_name_value).toString().equals("Cleo Lee"));
		// Exactly one fragment in ll_fragments_container after the update means saving the name
		// neither added nor swapped a screen there.
		assertEquals("the form stays in the right pane", 1, ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
				.filter(f -> f.getId() == R.id.ll_fragments_container).count());

		tap(main, R.id.rl_password);
		waitFor("password form", () -> shown(main, R.id.profile_container) instanceof FragmentUpdatePassword);
	}
}
