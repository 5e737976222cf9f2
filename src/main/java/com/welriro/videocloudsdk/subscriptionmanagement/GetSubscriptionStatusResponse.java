package com.welriro.videocloudsdk.subscriptionmanagement;

/**
 * Gson target for the portal's subscription status reply; field names are the JSON keys.
 * closeConfirmBox is read as text, so both "true" and true are accepted.
 */
class GetSubscriptionStatusResponse {

    /**
     * Each field stays null when the reply lacks that key.
     */
    private String result;
    private String status;
    private String closeConfirmBox;

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getCloseConfirmBox() {
        return closeConfirmBox;
    }
}
