/*
 * Sends a request that removes one device. The constructor fixes the device-specific URL, and the
 * web service base sends it. The outcome comes back through parseResponse or notifyError, and both
 * pass the same device id to DeviceManagementService for event reporting.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class DeleteDevice extends VCWebServiceBase
{
    private String _deviceId = null;
   /**
    * The field initializer runs before the constructor body, so the DMS URL and customer id are
    * read when the object is built. The constructor then swaps camera_id for the real id, e.g.
    * device cam42 gives .../customer/{customerId}/device/cam42.
    */
   private String _deleteCameraUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() +
            "/device/" +"camera_id";

    public DeleteDevice(String deviceId)
    {
       _deleteCameraUrl = _deleteCameraUrl.replace("camera_id",deviceId);
       this._deviceId = deviceId;
    }

    @Override
    protected String getUrl()
    {
        return _deleteCameraUrl;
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
        // Neither status nor body is inspected; reaching this method is reported as a successful
        // delete.
        DeviceManagementService.getInstance().handleDeleteDeviceSuccess(_deviceId);
    }

    @Override
    public void notifyError(int id, String message)
    {
        DeviceManagementService.getInstance().handleDeleteDeviceFailure(_deviceId,id,message);

    }

    @Override
    protected int getMethod()
    {
        // DELETE
        return 3;
    }

    @Override
    protected String getTag() { return "DeleteDevice"; }
}
