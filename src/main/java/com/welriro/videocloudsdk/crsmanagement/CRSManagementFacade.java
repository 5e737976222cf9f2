/*
 * Forwards the SDK's playback calls to the package-private service singleton. The four web
 * requests (playback URL, record status, timeline and event mark) return nothing and report their
 * outcome later through event notifications. The session and P2P streaming calls return the device
 * layer's result directly. startSession has to run for a camera first, because otherwise the
 * streaming calls find no device and return -1, and the P2P URL call returns null.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.logger.VCLog;

public class CRSManagementFacade {

    private static CRSManagementFacade _instance;

    private CRSManagementFacade() {
    }

    public static CRSManagementFacade getInstance() {
        if (_instance == null)
            _instance = new CRSManagementFacade();
        return _instance;
    }

    public void getPlaybackUrl(String deviceID, String startTime,
            String endTime, String eventID, String streamType) {

        CRSManagementService.getInstance().getPlaybackUrl(deviceID, startTime,
                endTime, eventID, streamType);
    }

    public void getRecordStatus(String deviceID) {
        CRSManagementService.getInstance().getRecordStatus(deviceID);
    }

    public void getTimeline(String deviceID, String startTime, String endTime) {
        CRSManagementService.getInstance().getTimeline(deviceID, startTime,
                endTime);
    }

    public void markCrsEvent(String deviceID, String startTime, String endTime) {
        CRSManagementService.getInstance().markCrsEvent(deviceID, startTime,
                endTime);
    }

    public String getP2PPlaybackUrl(String deviceId) {
        return CRSManagementService.getInstance().getP2PPlaybackUrl(deviceId);
    }

    /**
     * Synchronized on the facade, so two callers cannot open sessions through it at the same time;
     * the device registry also locks.
     */
    public synchronized int startSession(final String deviceId) {
        VCLog.debug("P2P",
                "CRSManagementFacade startSession :CameraId->" + deviceId);
        return CRSManagementService.getInstance().startSession(deviceId);
    }

    /**
     * Returns -1 when no session has been started for deviceId.
     */
    public int startPlaybackStreaming(String deviceId, String playbackStartTime,
            String recordingsIntervalSeconds) {
        return CRSManagementService.getInstance().startPlaybackStreaming(
                deviceId, playbackStartTime, recordingsIntervalSeconds);
    }

    public int stopPlaybackStreaming(String deviceId) {
        return CRSManagementService.getInstance().stopPlaybackStreaming(
                deviceId);
    }
}
