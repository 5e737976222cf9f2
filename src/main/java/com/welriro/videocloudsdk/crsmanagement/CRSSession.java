/*
 * Wraps one camera's P2P connection. prepare builds an IVP2P client from the server settings,
 * customer and session data, registering this object as its message handler, and the streaming
 * methods then delegate to that client. Status callbacks arriving in handleMessage are narrowed to
 * the playback event and turned into events 484, 485 or 486 on notifier 5. prepare must succeed
 * before startPlaybackStreaming, stopPlaybackStreaming or getP2PPlaybackUrl, since those use the
 * client directly.
 */
package com.welriro.videocloudsdk.crsmanagement;

import android.os.Message;
import android.text.TextUtils;

import com.welriro.ivp2p.IVP2P;
import com.welriro.ivp2p.IVP2PSession;
import com.welriro.ivp2p.P2PMessageHandler;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

class CRSSession implements P2PMessageHandler {

    /**
     * Created once by prepare and reused afterwards; it is null until then.
     */
    private IVP2P _p2p = null;

    private String _cameraId;
    private EventNotifier notifier = NotifierFactory.getInstance()
            .getNotifier(5);
    // Fallback P2P account, used when the server settings provide none
    private String P2P_USER_NAME = "P2P_USER_PLACEHOLDER";
    private String P2P_USER_PASSWORD = "P2P_PASSWORD_PLACEHOLDER";

    /**
     * Proxy endpoint passed to the session that prepare builds; it is not read from the server
     * settings.
     */
    private String PROXY_SERVER_ADDRESS = "proxy.example";
    private int PROXY_SERVER_PORT = 443;

    public CRSSession(String deviceIds) {
        this._cameraId = deviceIds;
    }

    @Override
    public void handleMessage(Message msg) {
        VCLog.debug("P2P", "CRSSession: handleMessage:cameraId->"
                + _cameraId + " msg->" + msg.what);

        // Only what == 0 is decoded for a status payload; every other message is logged and
        // ignored.
        switch (msg.what) {
        case 0: {

            int event = msg.getData().getInt("event");
            int status = msg.getData().getInt("status");

            VCLog.debug("P2P",
                    "CRSSession: handleMessage:cameraId->" + _cameraId
                            + " P2P_STATUS_CALLBACK: event->" + event
                            + " status->" + status);
            // Only event 6 is handled, and every other event leaves the switch without notifying.
            switch (event) {

            // playback event
            case 6: {

                // The status value decides the outcome: 0 reports started, -65521 reports stopped,
                // and any other value, for example -1, reports failed.
                if (status == 0) {
                    onPlaybackStreamStarted();
                } else if (status == -65521) {
                    onPlaybackStreamStopped();
                } else {
                    onPlaybackStreamFailed();
                }
                break;
            }
            }
            break;
        }
        default:
            break;
        }
    }

    private void onPlaybackStreamStarted() {

        VCLog.debug("P2P",
                "CRSSession: onPlaybackStreamStarted:cameraId->" + _cameraId);
        // Notifies with a null argument list, so listeners get no camera ID with this event.
        notifier.eventNotify(484, null);

    }

    private void onPlaybackStreamStopped() {
        VCLog.debug("P2P",
                "CRSSession: onPlaybackStreamStopped:cameraId->" + _cameraId);
        notifier.eventNotify(485, null);
    }

    private void onPlaybackStreamFailed() {
        VCLog.debug("P2P",
                "CRSSession: onPlaybackStreamFailed:cameraId->" + _cameraId);
        notifier.eventNotify(486, null);
    }

    public int startPlaybackStreaming(String playbackStartTime,
            String recordingsIntervalSeconds) {

        VCLog.debug("P2P", " startPlaybackStreaming:cameraId-> "
                + _cameraId + " playbackId->" + playbackStartTime
                + " playbackIp->" + recordingsIntervalSeconds);

        // Both strings are passed through unchanged, and the return code is whatever the P2P
        // client reports.
        int ret = _p2p.startPlaybackStreaming(playbackStartTime,
                recordingsIntervalSeconds);

        VCLog.debug("P2P",
                "CRSSession: startPlaybackStreaming::cameraId-> " + _cameraId
                        + " ret->" + ret);

        return ret;
    }

