/*
 * Removes sharing of a device with one user or, when no email is given, with all users. The
 * constructor fills the device id and email into the URL. The same emptiness test on _emailId in
 * getQueryParams, parseResponse and notifyError decides both the extra query parameter and which
 * pair of DeviceManagementService handlers reports the outcome, so a null or empty email always
 * ends in the all-users handlers.
 */
package com.welriro.videocloudsdk.devicemanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.HashMap;

class DeleteSharedUser extends VCWebServiceBase
{
    private String _deviceId;
    private String _emailId;

    /**
     * camera_id and $Email are both placeholders replaced in the constructor, e.g. device cam42
     * gives .../device/cam42/share?customerEmail= followed by the encoded email.
     */
    private String _deleteSharedUserUrl = IVServerSettings.getInstance().getDmsUrl() +
            "customer/" + IVCustomer.getInstance().getCustomerId() +
            "/device/" +"camera_id" + "/share?customerEmail=$Email";

    public DeleteSharedUser(String deviceId,String email)
    {
        _deleteSharedUserUrl = _deleteSharedUserUrl.replace("camera_id",deviceId);
        // The URL-encoded email goes into the path query, and getQueryParams sends the raw email
        // as well. A null or empty email leaves customerEmail empty.
        _deleteSharedUserUrl = _deleteSharedUserUrl.replace("$Email", TextUtils.isEmpty(email) ? "" : StringUtils.encodeParam(email));
        _deviceId = deviceId;
        _emailId = email;
    }

    @Override
    protected String getUrl()
    {
        return _deleteSharedUserUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders()
    {
        headers = new HashMap<String, String>();
        headers = super.getRequestHeaders();
        return headers;
    }

    @Override
    protected HashMap<String,String> getQueryParams()
    {
        // Without an email, no map is built and null is returned.
        if(!TextUtils.isEmpty(_emailId))
        {
            HashMap<String, String> params = new HashMap<>();
            params.put("customerEmail", _emailId);
            return params;
        }

        return null;
    }

    @Override
    protected void parseResponse(int status, String response)
    {
        // Keeps per-user and all-users outcomes on separate events, so listeners receive the email
        // only when one was used.
        if(!TextUtils.isEmpty(_emailId))
        {
            DeviceManagementService.getInstance().handleDeleteSharedUserForDeviceSuccess(_emailId, _deviceId);
        }
        else
        {
            DeviceManagementService.getInstance().handleDeleteAllSharedUserForDeviceSuccess(_deviceId);
        }
    }

    @Override
    public void notifyError(int id, String message)
    {
        // Same branch as parseResponse, so a failed request lands on the failure event that pairs
        // with the success event it would have raised.
        if(!TextUtils.isEmpty(_emailId))
        {
            DeviceManagementService.getInstance().handleDeleteSharedUserForDeviceFailure(_emailId, _deviceId, id,message);
        }
        else
        {
           DeviceManagementService.getInstance().handleDeleteAllSharedUserForDeviceFailure(_deviceId, id, message);
        }

    }

    @Override
    protected int getMethod()
    {
        // DELETE
        return 3;
    }

    @Override
    protected String getTag() { return "DeleteSharedUser"; }
}
