/*
 * Drives live playback of one camera's RTSP stream over a P2P session, and saves snapshot frames.
 * The constructor registers for P2P events and starts a background looper thread. That thread
 * calls init(), which builds the player client and a Handler bound to that thread's Looper. Every
 * native player callback arrives on that Handler, where the open → play → rendering-started chain,
 * play retries and snapshot saving take place. Event notifications through eventNotify
 * reinitialise or stop the player as the P2P stream comes and goes. play, onResume and onPause are
 * driven from outside, and closePlayer releases the client and ends the looper thread.
 */
package com.welriro.swanncloud.utilities.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.welriro.IVVideoPlayer.IVVideoPlayer;
import com.welriro.IVVideoPlayer.IVZoomTextureView;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.ImageCapture;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Implements IEventListener so the P2P notifiers registered in the constructor can call
 * eventNotify. The inherited selectedCameraId, _rtspClient, _playerState and currentCamId fields
 * are shared by the lifecycle methods, the event handler and eventNotify.
 */
public class CustomRtspPlayer extends RTSPPlayer implements IEventListener {

    /**
     * Set only in play(). The event handler and _playVideo skip opening or playing the stream
     * while this is null, and toasts and dialogs use it as their context.
     */
    private Activity _activity;
    /**
     * Created in init() on the looper thread, so its messages are handled there and not on the
     * caller's thread. It is passed to the client as option 4 and quit by closePlayer.
     */
    private Handler _playerEventHandler = null;
    /**
     * True after onPause and false after play/onResume. Event 475 uses it to ignore the
     * stream-stopped notice caused by this player's own stopP2P call.
     */
    private boolean isManualStop = false;
    private int reconnectRetryCount = 0;
    /**
     * Counts consecutive EVENT_PLAY failures. Reset to 0 on play success, onResume and a matching
     * 461 event.
     */
    private int _retryCount = 0;
    /**
     * Music-stream volume saved by muteSpeakerVolume and restored by unmuteSpeakerVolume. It stays
     * 0 until mute is first called with an activity present.
     */
    private int _currentMediaVolume;

    /**
     * Listeners are registered before the looper thread starts, and init() runs on that thread
     * asynchronously. So _rtspClient can still be null right after construction, and play/onResume
     * then do nothing.
     */
    public CustomRtspPlayer(String cameraId){
        selectedCameraId = cameraId;
        selectedCamera = VCCameraList.getInstance().getCameraById(selectedCameraId);
        registerListenerForPlayer();
        _initializeHandlerFromMainThread();
    }

