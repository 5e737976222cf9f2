/*
 * Describes a saved payment card: its expiry, a Stripe customer id, the last four digits and
 * card-state flags. There are three constructors, one for each way a card is described: whether
 * the customer has a card, whether this is the primary card with its id, or whether the customer
 * has a card and whether it is the same card. A field that a constructor does not set keeps the
 * Java default, null or false, until a setter changes it. Every field has a setter, so instances
 * are mutable after construction.
 */
package com.welriro.videocloudsdk.datamodels;

public class IVCreditCard {

    private String expiryYear;
    private String expiryMonth;
    private String stripeCustomerId;
    private boolean hasCard;
    private String lastFour;
    private String cardId;
    private boolean isPrimary;
    private boolean sameCard;

    /**
     * Sets hasCard, leaving cardId null and isPrimary and sameCard false.
     */
    public IVCreditCard(String expiryYear, String expiryMonth, String stripeCustomerId, boolean hasCard, String lastFour) {
        this.expiryYear = expiryYear;
        this.expiryMonth = expiryMonth;
        this.stripeCustomerId = stripeCustomerId;
        this.hasCard = hasCard;
        this.lastFour = lastFour;
    }

    /**
     * Sets isPrimary and cardId, leaving hasCard and sameCard false.
     */
    public IVCreditCard(String expiryYear, String expiryMonth, String stripeCustomerId, boolean isPrimary, String lastFour, String cardId) {
        this.expiryYear = expiryYear;
        this.expiryMonth = expiryMonth;
        this.stripeCustomerId = stripeCustomerId;
        this.isPrimary = isPrimary;
        this.lastFour = lastFour;
        this.cardId = cardId;
    }

    /**
     * Sets hasCard and sameCard, leaving cardId null and isPrimary false.
     */
    public IVCreditCard(String expiryYear, String expiryMonth, String stripeCustomerId, boolean hasCard, String lastFour, boolean sameCard) {
        this.expiryYear = expiryYear;
        this.expiryMonth = expiryMonth;
        this.stripeCustomerId = stripeCustomerId;
        this.hasCard = hasCard;
        this.lastFour = lastFour;
        this.sameCard = sameCard;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getStripeCustomerId() {
        return stripeCustomerId;
    }

    public void setStripeCustomerId(String stripeCustomerId) {
        this.stripeCustomerId = stripeCustomerId;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    /**
     * Only the first and third constructors set this flag; cards built with the second always
     * start with false.
     */
    public boolean isHasCard() {
        return hasCard;
    }

    public void setHasCard(boolean hasCard) {
        this.hasCard = hasCard;
    }

    public boolean isSameCard() {
        return sameCard;
    }

    public void setSameCard(boolean sameCard) {
        this.sameCard = sameCard;
    }
}
