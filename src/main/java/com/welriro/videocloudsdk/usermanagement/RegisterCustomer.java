/*
 * Registers a new owner account with a POST request. The constructor assembles its XML body from
 * the caller's fields, the optional country and avatar metadata, and the device's id and model.
 * getRequestBody returns that finished string, and the outcome goes to UserManagementService
 * without the reply body being read.
 */
package com.welriro.videocloudsdk.usermanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

import java.util.HashMap;

class RegisterCustomer extends VCWebServiceBase {

	private String _registerCustomerUrl = IVServerSettings.getInstance()
			.getVcsUrl() + "customer/";

	/**
	 * A template whose placeholder tokens the constructor replaces once each. $METADATA and
	 * $CLIENT take whole elements, or nothing when their inputs are empty, and userType is fixed
	 * to OWNER.
	 */
	private String _registerCustomerXml = "<customer>" + "<name>$NAME</name>"
			+ "<lastName>$LAST_NAME</lastName>"
			+ "<email>$EMAIL</email>"
			+ "<password>$PASSWORD</password>"
			+ "<userType>OWNER</userType>" + "$METADATA" + "$CLIENT"
			+ "</customer>";

	public RegisterCustomer(String name, String lastname, String username,
			String password, String country, String avatar) {

		// Values are XML-escaped so they cannot alter the request structure
		_registerCustomerXml = _registerCustomerXml.replace("$NAME",
				TextUtils.htmlEncode(name));
		_registerCustomerXml = _registerCustomerXml.replace("$LAST_NAME",
				TextUtils.htmlEncode(lastname));
		_registerCustomerXml = _registerCustomerXml.replace("$EMAIL",
				TextUtils.htmlEncode(username));
		_registerCustomerXml = _registerCustomerXml.replace("$PASSWORD",
				TextUtils.htmlEncode(password));
		// The metadata fragment escapes its own values, so it is inserted as is. Escaping it again
		// would turn its tags into text.
		_registerCustomerXml = _registerCustomerXml.replace("$METADATA",
				getMetadata(country, avatar));

		//Adding Client ID & Client Name in RequestBody
		DeviceUtils deviceUtils = new DeviceUtils();
		String clientID = DeviceUtils.getDeviceId();
		String clientName = deviceUtils.getDeviceModel();
		_registerCustomerXml = _registerCustomerXml.replace("$CLIENT",
				getClient(clientID,clientName));

		VCLog.debug("WEBSERVICES", "RegisterCustomer __registerCustomerUrl " + _registerCustomerUrl);
	}

	/**
	 * Returns an empty string when both inputs are empty, so no empty metadata element is sent.
	 * Otherwise only the non-empty children appear, country first and then avatar. For example,
	 * country "IN" with an empty avatar gives "<metadata><country>IN</country></metadata>".
	 */
	private String getMetadata(String country, String avatar) {
		String metadata = "";

		if (TextUtils.isEmpty(country) && TextUtils.isEmpty(avatar)) {
			return metadata;
		}

		metadata = metadata + "<metadata>";

		if (!TextUtils.isEmpty(country)) {
			metadata = metadata + "<country>" + TextUtils.htmlEncode(country)
					+ "</country>";
		}

		if (!TextUtils.isEmpty(avatar)) {
			metadata = metadata + "<avatar>" + TextUtils.htmlEncode(avatar)
					+ "</avatar>";
		}

		metadata = metadata + "</metadata>";
		return metadata;
	}

	/**
	 * Follows the same pattern as getMetadata for the client element, with id before name. When
	 * both are empty it returns "" and the client element is left out.
	 */
	private String getClient(String id,String name) {
		String client = "";

		if (TextUtils.isEmpty(id) && TextUtils.isEmpty(name)) {
			return client;
		}

		client = client + "<client>";

		if (!TextUtils.isEmpty(id)) {
			client = client + "<id>" + TextUtils.htmlEncode(id) + "</id>";
		}

		if(!TextUtils.isEmpty(name)){
			client = client + "<name>" + TextUtils.htmlEncode(name) + "</name>";
		}

		client = client + "</client>";
		return client;
	}

	@Override
	protected String getUrl() {
		return _registerCustomerUrl;
	}

	@Override
	protected String getRequestBody() {
		return _registerCustomerXml;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();

		return headers;
	}

	@Override
	protected void parseResponse(int response, String responseString) {
		UserManagementService.getInstance().handleRegisterCustomerSuccess();
	}

	@Override
	public void notifyError(int code, String error) {
		UserManagementService.getInstance().handleRegisterCustomerFailure(code,
				error);
	}

	@Override
	protected int getMethod() {
		return com.android.volley.Request.Method.POST;
	}

	@Override
	protected String getTag() {
		return "RegisterCustomer";
	}
}
