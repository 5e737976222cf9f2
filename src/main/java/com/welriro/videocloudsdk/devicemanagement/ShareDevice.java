/*
 * Shares one device with another person. The constructor copies the recipient's email, names and
 * permission list into a ShareDeviceRequest, serializes it to XML once, and fills the customer and
 * device ids into the share URL. getRequestBody then returns that prebuilt XML, so later changes
 * to the details object do not reach the request. Success ignores the response body and reports
 * only the device id; both outcomes are logged and forwarded to DeviceManagementService.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVShareDeviceDetails;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.HashMap;

class ShareDevice extends VCWebServiceBase {
	private String _shareDeviceUrl;
	private String _deviceId;
	private String _shareDeviceXml;

	public ShareDevice (String deviceId, IVShareDeviceDetails shareDeviceDetails) {
		_shareDeviceUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTOMERID/device/$CAMERAID/share";
		_shareDeviceUrl = _shareDeviceUrl.replace("$CUSTOMERID", IVCustomer.getInstance().getCustomerId());
		
		ShareDeviceRequest shareDeviceRequest = new ShareDeviceRequest();
		shareDeviceRequest.setEmail(shareDeviceDetails.getEmail());
		shareDeviceRequest.setFirstName(shareDeviceDetails.getFirstName());
		shareDeviceRequest.setLastName(shareDeviceDetails.getLastName());
		// The permission list replaces the request's default empty list, and each entry becomes
		// its own inline "permission" element.
		shareDeviceRequest.setPermission(shareDeviceDetails.getPermission());
		
		_shareDeviceXml = getXMLFromObject(shareDeviceRequest);
		
		_shareDeviceUrl = _shareDeviceUrl.replace("$CAMERAID", deviceId);
		_deviceId = deviceId;
	}

	@Override
	protected String getUrl() {
		return _shareDeviceUrl;
	}

	@Override
	protected String getRequestBody() {
		return _shareDeviceXml;
	}
	
	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();
		return headers;
	}
	
	@Override
	protected void parseResponse(int statusCode, String response) {
		VCLog.error("WEBSERVICES", "ShareDevice:parseResponse-> " + response);
		DeviceManagementService.getInstance().handleShareDeviceSuccess( _deviceId );
	}

	@Override
	protected int getMethod() {
		// Returns 1, like the other classes here that send a request body; the fetch classes
		// return 0.
		return 1;
	}

	@Override
	protected String getTag() {
		return ShareDevice.class.getSimpleName();
	}

	@Override
	public void notifyError(int statusCode, String message) {
		VCLog.error("WEBSERVICES", "ShareDevice:notifyError-> " + message );
		DeviceManagementService.getInstance().handleShareDeviceFailure( _deviceId, statusCode, message );
	}
}
