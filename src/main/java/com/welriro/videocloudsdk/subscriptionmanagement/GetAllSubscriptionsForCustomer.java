/*
 * Loads all device subscriptions of the current customer from the VCS server and reads the XML
 * reply into GetAllSubscriptionsForCustomerResponse. Its list is passed to
 * SubscriptionManagementService, and a reply that cannot be read is reported as error -4 with the
 * text Invalid XML Response.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;

class GetAllSubscriptionsForCustomer extends VCWebServiceBase {

    private String _getAllSubscriptions;

    public GetAllSubscriptionsForCustomer() {
        _getAllSubscriptions = IVServerSettings.getInstance().getVcsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() + "/subscription";
    }

    @Override
    protected String getUrl() {
        return _getAllSubscriptions;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        try {
            GetAllSubscriptionsForCustomerResponse allSubscriptionsForCustomerResponse = serializer.read(GetAllSubscriptionsForCustomerResponse.class
                    , response, false);
            // The list can be null when the reply has no subscription elements, and the handler
            // receives it as it is.
            ArrayList<IVDeviceSubscription> customerSubscriptions = allSubscriptionsForCustomerResponse.getSubscriptions();

            SubscriptionManagementService.getInstance().handleGetAllSubscriptionsForCustomerSuccess(customerSubscriptions);
        } catch (Exception e) {
            // Also reached when the success handler itself throws, since that call is inside the
            // try.
            notifyError(-4, "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyError(int statusCode, String response) {
        SubscriptionManagementService.getInstance().handleGetAllSubscriptionsForCustomerFailure(statusCode, response);
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetAllSubscriptionsForCustomer";
    }

    @Override
    protected boolean isPortalType() {
        return true;
    }

}
