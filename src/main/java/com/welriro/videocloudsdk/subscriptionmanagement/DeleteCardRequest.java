/*
 * Wraps a card id; ChangePrimaryCard serializes it as its JSON body.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

public class DeleteCardRequest {
	private String cardId;
	
	public DeleteCardRequest(String cardId) {
		this.cardId = cardId;
	}
}
