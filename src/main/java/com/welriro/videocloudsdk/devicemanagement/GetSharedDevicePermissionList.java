/*
 * Asks the server which permissions are granted on one shared device, parses the XML reply and
 * passes the device id and a list of permission names to DeviceManagementService. Both the success
 * and failure callbacks carry the device id stored at construction, so the caller can match each
 * reply to its request.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;
import java.util.Arrays;

class GetSharedDevicePermissionList extends VCWebServiceBase {

	private String getSharedDevicePermissionListUrl;
	private String _deviceId;
	
	public GetSharedDevicePermissionList (String deviceId) {
		// The customer id is concatenated directly; only the device id goes through placeholder
		// replacement.
		getSharedDevicePermissionListUrl   = IVServerSettings.getInstance().getDmsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() + "/device/$deviceId/permissions";
		_deviceId = deviceId;
		getSharedDevicePermissionListUrl = getSharedDevicePermissionListUrl.replace("$deviceId", _deviceId);
	}

	@Override
	protected String getUrl() {
		return getSharedDevicePermissionListUrl;
	}


	@Override
	protected void parseResponse(int statusCode, String response) {
		try {
			GetSharedDevicesPermissionListResponse getSharedDevicePermissionList = serializer.read(GetSharedDevicesPermissionListResponse.class, response);
			ArrayList<String> permissionsList = null; 
			if (getSharedDevicePermissionList.getPermissions() != null) {
				// The permissions arrive as one string separated by a comma and a space, so
				// "getConfig, eventView" becomes ["getConfig", "eventView"]; a null value leaves
				// the list null for the callback.
				permissionsList = new ArrayList<String>(Arrays.asList(getSharedDevicePermissionList.getPermissions().split(", ")));
			}
			DeviceManagementService.getInstance().handleGetSharedDevicePermissionListSuccess(_deviceId, permissionsList);
		} catch (Exception e) {
			notifyError(-4, "Invalid XML Response");
		}

	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected String getTag() {
		return GetSharedDevicePermissionList.class.getSimpleName();
	}

	@Override
	protected void notifyError(int statusCode, String message) {
		DeviceManagementService.getInstance().handleGetSharedDevicePermissionListFailure(statusCode, message, _deviceId);
	}
	
}
