/*
 * Registers a new card for the current customer on the portal. The constructor fixes the endpoint
 * URL and the JSON body before any call, and the base class sends them. The reply becomes an
 * IVCreditCard that is handed to SubscriptionManagementService, while errors go to its failure
 * handler together with the token that was sent.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * <p>
 * <b>(Portal API):</b> Adds a card entry on stripe.
 * </p>
 */
class AddNewCardEntryOnStripe extends VCWebServiceBase {

    private String _addNewCardUrl;

    private String _addNewCardJson;

    private final String _tokenCard;

    public AddNewCardEntryOnStripe(String tokenCard) {
        // The customer id is read once here, so a request built before the customer changes still
        // targets the earlier customer's cards.
        _addNewCardUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() + "/card";

        AddNewCardEntryOnStripeRequest addNewCardEntryOnStripeRequest = new AddNewCardEntryOnStripeRequest(tokenCard);
        // The body is serialized now rather than in getRequestBody, so every call to
        // getRequestBody returns the same string.
        _addNewCardJson = getJsonFromObject(addNewCardEntryOnStripeRequest);
        _tokenCard = tokenCard;
    }

    @Override
    protected String getUrl() {
        return _addNewCardUrl;
    }

    @Override
    protected String getRequestBody() {
        return _addNewCardJson;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        AddNewCardEntryResponse addNewCardEntryResponse = (AddNewCardEntryResponse) jsonToObject(response, AddNewCardEntryResponse.class);

        // The fourth argument is always true for a card added here; the other values are copied
        // unchanged from the reply.
        IVCreditCard ivCreditCard = new IVCreditCard(
                addNewCardEntryResponse.getExp_year(),
                addNewCardEntryResponse.getExp_month(),
                addNewCardEntryResponse.getCustomer(),
                true,
                addNewCardEntryResponse.getLast4(),
                addNewCardEntryResponse.isSame_card());

        SubscriptionManagementService.getInstance().handleAddNewCardEntryOnStripeSuccess(ivCreditCard);
    }

    @Override
    protected void notifyError(int statusCode, String response) {
        // The token is passed back so the failure handler can tell which card attempt failed.
        SubscriptionManagementService.getInstance().handleAddNewCardEntryOnStripeFailure(statusCode, response, _tokenCard);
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
        return "AddNewCardEntryOnStripe";
    }

}
