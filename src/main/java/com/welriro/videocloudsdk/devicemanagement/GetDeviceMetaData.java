/*
 * Fetches a device's metadata with GET from .../device/{deviceId}/metadata under the current
 * customer. It hands the raw response to DeviceManagementService, keyed by device id.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class GetDeviceMetaData extends VCWebServiceBase
{
    private String _deviceId;
    /**
     * The $CAMERAID placeholder is swapped in the constructor. A null deviceId makes
     * String.replace throw NullPointerException there, before any request exists.
     */
    private String _getCameraByIdUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() +
            "/device/" + "$CAMERAID" + "/metadata";

    public GetDeviceMetaData(String deviceId)
    {
       _getCameraByIdUrl = _getCameraByIdUrl.replace("$CAMERAID",deviceId);
       this._deviceId = deviceId;
    }

    @Override
    protected String getUrl()
    {
        return _getCameraByIdUrl;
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
        // The response is neither parsed nor checked here; listeners receive it as text inside
        // [deviceId, response].
        DeviceManagementService.getInstance().handleGetDeviceMetadataSuccess(_deviceId,response);
    }

    @Override
    public void notifyError(int id, String message)
    {
        DeviceManagementService.getInstance().handleGetDeviceMetadataFailure(_deviceId,id,message);
    }

    @Override
    protected int getMethod()
    {
        // GET
        return 0;
    }

    @Override
    protected String getTag() { return "GetDeviceMetaData"; }
}
