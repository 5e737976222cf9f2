/*
 * Sends a DELETE request for the current customer's profile image. It reports the outcome to
 * UserManagementService through its success or failure handler. The base class builds the request
 * from the overridden getters and then calls parseResponse or notifyError.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class DeleteProfileImage extends VCWebServiceBase {

	/**
	 * The customer id is read once, when the object is constructed, so IVCustomer must already
	 * hold it. A later change of id does not affect a request that already exists.
	 */
	private String _deleteProfileImageUrl = IVServerSettings.getInstance().getVcsUrl()
			+ "customer/"
			+ IVCustomer.getInstance().getCustomerId()
			+ "/profileImage";

	@Override
	protected String getUrl() {
		return _deleteProfileImageUrl;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();

		return headers;
	}

	@Override
	protected void parseResponse(int response, String responseString) {
		// The response body is ignored; reaching this method counts as success.
		UserManagementService.getInstance().handleDeleteProfileSuccess();
	}

	@Override
	public void notifyError(int code, String error) {
		UserManagementService.getInstance().handleDeleteProfileFailure(code, error);
	}

	@Override
	protected int getMethod() {
		return com.android.volley.Request.Method.DELETE;
	}

	@Override
	protected String getTag() {
		return "DeleteProfileImage";
	}
}
