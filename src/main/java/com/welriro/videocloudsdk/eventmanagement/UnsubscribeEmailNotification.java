/*
 * Removes email notification subscriptions for the customer on the AMS server, optionally narrowed
 * to one camera and to certain event types. The constructor fixes the customer URL and turns the
 * subscription details into a camera id and a comma-joined event type string. getUrl then appends
 * the query built from getQueryParams. Success and failure are both reported to
 * EventManagementService with the camera id and event types.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;
import java.util.HashMap;

class UnsubscribeEmailNotification extends VCWebServiceBase {

    /**
     * Unsubscribe Email Notification Webservice.
     *
     * URL pattern:
     * {amsUrl}email/notification/subscription/{customerId}?deviceId={deviceId}&eventType={eventType,eventType1}
     */
    private String _unsubscribeUrl;
    private String _cameraId;
    private ArrayList<String> _eventTypes;
    private String _eventTypeParam;

    public UnsubscribeEmailNotification(IVEventSubscriptionDetails eventsubscriptionDetails) {

        _unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl() + "email/notification/subscription/"+
                IVCustomer.getInstance().getCustomerId();

        // Null details leave the camera id and event types null, so neither query parameter is
        // added.
        if(eventsubscriptionDetails != null){
            _cameraId = eventsubscriptionDetails.getCameraId();
            _eventTypes = eventsubscriptionDetails.getEventTypes();
        }

        // Joins the types from the list's toString. For ["door open", "motion"] this gives "[door
        // open, motion]", then "door open, motion" once the brackets are dropped. Removing the
        // space after each comma gives "door open,motion", and turning the remaining spaces into
        // plus signs gives "door+open,motion".
        if(_eventTypes != null && _eventTypes.size() > 0){
            _eventTypeParam = _eventTypes.toString();
            _eventTypeParam = _eventTypeParam.substring(1, _eventTypeParam.length() - 1);
            _eventTypeParam = _eventTypeParam.replace(", ", ",");
            _eventTypeParam = _eventTypeParam.replace(" ", "+");
        }
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        HashMap<String, String> queryParams = new HashMap<>();
        // Null or empty values are left out of the query.
        if(!TextUtils.isEmpty(_cameraId)){
            queryParams.put("deviceId", _cameraId);
        }

        if(!TextUtils.isEmpty(_eventTypeParam)){
            queryParams.put("eventType", _eventTypeParam);
        }
        return queryParams;
    }

    @Override
    protected String getUrl() {
        return _unsubscribeUrl + "?" + prepareQueryParams(getQueryParams());
    }

    @Override
    protected void parseResponse(int errorCode, String responseString) {
        EventManagementService.getInstance().handleUnsubscribeEmailNotificationSuccess(_cameraId, _eventTypes);
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        EventManagementService.getInstance().handleUnsubscribeEmailNotificationFailure(_cameraId, _eventTypes, errorCode,
                                                                                                     errorMessage);
    }

    @Override
    protected int getMethod() {
        // Same method code as the push unsubscribe request.
        return 3;
    }

    @Override
    protected String getTag() {
        return "UnsubscribeEmailNotification";
    }
}
