/*
 * Fetches one device's details with GET from .../customer/{customerId}/device/{deviceId}. It
 * passes the raw response string, unparsed, to DeviceManagementService along with the device id
 * given at construction.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class GetDeviceDetails extends VCWebServiceBase
{
    private String _deviceId;
    /**
     * $CAMERAID is replaced in the constructor, and the DMS URL and customer id are read when this
     * object is created, e.g. device cam42 gives .../device/cam42.
     */
    private String _getDeviceDetailsUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() +
            "/device/" + "$CAMERAID";

    public GetDeviceDetails(String deviceId)
    {
       _getDeviceDetailsUrl = _getDeviceDetailsUrl.replace("$CAMERAID",deviceId);
       this._deviceId  =deviceId;
    }

    @Override
    protected String getUrl()
    {
        return _getDeviceDetailsUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders()
    {
        headers = new HashMap<String, String>();
        headers = super.getRequestHeaders();
        return headers;
    }

    @Override
    protected void parseResponse(int status, String response)
    {
        DeviceManagementService.getInstance().handleGetDeviceDetailsSuccess(_deviceId,response);
    }

    @Override
    public void notifyError(int id, String message)
    {
        // Failures carry the same device id, so listeners can match them to the request.
        DeviceManagementService.getInstance().handleGetDeviceDetailsFailure(_deviceId,id,message);
    }

    @Override
    protected int getMethod()
    {
        // GET
        return 0;
    }

    @Override
    protected String getTag() { return "GetDeviceDetails"; }
}
