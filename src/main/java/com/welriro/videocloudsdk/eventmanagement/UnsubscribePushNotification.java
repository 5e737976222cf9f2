/*
 * Removes push notification subscriptions for one mobile of the customer on the AMS server,
 * optionally narrowed to a camera and to certain event types. Unlike the email version, the
 * constructor writes deviceId and eventType directly into the URL and records in isQueryParamAdded
 * whether a question mark is already present. getUrl then adds the sync flag with the matching
 * separator, and getQueryParams returns the same values as a map. Both outcomes are reported to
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

class UnsubscribePushNotification extends VCWebServiceBase {

    /**
     * Unsubscribe Push Notification Webservice.
     *
     * URL pattern:
     * {amsUrl}notification/subscription/{customerId}/{mobileId}?deviceId={deviceId}&eventType={eventType,eventType1}
     */
    private String _unsubscribeUrl;
    private String _cameraId;
    private ArrayList<String> _eventTypes;
    private String _eventTypeParam;
    /**
     * True once the URL contains a question mark, so the next parameter is joined with an
     * ampersand instead.
     */
    private boolean isQueryParamAdded;
    private boolean _sync;

    public UnsubscribePushNotification(String mobileId, IVEventSubscriptionDetails eventsubscriptionDetails, boolean sync) {

        _unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl() + "notification/subscription/" +
                IVCustomer.getInstance().getCustomerId()+"/$MOBILE_ID";

        // mobileId must not be null, because String.replace rejects a null replacement.
        _unsubscribeUrl = _unsubscribeUrl.replace("$MOBILE_ID", mobileId);
        isQueryParamAdded = false;
        _sync = sync;

        if(eventsubscriptionDetails != null){
            _cameraId = eventsubscriptionDetails.getCameraId();
            if(!TextUtils.isEmpty(_cameraId)){
                _unsubscribeUrl = _unsubscribeUrl + "?deviceId="+_cameraId;
                isQueryParamAdded = true;
            }
            _eventTypes = eventsubscriptionDetails.getEventTypes();
            // Event types are joined as in the email request, so ["door open", "motion"] becomes
            // "door+open,motion".
            if(_eventTypes != null && _eventTypes.size() > 0){
                _eventTypeParam = _eventTypes.toString();
                _eventTypeParam = _eventTypeParam.substring(1, _eventTypeParam.length() - 1);
                _eventTypeParam = _eventTypeParam.replace(", ", ",");
                _eventTypeParam = _eventTypeParam.replace(" ", "+");
                // With a camera the URL ends in ?deviceId=cam1&eventType=...; without one, the
                // event type starts the query.
                if(isQueryParamAdded){
                    _unsubscribeUrl = _unsubscribeUrl + "&eventType="+_eventTypeParam;
                }else {
                    _unsubscribeUrl = _unsubscribeUrl + "?eventType="+_eventTypeParam;
                    isQueryParamAdded = true;
                }
            }
        }
    }

    @Override
    protected String getUrl() {
        // Appends to the stored URL itself, giving for example
        // .../mobile1?deviceId=cam1&sync=false, or .../mobile1?sync=false when no filter was set.
        if(isQueryParamAdded){
            _unsubscribeUrl = _unsubscribeUrl + "&sync="+_sync;
        }else {
            _unsubscribeUrl = _unsubscribeUrl + "?sync="+_sync;
        }
        return _unsubscribeUrl;
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
       HashMap<String, String> queryParams = new HashMap<String, String>();
       if(!TextUtils.isEmpty(_cameraId)){
           queryParams.put("deviceId", _cameraId);
       }

       if(!TextUtils.isEmpty(_eventTypeParam)){
           queryParams.put("eventType", _eventTypeParam);
       }
       // Sync is always present in the map, unlike the two filter values.
       queryParams.put("sync", String.valueOf(_sync));
       return queryParams;
    }

    @Override
    protected void parseResponse(int errorCode, String responseString) {
        EventManagementService.getInstance().handleUnsubscribePushNotificationSuccess(_cameraId, _eventTypes);
    }

    @Override
    protected void notifyError(int errorCode, String errorMessage) {
        EventManagementService.getInstance().handleUnsubscribePushNotificationFailure(_cameraId, _eventTypes, errorCode,
                                                                                      errorMessage);
    }

    @Override
    protected int getMethod() {
        return 3;
    }

    @Override
    protected String getTag() {
        return "UnsubscribePushNotification";
    }
}
