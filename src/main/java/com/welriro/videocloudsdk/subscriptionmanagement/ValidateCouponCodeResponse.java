/*
 * Holds the coupon details that ValidateCouponCode reads from the portal JSON with a default Gson.
 * Gson's default settings map each JSON key onto the field of the same name, so the fields carry
 * the snake_case key names. The accessors play no part in parsing.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

public class ValidateCouponCodeResponse {



    /**
     * Keys missing from the JSON keep the defaults: null for strings, 0 for ints, false for
     * booleans. An absent percent_off therefore reads the same as zero.
     */
    String currency;
    String object;
    String name;
    /**
     * A JSON value with a fraction, such as 12.5, cannot be read into this int. Gson throws, and
     * ValidateCouponCode then reports failure -4.
     */
    int percent_off;
    int percent_off_precise;
    boolean livemode;
    int times_redeemed;
    /**
     * Kept as a String, so a numeric JSON value such as 500 is read as the text "500" and callers
     * must convert it themselves.
     */
    String amount_off;
    String redeem_by;
    boolean valid;
    int max_redemptions;
    String duration;
    String id;
    /**
     * Also a String, so a numeric JSON value arrives as text.
     */
    String duration_in_months;



    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPercent_off() {
        return percent_off;
    }

    public void setPercent_off(int percent_off) {
        this.percent_off = percent_off;
    }

    public int getPercent_off_precise() {
        return percent_off_precise;
    }

    public void setPercent_off_precise(int percent_off_precise) {
        this.percent_off_precise = percent_off_precise;
    }

    public boolean isLivemode() {
        return livemode;
    }

    public void setLivemode(boolean livemode) {
        this.livemode = livemode;
    }

    public int getTimes_redeemed() {
        return times_redeemed;
    }

    public void setTimes_redeemed(int times_redeemed) {
        this.times_redeemed = times_redeemed;
    }

    public String getAmount_off() {
        return amount_off;
    }

    public void setAmount_off(String amount_off) {
        this.amount_off = amount_off;
    }

    public String getRedeem_by() {
        return redeem_by;
    }

    public void setRedeem_by(String redeem_by) {
        this.redeem_by = redeem_by;
    }

    /**
     * Parsing succeeds whether this is true or false, and ValidateCouponCode sends the success
     * event either way. Listeners must check this flag to know whether the coupon applies.
     */
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getMax_redemptions() {
        return max_redemptions;
    }

    public void setMax_redemptions(int max_redemptions) {
        this.max_redemptions = max_redemptions;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDuration_in_months() {
        return duration_in_months;
    }

    public void setDuration_in_months(String duration_in_months) {
        this.duration_in_months = duration_in_months;
    }

}
