// Stand-in for stripe-android's Stripe card client (the served stripe-android needs the unserved
// support library). No card processor is reachable here, so a token request answers unpaid: the
// callback gets an error, unless a test has set a token id with setTestTokenId.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {

	private static String sTestTokenId;

	private final Handler mHandler;

	public Stripe(Context context) {
		mHandler = new Handler(context.getMainLooper());
	}

	/** Tests only: makes createToken succeed with this token id; null restores the unpaid answer. */
	public static void setTestTokenId(String tokenId) {
		sTestTokenId = tokenId;
	}

	/** Answers on the main thread, after this call returns. */
	public void createToken(Card card, String publishableKey, final TokenCallback callback) {
		final String tokenId = sTestTokenId;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (tokenId == null) {
					callback.onError(new Exception("Your card could not be charged: the card could not be tokenised"));
				} else {
					callback.onSuccess(new Token(tokenId));
				}
			}
		});
	}
}
