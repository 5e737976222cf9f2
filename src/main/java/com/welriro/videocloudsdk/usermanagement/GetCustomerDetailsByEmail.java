/*
 * Looks up an owner-type customer by email address. It builds an IVCustomerDetailsByEmail from the
 * name, last name, email and image in the reply and passes it to UserManagementService. A reply
 * that cannot be read becomes a failure callback with code -4.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomerDetailsByEmail;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class GetCustomerDetailsByEmail extends VCWebServiceBase {

	private String _getCustomerDetailsUrl = IVServerSettings.getInstance()
			.getVcsUrl()
			+ "customer/email/$EMAIL_ID" + "?userType=OWNER";

	public GetCustomerDetailsByEmail(String emailId) {
		// String.replace swaps the literal placeholder, not a pattern, and inserts the email
		// exactly as given. A null email throws NullPointerException here.
		_getCustomerDetailsUrl = _getCustomerDetailsUrl.replace(
				"$EMAIL_ID", emailId);
	}

	@Override
	protected String getUrl() {
		return _getCustomerDetailsUrl;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();

		return headers;
	}

	@Override
	protected void parseResponse(int response, String responseString) {
		try {

			GetCustomerDetailsByEmailResponse responseObj = serializer.read(
					GetCustomerDetailsByEmailResponse.class, responseString, false);

			// All four elements are optional, so this object can be built even when the reply
			// holds none of them.
			IVCustomerDetailsByEmail ivCustomerDetailsByEmail = new IVCustomerDetailsByEmail(
					responseObj.getName(), responseObj.getLastName(), responseObj.getEmail(), responseObj.getImage());

			// The handler runs inside the try, so an exception it throws is reported as an invalid
			// XML response too.
			UserManagementService.getInstance().handleGetCustomerByEmailSuccess(ivCustomerDetailsByEmail);

		} catch (Exception e) {
			notifyError(-4, "Invalid XML Response");
			e.printStackTrace();
		}

	}

	@Override
	public void notifyError(int code, String error) {
		UserManagementService.getInstance()
				.handleGetCustomerByEmailFailure(code, error);
	}

	@Override
	protected int getMethod() {
		return com.android.volley.Request.Method.GET;
	}

	@Override
	protected String getTag() {
		return "GetCustomerDetailsByEmail";
	}
}
