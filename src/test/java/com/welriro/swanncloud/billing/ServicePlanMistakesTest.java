/*
 * Opens a camera's Service Plan from the camera list's long-press menu, then goes through four
 * refusals. An unknown coupon gets an error alert. A number ending 4241 gets a toast. The correct
 * number with no test token set gets Stripe's tokenising error. A card added with
 * tok_chargeDeclined then fails to upgrade. After these the current plan still reads basic.
 */
package com.welriro.swanncloud.billing;

import static com.welriro.AppScreens.shown;
import static com.welriro.AppScreens.tap;
import static com.welriro.AppScreens.waitFor;
import static com.welriro.swanncloud.billing.BillingScreens.answer;
import static com.welriro.swanncloud.billing.BillingScreens.enterCard;
import static com.welriro.swanncloud.billing.BillingScreens.twoCameras;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.stripe.android.Stripe;
import com.welriro.AppScreens;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.IVCreditCardList;
import com.welriro.swanncloud.ui.FragmentCamerasList;
import com.welriro.swanncloud.ui.FragmentSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicePlanMistakesTest {

	/**
	 * Camera list → a camera's menu → Service plan; a wrong coupon, a wrong card number, a card
	 * Stripe does not take, and a card the server declines each show their message, and the
	 * plan stays basic.
	 */
	@Test
	public void mistakesOnThePlanScreenShowTheirMessages() throws Exception {
		Activity main = AppScreens.signIn("plan" + System.nanoTime() + "@example.com", "Secret123!");
		// twoCameras returns once the camera list model holds both cameras.
		twoCameras(main);
		ListView list = main.findViewById(R.id.lv_contentsList);
		waitFor(() -> list.getChildCount() > 0);
		// The long press opens the camera's menu. Item 3 is checked to read "Service Plan" before
		// it is clicked.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Service Plan", menu.getItems()[3].toString());
		menu.clickOnItem(3);
		// The pro section turning visible shows that the plans have loaded.
		waitFor(() -> shown(main) instanceof FragmentSubscription && main.findViewById(R.id.ll_pro).getVisibility() == View.VISIBLE);
		assertEquals("Current plan: basic", ServicePlanTest.text(main, R.id.tv_current_plan));

		((EditText) main.findViewById(R.id.et_coupon_code)).setText("NOPE10");
		main.findViewById(R.id.btn_apply).performClick();
		answer("Error", "The coupon code is not valid.");
		// The button still reads "Apply", so the coupon was not taken.
		assertEquals("Apply", ServicePlanTest.text(main, R.id.btn_apply));

		View premium = main.findViewById(R.id.ll_premium);
		// Selecting Premium and tapping its upgrade opens the card dialog, as no card is on file
		// yet.
		premium.performClick();
		premium.findViewById(R.id.iv_upgrade_plan).performClick();
		// The dialog is kept so its submit button is used again once the token is set.
		Dialog card = enterCard("4242 4242 4242 4241", "12/30", "123");
		card.findViewById(R.id.btn_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please enter the correct details.", ShadowToast.getTextOfLatestToast());
		enterCard("4242 4242 4242 4242", "12/30", "123").findViewById(R.id.btn_submit).performClick();
		// No test token has been set yet, so even the correct number fails to tokenise.
		answer("Error", "Your card could not be charged: the card could not be tokenised");

		Stripe.setTestTokenId("tok_chargeDeclined");
		// The fields still hold the number ending 4242; with the token now set, the card is added.
		card.findViewById(R.id.btn_submit).performClick();
		answer("Success", "Card added.");
		// Waiting for the card list model keeps the upgrade from starting before the card is
		// known.
		waitFor(() -> !IVCreditCardList.getInstance().getCreditCardList().isEmpty());
		premium.findViewById(R.id.iv_upgrade_plan).performClick();
		// The card is named as ending in 0002 though 4242 was typed, so its digits come from the
		// token's card.
		answer("Confirmation", "Upgrade this camera to Premium? Your card ending in 0002 will be charged.");
		answer("Error", "Your card was declined.");
		assertEquals("Current plan: basic", ServicePlanTest.text(main, R.id.tv_current_plan));

		// Back returns to the camera list.
		tap(main, R.id.iv_back, FragmentCamerasList.class);
	}
}
