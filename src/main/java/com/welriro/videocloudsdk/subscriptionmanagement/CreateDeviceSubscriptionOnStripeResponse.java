/*
 * Receives the log_id from the JSON reply to CreateDeviceSubscriptionOnStripe, which passes it to
 * the success handler.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

class CreateDeviceSubscriptionOnStripeResponse {

    private String log_id;

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String logId) {
        this.log_id = logId;
    }
}
