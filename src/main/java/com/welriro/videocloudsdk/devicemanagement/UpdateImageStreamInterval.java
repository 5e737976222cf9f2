/*
 * Sets how often a device streams images by sending a small XML body with the interval to the
 * device's imagestream endpoint. Both the URL and the body are finished in the constructor, and
 * each reported outcome carries the device id.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class UpdateImageStreamInterval extends VCWebServiceBase {

	private String _updateImageStreamIntervalUrl;
	/**
	 * "##" is the slot for the interval; String.replace is literal, so neither "##" nor "$$" is
	 * treated as a pattern.
	 */
	private String _updateImageStreamIntervalXml = "<imageStream><interval>##</interval></imageStream>";
	private String _deviceId;
	
	public UpdateImageStreamInterval (String deviceId, int interval) {
		_updateImageStreamIntervalUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() + "/device/$$/imagestream";
		_updateImageStreamIntervalUrl = _updateImageStreamIntervalUrl.replace("$$", deviceId);
		// The int is written as is, with no range check: 30 yields
		// "<imageStream><interval>30</interval></imageStream>", and -5 would yield "-5".
		_updateImageStreamIntervalXml = _updateImageStreamIntervalXml.replace("##", String.valueOf(interval));		

		_deviceId = deviceId;
	}

	@Override
	protected String getUrl() {
		return _updateImageStreamIntervalUrl;
	}

	@Override
	protected String getRequestBody() {
		return _updateImageStreamIntervalXml;
	}

	@Override
	protected HashMap<String, String> getRequestHeaders() {
		headers = new HashMap<String, String>();
		headers = super.getRequestHeaders();
		return headers;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		DeviceManagementService.getInstance().handleUpdateImageStreamIntervalSuccess(_deviceId);
	}

	@Override
	protected int getMethod() {
		return 1;
	}

	@Override
	protected String getTag() {
		return UpdateImageStreamInterval.class.getSimpleName();
	}

	@Override
	public void notifyError(int statusCode, String message) {
		DeviceManagementService.getInstance().handleUpdateImageStreamIntervalFailure(_deviceId, statusCode, message);
	}
}
