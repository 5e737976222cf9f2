package com.welriro.swanncloud.billing;

import static com.welriro.AppScreens.waitFor;

import android.app.Activity;

import com.welriro.AppScreens;
import com.welriro.swanncloud.ui.FragmentInAppPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {

	/**
	 * No screen opens the in-app purchase screen, so it is shown on the main screen here; with no
	 * store to pay through it tells the user that billing cannot be set up, and buys nothing.
	 */
	@Test
	public void inAppPurchaseShowsThatBillingIsUnavailable() throws Exception {
		Activity main = AppScreens.signIn("iap" + System.nanoTime() + "@example.com", "Secret123!");
		// The screen is added over the main screen's content through the framework
		// FragmentManager.
		main.getFragmentManager().beginTransaction().add(android.R.id.content, new FragmentInAppPurchase()).commit();
		// The billing setup reports back later, so the test waits for the toast rather than
		// reading it at once.
		waitFor(() -> "Problem in setup Billing service unavailable on device.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
