// Stand-in for stripe-android's TokenCallback (the served stripe-android needs the unserved support
// library): the answer to Stripe.createToken.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {

	void onSuccess(Token token);

	void onError(Exception error);
}
