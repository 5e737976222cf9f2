/*
 * Provides the shared base for players that wrap an IVVideoPlayer client. It polls that client
 * until the stream reports a non-zero frame size, then sends event 10001 with the height and width
 * and adjusts the display aspect ratio. It also offers bitrate, frame-rate, packet-loss and state
 * queries. Bitrate and FPS depend on _playerState, but packet loss and getPlayerState read the
 * client whenever one exists. The polling task reads _rtspClient and selectedCameraId, which
 * nothing here sets, so their values come from subclasses or callers.
 */
package com.welriro.swanncloud.utilities.player;

import android.os.Handler;
import android.text.TextUtils;

import com.welriro.IVVideoPlayer.IVVideoPlayer;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.StoppableRunnable;
import com.welriro.swanncloud.utilities.VCRunnableUtils;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public abstract class RTSPPlayer {

    /**
     * Starts as PLAYER_STATE_NONE and nothing in this class changes it, so getBitrate and getFPS
     * return 0 until something else sets it to PLAYER_STATE_PLAY.
     */
    protected int _playerState = PLAYER_STATE_NONE;
    public IVVideoPlayer _rtspClient;
    public static final int PLAYER_STATE_STOP = 5;
    public static final int PLAYER_STATE_PLAY = 3;
    protected static final int PLAYER_STATE_INIT = 1;
    protected static final int PLAYER_STATE_NONE = 0;
    protected static final int PLAYER_STATE_PAUSE = 4;
    protected static final int PLAYER_STATE_OPEN = 2;
    protected static final int PLAYER_STATE_FAILED = 6;


    protected String selectedCameraId;
    protected VCCamera selectedCamera;
    protected String currentCamId;

    /***********************************************************************************************
     ****************************************  CheckRenderingStartedTask *********************************************
     ***********************************************************************************************/
    private final int CHECK_RENDERING_STARTED_TIMEOUT = 250; // ms
    /**
     * Both the handler and the runnable are replaced on every start, so they always refer to the
     * most recent polling loop.
     */
    private Handler checkRenderingStartedHandler = null;
    private StoppableRunnable checkRenderingStartedRunnable = null;

    public void startCheckRenderingStartedHandler() {
        // Stops the previous loop before its handler and runnable are overwritten, because
        // afterwards there would be no reference left to stop it with.
        VCRunnableUtils.stopHandler(checkRenderingStartedHandler, checkRenderingStartedRunnable);
        checkRenderingStartedHandler = VCRunnableUtils.getHandler();
        checkRenderingStartedRunnable = new StoppableRunnable() {
            @Override
            public void runnableTask() {
                try {
                    if (_rtspClient != null) {
                        int videoHeight = _rtspClient.getStreamHeight();
                        int videoWidth = _rtspClient.getStreamWidth();

                        // A size of zero in either dimension means no frame has been decoded yet,
                        // so this pass does nothing and the task is posted again.
                        if (videoHeight > 0 && videoWidth > 0) {
                            // Polling is stopped before the notification, so the event is meant to
                            // be sent only once per start.
                            stopCheckRenderingStartedHanlder();

                            EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
                            // The parameters are ordered height first, then width; a 1280x720
                            // stream sends 720, then 1280.
                            Vector param = new Vector();
                            param.add(videoHeight);
                            param.add(videoWidth);
                            notifier.eventNotify(10001, param);
                            String streamTime = new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis()));
                            VCLog.debug("GENERAL","RtspPlayer CheckRenderingStartedTask selectedCameraId -> "+selectedCameraId+"stream time --> "+streamTime);
                            // With a camera id, only the one named model gets ratio 0 and other
                            // models keep the client's current ratio; with no id, ratio 3 is
                            // applied.
                            if(!TextUtils.isEmpty(selectedCameraId)){
                                String cameraModel = VCCameraList.getInstance().getCameraById(selectedCameraId).getModel();
                                if(cameraModel.equalsIgnoreCase("MYQ-VIDSA1INT")) {
                                    _rtspClient.setDisplayAspectRatio(0);
                                }
                            }
                            else{
                                _rtspClient.setDisplayAspectRatio(3);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure from the client or the camera lookup is printed, and the loop
                    // still reaches the repost below.
                    e.printStackTrace();
                }

                // Schedules the next check after CHECK_RENDERING_STARTED_TIMEOUT, which is 250 ms.
                checkRenderingStartedHandler.postDelayed(checkRenderingStartedRunnable, CHECK_RENDERING_STARTED_TIMEOUT);
            }
        };

        // start handler
        checkRenderingStartedHandler.postDelayed(checkRenderingStartedRunnable, 0);
    }

    /**
     * Stops the loop started by startCheckRenderingStartedHandler; it is also called from inside
     * the loop once a frame size appears.
     */
    public void stopCheckRenderingStartedHanlder() {
        VCRunnableUtils.stopHandler(checkRenderingStartedHandler, checkRenderingStartedRunnable);
    }


    // queries
    // ---------------
    public int getPlayerState() {
        // Returns the client's own status code rather than _playerState, and 0 when there is no
        // client.
        if (_rtspClient != null)
            return _rtspClient.getStatus();
        else
            return 0;
    }

    public int getBitrate() {
        int bitrate = 0;
        if (_playerState == PLAYER_STATE_PLAY) {
            try {
                // Sums the audio and video rates; if either call throws, the error is logged and 0
                // is returned.
                bitrate = _getAudioBitRate() + _getVideoBitRate();
            }
            catch (Exception ex) {
                VCLog.error("PLAYER", "RTSPPlayer: getBitrate: Exception->" + ex.getMessage());
            }
        }
        return bitrate;
    }

    private int _getVideoBitRate() {
        if (_rtspClient == null) {
            return 0;
        }

        // The client's value is cast through long and then to int, so any fractional part is
        // dropped.
        long bitrate = (long) _rtspClient.getVideoBitRate();
        return (int) bitrate;
    }

    private int _getAudioBitRate() {
        if (_rtspClient == null) {
            return 0;
        }

        long bitrate = (long) _rtspClient.getAudioBitRate();
        return (int) bitrate;
    }

    public int getFPS() {
        int fps = 0;
        if (_playerState == PLAYER_STATE_PLAY) {
            try {
                fps = _getVideoFPS();
            }
            catch (Exception ex) {
                VCLog.error("PLAYER", "RTSPPlayer: getFPS: Exception->" + ex.getMessage());
            }
        }
        return fps;
    }

    private int _getVideoFPS() {
        if (_rtspClient == null) {
            return 0;
        }

        // Same narrowing as the bitrate helpers: a rate of 29.97 becomes 29.
        long fps = (long) _rtspClient.getVideoFps();
        return (int) fps;
    }

    public int getPacketLoss() {
        int packetsLost = 0;
        // Unlike bitrate and FPS, this ignores _playerState and counts losses in any state.
        if (_rtspClient != null) {
            int audioPacketslost = _rtspClient.getAudioPacketLostCount();
            int videoPacketLost = _rtspClient.getVideoPacketLostCount();
            packetsLost = audioPacketslost + videoPacketLost;
        }

        return packetsLost;
    }

    public static String describePlayerState(int state) {
        // Codes outside 0 to 6 match no case and return an empty string.
        String stateStringValue = "";
        switch (state) {
            case PLAYER_STATE_NONE:
                stateStringValue = "PLAYER_STATE_NONE";
                break;
            case PLAYER_STATE_INIT:
                stateStringValue = "PLAYER_STATE_INIT";
                break;
            case PLAYER_STATE_OPEN:
                stateStringValue = "PLAYER_STATE_OPEN";
                break;
            case PLAYER_STATE_PLAY:
                stateStringValue = "PLAYER_STATE_PLAY";
                break;
            case PLAYER_STATE_PAUSE:
                stateStringValue = "PLAYER_STATE_PAUSE";
                break;
            case PLAYER_STATE_STOP:
                stateStringValue = "PLAYER_STATE_STOP";
                break;
            case PLAYER_STATE_FAILED:
                stateStringValue = "PLAYER_STATE_FAILED";
                break;
        }

        return stateStringValue;
    }
}
