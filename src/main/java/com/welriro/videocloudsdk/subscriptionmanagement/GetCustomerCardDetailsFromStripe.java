/*
 * Reads the current customer's saved cards from the portal. Gson turns the JSON array reply into
 * GetCustomerCardDetailsFromStripeResponse objects, which go to SubscriptionManagementService as a
 * list, while errors from the request go to its failure handler.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.google.gson.Gson;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.Arrays;
import java.util.List;

/**
 * <b>(Portal API):</b> Gets the card details of a given customer from Stripe
 */
class GetCustomerCardDetailsFromStripe extends VCWebServiceBase {

    private String _getCardDetails;

    public GetCustomerCardDetailsFromStripe() {
        _getCardDetails = IVServerSettings.getInstance().getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() +
                "/card";
    }

    @Override
    protected String getUrl() {
        return _getCardDetails;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        try {
            Gson gson = new Gson();
            // Gson maps each JSON object by field name; an empty reply yields null, and the next
            // line then throws.
            GetCustomerCardDetailsFromStripeResponse[] getCustomerCardDetailsFromStripeResponse = gson.fromJson(response, GetCustomerCardDetailsFromStripeResponse[].class);

            // Arrays.asList returns a fixed-size list backed by the array, so the handler cannot
            // add or remove cards from it.
            List<GetCustomerCardDetailsFromStripeResponse> listCardDetails = Arrays.asList(getCustomerCardDetailsFromStripeResponse);

            SubscriptionManagementService.getInstance().handleGetCustomerCardDetailsFromStripeSuccess(listCardDetails);
        } catch (Exception e) {
            // A parse failure is only printed here; neither handler is called, so the caller gets
            // no result for this request.
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyError(int statusCode, String response) {
        SubscriptionManagementService.getInstance().handleGetCustomerCardDetailsFromStripeFailure(statusCode, response);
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
        return "GetCustomerCardDetailsFromStripe";
    }
}
