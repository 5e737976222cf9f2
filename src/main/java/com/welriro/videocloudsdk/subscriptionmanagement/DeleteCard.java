/*
 * Deletes one card of the current customer on the portal by putting the card id into the URL path.
 * No body is built, and the reply is ignored apart from routing success, or the error code and
 * text, to SubscriptionManagementService.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class DeleteCard extends VCWebServiceBase {

    private String _deleteNewCardUrl;

    private String _deleteCardJson;

    public DeleteCard(String cardId) {
        _deleteNewCardUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() +
                "/card/CARD_ID";

        // The card id is inserted as given, without URL encoding, and a null cardId makes replace
        // throw.
        _deleteNewCardUrl = _deleteNewCardUrl.replace("CARD_ID", cardId);
    }

    @Override
    protected String getUrl() {
        return _deleteNewCardUrl;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        SubscriptionManagementService.getInstance().handleDeleteCardEntrySuccess();
    }

    @Override
    protected void notifyError(int errorCode, String errorString) {
        SubscriptionManagementService.getInstance().handleDeleteCardEntryFailure(errorCode, errorString);
    }

    @Override
    protected int getMethod() {
        return 3;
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
        return "DeleteCard";
    }
}
