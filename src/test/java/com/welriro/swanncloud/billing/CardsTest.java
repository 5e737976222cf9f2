/*
 * Starts an empty account's card list on the billing screen, where the first load shows an error
 * alert. Two cards are added with Stripe test tokens, and a duplicate is refused. The second card
 * is made primary and moves to the top. Tapping the star on the card already primary gives a
 * toast. One card is replaced, and the other is deleted after a confirmation. addCard sets the
 * token and fills the card dialog. card returns a row's masked number, or "" while the row is not
 * laid out.
 */
package com.welriro.swanncloud.billing;

import static com.welriro.AppScreens.tap;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.swanncloud.billing.BillingScreens.answer;
import static com.welriro.swanncloud.billing.BillingScreens.enterCard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.stripe.android.Stripe;
import com.welriro.AppScreens;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentCardDetails;
import com.welriro.swanncloud.ui.FragmentMore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

	/**
	 * More → billing: add two cards, make the second primary, replace one, delete one; a card
	 * already on file and the card already primary are refused with their messages.
	 */
	@Test
	public void addChoosePrimaryUpdateAndDeleteCards() throws Exception {
		Activity main = AppScreens.signIn("card" + System.nanoTime() + "@example.com", "Secret123!");
		tap(main, R.id.navigation_more, FragmentMore.class);
		tap(main, R.id.btn_billing, FragmentCardDetails.class);
		// The new account has no cards; the alert must be closed before the screen takes further
		// taps.
		answer("Error", "Could not get the card details.");
		ListView list = main.findViewById(R.id.lv_cards_list);

		addCard(main, "tok_visa", "4242 4242 4242 4242");
		answer("Success", "Card added.");
		addCard(main, "tok_mastercard", "5555 5555 5555 4444");
		answer("Success", "Card added.");
		waitFor(() -> list.getChildCount() == 2);
		// Only the last four digits show; the rest are masked.
		assertEquals("XXXX XXXX XXXX 4242", card(list, 0));
		assertEquals("XXXX XXXX XXXX 4444", card(list, 1));
		// Same token and number as the first card, so the server refuses it as a duplicate.
		addCard(main, "tok_visa", "4242 4242 4242 4242");
		answer("Error", "This card already exists.");

		list.getChildAt(1).findViewById(R.id.iv_primary).performClick();
		answer("Success", "Primary card set.");
		// The new primary moves to row 0.
		waitFor(() -> card(list, 0).endsWith("4444"));
		list.getChildAt(0).findViewById(R.id.iv_primary).performClick();
		// Idling the main looper posts the toast before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please select another card", ShadowToast.getTextOfLatestToast());

		// Row 1 is replaced through this token; its number then ends in 0002.
		Stripe.setTestTokenId("tok_chargeDeclined");
		list.getChildAt(1).findViewById(R.id.iv_edit_card).performClick();
		enterCard("4000 0000 0000 0002", "12/30", "123").findViewById(R.id.btn_submit).performClick();
		answer("Success", "Card updated.");
		waitFor(() -> card(list, 1).endsWith("0002"));

		list.getChildAt(0).findViewById(R.id.iv_delete_card).performClick();
		// Deleting takes two alerts: the confirmation, then the success message.
		answer("Confirmation", "Do you want to delete this card?");
		answer("Success", "Card deleted.");
		// The deleted card is the primary one in row 0, leaving only the replaced card.
		waitFor(() -> list.getChildCount() == 1 && card(list, 0).endsWith("0002"));
	}

	private static void addCard(Activity main, String token, String number) {
		Stripe.setTestTokenId(token);
		main.findViewById(R.id.btn_add_new_card).performClick();
		enterCard(number, "12/30", "123").findViewById(R.id.btn_submit).performClick();
	}

	private static String card(ListView list, int row) {
		View v = list.getChildAt(row);
		// Returning "" for a missing row lets waitFor poll before the row exists without throwing.
		return v == null ? "" : ((TextView) v.findViewById(R.id.tv_card_no)).getText().toString();
	}
}
