// Stand-in for stripe-android's CardInputWidget (the served stripe-android needs the unserved
// support library): a row of three fields, card number, expiry (MM/YY) and CVC, that form a Card.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

public class CardInputWidget extends LinearLayout {

	private final StripeEditText mNumberEditText;
	private final StripeEditText mExpiryEditText;
	private final StripeEditText mCvcEditText;

	public CardInputWidget(Context context) {
		this(context, null);
	}

	public CardInputWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardInputWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
		mNumberEditText = addField(context, "Card number", InputType.TYPE_CLASS_NUMBER, 2f);
		mExpiryEditText = addField(context, "MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, 1f);
		mCvcEditText = addField(context, "CVC", InputType.TYPE_CLASS_NUMBER, 1f);
	}

	private StripeEditText addField(Context context, String hint, int inputType, float weight) {
		StripeEditText field = new StripeEditText(context);
		field.setHint(hint);
		field.setInputType(inputType);
		field.setSingleLine(true);
		addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return field;
	}

	/** Returns the entered card, or null when the number, expiry or CVC is incomplete or invalid. */
	public Card getCard() {
		String expiry = mExpiryEditText.getText().toString().replaceAll("[^0-9]", "");
		if (expiry.length() != 4) {
			return null;
		}
		Card card = new Card(mNumberEditText.getText().toString(), Integer.parseInt(expiry.substring(0, 2)),
				2000 + Integer.parseInt(expiry.substring(2)), mCvcEditText.getText().toString());
		return card.validateNumber() && card.validateExpiryDate() && card.validateCVC() ? card : null;
	}
}
