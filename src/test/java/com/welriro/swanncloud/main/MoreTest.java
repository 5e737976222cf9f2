/*
 * Signs in and opens More, then checks the version label and that profile, service plan and
 * billing each open their own fragment. It also checks that help, phone and e-mail each start an
 * activity with the expected intent. reopenMore goes back to More through Home between these
 * screens. nextIntent polls Robolectric's record of started activities and consumes the oldest
 * one.
 */
package com.welriro.swanncloud.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.welriro.AppScreens;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentAccount;
import com.welriro.swanncloud.ui.FragmentCardDetails;
import com.welriro.swanncloud.ui.FragmentHome;
import com.welriro.swanncloud.ui.FragmentMore;
import com.welriro.swanncloud.ui.FragmentSelectCameraForSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * More: profile, service plan and billing open their screens; help (the manual, a PDF),
 * call support and e-mail send their intents; the version is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Test
	public void moreOpensItsScreensAndIntents() throws Exception {
		Activity main = Main.signIn(Main.email());
		FragmentMore more = AppScreens.tap(main, R.id.navigation_more, FragmentMore.class);
		assertEquals("V 1.0", ((TextView) more.getView().findViewById(R.id.tv_version)).getText().toString());

		AppScreens.tap(main, R.id.btn_profile, FragmentAccount.class);
		// Each screen opened from More is left through Home and then More again, so More's buttons
		// are on screen for the next tap.
		reopenMore(main);
		AppScreens.tap(main, R.id.btn_service_plan, FragmentSelectCameraForSubscription.class);
		reopenMore(main);
		AppScreens.tap(main, R.id.btn_billing, FragmentCardDetails.class);
		reopenMore(main);

		main.findViewById(R.id.btn_help).performClick();
		Intent help = nextIntent();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("application/pdf", help.getType());
		// The manual is handed out as a content URI through the app's file provider, not as a file
		// path.
		assertEquals("content://com.welriro.swanncloud.provider/external_files/SwannCloud_App_Manual.pdf", help.getData().toString());
		// The provider's external_files path is the app's external files folder.
		byte[] manual = Files.readAllBytes(new File(main.getExternalFilesDir(""), help.getData().getLastPathSegment()).toPath());
		// The first four bytes must be the PDF signature; Math.min makes a file shorter than four
		// bytes fail the comparison instead of throwing.
		assertEquals("%PDF", new String(manual, 0, Math.min(4, manual.length), StandardCharsets.US_ASCII));

		main.findViewById(R.id.btn_phone).performClick();
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		// The phone button shows a list of numbers, and the intent for item 2, the third entry, is
		// checked.
		shadowOf(numbers).clickOnItem(2);
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+442079460000", call.getData().toString());

		main.findViewById(R.id.btn_email).performClick();
		// E-mail goes through a chooser, and its EXTRA_INTENT holds the send intent with the
		// recipients and subject.
		Intent chooser = nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@helpdesk.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Video Cloud app logs", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private static void reopenMore(Activity main) {
		AppScreens.tap(main, R.id.navigation_home, FragmentHome.class);
		// Home comes first because tapping the tab that is already showing keeps its screen.
		AppScreens.tap(main, R.id.navigation_more, FragmentMore.class);
	}

	private static Intent nextIntent() {
		// Polls until the app has started an activity, then takes that intent off the record, so
		// the next call gets the one after it.
		AppScreens.waitFor("a started activity", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
