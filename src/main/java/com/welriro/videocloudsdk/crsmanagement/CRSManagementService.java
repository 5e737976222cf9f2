/*
 * Turns each request into a one-shot web-service object that is sent at once, then receives that
 * object's callback, packs the outcome into a Vector and publishes it through notifier 9. Each
 * operation has a success code and a failure code: playback URL 701/702, record status 703/704,
 * timeline 705/706, event mark 707/708. Failure vectors lead with the error number and message,
 * followed by the identifying fields, while success vectors start with the identifying fields.
 * Session and P2P streaming calls skip the notifier and go synchronously to the device registry.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.datamodels.IVTimelineRecord;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.util.ArrayList;
import java.util.Vector;

class CRSManagementService {
    private static CRSManagementService _instance;
    /**
     * Obtained once when the class loads and shared by every handler below.
     */
    private static EventNotifier _notifier = NotifierFactory.getInstance()
            .getNotifier(9);

    private CRSManagementService() {
    }

    /**
     * Creates the single instance lazily on first call; the request classes reach their handlers
     * back here through this method.
     */
    public static CRSManagementService getInstance() {
        if (_instance == null) {
            _instance = new CRSManagementService();
        }
        return _instance;
    }

    public void getPlaybackUrl(String deviceID, String startTime,
            String endTime, String eventID, String streamType) {
        // The request object is not kept; its outcome comes back only through
        // handleGetPlaybackUrlSuccess or handleGetPlaybackUrlFailed.
        new GetPlaybackUrl(deviceID, startTime, endTime, eventID, streamType)
                .send();
    }

    public void handleGetPlaybackUrlSuccess(String deviceID, String eventID,
            String url) {
        Vector arguments = new Vector();
        arguments.add(deviceID);
        arguments.add(eventID);
        arguments.add(url);
        // Listeners read the vector by position (device ID at 0, event ID at 1, URL at 2), so the
        // order of the add calls is part of the contract.
        _notifier.eventNotify(701, arguments);
    };

    public void handleGetPlaybackUrlFailed(String deviceID, String eventID,
            int errno, String errorMessage) {
        Vector arguments = new Vector();
        // The error number comes first, unlike in the success vector; autoboxing stores it as an
        // Integer at index 0.
        arguments.add(errno);
        arguments.add(errorMessage);
        arguments.add(deviceID);
        arguments.add(eventID);
        _notifier.eventNotify(702, arguments);
    };

    public void getRecordStatus(String deviceID) {
        new GetRecordStatus(deviceID).send();
    }

    public void handleGetRecordStatusSuccess(String deviceID,
            String recordStatus) {
        Vector arguments = new Vector();
        arguments.add(deviceID);
        arguments.add(recordStatus);
        _notifier.eventNotify(703, arguments);
    };

    public void handleGetRecordStatusFailed(String deviceID, int errno,
            String errorMessage) {
        Vector arguments = new Vector();
        arguments.add(errno);
        arguments.add(errorMessage);
        arguments.add(deviceID);
        _notifier.eventNotify(704, arguments);
    };

    public void getTimeline( String deviceID, String startTime,
            String endTime) {
        new GetTimeLine(deviceID, startTime, endTime).send();
        
    }

    public void handleTimelineSuccess(String deviceID, String startTime,
            String endTime, ArrayList<IVTimelineRecord> timeline) {

        Vector arguments = new Vector();

        arguments.add(deviceID);
        arguments.add(startTime);
        arguments.add(endTime);
        // The parser's list object itself is added, because Vector.add stores the reference.
        arguments.add(timeline);
        _notifier.eventNotify(705, arguments);
    }

    public void handleTimelineFailure(String deviceId, String startTime,
            String endTime, int errorCode, String errorMsg) {
        Vector arguments = new Vector();
        arguments.add(errorCode);
        arguments.add(errorMsg);
        arguments.add(deviceId);
        arguments.add(startTime);
        arguments.add(endTime);
        _notifier.eventNotify(706, arguments);
    }

    public void markCrsEvent(String deviceId, String startTime,
            String endTime){
        new MarkCrsEvent(deviceId, startTime, endTime).send();
    }
    public void handleMarkCrsEventSuccess(String deviceId, String startTime,
            String endTime) {

        Vector arguments = new Vector();

        arguments.add(deviceId);
        arguments.add(startTime);
        arguments.add(endTime);
        _notifier.eventNotify(707, arguments);
    }

    public void handleMarkCrsEventFailure(String deviceId, String startTime,
            String endTime, int errorCode, String errorMsg) {
        Vector arguments = new Vector();
        arguments.add(errorCode);
        arguments.add(errorMsg);
        arguments.add(deviceId);
        arguments.add(startTime);
        arguments.add(endTime);
        _notifier.eventNotify(708, arguments);
    }

    public int startSession(String deviceId){
        // Returns the registry's status synchronously; no notification is sent for sessions.
        return IVDevices.getInstance().startSession(deviceId);
    }

    public int startPlaybackStreaming(String deviceId, String playbackStartTime,
            String recordingsIntervalSeconds) {
        return IVDevices.getInstance().startPlaybackStreaming(deviceId,
                playbackStartTime, recordingsIntervalSeconds);
    }

    public int stopPlaybackStreaming(String deviceId) {
        return IVDevices.getInstance().stopPlaybackStreaming(deviceId);
    }

    public String getP2PPlaybackUrl(String deviceId) {
        return IVDevices.getInstance().getP2PPlaybackUrl(deviceId);
    }

}
