/*
 * Drives the service plan screens end to end under Robolectric. A fresh account with two cameras
 * opens the plan of the right-hand camera and applies a coupon. The first upgrade asks for a card,
 * then the plan moves from Basic to Premium to Pro, and a downgrade is scheduled. The test then
 * checks the charged amounts in the transaction history, and that the camera list shows the
 * pending change while the tile still reads pro.
 */
package com.welriro.swanncloud.billing;

import static com.welriro.AppScreens.tap;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.swanncloud.billing.BillingScreens.answer;
import static com.welriro.swanncloud.billing.BillingScreens.enterCard;
import static com.welriro.swanncloud.billing.BillingScreens.twoCameras;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.stripe.android.Stripe;
import com.welriro.AppScreens;
import com.welriro.SdkEvents;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.IVCreditCardList;
import com.welriro.swanncloud.ui.FragmentMore;
import com.welriro.swanncloud.ui.FragmentSelectCameraForSubscription;
import com.welriro.swanncloud.ui.FragmentSubscription;
import com.welriro.videocloudsdk.subscriptionmanagement.GetTransactionHistoryResponse;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class ServicePlanTest {

	/** More → service plans → a camera: subscribe with a coupon, change the plan, cancel it. */
	@Test
	public void subscribeChangeAndCancelAPlan() throws Exception {
		// The nanoTime suffix gives each run a new account, so no earlier plan or card carries
		// over.
		Activity main = AppScreens.signIn("plan" + System.nanoTime() + "@example.com", "Secret123!");
		twoCameras(main);
		tap(main, R.id.navigation_more, FragmentMore.class);
		tap(main, R.id.btn_service_plan, FragmentSelectCameraForSubscription.class);
		// Each camera's plan arrives in its own answer, so the two tiles fill at different times.
		waitFor(() -> main.findViewById(R.id.ll_select_camera_item_right) != null
				&& text(main, R.id.tv_subscription_level_left).equals("basic")
				&& text(main, R.id.tv_subscription_level_right).equals("basic"));
		// The right tile's tag is kept as a String so the end of the test can check that the tile
		// still holds the same camera.
		View tile = main.findViewById(R.id.ll_select_camera_item_right);
		String camera = (String) tile.getTag();
		tap(main, tile, FragmentSubscription.class);
		// The Pro row turning visible marks the plan list as loaded, so the current plan is read
		// only after that.
		waitFor(() -> main.findViewById(R.id.ll_pro).getVisibility() == View.VISIBLE);
		assertEquals("Current plan: basic", text(main, R.id.tv_current_plan));

		((EditText) main.findViewById(R.id.et_coupon_code)).setText("FIVEOFF");
		// The reply to Apply comes as a Success dialog, and only after it is answered does the
		// message line show the discount.
		main.findViewById(R.id.btn_apply).performClick();
		answer("Success", "Coupon applied.");
		assertEquals("5 USD off", text(main, R.id.tv_msg));

		View premium = main.findViewById(R.id.ll_premium);
		premium.performClick();
		premium.findViewById(R.id.iv_upgrade_plan).performClick();
		// This is set before the card form is submitted, so the card step gets this token.
		Stripe.setTestTokenId("tok_visa");
		enterCard("4242 4242 4242 4242", "12/30", "123").findViewById(R.id.btn_submit).performClick();
		answer("Success", "Card added.");
		// The first tap on Premium's upgrade icon led to the card form, so the second tap reaches
		// the charge confirmation only once the card list holds the new card.
		waitFor(() -> !IVCreditCardList.getInstance().getCreditCardList().isEmpty());
		premium.findViewById(R.id.iv_upgrade_plan).performClick();
		answer("Confirmation", "Upgrade this camera to Premium? Your card ending in 4242 will be charged.");
		answer("Information", "The plan has been upgraded to Premium.");
		waitFor(() -> text(main, R.id.tv_current_plan).equals("Current plan: Premium"));

		View pro = main.findViewById(R.id.ll_pro);
		pro.performClick();
		pro.findViewById(R.id.iv_upgrade_plan).performClick();
		answer("Confirmation", "Upgrade this camera to Pro? Your card ending in 4242 will be charged.");
		answer("Information", "The plan has been upgraded to Pro.");
		waitFor(() -> text(main, R.id.tv_current_plan).equals("Current plan: Pro"));

		// This is taken before the downgrade: one month from now in UTC, formatted as the dialog
		// shows it. plusMonths falls back to the last day of a shorter month.
		String periodEnd = new SimpleDateFormat("dd/MM/yyyy").format(Date.from(ZonedDateTime.now(ZoneOffset.UTC).plusMonths(1).toInstant()));
		View basic = main.findViewById(R.id.ll_default);
		basic.performClick();
		basic.findViewById(R.id.iv_upgrade_plan).performClick();
		answer("Confirmation", "Downgrade this camera's plan? The change takes effect at the end of the current period.");
		answer("Information", "Your plan changes to Basic on " + periodEnd + ".");

		// The coupon took $5 off each payment, newest first.
		SdkEvents events = new SdkEvents(7);
		SubscriptionManagementFacade.getInstance().getTransactionHistory();
		// The reply event, whichever of the two awaited arrives, carries a Vector whose first
		// element is the history response.
		List<GetTransactionHistoryResponse.Transaction> paid = ((GetTransactionHistoryResponse) ((Vector<?>) events.await(531, 532)).get(0)).getList();
		events.close();
		// Only the Premium and Pro upgrades charged the card, since the downgrade takes effect at
		// the period end and adds no payment.
		assertEquals(2, paid.size());
		assertEquals(4.95, paid.get(0).getAmount_paid(), 0.001);
		assertEquals(24.95, paid.get(1).getAmount_paid(), 0.001);

		tap(main, R.id.iv_back, FragmentSelectCameraForSubscription.class);
		// The list screen writes the plan name in lower case here, unlike the dialog.
		waitFor(() -> text(main, R.id.tv_msg_subscription).equals("Your plan changes to basic on " + periodEnd + "."));
		assertEquals(camera, main.findViewById(R.id.ll_select_camera_item_right).getTag());
		// Until the period ends, the tile still shows pro.
		assertEquals("pro", text(main, R.id.tv_subscription_level_right));
	}

	/**
	 * Reads the shown text of a TextView by id, and throws if the view is missing or is not a
	 * TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
