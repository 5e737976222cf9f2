/*
 * Asks the portal for the subscription state tied to a log id and passes it to
 * SubscriptionManagementService as an IVSubscriptionStatus. The response JSON is mapped with the
 * base class's jsonToObject, and the close-confirm flag is turned from a string into a boolean.
 * Failures are forwarded with the log id so the caller can match them to its request.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSubscriptionStatus;

/**
 * This class used to get the subscription status for a log id
 *
 */
class GetSubscriptionStatus extends VCWebServiceBase {
    /**
     * LOGID is a placeholder that the constructor replaces with the given id.
     */
    private String _getSubscriptionStatusUrl = IVServerSettings.getInstance().getPortalURL() + "api/log/LOGID/subscription";

    /**
     * The id is kept only so notifyError can report it.
     */
    private final String _logId;

    public GetSubscriptionStatus(String logId) {
        _getSubscriptionStatusUrl = _getSubscriptionStatusUrl.replace("LOGID", logId);
        _logId = logId;
    }

    @Override
    protected String getUrl() {
        return _getSubscriptionStatusUrl;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        // Unlike the other requests here, there is no try/catch, so a parse failure is not turned
        // into an error -4 callback by this method.
        GetSubscriptionStatusResponse subscriptionStatusResponse = (GetSubscriptionStatusResponse) jsonToObject(response, GetSubscriptionStatusResponse.class);
        String subscriptionStatusMsg = subscriptionStatusResponse.getResult();
        // The response's status value fills IVSubscriptionStatus's second argument, held here
        // under the name deviceId.
        String deviceId = subscriptionStatusResponse.getStatus();
        String closeConfirmBox = subscriptionStatusResponse.getCloseConfirmBox();

        // The empty check runs first, so toLowerCase is never called on null. "TRUE" or "true"
        // gives true, while "yes", an empty string or null gives false.
        boolean isCloseConfirmBox = (!TextUtils.isEmpty(closeConfirmBox) && closeConfirmBox.toLowerCase().equals("true"));
        IVSubscriptionStatus subscriptionStatus = new IVSubscriptionStatus(subscriptionStatusMsg, deviceId, isCloseConfirmBox);
        SubscriptionManagementService.getInstance().handleGetSubscriptionStatusSuccess(subscriptionStatus);
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        SubscriptionManagementService.getInstance().handleGetSubscriptionStatusFailure(errorCode, errorMessage, _logId);
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetSubscriptionStatus";
    }

    @Override
    protected boolean isPortalType() {
        return true;
    }
}