    public int stopPlaybackStreaming() {
        int ret = _p2p.stopPlaybackStreaming();
        VCLog.debug("P2P",
                "CRSSession: stopPlaybackStreaming:cameraId-> " + _cameraId
                        + " ret->" + ret);

        return ret;
    }

    /**
     * Asks the live client for its playback URL; this is only valid after prepare has created the
     * client.
     */
    public String getP2PPlaybackUrl() {
        String ret = _p2p.getPlaybackUrl();
        VCLog.debug("P2P",
                "CRSSession: startPlaybackStreaming:cameraId-> " + _cameraId
                        + " url->" + ret);
        return ret;
    }

    public int prepare() {

        // The guard makes prepare idempotent: a second call keeps the existing client and the
        // settings it was built with, even if the server settings have changed since.
        if (_p2p == null) {

            IVP2P.enableLogging(IVLoggerLock.getInstance().isLogsEnabled());

            IVServerSettings setInstance = IVServerSettings.getInstance();

            String p2pUsername = setInstance.getP2pUsername();
            // TextUtils.isEmpty treats null and the empty string the same way, so either one falls
            // back to the built-in account.
            if (TextUtils.isEmpty(p2pUsername)) {
                p2pUsername = P2P_USER_NAME;
            }
            String p2pPassword = setInstance.getP2pPassword();
            if (TextUtils.isEmpty(p2pPassword)) {
                p2pPassword = P2P_USER_PASSWORD;
            }

            String customerId = IVCustomer.getInstance().getCustomerId();
            IVP2PSession p2pSession = new IVP2PSession();

            p2pSession
                    .setLogdir(P2PManagementFacade.getInstance().getLogsDirectory());

            // The path is appended directly to the websocket base, so the base must end with a
            // slash; for example, base B/ with customer 7 and camera c1 gives
            // B/dms/customer/7/device/c1/client.
            p2pSession.setDmsURL(setInstance.getWebsocketUrl()
                    + "dms/customer/" + customerId
                    + "/device/" + _cameraId
                    + "/client");

            p2pSession.setCustID(customerId);
            p2pSession.setCamSerial(_cameraId);

            IVSessionData sessionInstance = IVSessionData.getInstance();
            // An external session identifies the mobile side by its local ID; otherwise the
            // device's MAC-based ID is used.
            if (sessionInstance.isExternalSession()) {
                p2pSession.setMobileID(sessionInstance.getLocalId());
            } else {
                p2pSession.setMobileID(DeviceUtils.getDeviceMacId());
            }

            p2pSession.setP2pIp(setInstance.getP2pUrl());
            p2pSession.setP2pPort(setInstance.getP2pPort());
            p2pSession.setP2pUserName(p2pUsername);
            p2pSession.setP2pPassword(p2pPassword);

            p2pSession.setSessionSecret(sessionInstance.getSessionSecret());
            p2pSession.setSessionKey(sessionInstance.getSessionKey());

            p2pSession.setPartnerId(setInstance.getPartnerId());
            p2pSession.setApiKey(setInstance.getApiKey());
            p2pSession
                    .setCertFilePath(P2PManagementFacade.getInstance().getCertificatesDirectory());
            p2pSession.setProxyServerAddress(PROXY_SERVER_ADDRESS);
            p2pSession.setProxyServerPort(PROXY_SERVER_PORT);
            p2pSession.enableFeature(2);
            p2pSession.enableFeature(1);
            // Passes this object as the P2PMessageHandler, whose handleMessage receives the status
            // callbacks.
            _p2p = new IVP2P(this, p2pSession);
        }

        // Returns 0 whenever a client exists, whether it was just built or came from an earlier
        // call.
        if (_p2p != null) {
            return 0;
        } else {
            return -1;
        }
    }
}
