/*
 * Updates the current customer's profile with a PUT to customer/ followed by the id. The XML it
 * sends is produced from an UpdateUserDetailsRequest filled in by the constructor. The body is
 * serialized once, so later changes to the inputs do not alter a request already built, and the
 * reply body is not read.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class UpdateUserDetails extends VCWebServiceBase {

	/**
	 * The customer id is captured at construction, so it must be set in IVCustomer before this
	 * object is created.
	 */
	private String _updateUserDetailsUrl = IVServerSettings.getInstance()
			.getVcsUrl()
			+ "customer/" + IVCustomer.getInstance().getCustomerId();

	private String _updateUserDetailsXml;

	public UpdateUserDetails(String name, String lastname, String username,String country,String avatar
			,String originalPassword,String password,String stripId, String isFRCustomer) {
		UpdateUserDetailsRequest requestObj  = new UpdateUserDetailsRequest();
		requestObj.setName(name);
		requestObj.setEmail(username);
		requestObj.setLastName(lastname);
		requestObj.setOriginalPassword(originalPassword);
		requestObj.setPassword(password);

		// The metadata values go into the request's own MetaData instance returned by getMetaData,
		// so they are serialized as part of requestObj.
		UpdateUserDetailsRequest.MetaData metaData = requestObj.getMetaData();
		metaData.setAvatar(avatar);
		metaData.setCountry(country);
		metaData.setIsFRCust(isFRCustomer);
		metaData.setStripe_id(stripId);

		// getXMLFromObject comes from the base class; getRequestBody sends the string it returns
		// unchanged.
		_updateUserDetailsXml = getXMLFromObject(requestObj);
	}

	@Override
	protected String getUrl() {
		return _updateUserDetailsUrl;
	}

	@Override
	protected String getRequestBody() {
		return _updateUserDetailsXml;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();

		return headers;
	}

	@Override
	protected void parseResponse(int response, String responseString) {
		UserManagementService.getInstance().handleUpdateUserDetailsSuccess();
	}

	@Override
	public void notifyError(int code, String error) {
		UserManagementService.getInstance().handleUpdateUserDetailsFailure(code,
				error);
	}

	@Override
	protected int getMethod() {
		return com.android.volley.Request.Method.PUT;
	}

	@Override
	protected String getTag() {
		return "UpdateUserDetails";
	}
}
