/*
 * Holds one saved card as Gson reads it from the portal's card list, with each field named exactly
 * after its JSON key.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

public class GetCustomerCardDetailsFromStripeResponse {
	 /**
	  * The expiry keys use camel case while the others use underscores, so a key spelled any other
	  * way leaves its field null.
	  */
	 private String expiryYear;
	 private String card_id;
	 /**
	  * Stays false when the key is missing from the reply.
	  */
	 private boolean default_card;
	 private String expiryMonth;
	 private String last_four;
	 private String stripe_customer_id;
	 
	public String getExpiryYear() {
		return expiryYear;
	}
	public void setExpiryYear(String expiryYear) {
		this.expiryYear = expiryYear;
	}
	public String getCard_id() {
		return card_id;
	}
	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}
	public boolean isDefault_card() {
		return default_card;
	}
	public void setDefault_card(boolean default_card) {
		this.default_card = default_card;
	}
	public String getExpiryMonth() {
		return expiryMonth;
	}
	public void setExpiryMonth(String expiryMonth) {
		this.expiryMonth = expiryMonth;
	}
	public String getLast_four() {
		return last_four;
	}
	public void setLast_four(String last_four) {
		this.last_four = last_four;
	}
	public String getStripe_customer_id() {
		return stripe_customer_id;
	}
	public void setStripe_customer_id(String stripe_customer_id) {
		this.stripe_customer_id = stripe_customer_id;
	}
}
