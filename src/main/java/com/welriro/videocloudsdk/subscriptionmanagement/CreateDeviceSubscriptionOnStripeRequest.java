/*
 * Carries the upgrade flag as text, the plan id under the name subscriptionId, and an optional
 * coupon. CreateDeviceSubscriptionOnStripe turns these into the JSON body of its request.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

class CreateDeviceSubscriptionOnStripeRequest {

    public CreateDeviceSubscriptionOnStripeRequest(String isUpgrade, String planToSubscribe, String trialPeriod, String token) {
        upgrade = isUpgrade;
        subscriptionId = planToSubscribe;
    }

    public CreateDeviceSubscriptionOnStripeRequest(String isUpgrade, String planToSubscribe, String coupon) {
        this.upgrade = isUpgrade;
        this.subscriptionId = planToSubscribe;
        this.coupon = coupon;
    }

    private String upgrade;
    private String subscriptionId;
    private String coupon;
}
