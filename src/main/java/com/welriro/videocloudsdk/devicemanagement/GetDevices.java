/*
 * Fetches the customer's device list from the device-management server and passes either the raw
 * response text or the error to DeviceManagementService. The constructor fixes the URL once. The
 * same option string later picks which pair of service callbacks gets the outcome: an empty or
 * null option takes the plain path, and any other value takes the meta-option path.
 */
package com.welriro.videocloudsdk.devicemanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class GetDevices extends VCWebServiceBase {

	private String _getCamerasUrl;
	private String _metaOption;
	
	public GetDevices (String option) {
		_getCamerasUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/device/$OPTION";
		_getCamerasUrl = _getCamerasUrl.replace("$CUSTID", IVCustomer.getInstance().getCustomerId());
		
		if(!TextUtils.isEmpty(option)) {
			// The option replaces "/$OPTION" including its slash, so it must carry its own
			// separator: option "?x=1" gives ".../device?x=1".
			_getCamerasUrl = _getCamerasUrl.replace("/$OPTION", option);
		} else {
			// With no option the trailing segment is dropped, leaving ".../customer/<id>/device".
			_getCamerasUrl = _getCamerasUrl.replace("/$OPTION", "");
		}
		
		_metaOption = option;
	}

	@Override
	protected String getUrl() {
		return _getCamerasUrl;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();
		return headers;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		if(!TextUtils.isEmpty(_metaOption)) {
			DeviceManagementService.getInstance().handleGetDevicesWithMetaOptionSuccess(_metaOption, response);
		} else {
			DeviceManagementService.getInstance().handleGetDevicesSuccess(response);	
		}
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected String getTag() {
		return GetDevices.class.getSimpleName();
	}

	@Override
	public void notifyError(int statusCode, String message) {
		if(!TextUtils.isEmpty(_metaOption)) {
			DeviceManagementService.getInstance().handleGetDevicesWithMetaFailure(_metaOption, statusCode, message);
		} else {
			DeviceManagementService.getInstance().handleGetDevicesFailure(statusCode, message);
		}
	}
}
