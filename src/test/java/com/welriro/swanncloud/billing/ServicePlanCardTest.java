/*
 * Goes More → Service plan on a new account. With no card yet, the card button reads Add. Adding a
 * card shows it masked to its last four digits, with an expiry. Change opens the update card
 * screen, which refuses month 13 with a toast and then updates the card. The plan screen shows the
 * new card after going back.
 */
package com.welriro.swanncloud.billing;

import static com.welriro.AppScreens.tap;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.swanncloud.billing.BillingScreens.enterCard;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.stripe.android.Stripe;
import com.welriro.AppScreens;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentMore;
import com.welriro.swanncloud.ui.FragmentSelectCameraForSubscription;
import com.welriro.swanncloud.ui.FragmentUpdateCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Year;

@RunWith(RobolectricTestRunner.class)
public class ServicePlanCardTest {

	/** The card on the service plans screen: none yet, add one, change it on the update card screen. */
	@Test
	public void addAndChangeTheCardOnFile() throws Exception {
		Activity main = AppScreens.signIn("card" + System.nanoTime() + "@example.com", "Secret123!");
		tap(main, R.id.navigation_more, FragmentMore.class);
		tap(main, R.id.btn_service_plan, FragmentSelectCameraForSubscription.class);
		// btn_delete carries the card action; its text is "Add" while no card is on file.
		waitFor(() -> ServicePlanTest.text(main, R.id.btn_delete).equals("Add"));

		Stripe.setTestTokenId("tok_visa");
		main.findViewById(R.id.btn_delete).performClick();
		enterCard("4242 4242 4242 4242", "12/30", "123").findViewById(R.id.btn_submit).performClick();
		// The plan screen shows the card as "xxxx" plus its last four digits.
		waitFor(() -> ServicePlanTest.text(main, R.id.tv_card_no).equals("xxxx4242"));
		// The stand-in server gives its test cards an expiry of December three years on.
		assertEquals("12/" + (Year.now().getValue() + 3), ServicePlanTest.text(main, R.id.tv_expr_date));

		tap(main, R.id.btn_change, FragmentUpdateCard.class);
		ViewGroup widget = main.findViewById(R.id.card_input_widget);
		((EditText) widget.getChildAt(0)).setText("5555 5555 5555 4444");
		((EditText) widget.getChildAt(1)).setText("13/30");
		((EditText) widget.getChildAt(2)).setText("123");
		main.findViewById(R.id.btn_submit).performClick();
		// The invalid month is refused at once with a toast, before any server call.
		assertEquals("Please enter valid card details.", ShadowToast.getTextOfLatestToast());
		((EditText) widget.getChildAt(1)).setText("12/30");
		// The token is switched before resubmitting, so the updated card ends in 4444.
		Stripe.setTestTokenId("tok_mastercard");
		main.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "Credit card updated".equals(ShadowToast.getTextOfLatestToast()));

		tap(main, R.id.iv_back, FragmentSelectCameraForSubscription.class);
		// Back on the plan screen, the card shown must be the updated one.
		waitFor(() -> ServicePlanTest.text(main, R.id.tv_card_no).equals("xxxx4444"));
	}
}
