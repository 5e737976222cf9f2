/*
 * Pairs a camera ID with the CRSSession created for it in the constructor and forwards session and
 * streaming calls to that session.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.logger.VCLog;

class IVDevice {

    private String _deviceId;
    private CRSSession _crsSession;

    public IVDevice(String deviceId) {

        this._deviceId = deviceId;
        this._crsSession = new CRSSession(deviceId);
    }

    public String getDeviceId() {
        return this._deviceId;
    }

    /**
     * Changes only the lookup key used by the registry; the session keeps the camera ID it was
     * created with.
     */
    public void setDeviceId(String deviceId) {
        this._deviceId = deviceId;
    }

    /**
     * Calls prepare, which builds the P2P client only once, so later starts return 0 with the same
     * client.
     */
    public int startSession() {
        VCLog.debug("P2P",
                "IVDevice: startSession:cameraId-> " + _deviceId);
        int ret = _crsSession.prepare();
        VCLog.debug("P2P",
                "IVDevice: startSession:cameraId-> " + _deviceId + "ret->"
                        + ret);
        return ret;
    }

    public int startPlaybackStreaming(String playbackId, String playbackIp) {
        if (null != _crsSession) {
            return _crsSession.startPlaybackStreaming(playbackId, playbackIp);
        }
        return -1;
    }

    public int stopPlaybackStreaming() {
        if (null != _crsSession) {
            return _crsSession.stopPlaybackStreaming();
        }
        return -1;
    }

    public String getP2PPlaybackUrl() {
        if (null != _crsSession) {
            return _crsSession.getP2PPlaybackUrl();
        }
        return null;
    }

}
