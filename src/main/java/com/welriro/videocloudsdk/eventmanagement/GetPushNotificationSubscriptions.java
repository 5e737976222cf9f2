/*
 * Fetches push notification subscriptions for the customer from the AMS server and converts them
 * into IVPushSubscription objects for EventManagementService. The optional mobile id set in the
 * constructor drives three places in step: getQueryParams adds it as mobileId, parseResponse keeps
 * only the matching mobile, and notifyError picks the failure overload that carries it. Without a
 * mobile id, each mobile in the reply becomes a subscription. Parsing and conversion run inside
 * one try block, so any exception there is reported through notifyError with code -4.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVPushSubscription;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * Class implements Get Push Notification subscription request
 *
 * Constructs the corresponding url for getting notification subscriptions and overrides the relevant
 * parts for parsing response and notifying success and failure scenarios.
 *
 *
 */

class GetPushNotificationSubscriptions extends VCWebServiceBase
{

    /**
     * Built from the AMS URL, not the VCS URL used by the event requests. It is evaluated at
     * object creation with the current customer id.
     */
    private String _getPNSubscriptionUrl =  IVServerSettings.getInstance().getAmsUrl()
                                                + "notification/subscription"
                                                + "/" + IVCustomer.getInstance().getCustomerId();
    private String _mobileId;

    public GetPushNotificationSubscriptions(final String mobileId)
    {
        this._mobileId = mobileId;
    }

    @Override
    protected String getUrl()
    {
        return _getPNSubscriptionUrl;
    }

    @Override
    protected HashMap<String, String> getQueryParams()
    {
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // With no mobile id the method returns null rather than an empty map.
        if(!TextUtils.isEmpty(_mobileId))
        {
            queryParams.put("mobileId", _mobileId);

            return queryParams;
        }

        return null;
    }

    @Override
    protected void parseResponse(int responseCode, String responseBody)
    {
        try
        {
            GetPushNotificationSubscriptionsResponse deviceResponse = serializer.read(GetPushNotificationSubscriptionsResponse.class, responseBody, false);
            // Uses the same emptiness test as getQueryParams, so filtering here matches whether
            // mobileId was sent.
            if(!TextUtils.isEmpty(_mobileId))
            {
                // Holds at most one entry: the first mobile whose id equals _mobileId. It stays
                // empty when the body maps to null or nothing matches, and the success handler is
                // still called with it.
                ArrayList<IVPushSubscription> subscriptions = new ArrayList<IVPushSubscription>();
                if(deviceResponse != null)
                {
                    GetPushNotificationSubscriptionsResponse.Mobile mobile = deviceResponse.getMobileById(_mobileId);
                    if(mobile != null)
                    {
                        String mobileId = mobile.getMobileId();
                        String deviceToken = mobile.getToken();
                        String type = mobile.getType();
                        ArrayList<IVPushSubscription.CameraDevices> devices = new ArrayList<IVPushSubscription.CameraDevices>();

                        ArrayList<GetPushNotificationSubscriptionsResponse.Mobile.Device> cameraDevices = mobile.getDevices();
                        if(cameraDevices != null)
                        {
                            for(GetPushNotificationSubscriptionsResponse.Mobile.Device device: cameraDevices)
                            {
                                // Each Device becomes a CameraDevices with its id and event type
                                // list. Either value may be null because both elements are
                                // optional in the mapping.
                                devices.add(new IVPushSubscription.CameraDevices(device.getId(), device.getEventTypes()));
                            }
                        }

                        // The argument order is mobile id, type, then token, which differs from
                        // the order the values were read above.
                        subscriptions.add(new IVPushSubscription(mobileId, type,deviceToken, devices, mobile.isActive()));

                    }
                }

                EventManagementService.getInstance().handleGetPushNotificationSubscriptionSuccess(subscriptions);
            }
            else
            {
                // Each mobile is converted in document order. A reply with no mobile elements
                // leaves the list empty and still counts as success.
                ArrayList<GetPushNotificationSubscriptionsResponse.Mobile> mobiles = deviceResponse.getMobiles();
                ArrayList<IVPushSubscription> subscriptions = new ArrayList<IVPushSubscription>();

                if(mobiles != null)
                {

                    for(GetPushNotificationSubscriptionsResponse.Mobile mobile : mobiles)
                    {
                        String mobileId = mobile.getMobileId();
                        String deviceToken = mobile.getToken();
                        String type = mobile.getType();
                        ArrayList<IVPushSubscription.CameraDevices> devices = new ArrayList<IVPushSubscription.CameraDevices>();

                        ArrayList<GetPushNotificationSubscriptionsResponse.Mobile.Device> cameraDevices = mobile.getDevices();

                        if(cameraDevices != null)
                        {
                            for(GetPushNotificationSubscriptionsResponse.Mobile.Device device: cameraDevices)
                            {
                                devices.add(new IVPushSubscription.CameraDevices(device.getId(), device.getEventTypes()));
                            }
                        }

                        subscriptions.add(new IVPushSubscription(mobileId, type, deviceToken, devices, mobile.isActive()));

                    }

                }

                EventManagementService.getInstance().handleGetPushNotificationSubscriptionSuccess(subscriptions);
            }//All Devices

        }
        catch(Exception e)
        {
            // Invalid responses;
            notifyError(-4, "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyError(int errCode, String error)
    {
        // Chooses the overload by the same mobile id test, so failures for a filtered request
        // carry the id.
        if(!TextUtils.isEmpty(_mobileId))
        {
            EventManagementService.getInstance().handleGetPushNotificationSubscriptionFailure(errCode, error, _mobileId);
        }
        else
        {
            EventManagementService.getInstance().handleGetPushNotificationSubscriptionFailure(errCode, error);
        }
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetPushNotificationSubscriptions";
    }

}
