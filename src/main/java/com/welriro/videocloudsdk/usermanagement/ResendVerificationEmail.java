/*
 * Asks the server to resend the verification email with a GET to customer/resendemail. The email
 * and customer id travel as query parameters. The outcome goes to UserManagementService, and the
 * reply body is not read.
 */
package com.welriro.videocloudsdk.usermanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.HashMap;

class ResendVerificationEmail extends VCWebServiceBase {

	private String _getResendVerificationEmailUrl = IVServerSettings
			.getInstance().getVcsUrl() + "customer/"
			+ "resendemail";

	private String emailId;
	private String customerId;

	public ResendVerificationEmail(String _emailId, String _customerId) {
		emailId = _emailId;
		customerId = _customerId;
	}

	@Override
	protected String getUrl() {
		return _getResendVerificationEmailUrl;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();

		return headers;
	}

	@Override
	protected HashMap<String, String> getQueryParams() {
		HashMap<String, String> params = new HashMap<String, String>();

		if (!TextUtils.isEmpty(emailId)) {
			params.put("emailId", StringUtils.encodeParam(emailId));
		}

		if (!TextUtils.isEmpty(customerId)) {
			params.put("customerId", customerId);
		}

		return params;
	}

	@Override
	protected void parseResponse(int response, String responseString) {
		UserManagementService.getInstance()
				.handleResendVerificationEmailSuccess();
	}

	@Override
	public void notifyError(int code, String error) {
		UserManagementService.getInstance().handleResendVerificationEmailFailure(code,
				error);
	}

	@Override
	protected int getMethod() {
		return com.android.volley.Request.Method.GET;
	}

	@Override
	protected String getTag() {
		return "ResendVerificationEmail";
	}
}
