/*
 * Fetches app version details from a URL supplied by the caller and maps the XML reply into an
 * IVAppVersionDetails. It passes that object to UserManagementService. Any exception while reading
 * or handling the reply becomes a failure callback with code -4.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVAppVersionDetails;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;

import java.util.HashMap;

/**
 * Used to get the current app version details from the server.
 */
class GetAppVersion extends VCWebServiceBase {

	private String _getAppVersionUrl;

	public GetAppVersion(String url) {
		_getAppVersionUrl = url;
	}

	@Override
	protected String getUrl() {
		return _getAppVersionUrl;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {

		// These headers are built from scratch rather than taken from super.getRequestHeaders, so
		// this request carries only these three. The date is formatted anew each time this method
		// runs.
		String date = DateTimeUtils.getFormattedDateForWebservices();

		headers = new HashMap<String, String>();
		headers.put("date", date);
		headers.put("Accept", "*/*");
		headers.put("Content-Type", "application/xml");

		return headers;
	}

	@Override
	protected void parseResponse(int response, String responseString) {
		try {

			// A reply without a packageName element fails here, because that element is required,
			// and ends in the -4 failure below.
			GetAppVersionResponse responseObj = serializer.read(
					GetAppVersionResponse.class, responseString, false);

			IVAppVersionDetails appVersion = new IVAppVersionDetails(
					responseObj.getPackageName(), responseObj.getDate(),
					responseObj.getVersion(), responseObj.getRequirement());

			// The success handler runs inside the try, so an exception it throws is also reported
			// as an invalid XML response.
			UserManagementService.getInstance().handleGetAppVersionSuccess(
					appVersion);

		} catch (Exception e) {
			notifyError(-4, "Invalid XML Response");
			e.printStackTrace();
		}

	}

	@Override
	public void notifyError(int code, String error) {
		UserManagementService.getInstance().handleGetAppVersionFailure(code,
				error);
	}

	@Override
	protected int getMethod() {
		return com.android.volley.Request.Method.GET;
	}

	@Override
	protected String getTag() {
		return "GetAppVersion";
	}
}
