package com.welriro.swanncloud.utilities.player;

import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

/**
 * Ends the P2P sessions of the cameras in the camera list at once, on logout, app exit or a crash.
 * Sessions are opened per camera through P2PManagementFacade.startSession.
 */
public class P2PSessionManager {
    /**
     * Created on first use. getInstance is synchronized, so concurrent callers share one instance.
     */
    private static P2PSessionManager _instance;

    private P2PSessionManager() {
    }

    public static synchronized P2PSessionManager getInstance() {
        if (_instance == null) {
            _instance = new P2PSessionManager();
        }
        return _instance;
    }

    /**
     * Closes the session of every listed camera. A closed session is dropped by the SDK, so the next
     * login starts each camera's session afresh with the new session keys.
     */
    public void stopAllSession() {
        // Only cameras still in the list are reached, so this must run before the list is cleared
        // on logout.
        for (VCCamera camera : VCCameraList.getInstance().getCameraList()) {
            String cameraId = camera.getId();
            VCLog.debug("P2P", "P2PSessionManager: stopAllSession: cameraId->" + cameraId);
            // closeSession is called for every listed camera, whether or not a session was started
            // for it.
            P2PManagementFacade.getInstance().closeSession(cameraId);
        }
    }
}
