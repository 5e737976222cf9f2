/*
 * Prepares a request that updates the current customer's stored card on the portal, from a card
 * token with or without a card id. The URL is built and the body serialized as soon as the object
 * is created, so the portal URL and customer id must already be set. The overrides supply URL,
 * body, method and flags to VCWebServiceBase. parseResponse and notifyError forward the outcome to
 * SubscriptionManagementService.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

class UpdateNewCardEntryOnStripe extends VCWebServiceBase {

    /**
     * Field initializers run before the constructor body, so the customer id is read once per
     * object. For customer id 42, the URL is the portal URL followed by api/customer/42/card.
     */
    private String _updateNewCardUrl = IVServerSettings.getInstance()
            .getPortalURL()
            + "api/customer/"
            + IVCustomer.getInstance().getCustomerId()
            + "/card";

    private String _updateNewCardJson;

    private final String _tokenCard;
    private final String _cardId;

    public UpdateNewCardEntryOnStripe(String tokenCard, String cardId) {
        UpdateCardEntryOnStripeRequest ruces = new UpdateCardEntryOnStripeRequest(
                tokenCard, cardId);
        // Serialized once here; getRequestBody returns this same string on every call.
        _updateNewCardJson = getJsonFromObject(ruces);

        VCLog.error("WEBSERVICES", "UpdateNewCardEntryOnStripe-> request prepared");
        // The token is read only by notifyError, which uses it to report which token failed.
        _tokenCard = tokenCard;
        _cardId = cardId;
    }

    public UpdateNewCardEntryOnStripe(String tokenCard) {
        UpdateCardEntryOnStripeRequest ancs = new UpdateCardEntryOnStripeRequest(
                tokenCard);
        _updateNewCardJson = getJsonFromObject(ancs);
        VCLog.error("WEBSERVICES", "UpdateNewCardEntryOnStripe-> request prepared");
        _tokenCard = tokenCard;
        _cardId = null;
    }

    @Override
    protected String getUrl() {
        return this._updateNewCardUrl;
    }

    @Override
    protected String getRequestBody() {
        return this._updateNewCardJson;
    }

    @Override
    protected void parseResponse(int status, String response) {

        // The status is not inspected, and the raw response body becomes the success message.
        SubscriptionManagementService.getInstance()
                .handleUpdateNewCardEntryOnStripeSuccess(response);

    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        // Appends the token so the failure listener can match the error to the card it sent.
        SubscriptionManagementService.getInstance()
                .handleUpdateNewCardEntryOnStripeFailure(errorCode,
                        errorMessage, _tokenCard);

    }

    @Override
    protected int getMethod() {
        // PUT
        return 2;
    }

    @Override
    protected String getTag() {
        return "UpdateNewCardEntryOnStripe";
    }

    @Override
    protected boolean isPortalType() {
        return true;
    }

    @Override
    protected boolean isXMLType() {
        return false;
    }

}
