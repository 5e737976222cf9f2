// Stand-in for the Play in-app billing helper's IabResult (outside code no registry serves): the
// response code and message of a billing operation.
package com.welriro.swanncloud.utilities.iab;

public class IabResult {

	private final int mResponse;
	private final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	/**
	 * The bare message, unlike the real helper, which appends the response description.
	 */
	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
