// Stand-in for stripe-android's Token model (the served stripe-android needs the unserved support
// library).
package com.stripe.android.model;

public class Token {

	private final String mId;

	public Token(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}
}
