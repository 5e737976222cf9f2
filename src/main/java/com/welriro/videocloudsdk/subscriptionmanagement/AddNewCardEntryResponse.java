package com.welriro.videocloudsdk.subscriptionmanagement;

/**
 * Gson target for the portal's reply to adding a card. Field names must match the JSON keys
 * exactly, so they keep the snake_case form; numeric expiry values are read as their text form.
 */
class AddNewCardEntryResponse {

    private String exp_year;
    private String exp_month;
    private String customer;
    private String last4;
    /**
     * Gson leaves a missing same_card key at false, so an absent flag reads the same as a
     * different card.
     */
    private boolean same_card;

    public String getExp_year() {
        return exp_year;
    }

    public String getExp_month() {
        return exp_month;
    }

    public String getCustomer() {
        return customer;
    }

    public String getLast4() {
        return last4;
    }

    public boolean isSame_card() {
        return same_card;
    }
}
