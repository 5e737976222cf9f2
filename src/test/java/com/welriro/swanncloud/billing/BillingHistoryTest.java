/*
 * Creates a payment history through the subscription SDK facade directly. It adds a card, a
 * premium plan with a coupon for the first camera, and a pro-annual plan for the second. Each
 * await comes before the next SDK call, so the calls run in turn. The test then goes More →
 * billing → billing history and checks the two rows newest first, each with camera, description
 * and amount, plus today's date on the top row. It ends by tapping back to the card details
 * screen.
 */
package com.welriro.swanncloud.billing;

import static com.welriro.AppScreens.tap;
import static com.welriro.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentBillingHistory;
import com.welriro.swanncloud.ui.FragmentCardDetails;
import com.welriro.swanncloud.ui.FragmentMore;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BillingHistoryTest {

	/** Two plans paid on the server, one with a coupon, as More → billing → billing history lists them. */
	@Test
	public void billingHistoryListsThePayments() throws Exception {
		// nanoTime makes the address unique, so each run signs up a new account.
		Activity main = AppScreens.signIn("bill" + System.nanoTime() + "@example.com", "Secret123!");
		String first = SdkEvents.pairCamera(), second = SdkEvents.pairCamera();
		SdkEvents events = new SdkEvents(7);
		SubscriptionManagementFacade sdk = SubscriptionManagementFacade.getInstance();
		sdk.addNewCardEntryOnStripe("tok_visa");
		events.await(521, 522);
		sdk.createDeviceSubscriptionOnStripe(first, "premium", false, "WELCOME20");
		events.await(515, 516);
		sdk.createDeviceSubscriptionOnStripe(second, "pro-annual", true, null);
		events.await(515, 516);
		// close stops listening once all three calls have answered.
		events.close();

		tap(main, R.id.navigation_more, FragmentMore.class);
		tap(main, R.id.btn_billing, FragmentCardDetails.class);
		tap(main, R.id.rl_billing_history, FragmentBillingHistory.class);
		ListView list = main.findViewById(R.id.lv_transaction_list);
		waitFor(() -> list.getChildCount() == 2);
		// Row 0 is the later, pro-annual payment, shown with no trailing zero on its amount.
		assertEquals(second + "|Upgraded to Pro Annual|$99.5", row(list, 0));
		// The coupon plan shows the amount charged after WELCOME20.
		assertEquals(first + "|Purchased for Premium|$23.96", row(list, 1));
		// Formatted in the default locale and time zone. startsWith allows the cell to hold more
		// after the date.
		String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_billing_date)).getText().toString().startsWith(today));

		tap(main, R.id.rl_card_details, FragmentCardDetails.class);
	}

	/**
	 * Joins the three texts with "|" so one assertEquals compares a whole row.
	 */
	private static String row(ListView list, int i) {
		View v = list.getChildAt(i);
		return ((TextView) v.findViewById(R.id.tv_camera_id)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_billing_detail)).getText()
				+ "|" + ((TextView) v.findViewById(R.id.tv_billing_amount)).getText();
	}
}
