/*
 * Asks the server to delete a device's image stream. It builds the .../device/{id}/imagestream URL
 * at construction and reports the result to DeviceManagementService, keyed by the same device id.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class DeleteImageStream extends VCWebServiceBase
{
    private String _deviceId = null;
    /**
     * $CAMERAID is a placeholder replaced in the constructor. Because the initializer runs first,
     * the DMS URL and customer id are taken when the object is created, not when it is sent.
     */
    private String _deleteImageStreamUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() +
            "/device/" +"$CAMERAID" + "/imagestream";

    public DeleteImageStream(String deviceId)
    {
       _deleteImageStreamUrl = _deleteImageStreamUrl.replace("$CAMERAID",deviceId);
       _deviceId = deviceId;
    }

    @Override
    protected String getUrl()
    {
        return _deleteImageStreamUrl;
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
       // Success is reported without reading the status or the body.
       DeviceManagementService.getInstance().handleDeleteImageStreamSuccess(_deviceId);
    }

    @Override
    public void notifyError(int id, String message)
    {
        DeviceManagementService.getInstance().handleDeleteImageStreamFailure( _deviceId, id, message);
    }

    @Override
    protected int getMethod()
    {
        // DELETE
        return 3;
    }

    @Override
    protected String getTag() { return "DeleteImageStream"; }
}
