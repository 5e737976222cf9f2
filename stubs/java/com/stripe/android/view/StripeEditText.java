// Stand-in for stripe-android's StripeEditText (the served stripe-android needs the unserved
// support library): a plain EditText.
package com.stripe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class StripeEditText extends EditText {

	public StripeEditText(Context context) {
		super(context);
	}

	public StripeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StripeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
