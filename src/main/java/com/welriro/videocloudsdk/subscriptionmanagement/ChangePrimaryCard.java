/*
 * Sets a card as the customer's default on the portal by sending the card id as a JSON body to the
 * card/default endpoint. The reply is ignored, and only success or the error code and text reach
 * SubscriptionManagementService.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class ChangePrimaryCard extends VCWebServiceBase {

    private String _changePrimaryCardUrl;

    private String _changePrimaryCardJson;

    public ChangePrimaryCard(String cardId) {
        _changePrimaryCardUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() +
                "/card/default";

        // DeleteCardRequest is reused here, so the body is an object with the single field cardId.
        DeleteCardRequest changePrimaryCardRequest = new DeleteCardRequest(cardId);
        _changePrimaryCardJson = getJsonFromObject(changePrimaryCardRequest);
    }

    @Override
    protected String getUrl() {
        return _changePrimaryCardUrl;
    }

    @Override
    protected String getRequestBody() {
        return _changePrimaryCardJson;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        // Every status the base class routes here counts as success, and the response text is not
        // inspected.
        SubscriptionManagementService.getInstance().handleChangePrimaryCardSuccess();
    }

    @Override
    protected void notifyError(int errorCode, String errorString) {
        SubscriptionManagementService.getInstance().handleChangePrimaryCardFailure(errorCode, errorString);
    }

    @Override
    protected int getMethod() {
        return 1;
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
        return "ChangePrimaryCard";
    }
}
