/*
 * Sends an XML document supplied by the caller to update either a device's configuration or its
 * metadata, choosing the endpoint from the document's content. The body is sent unchanged, and
 * success or failure is reported to DeviceManagementService with the device id.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class UpdateDeviceSettings extends VCWebServiceBase {

    private String _updateDeviceSettingsUrl;
    private String _settingsXml;
    private String _deviceId;

    public UpdateDeviceSettings (String deviceId, String settingsXml) {
        _updateDeviceSettingsUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() + "/device/$CAMERAID/$PART";
        _updateDeviceSettingsUrl = _updateDeviceSettingsUrl.replace("$CAMERAID", deviceId);

        // Only the exact text "<configuration>" selects the configuration endpoint. For example,
        // "<configuration><x/></configuration>" goes to ".../configuration", while any other body
        // goes to ".../metadata", including one whose opening tag has attributes. A null
        // settingsXml throws NullPointerException here.
        if (settingsXml.contains("<configuration>")) {
            _updateDeviceSettingsUrl = _updateDeviceSettingsUrl.replace("$PART", "configuration");
        } else {
            _updateDeviceSettingsUrl = _updateDeviceSettingsUrl.replace("$PART", "metadata");
        }

        _deviceId = deviceId;
        _settingsXml = settingsXml;
    }

    @Override
    protected String getUrl() {
        return _updateDeviceSettingsUrl;
    }

    @Override
    protected String getRequestBody() {
        return _settingsXml;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<String, String>();
        headers = super.getRequestHeaders();
        return headers;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        // The response body is ignored; reaching this method counts as success.
        DeviceManagementService.getInstance().handleUpdateDeviceSettingsSuccess(_deviceId);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected String getTag() {
        return UpdateDeviceSettings.class.getSimpleName();
    }

    @Override
    public void notifyError(int statusCode, String message) {
        DeviceManagementService.getInstance().handleUpdateDeviceSettingsFailure(_deviceId, statusCode, message);
    }
}
