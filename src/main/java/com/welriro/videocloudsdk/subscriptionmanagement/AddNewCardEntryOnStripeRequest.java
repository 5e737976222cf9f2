/*
 * Holds the card token that AddNewCardEntryOnStripe serializes as its JSON request body.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

public class AddNewCardEntryOnStripeRequest {
	private String tokenCard;

    public AddNewCardEntryOnStripeRequest(String tokenCard) {
        this.tokenCard = tokenCard;
    }
}
