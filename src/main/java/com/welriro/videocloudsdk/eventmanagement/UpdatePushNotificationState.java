/*
 * Tells the AMS server whether the app on one mobile is active or inactive, and reports the
 * outcome to EventManagementService. The constructor fills the mobile id and the state into a URL
 * template once, and this class supplies no request body.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class UpdatePushNotificationState extends VCWebServiceBase{

    private String _updateStateUrl;

    public UpdatePushNotificationState(String mobileId, boolean appState) {

        /*
         * URL pattern:
         *
         * {amsUrl}notification/customer/{customerId}/mobile/{mobileId}/active
         *
         * {amsUrl}notification/customer/{customerId}/mobile/{mobileId}/inactive
         */

        _updateStateUrl = IVServerSettings.getInstance().getAmsUrl()+"notification/customer/"+
                IVCustomer.getInstance().getCustomerId()+"/mobile/$MOBILE_ID/$state";

        // mobileId must not be null, because String.replace rejects a null replacement.
        _updateStateUrl = _updateStateUrl.replace("$MOBILE_ID", mobileId);
        // true yields .../mobile/{mobileId}/active and false yields
        // .../mobile/{mobileId}/inactive.
        if(appState){
            _updateStateUrl = _updateStateUrl.replace("$state", "active");
        }else {
            _updateStateUrl = _updateStateUrl.replace("$state", "inactive");
        }
    }

    @Override
    protected String getUrl() {
        return _updateStateUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        // Starts from the base headers and drops Content-Type, since this class sends no body of
        // its own.
        HashMap<String, String> hashMap = super.getRequestHeaders();
        hashMap.remove("Content-Type");
        return hashMap;
    }

    @Override
    protected void parseResponse(int errorCode, String responseString) {
        // The reply is not read; reaching this method counts as success.
        EventManagementService.getInstance().handleUpdatePushNotificationStateSuccess();
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        EventManagementService.getInstance().handleUpdatePushNotificationStateFailure(errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected String getTag() {
        return "UpdatePushNotificationState";
    }
}
