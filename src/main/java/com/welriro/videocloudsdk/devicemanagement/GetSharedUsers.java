/*
 * Requests the list of users a device is shared with and forwards the unparsed response body,
 * tagged with the device id, to DeviceManagementService. Nothing is parsed here, and an exception
 * thrown by the success handler becomes a failure callback with code -4.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class GetSharedUsers extends VCWebServiceBase {

	private String _getSharedUsersURL;
	private String _deviceId;
	
	public GetSharedUsers (String deviceId) {
		_getSharedUsersURL = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/device/camera_id/share";
		_getSharedUsersURL = _getSharedUsersURL.replace("$CUSTID", IVCustomer.getInstance().getCustomerId());
		// "camera_id" is a literal placeholder in the path, swapped for the device id after the
		// customer id is filled in.
		_getSharedUsersURL = _getSharedUsersURL.replace("camera_id", deviceId);
		_deviceId = deviceId;
	}

	@Override
	protected String getUrl() {
		return _getSharedUsersURL;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();
		return headers;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		try {
			DeviceManagementService.getInstance().handleGetShareDeviceUsersSuccess(response, _deviceId);
		} catch (Exception e) {
			// Exceptions from the handler land here, so the caller sees a failure for the same
			// device instead of an uncaught error.
			notifyError(-4, "Invalid XML Response");
			e.printStackTrace();
		}
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected String getTag() {
		return GetSharedUsers.class.getSimpleName();
	}

	@Override
	public void notifyError(int statusCode, String message) {
		DeviceManagementService.getInstance().handleGetShareDeviceUsersFailure(_deviceId, statusCode, message);
	}
}
