/*
 * Fetches a token with GET from the .../customer/{customerId}/token endpoint. It parses the XML
 * reply into GetAddDeviceTokenResponse and reports the token, or a failure, through
 * DeviceManagementService.
 */
package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class GetAddDeviceToken extends VCWebServiceBase
{
    private String _getDeviceTokenUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() +
            "/token";

    @Override
    protected String getUrl()
    {
        return _getDeviceTokenUrl;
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
        try
        {
            // Non-strict Simple XML read, so unexpected extra elements are tolerated. A missing
            // token still throws, because that element is marked required.
            GetAddDeviceTokenResponse getAddDeviceTokenResponse = serializer.read(GetAddDeviceTokenResponse.class, response, false);
            DeviceManagementService.getInstance().handleGetAddDeviceTokenSuccess(getAddDeviceTokenResponse.getToken());
        } catch (Exception e) {
            // Parse failures become error -4 through the same failure path as request errors, so
            // listeners get a failure event instead of an exception.
            notifyError(-4, "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(int id, String message)
    {
        DeviceManagementService.getInstance().handleGetAddDeviceTokenFailure( id,message);
    }

    @Override
    protected int getMethod()
    {
        // GET
        return 0;
    }

    @Override
    protected String getTag() { return "GetAddDeviceToken"; }
}
