// Stand-in for stripe-android's Card model (the served stripe-android needs the unserved support
// library): card details with the number (brand length and Luhn), expiry and CVC checks.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {

	private final String number;
	private final String cvc;
	private final Integer expMonth;
	private final Integer expYear;

	public Card(String number, Integer expMonth, Integer expYear, String cvc) {
		this(number, expMonth, expYear, cvc, null, null, null, null, null, null, null, null);
	}

	/** Name, address and currency are not kept: no token request leaves this machine to carry them. */
	public Card(String number, Integer expMonth, Integer expYear, String cvc, String name, String addressLine1,
			String addressLine2, String addressCity, String addressState, String addressZip, String addressCountry,
			String currency) {
		this.number = number == null ? null : number.trim().replaceAll("[\\s-]", "");
		this.expMonth = expMonth;
		this.expYear = expYear;
		this.cvc = cvc == null ? null : cvc.trim();
	}

	public String getNumber() {
		return number;
	}

	public String getCVC() {
		return cvc;
	}

	public Integer getExpMonth() {
		return expMonth;
	}

	public Integer getExpYear() {
		return expYear;
	}

	/** A CVC is only checked when one was given. */
	public boolean validateCard() {
		return validateNumber() && validateExpiryDate() && (cvc == null || validateCVC());
	}

	/** Digits only, the length of the card's brand (American Express 15, Diners Club 14, others 16), Luhn checksum. */
	public boolean validateNumber() {
		if (number == null || !number.matches("[0-9]+")) {
			return false;
		}
		int length = isAmericanExpress() ? 15 : number.matches("(30[0-59]|3[689]).*") ? 14 : 16;
		if (number.length() != length) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/** A month 1-12 of a year (two or four digits) that has not yet ended. */
	public boolean validateExpiryDate() {
		if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int year = expYear < 100 ? now.get(Calendar.YEAR) / 100 * 100 + expYear : expYear;
		int thisYear = now.get(Calendar.YEAR);
		return year > thisYear || (year == thisYear && expMonth >= now.get(Calendar.MONTH) + 1);
	}

	/** Three digits, or four for American Express. */
	public boolean validateCVC() {
		return cvc != null && cvc.matches("[0-9]+") && (cvc.length() == 3 || (cvc.length() == 4 && isAmericanExpress()));
	}

	private boolean isAmericanExpress() {
		return number != null && (number.startsWith("34") || number.startsWith("37"));
	}
}
