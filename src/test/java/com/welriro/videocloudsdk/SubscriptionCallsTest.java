/*
 * Pairs two cameras, stores a test card and buys a premium plan for one camera to get its receipt.
 * The receipt confirms the plan only for the camera it was bought for: the other camera is refused
 * and keeps no active plan. Moving the camera to basic with an empty receipt ends its active
 * status, and a device the server does not know gives 404.
 */
package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welriro.SdkEvents;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Vector;

/**
 * A device's plan through SubscriptionManagementFacade.changeDeviceSubscription (the receipt, a
 * portal payment's log id, then the plan) and checkSubscriptionStatusForCameraOnStripe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscriptionCallsTest {

	private final SubscriptionManagementFacade plans = SubscriptionManagementFacade.getInstance();

	@Test
	public void aPaidPlanIsConfirmedWithItsReceiptAndDroppedToBasic() throws Exception {
		SdkEvents.signIn();
		// Set before the plan calls so that they reach the local server.
		IVServerSettings.getInstance().setPortalURL("http://127.0.0.1:18080/portal/");
		String cam = SdkEvents.pairCamera(), other = SdkEvents.pairCamera();
		SdkEvents events = new SdkEvents(7);
		plans.addNewCardEntryOnStripe("tok_visa");
		events.await(521, 522);
		plans.createDeviceSubscriptionOnStripe(cam, "premium", false, null);
		// The receipt is element 2 of the purchase answer.
		String receipt = (String) ((Vector<?>) events.await(515, 516)).get(2);

		plans.changeDeviceSubscription(other, receipt, "premium", null, false, false, 0);
		assertEquals(Arrays.asList(400, "Invalid receipt", other), events.await(510, 509));
		plans.changeDeviceSubscription(cam, receipt, "premium", null, false, false, 0);
		assertEquals(Arrays.asList(cam, "premium"), events.await(509, 510));
		plans.checkSubscriptionStatusForCameraOnStripe(cam);
		assertEquals(Arrays.asList(cam, true), events.await(529, 530));
		plans.checkSubscriptionStatusForCameraOnStripe(other);
		// The other camera never had a plan, so its status is false.
		assertEquals(Arrays.asList(other, false), events.await(529, 530));

		plans.changeDeviceSubscription(cam, "", "basic", null, false, false, 0);
		assertEquals(Arrays.asList(cam, "basic"), events.await(509, 510));
		plans.checkSubscriptionStatusForCameraOnStripe(cam);
		// Back on basic, the camera no longer counts as subscribed.
		assertEquals(Arrays.asList(cam, false), events.await(529, 530));
		plans.checkSubscriptionStatusForCameraOnStripe("STANDIN-OTHER");
		assertEquals(Arrays.asList(404, "request url not exist", "STANDIN-OTHER"), events.await(530, 529));
		events.close();
	}
}
