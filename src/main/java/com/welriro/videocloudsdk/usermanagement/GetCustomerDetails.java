/*
 * Loads the current customer's record from the server and copies it, field by field, into the
 * shared IVCustomer singleton. It then tells UserManagementService that the load succeeded. A
 * reply that cannot be read, or any exception outside the two inner try blocks, becomes a failure
 * callback with code -4. In that case IVCustomer may already hold some of the new values.
 */
package com.welriro.videocloudsdk.usermanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class GetCustomerDetails extends VCWebServiceBase {

	/**
	 * The URL is built at construction from the stored customer id, so that id must be set before
	 * this object is created.
	 */
	private String _getCustomerDetailsUrl = IVServerSettings.getInstance()
			.getVcsUrl()
			+ "customer/" + IVCustomer.getInstance().getCustomerId();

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
			GetCustomerDetailsResponse responseObj = serializer.read(
					GetCustomerDetailsResponse.class, responseString, false);

			IVCustomer customer = IVCustomer.getInstance();
			customer.setCustomerId(responseObj.getId());
			customer.setCustomerFirstName(responseObj.getName());

			// Adding Avatar
			String avatar = responseObj.getImage();

			if(!TextUtils.isEmpty(avatar)){
				// Removes leftover "amp;" text so an image URL with "&amp;" ends up with a plain
				// "&", for example "a?x=1&amp;y=2" becomes "a?x=1&y=2".
				avatar = avatar.replaceAll("amp;", "");
			}
			customer.setAvatar(avatar);
			customer.setCustomerLastName(responseObj.getLastName());
			customer.setEmailId(responseObj.getEmail());

			//Adding strip id in customer object
			customer.setStripeId(responseObj.getMetaData().getStripe_id());

			// Boolean.parseBoolean gives true only for "true" in any letter case, so values such
			// as "yes" or "1" become false. Any exception here is swallowed, and the previous flag
			// stays in place.
			try {
				boolean isVerified = Boolean.parseBoolean(responseObj
						.getVerified().trim());
				customer.setEmailVerified(isVerified);
			} catch (Exception e) {
				// Do Nothing
			}

			try {
				// Follows the same rule as above. An absent isFRCust element leaves the raw field
				// null, so trim throws and the flag keeps its previous value.
				boolean isFRCust = Boolean.parseBoolean(responseObj
						.getMetaData().getIsFRCust().trim());
				customer.setIsFRCustomer(isFRCust);
			} catch (Exception e) {
				// Do Nothing
			}

			// The country comes from the metadata block, not from the top-level country element of
			// the reply.
			customer.setCountry(responseObj.getMetaData().getCountry());

			UserManagementService.getInstance()
					.handleGetCustomerDetailsSuccess();
		} catch (Exception e) {
			notifyError(-4, "Invalid XML Response");
			e.printStackTrace();
		}

	}

	@Override
	public void notifyError(int code, String error) {
		UserManagementService.getInstance().handleGetCustomerDetailsFailure(
				code, error);
	}

	@Override
	protected int getMethod() {
		return com.android.volley.Request.Method.GET;
	}

	@Override
	protected String getTag() {
		return "GetCustomerDetails";
	}
}
