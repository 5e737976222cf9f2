/*
 * Sends pairing information for a device: the customer id, a device token and a locale go into an
 * XML body posted to the device's pair-info endpoint. Unlike the other requests here, the URL path
 * has no customer segment; the customer id travels in the body instead. Success ignores the
 * response and, like failure, is reported to DeviceManagementService with the device id.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class UpdatePairInfo extends VCWebServiceBase {

    private String _pairDeviceUrl;
    private String _parCameraXml;
    private String _deviceId;

    public UpdatePairInfo (String deviceId, String _deviceToken, String _locale) {
        _pairDeviceUrl = IVServerSettings.getInstance().getDmsUrl() + "device/$CAMERAID/pair/info";
        _pairDeviceUrl = _pairDeviceUrl.replace("$CAMERAID", deviceId);

        // Each placeholder is replaced in turn with the raw value, with no escaping, so the token
        // and locale must already be valid XML text. A null token or locale throws
        // NullPointerException in replace.
        _parCameraXml = "<devicePair><customerId>$CUSTOMERID</customerId><deviceToken>$CAMERATOKEN</deviceToken><locale>$LOCALE</locale></devicePair>";
        _parCameraXml = _parCameraXml.replace("$CUSTOMERID", IVCustomer.getInstance().getCustomerId());
        _parCameraXml = _parCameraXml.replace("$CAMERATOKEN", _deviceToken);
        _parCameraXml = _parCameraXml.replace("$LOCALE", _locale);
        _deviceId = deviceId;
    }

    @Override
    protected String getUrl() {
        return _pairDeviceUrl;
    }

    @Override
    protected String getRequestBody() {
        return _parCameraXml;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<String, String>();
        headers = super.getRequestHeaders();
        return headers;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        DeviceManagementService.getInstance().handleUpdatePairInfoSuccess(_deviceId);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected String getTag() {
        return UpdatePairInfo.class.getSimpleName();
    }

    @Override
    public void notifyError(int statusCode, String message) {
        DeviceManagementService.getInstance().handleUpdatePairInfoFailure(_deviceId, statusCode, message);
    }
}
