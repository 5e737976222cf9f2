/*
 * Subscribes one mobile to push notifications for a list of cameras on the AMS server and reports
 * the outcome to EventManagementService. The constructor builds the request with the customer id,
 * one device per subscription and a single mobile entry holding the given id and token, then
 * serializes it once. The sync flag reaches the base class both in the URL and through
 * getQueryParams. The subscription list is passed back to the service on success.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.HashMap;

class SubscribePushNotification extends VCWebServiceBase {

    private String _subscribeUrl;

    private String _subscribeXml;

    private ArrayList<IVEventSubscriptionDetails> _eventSubscriptions;
    private boolean sync;

    public SubscribePushNotification(String mobileId, String token, ArrayList<IVEventSubscriptionDetails> eventSubscriptions, boolean isSync) {

        _subscribeUrl = IVServerSettings.getInstance().getAmsUrl() + "notification/subscription";

        SubscribePushNotificationRequest request = new SubscribePushNotificationRequest();
        request.setCustomerId(IVCustomer.getInstance().getCustomerId());

        ArrayList<SubscribePushNotificationRequest.Device> devices = request.getDevices();

        // Each subscription adds one device; the list must not be null, and each camera with its
        // event types is logged at debug level before being added.
        for (IVEventSubscriptionDetails eventSubscription : eventSubscriptions){

            SubscribePushNotificationRequest.Device device = new SubscribePushNotificationRequest.Device();
            device.setId(eventSubscription.getCameraId());
            device.setEventType(eventSubscription.getEventTypes());
            VCLog.debug("WEBSERVICES", "SubscribePushNotification cameraId "+eventSubscription.getCameraId()+" eventTypes "+eventSubscription.getEventTypes());
            devices.add(device);
        }

        // The request has already created its mobiles holder, so exactly one mobile is added here,
        // keeping the default type and token type that Mobile sets.
        SubscribePushNotificationRequest.Mobiles mobiles = request.getMobiles();
        SubscribePushNotificationRequest.Mobiles.Mobile mobile = new SubscribePushNotificationRequest.Mobiles.Mobile();
        mobile.setId(mobileId);
        mobile.setToken(token);
        mobiles.addMobile(mobile);

        _subscribeXml = getXMLFromObject(request);
        this.sync = isSync;
        _eventSubscriptions = eventSubscriptions;
    }

    @Override
    protected String getUrl() {
        // The flag prints as true or false, giving for example
        // ...notification/subscription?sync=true.
        return _subscribeUrl + "?sync="+sync;
    }

    @Override
    protected String getRequestBody() {
        return _subscribeXml;
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("sync", String.valueOf(sync));
        return queryParams;
    }

    @Override
    protected void parseResponse(int errorCode, String responseXml) {
        // The reply is not read; reaching this method counts as success.
        EventManagementService.getInstance().handleSubscribePushNotificationSuccess(_eventSubscriptions);
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        EventManagementService.getInstance().handleSubscribePushNotificationFailure(errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected String getTag() {
        return "SubscribePushNotification";
    }
}
