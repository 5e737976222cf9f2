/*
 * Holds the card token and an optional card id, which UpdateNewCardEntryOnStripe serializes as its
 * JSON request body. The one-argument constructor leaves cardId null.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

public class UpdateCardEntryOnStripeRequest {
    private String tokenCard;
    private String cardId;

    public UpdateCardEntryOnStripeRequest(String tokenCard, String cardId) {
        this.tokenCard = tokenCard;
        this.cardId = cardId;
    }

    public UpdateCardEntryOnStripeRequest(String tokenCard) {
        this.tokenCard = tokenCard;

    }

}