    /**
     * Runs on a new thread so the caller is not blocked. With no client, notifier 10004 gets event
     * 10017 at once. That is the same notifier that gets 10016 after a frame is saved in the
     * message-2 branch.
     */
    public void snapshot() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != _rtspClient) _rtspClient.takeScreenshot();
                else
                    NotifierFactory.getInstance().getNotifier(10004).eventNotify(10017, null);
            }
        }).start();
    }

    /**
     * Despite the name, this starts a separate thread with its own Looper. The Handler created by
     * init() therefore belongs to that thread, not to the main thread.
     */
    private void _initializeHandlerFromMainThread() {
        new LooperThread().start();
    }

    /**
     * The fps passed to the client is stream 0's frame rate. It falls back to 0 when the id is
     * empty or the camera is not in the list. The latency and logging options are read from
     * settings each time this runs, so play() picks up changes made since init.
     */
    private void _setPlayerOptions() {
        int fps = 0;
        if (!TextUtils.isEmpty(selectedCameraId)) {
            VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
            if (camera != null) fps = camera.getStream0Framerate();
        }
        _rtspClient.setAppfps(fps);
        _rtspClient.setOpt(2, false);
        _rtspClient.setOpt(8, ApplicationSettings.getInstance().getPlayerLatency());
        _rtspClient.setOpt(10, true);
        _rtspClient.setOpt(7, false);
        _rtspClient.setOpt(3, true);
        _rtspClient.setOpt(11, IVLoggerLock.getInstance().isLogsEnabled());
        _rtspClient.setOpt(12, 16);
    }

    /**
     * Does nothing until the looper thread has created the client. The surface, options and
     * activity are set before startP2PSessionAndPlay, because _playVideo and the EVENT_OPEN
     * handler need _activity to be non-null.
     */
    public void play(Activity activity, IVZoomTextureView surface, String cameraId) {
        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer play");
        {
            selectedCameraId = cameraId;
            isManualStop = false;
            if (_rtspClient != null) {
                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer play rtspClient is not null");
                _rtspClient.setView(surface);
                _setPlayerOptions();
                _activity = activity;
                startP2PSessionAndPlay();
            }
        }
    }

    /**
     * Creates the handler before the client, because _initRtspClient hands the handler to the
     * client. Any repeat call is ignored while a client exists. It must run on a thread that has
     * called Looper.prepare(), since the no-argument Handler constructor binds to the current
     * thread's Looper.
     */
    public void init() {
        VCLog.debug("PLAYER", "CustomRtspPlayer: init");
        if (_rtspClient == null) {
            _initializePlayerEventHandler();
            _rtspClient = new IVVideoPlayer();
            _initRtspClient();
        }
    }

    /**
     * The client's init() runs here only when the state is 0 or 5. In other states it is left to
     * _playVideo or the 461 event, which also accept state 6.
     */
    private void _initRtspClient() {
        VCLog.debug("PLAYER", "CustomRtspPlayer: _initRtspClient");
        String savePath = IVFile.getSdCardFilePath("rtsp");
        _rtspClient.setOpt(0, savePath);
        _rtspClient.setOpt(4, _playerEventHandler);
        _setPlayerOptions();
        _playerState = getPlayerState();
        if(_playerState == 5 || _playerState == 0)
            _rtspClient.init();
    }

    /**
     * Clears the retry count so a resumed stream gets the full three play retries. It then plays
     * on a connected P2P session or requests a new one, before sending event 2 to the client.
     */
    public void onResume() {
        VCLog.debug("PLAYER", "CustomRtspPlayerNew: onResume: " +
                " playerState->" + _playerState +
                " selectedCameraId -> " + selectedCameraId +
                "Debug.getNativeHeapAllocatedSize()->" + Debug.getNativeHeapAllocatedSize());
        {
            isManualStop = false;
            _retryCount = 0;
            if (_rtspClient != null) {
                startP2PSessionAndPlay();
                _rtspClient.sendEvent(2);
            }
        }
    }

    /**
     * isManualStop is set first so the 475 notice triggered by stopP2P below is ignored by
     * eventNotify. The client is stopped only in state 3.
     */
    public void onPause() {
        isManualStop = true;
        stopCheckRenderingStartedHanlder();
        if (_rtspClient != null) {
            _playerState = getPlayerState();
            if (_playerState == 3) {
                _rtspClient.stop();
                VCLog.debug("PLAYER", "CustomRtspPlayer: onPause: " +
                        "after _rtspClient.stop" +
                        " selectedCameraId -> " + selectedCameraId +
                        "Debug.getNativeHeapAllocatedSize()->" + Debug.getNativeHeapAllocatedSize());
            }
            // stopP2P swallows its own exceptions, so sendEvent(3) below still runs if the P2P
            // calls fail.
            stopP2P();
            _rtspClient.sendEvent(3);
        }
    }

    private void _initializePlayerEventHandler() {
        // Bound to the looper thread that ran init(). Message 1 carries player events, with the
        // event code under key "0" and the status under "1". Message 2 carries a captured frame.
        _playerEventHandler = new Handler() {
            public void handleMessage(Message msg) {
                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler message->" + msg.what + " selectedCameraId -> " + selectedCameraId);
                Bundle data;
                switch (msg.what) {
                    case 1:
                        // Refreshed before each event so the state checks below see the client's
                        // current state.
                        _playerState = getPlayerState();
                        int event = msg.getData().getInt("0");
                        int status = msg.getData().getInt("1");
                        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " RTSP_LIB_MESSAGE: event->" + event + " status->" + status);
                        switch (event) {
                            case 0:
                                if(status == 0){
                                    VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId +"stream time --> " + new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis())) + "  event-->EVENT_OPEN status-->S_OK");
                                    // Play is started only when an activity is attached and the
                                    // state after opening is 2. Otherwise the open succeeds but
                                    // play waits for a later _playVideo call.
                                    if(_activity != null && _playerState == 2) {
                                        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " before calling play");
                                        _rtspClient.play();
                                    }
                                }else{
                                    VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_OPEN status-->NOT OK");
                                    // A failed open does not retry here; it only asks for the
                                    // camera's device details again.
                                    DeviceManagementFacade.getInstance().getDeviceDetails(selectedCameraId);
                                }
                                break;
                            case 1:
                                if(status == 0){
                                    VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + "stream time --> " + new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis())) + "  event-->EVENT_PLAY status-->S_OK");
                                    _retryCount = 0;
                                    if(_rtspClient != null)
                                    	_rtspClient.sendEvent(2);
                                    startCheckRenderingStartedHandler();
                                }
                                else{
                                    VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_PLAY status-->NOT OK");
                                    // The count rises on every failure. Example: the first three
                                    // failures (count 1, 2, 3) each retry through
                                    // startP2PSessionAndPlay. The fourth (count 4) takes the
                                    // fallback path below, and so does every later failure until
                                    // something resets the count.
                                    _retryCount++;
                                    if(_retryCount <= 3){
                                    	VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_PLAY status-->NOT OK _retryCount <= 3");
                                    	startP2PSessionAndPlay();
                                    }
                                    else{
                                    	VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_PLAY status-->NOT OK _retryCount > 3");
                                        VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
                                    	CustomToast.showToast(_activity, "Unable to start higher quality stream due to poor network connection. Please check your network or lower the bitrate of the stream in the camera settings.");
                                        // The P2P session is stopped, given 600 ms, and started
                                        // again only if it is not already initialised. Then a new
                                        // P2P stream is requested for the camera. This sleep
                                        // blocks the looper thread, so no other player message is
                                        // handled meanwhile.
                                        P2PManagementFacade.getInstance().stopSession(selectedCameraId);
                                        try {
                                            Thread.sleep(600);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (!P2PManagementFacade.getInstance().isP2PSessionInitializedForCamera(selectedCameraId)) {
                                            P2PManagementFacade.getInstance().startSession(selectedCameraId);
                                        }
                                        VCLog.debug("GENERAL", "CustomRtspPlayer: connectOnlyProxyStream -> " + VCApplication.connectOnlyProxyStream);
                                        VCLog.debug("GENERAL", "CustomRtspPlayer: startProxyStreaming camera.getPrivateStreamUrl() -> " + camera.getPrivateStreamUrl());
                                        VCLog.debug("LIVE_STREAM_FLOW", "CustomRtspPlayer PlayerEvent.EVENT_PLAY NOT_OKAY stream time --> " + new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis())) + "calling getP2PStream(" + selectedCameraId + ")-->" + selectedCameraId);
                                        camera.getP2PStream();
                                    }
                                }
                                break;
                            case 2 :
                                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_PAUSE");
                                break;
                            case 3 :
                                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_STOP status-->" + status);
                                // Only statuses 0, 1, 2, 4, 5 and 6 end the render check and tell
                                // notifier 10001 (event 10002) that this camera stopped. Status 3
                                // or any other value is logged and otherwise ignored.
                                if(status == 0 || status == 1 || status == 2 || status == 4
                                        || status == 5 || status == 6) {
                                    stopCheckRenderingStartedHanlder();
                                    EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
                                    notifier.eventNotify(10002, selectedCameraId);
                                    // status 6: stream resolution exceeds the decoder's maximum
                                    if(status == 6){
                                        VCLog.debug("PLAYER", "CustomRtspPlayer: PlayerEvent.EVENT_STOP: IV_AVC_MAX_SIZE");
                                        ErrorDialog.showErrorDialog(_activity, _activity.getString(R.string.msg_max_resolution));
                                    }
                                }
                                break;
                            case 4:
                                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId +" stream time --> " + new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis())) + "  event-->EVENT_RENDERING_STARTED status-->" + status);
                                // Rendering has begun, so the pending render-started check is
                                // cancelled.
                                stopCheckRenderingStartedHanlder();
                                if (_rtspClient != null) {
                                    EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
                                    // The vector holds height at index 0 and width at index 1, in
                                    // that order, for listeners of notifier 10001 event 10001.
                                    Vector<Object> optionsList = new Vector<>();
                                    optionsList.add(0, _rtspClient.getStreamHeight());
                                    optionsList.add(1, _rtspClient.getStreamWidth());
                                    notifier.eventNotify(10001, optionsList);
                                    if (selectedCameraId != null) {
                                        VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
                                        // For a known camera, the aspect ratio is set to 0 only
                                        // when its model matches that string, ignoring case. Other
                                        // models leave the client's setting unchanged. Mode 3 is
                                        // applied only when no camera id is set.
                                        if (camera != null && !TextUtils.isEmpty(camera.getModel()) &&
                                                camera.getModel().equalsIgnoreCase("MYQ-VIDSA1INT"))
                                            _rtspClient.setDisplayAspectRatio(0);
                                    } else {
                                        _rtspClient.setDisplayAspectRatio(3);
                                    }
                                }
                                break;
                        }
                        break;
                    case 2:
                        data = msg.getData();
                        byte[] rawData = null;
                        // Format 0 carries NV21 bytes under "yuv" and format 1 carries 4-byte
                        // pixels under "rgb". With any other format nothing is saved, but the
                        // saved toast and event 10016 still follow.
                        int format = data.getInt("format");
                        if (format == 0) {
                            rawData = data.getByteArray("yuv");
                        } else if (format == 1) {
                            rawData = data.getByteArray("rgb");
                        }
                        int picW = data.getInt("width");
                        int picH = data.getInt("height");
                        int[] colour = null;
                        if (format == 0) {
                            // Passing null strides makes YuvImage derive row strides from the
                            // width.
                            YuvImage yuvImage = new YuvImage(rawData, ImageFormat.NV21, picW, picH, null);
                            ImageCapture.savePic(yuvImage);
                        } else if (format == 1) {
                            // Each pixel uses 4 bytes, of which the first three are red, green and
                            // blue; the fourth is dropped and alpha is forced to 255. Example:
                            // bytes 0x10 0x20 0xF0 0x00 give argb(255, 16, 32, 240). The & 0xFF
                            // turns the signed byte -16 back into 240.
                            int size = rawData.length / 4;
                            colour = new int[size];
                            for (int i = 0; i < size; i++) {
                                colour[i] = Color.argb(255, rawData[i * 4] & 0xFF, rawData[i * 4 + 1] & 0xFF, rawData[i * 4 + 2] & 0xFF);
                            }
                            // Bitmap.createBitmap requires the colour array to hold at least picW
                            // * picH entries, so the buffer must be 4 * width * height bytes or
                            // larger.
                            Bitmap bitmap = Bitmap.createBitmap(colour, picW, picH, Bitmap.Config.ARGB_8888);
                            ImageCapture.savePic(bitmap);
                        }
                        CustomToast.showToast(_activity, R.string.msg_snapshot_saved);
                        NotifierFactory.getInstance().getNotifier(10004).eventNotify(10016, null);
                        break;
                }
                VCLog.debug("PLAYER", "CustomRtspPlayer: _playerEventHandler: after handleMessage: message->" + msg.what + " selectedCameraId -> " + selectedCameraId);
            }
        };
    }

    /**
     * Looper.prepare() must come before init() so the Handler it creates has a Looper.
     * Looper.loop() then blocks and delivers player messages until closePlayer quits the Looper.
     */
    class LooperThread extends Thread {
        public void run() {
            Looper.prepare();
            CustomRtspPlayer.this.init();
            Looper.loop();
        }
    }

    /**
     * Only two P2P states act. STATE_CONNECTED plays over the existing session and
     * STATE_DISCONNECTED requests a new stream. In progress, error and the other states do nothing
     * and wait for a later P2P event.
     */
    private void startP2PSessionAndPlay() {
        int p2pState = P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(selectedCameraId);
        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer startP2PSessionAndPlay selectedCameraId --> " + selectedCameraId +" p2pState -->"+describeP2PState(p2pState));
        if (p2pState == 2) {
            _playVideo();
        } else if (p2pState == 4) {
            requestStream();
        }
    }

    /**
     * Used only for logging. Values outside 0..6 return an empty string.
     */
    public static String describeP2PState(int p2pState) {
        String desc = "";
        switch (p2pState) {
            case 0:
                desc = "STATE_IDLE";
                break;
            case 1:
                desc = "STATE_INPROGRESS";
                break;
            case 2:
                desc = "STATE_CONNECTED";
                break;
            case 3:
                desc = "STATE_DISCONNECT_INPROGRESS";
                break;
            case 4:
                desc = "STATE_DISCONNECTED";
                break;
            case 5:
                desc = "STATE_ERROR";
                break;
            case 6:
                desc = "STATE_UNKNOWN";
                break;
        }
        return desc;
    }

    /**
     * When no network is available the request is delayed 3000 ms; otherwise it is posted with
     * delay 0, so it still runs after the current message. The Handler binds to the calling
     * thread's Looper, so the caller must be on a thread that has one.
     */
    public void requestStream() {
        VCLog.debug("P2P", "CustomRtspPlayer: requestingStream: cameraId-> " + selectedCameraId);
        int delay = 0;
        if (!NetworkUtils.isNetworkAvailable()) {
            delay = 3000;
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VCLog.debug("LIVE_STREAM_FLOW", "CustomRtspPlayer requestStream stream time --> " + new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis())) +"calling getP2PStream("+selectedCameraId+")-->" + selectedCameraId);
                // The camera is looked up fresh from selectedCameraId; an unknown camera is skipped.
                VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
                if (camera != null) camera.getP2PStream();
            }
        }, delay);
    }

    /**
     * Reinitialises the client from states 0, 5 or 6, then reads the state again and acts on it.
     * Example: state 0, init, and if the state is now 1 the P2P URL is opened. The open result
     * then arrives as EVENT_OPEN, which plays in state 2. If the state is already 2 or 4, play()
     * is called directly.
     */
    public void _playVideo() {
        _playerState = getPlayerState();
        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _playVideo selectedCameraId --> " + selectedCameraId + " _playerState -->"+describePlayerState(_playerState));
        if (_rtspClient != null) {
            if(_playerState == 0 || _playerState == 5 ||
                    _playerState == 6){
                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _playVideo before player initstream time --> " + new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis())));
                _rtspClient.init();
            }
            _playerState = getPlayerState();
            VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _playVideo _playerState if init required -->" + describePlayerState(_playerState));
            switch(_playerState){
                case 1:
                    if(_activity != null) {
                        // A null URL skips the open, so nothing plays until the next attempt.
                        String videoStreamUrl = P2PManagementFacade.getInstance().getP2PUrl(selectedCameraId);
                        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _playVideostream time --> " + new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis())) +"  videoStreamUrl -->" + videoStreamUrl);
                        if (videoStreamUrl != null) {
                            int ret = _rtspClient.openURL(videoStreamUrl);
                            VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _playVideo after openURL ret -->" + ret);
                        }
                    }
                    break;
                case 2:
                case 4:
                    VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _playVideostream time --> " + new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis())) +"  calling player's play");
                    _rtspClient.play();
                    break;
            }
        }
        // Read again so the shared field matches the client after init, open or play.
        _playerState = getPlayerState();
    }

    public void stopP2P() {
        try {
            VCLog.debug("PLAYER", "CustomRtspPlayer: calling stopstream for selectedCameraId-> " + selectedCameraId);
            P2PManagementFacade p2pFacade = P2PManagementFacade.getInstance();
            {
                VCLog.info("PTT_FLOW", " CustomRtspPlayer stopP2P stopPTT()");
                // Push-to-talk is stopped before streaming, so talk does not outlive the stream.
                // Any exception is logged and not rethrown.
                p2pFacade.stopPTT(selectedCameraId);
                p2pFacade.stopStreaming(selectedCameraId);
            }
        } catch (Exception ex) {
            VCLog.error("PLAYER", "CustomRtspPlayer: stopP2P: Exception->" + ex.getMessage());
        }
    }

    /**
     * Synchronized so two callers cannot close the same client twice. quitSafely lets messages
     * already due be handled and then ends LooperThread's loop, so the handler receives nothing
     * newer.
     */
    public synchronized void closePlayer() {
        if (_rtspClient != null) {
            VCLog.debug("PLAYER", "CustomRtspPlayer: closePlayer: Camera Id->" + selectedCameraId);
            _rtspClient.close();
            _rtspClient = null;
        }
        if (_playerEventHandler != null) {
            _playerEventHandler.getLooper().quitSafely();
        }
    }

    public void registerListenerForPlayer() {
        // Listens on notifiers 5 and 10003; unregisterListener must remove both to stop callbacks.
        NotifierFactory.getInstance().getNotifier(5).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(10003).registerListener(this, 1000);
    }

    public void unregisterListener() {
        NotifierFactory.getInstance().getNotifier(5).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(10003).unRegisterListener(this);
    }

    /**
     * Returns 2 when the event counts as handled (475 and 463) and 3 otherwise. Event 461 is still
     * acted on but returns 3.
     */
    @Override
    public int eventNotify(int eventId, Object options) {
        VCLog.debug("GENERAL", "CustomRtspPlayer: before eventType -> "+eventId);
        _playerState = getPlayerState();
        boolean isHandled;
        switch (eventId) {
            case 461:
                _playerState = getPlayerState();
                reconnectRetryCount = 0;
                // Only the start-success event for this player's camera acts. If the client is in
                // state 3 it is stopped first, so a running session is torn down before init()
                // prepares for the new stream.
                if (selectedCameraId != null && selectedCameraId.equals(options)) {
                    _retryCount = 0;
                    VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer P2P_START_STREAMING_SUCCESS selectedCameraId --> " + selectedCameraId +" stream time --> " + new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis())) +"  _playerState 1 -->"+describePlayerState(_playerState));
                    if(_playerState == 3) {
                        _rtspClient.stop();
                    }
                    _playerState = getPlayerState();
                    if(_rtspClient != null && (_playerState == 0 ||
                            _playerState == 5 ||
                            _playerState == 6))
                        _rtspClient.init();
                    VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer P2P_START_STREAMING_SUCCESS selectedCameraId --> " + selectedCameraId +" stream time --> " + new SimpleDateFormat(DateTimeUtils.STREAM_TIME_DATE_TIME_FORMAT).format(new Date(System.currentTimeMillis())) +"  _playerState 2 -->"+describePlayerState(_playerState));
                }
                isHandled = false;
                break;
            case 475:
                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer P2P_STREAMING_STOPPED selectedCameraId --> " + selectedCameraId +" ManualStop->"+isManualStop+" after stop _playerState -->"+describePlayerState(_playerState));
                // Acts only for this camera and only when the stop was not started by onPause. It
                // then stops a client in state 3 and stops push-to-talk.
                if (selectedCameraId != null && selectedCameraId.equals(options) && !isManualStop) {
                    _playerState = getPlayerState();
                    if (_playerState == 3) {
                        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer P2P_STREAMING_STOPPED selectedCameraId --> " + selectedCameraId+" stopping rstpclient");
                        _rtspClient.stop();
                    }
                    VCLog.info("PTT_FLOW", " CustomRtspPlayer P2P_START_STREAMING_FAILED/P2P_STREAMING_STOPPED stopPTT()");
                    P2PManagementFacade.getInstance().stopPTT(selectedCameraId);
                }
                // Set whether or not the id matches, so options must be a String or null or the
                // cast throws ClassCastException.
                currentCamId = (String) options;
                isHandled = true;
                break;
            case 462:
                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer P2P_START_STREAMING_FAILED selectedCameraId --> " + selectedCameraId + " after stop _playerState -->" + describePlayerState(_playerState));
                isHandled = false;
                break;
            case 463:
                isHandled = true;
                // The toast needs an activity; without one the event is still reported as handled.
                if (_activity != null) {
                    CustomToast.showToast(_activity, _activity.getString(R.string.msg_invalid_proxy_session_params));
                }
                break;
            default:
                isHandled = false;
                break;
        }
        return isHandled ? 2 : 3;
    }

    public boolean isManualStop() {
        return isManualStop;
    }

    public void setManualStop(boolean manualStop) {
        isManualStop = manualStop;
    }

    /**
     * Delegates to the client, so it must not be called before init() has created one.
     */
    public void enableAECOutput(boolean enable) { _rtspClient.enableAECOutput(enable); }

    public void muteSpeakerVolume() {
        if (_activity != null) {
            AudioManager audio = (AudioManager) _activity.getSystemService(Context.AUDIO_SERVICE);
            _currentMediaVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Lowers one step per saved level. Example: volume 7 gives seven ADJUST_LOWER calls,
            // ending at 0. The flag suppresses the sound and vibration each step would otherwise
            // make.
            for (int i = _currentMediaVolume; i > 0; --i) {
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        }
    }

    /**
     * Raises one step at a time from the current level back to the saved one. Example: now 2 and
     * saved 7 gives five raises. If the current level is already at or above the saved one,
     * nothing changes.
     */
    public void unmuteSpeakerVolume() {
        AudioManager audio = (AudioManager) _activity.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        for (int i = currentVolume; i < _currentMediaVolume; ++i)
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * Delegates to the client, so it must not be called before init() has created one.
     */
    public void setAudioMute(boolean mute) {
        _rtspClient.setAudioMute(mute);
    }
}
