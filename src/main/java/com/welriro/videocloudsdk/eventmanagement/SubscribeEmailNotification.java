/*
 * Subscribes a list of cameras to email notifications on the AMS server and reports the outcome to
 * EventManagementService. The constructor does all the work up front: it builds the URL from the
 * server settings and fills the request with the customer id, the application name and one device
 * per subscription. It then serializes the XML body once, and the base class reads the result
 * through getUrl and getRequestBody. The same subscription list is handed back to the service on
 * success.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;

/**
 * Service class to subscribe email notifications feature using AMS.
 *
 * Endpoint:
 * {amsUrl}email/notification/subscription
 */
class SubscribeEmailNotification extends VCWebServiceBase {

    private String _subscribeUrl;

    private String _subscribeXml;

    /**
     * Kept only to be passed back unchanged on success, so the service knows which subscriptions
     * the request covered.
     */
    private ArrayList<IVEventSubscriptionDetails> _eventSubscriptions;

    public SubscribeEmailNotification(String appName, ArrayList<IVEventSubscriptionDetails> eventSubscriptions) {

        _subscribeUrl = IVServerSettings.getInstance().getAmsUrl() + "email/notification/subscription";

        SubscribeEmailNotificationRequest request = new SubscribeEmailNotificationRequest();
        request.setCustomerId(IVCustomer.getInstance().getCustomerId());
        request.setApplicationName(appName);
        ArrayList<SubscribeEmailNotificationRequest.Device> devices = request.getDevices();

        // Each subscription becomes one device entry; the list must not be null, and an empty list
        // sends a body with no devices.
        for (IVEventSubscriptionDetails eventSubscription : eventSubscriptions){

            SubscribeEmailNotificationRequest.Device device = new SubscribeEmailNotificationRequest.Device();
            device.setId(eventSubscription.getCameraId());
            // The device takes the subscription's own event type list object rather than a copy.
            device.setEventType(eventSubscription.getEventTypes());
            devices.add(device);
        }

        _subscribeXml = getXMLFromObject(request);
        _eventSubscriptions = eventSubscriptions;

    }

    @Override
    protected String getUrl() {
        return _subscribeUrl;
    }

    @Override
    protected String getRequestBody() {
        return _subscribeXml;
    }

    @Override
    protected void parseResponse(int errorCode, String responseXml) {
        // The reply code and body are not read; reaching this method counts as success.
        EventManagementService.getInstance().handleSubscribeEmailNotificationSuccess(_eventSubscriptions);
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        EventManagementService.getInstance().handleSubscribeEmailNotificationFailure(errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        // Same method code as the push subscribe and state update requests in this package.
        return 1;
    }

    @Override
    protected String getTag() {
        return "SubscribeEmailNotification";
    }
}
