/*
 * Asks the portal whether a camera's subscription is in good standing and reports yes or no to
 * SubscriptionManagementService. It sends no body and decides by a plain text search of the reply
 * rather than by parsing the JSON.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * <p>
 * <b>(Portal API):</b> Checks whether the subscription is in good standing or not for a given camera
 * </p>
 */
class CheckSubscriptionStatusForCameraOnStripe extends VCWebServiceBase {

    private String _getSubscriptionDetails;

    private String cameraId;

    public CheckSubscriptionStatusForCameraOnStripe(String cameraId) {
        _getSubscriptionDetails = IVServerSettings.getInstance().getPortalURL() + "api/customer/" +
                IVCustomer.getInstance().getCustomerId() + "/device/#DEVICEID" +
                "/subscription";

        // The #DEVICEID placeholder is filled in after the whole URL is built; a null cameraId
        // makes replace throw.
        _getSubscriptionDetails = _getSubscriptionDetails.replace("#DEVICEID", cameraId);

        this.cameraId = cameraId;
    }

    @Override
    protected String getUrl() {
        return _getSubscriptionDetails;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        // The reply is lowercased first, so "failed" matches in any case and anywhere in the text,
        // for example inside a message field.
        if (response.toLowerCase().contains("failed")) {
            SubscriptionManagementService.getInstance().handleCheckSubscriptionStatusForCameraOnStripeSuccess(cameraId, false);
        } else if (response.toLowerCase().contains("\"cancel_at_period_end\": true")) {
            SubscriptionManagementService.getInstance().handleCheckSubscriptionStatusForCameraOnStripeSuccess(cameraId, false);
        } else {
            SubscriptionManagementService.getInstance().handleCheckSubscriptionStatusForCameraOnStripeSuccess(cameraId, true);
        }
    }

    @Override
    protected void notifyError(int statusCode, String response) {
        SubscriptionManagementService.getInstance().handleCheckSubscriptionStatusForCameraOnStripeFailure(statusCode, response, cameraId);
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected boolean isPortalType() {
        return true;
    }

    @Override
    protected boolean isXMLType() {
        return false;
    }

    @Override
    protected String getTag() {
        return "CheckSubscriptionStatusForCameraOnStripe";
    }
}
