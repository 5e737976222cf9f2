/*
 * Sends a PUT request that invites a user to the current customer's account. The XML body carries
 * the user's email, first name, last name and scope. The body is fully built in the constructor,
 * getRequestBody only returns it, and the reply content is ignored.
 */
package com.welriro.videocloudsdk.usermanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class InviteCustomer extends VCWebServiceBase {

	/**
	 * The customer id is captured when this object is constructed, so it must be set in IVCustomer
	 * beforehand.
	 */
	private String _inviteUserUrl = IVServerSettings.getInstance().getVcsUrl()
			+ "customer/" + IVCustomer.getInstance().getCustomerId()
			+ "/inviteuser";

	/**
	 * Each placeholder token marks where the constructor inserts one escaped value: $$ is the
	 * email, ?? the first name, ** the last name and %% the scope. Changing a token here means
	 * changing its matching replace call too.
	 */
	private String _inviteUserXml = "<user>" + "<userEmail>$$</userEmail>"
			+ "<userFirstName>??</userFirstName>"
			+ "<userLastName>**</userLastName>"
			+ "<userScope>%%</userScope>" + "</user>";

	public InviteCustomer(String username, String userFirstName,
			String userLastName, String userScope) {

		// Values are XML-escaped so they cannot alter the request structure
		_inviteUserXml = _inviteUserXml.replace("$$", TextUtils.htmlEncode(username));
		_inviteUserXml = _inviteUserXml.replace("??", TextUtils.htmlEncode(userFirstName));
		_inviteUserXml = _inviteUserXml.replace("**", TextUtils.htmlEncode(userLastName));
		_inviteUserXml = _inviteUserXml.replace("%%", TextUtils.htmlEncode(userScope));
	}

	@Override
	protected String getUrl() {
		return _inviteUserUrl;
	}

	@Override
	protected String getRequestBody() {
		return _inviteUserXml;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();

		return headers;
	}

	@Override
	protected void parseResponse(int response, String responseString) {
		// Any response that reaches this method counts as success; its body is not read.
		UserManagementService.getInstance().handleInviteCustomerSuccess();
	}

	@Override
	public void notifyError(int code, String error) {
		UserManagementService.getInstance().handleInviteCustomerFailure(code,
				error);
	}

	@Override
	protected int getMethod() {
		return com.android.volley.Request.Method.PUT;
	}

	@Override
	protected String getTag() {
		return "InviteCustomer";
	}
}
