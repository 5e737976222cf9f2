/*
 * Looks up the device's country by sending a GET with no login to a public geolocation JSON
 * endpoint, reads its country_name field, and hands the result to the UserManagementService
 * singleton through its success or failure callback.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class DetectCountry extends VCWebServiceBase {
	private final String _getCountryUrl = "http://freegeoip.net/json/";

	DetectCountry() {

	}

	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = new HttpGet(_getCountryUrl);
		return request;
	}

	/**
	 * Answers true, marking this lookup as one that needs no login session.
	 */
	protected boolean canExecuteWithoutLogin() {
		return true;
	}

	@Override
	public void parseResponse(HttpResponse response, int statuscode) {
		try {
			String resStr = EntityUtils.toString(response.getEntity());
			JSONObject json = new JSONObject(resStr);
			// getString throws when country_name is absent or the body is not JSON, and the catch
			// below turns that into failure code -6.
			String country = json.getString("country_name");

			VCLog.debug("WEBSERVICES", "DetectCountry: parseResponse: country->"+country);
			
			UserManagementService.getInstance().handleDetectCountrySuccess(country);
		}catch(Exception e) {
			VCLog.error("WEBSERVICES", "DetectCountry: parseResponse: Exception->"+e.getMessage());
			VCLog.error("GENERAL", "Exception->"+e.getMessage());
			notifyError(-6,"Failed to get country");
		}
	}

	@Override
	public void notifyError(int errorcode, String errormsg) {
		UserManagementService.getInstance().handleDetectCountryFailure(errorcode, errormsg);
	}
}
