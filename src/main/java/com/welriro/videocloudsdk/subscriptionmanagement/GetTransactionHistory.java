/*
 * Requests the customer's billing transactions from the portal and hands the JSON, mapped to
 * GetTransactionHistoryResponse, to SubscriptionManagementService. The URL holds only the customer
 * id, fixed when the object is created. Errors are logged and then forwarded to the service's
 * failure handler.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * This class used to get all billing transation history
 *
 */
public class GetTransactionHistory extends VCWebServiceBase {
    private String getTransactionHistoryUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() + "/transaction";

    @Override
    protected String getUrl() {
        return getTransactionHistoryUrl;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        // The whole body is mapped in one step, and the mapped object is passed to the service
        // without any checks.
        GetTransactionHistoryResponse getAllSubsResponse = (GetTransactionHistoryResponse) jsonToObject(response, GetTransactionHistoryResponse.class);
        SubscriptionManagementService.getInstance().handleGetTransactionHistorySuccess(getAllSubsResponse);
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        VCLog.error("WEBSERVICES", "GetTransactionHistory errorCode " + errorCode + " errorMessage " + errorMessage );
        // Only the code and the message are passed on; the request has no other state.
        SubscriptionManagementService.getInstance().handleGetTransactionHistoryFailed(errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetTransactionHistory";
    }

    @Override
    protected boolean isPortalType() {
        return true;
    }

    @Override
    protected boolean isXMLType() {
        // The reply is read with jsonToObject, so this request reports that its response is not
        // XML.
        return false;
    }
}
