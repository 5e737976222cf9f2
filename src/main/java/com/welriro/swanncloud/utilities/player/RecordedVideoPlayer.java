/*
 * Plays a recorded stream through one shared native player object into a zoomable texture view,
 * and reports sizes, stats and snapshots through numbered notifier events. Callers get the single
 * instance, call initPlayer with an activity and view, then play a URL. A successful open is
 * reported to the message handler, which requests play. A successful play starts a 250 ms poll for
 * a decoded frame size. The handler, the lifecycle methods and the texture listener share _state,
 * _isplaying and the client, and the lifecycle methods decide whether to resume or reopen from
 * that shared state.
 */
package com.welriro.swanncloud.utilities.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Message;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;

import com.welriro.IVVideoPlayer.IVVideoPlayer;
import com.welriro.IVVideoPlayer.IVZoomTextureView;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.utilities.ImageCapture;
import com.welriro.swanncloud.utilities.StoppableRunnable;
import com.welriro.swanncloud.utilities.VCRunnableUtils;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Vector;

/**
 * All state lives in the one instance from getInstance, so lifecycle calls from any screen act on
 * the same client and flags.
 */
public class RecordedVideoPlayer {

    /**
     * Values for _state, written mostly by the library event handler; onResume branches on PAUSE,
     * STOP and FAILED, onPause on PLAY, and the other values are only recorded.
     */
    private final static int PLAYER_STATE_NONE = -1;

    private final static int PLAYER_STATE_OPEN = 1;

    private final static int PLAYER_STATE_PLAY = 2;

    private final static int PLAYER_STATE_PAUSE = 3;

    private final static int PLAYER_STATE_STOP = 4;

    private final static int PLAYER_STATE_CLOSED = 5;

    private final static int PLAYER_STATE_FAILED = 6;

    /**
     * Created lazily on the first getInstance call; closeRtsp drops the client but keeps this
     * reference.
     */
    private static RecordedVideoPlayer _player;

    private int _state = PLAYER_STATE_NONE;

    /**
     * Only logged in _initRtspClient; set true when the client is first created and false when a
     * stop event arrives with status 1.
     */
    private boolean _openTCPConnection = false;

    /**
     * True after openURL returns 0 or a successful play event, false after failed open or play,
     * pause, stop, stopRtsp or closeRtsp; _playVideo skips opening while it is true.
     */
    private boolean _isplaying = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that runs
     * _initializePlayerEventHandler, so library messages are handled on that thread.
     */
    private Handler _playerEventHandler = null;


    private IVZoomTextureView _surfaceView;

    private IVVideoPlayer _rtspClient;

    private Activity _activity;

    /**
     * Public flag that closeRtsp resets to false when a client existed; nothing in this class sets
     * it true.
     */
    public static boolean isClosing = false;

    /**
     * Private so instances come only from getInstance.
     */
    private RecordedVideoPlayer() {
    }

    /**
     * Coarse state separate from _state that gates getBitrate and getFPS: STARTED after startPlay,
     * IDLE again after stopRtsp.
     */
    private final int STATE_IDLE = 101;
    private final int STATE_STARTING = 102;
    private final int STATE_STARTED = 103;
    private final int STATE_ERROR = 104;
    private int _mediaPlayerState = STATE_IDLE;

    //Notify IFrame shown in Native Player
    private final int CHECK_RENDERING_STARTED_TIMEOUT = 250;
    /**
     * Handler and task of the size-polling loop; both are replaced on each start, so only the
     * latest loop is tracked.
     */
    private Handler checkRenderingStartedHandler = null;
    private StoppableRunnable checkRenderingStartedRunnable = null;

    /**
     * Stops any previous loop, then posts a task that reads the stream size every 250 ms. Once
     * both sizes are positive it stops polling, publishes event 10001 with height then width, and
     * sets aspect ratio mode 3. Started from the successful play event.
     */
    public void startCheckRenderingStartedHanlder() {
        VCRunnableUtils.stopHandler(checkRenderingStartedHandler, checkRenderingStartedRunnable);
        checkRenderingStartedHandler = VCRunnableUtils.getHandler();
        checkRenderingStartedRunnable = new StoppableRunnable() {
            @Override
            public void runnableTask() {
                try {
                    if (_rtspClient != null) {
                        int height = _rtspClient.getStreamHeight();
                        int width = _rtspClient.getStreamWidth();
                        VCLog.debug("PLAYER", "RecordedVideoPlayer: CheckRenderingStartedTask: run: height->"
                                + height + " width->" + width);
                        // A zero size means no frame is decoded yet: 0x0 keeps polling, while a
                        // height of 1080 and width of 1920 end it.
                        if (height > 0 && width > 0) {
                            stopCheckRenderingStartedHanlder();
                            NotifierFactory.getInstance().getNotifier(10001)
                                    .eventNotify(
                                            10001,
                                            new Vector<Object>() {{
                                                // Height goes first, then width, the same order the
                                                // rendering-started event in the handler uses.
                                                add(height);
                                                add(width);
                                            }}
                                    );

                            _rtspClient.setDisplayAspectRatio(3);
                        }
                    }
                    // Queues the next pass 250 ms later; the loop has no pass limit and ends
                    // through VCRunnableUtils.stopHandler calls from pause, a stop event or the
                    // rendering-started event.
                    checkRenderingStartedHandler.postDelayed(checkRenderingStartedRunnable, CHECK_RENDERING_STARTED_TIMEOUT);
                } catch (Exception e) {
                    // An exception thrown before the repost ends the loop, since nothing
                    // reschedules it from here.
                    e.printStackTrace();
                }
            }
        };
        checkRenderingStartedHandler.postDelayed(checkRenderingStartedRunnable, CHECK_RENDERING_STARTED_TIMEOUT);
    }

    public void stopCheckRenderingStartedHanlder() {
        VCRunnableUtils.stopHandler(checkRenderingStartedHandler, checkRenderingStartedRunnable);
    }

    /**
     * Returns audio plus video bitrate, but 0 unless _mediaPlayerState is STARTED; for example
     * audio 64 and video 1500 give 1564. An exception is logged and 0 returned.
     */
    public int getBitrate() {
        int totalBitrate = 0;
        try {
            int audioBitRate = 0;
            int videoBitRate = 0;
            if (_mediaPlayerState == STATE_STARTED) {
                audioBitRate = _getAudioBitRate();
                videoBitRate = _getVideoBitRate();

                totalBitrate = audioBitRate + videoBitRate;

                VCLog.error("PLAYER", "RecordedVideoPlayer: getBitrate: audioBitrate->" + audioBitRate + " videoBitrate->" + videoBitRate);
            }
            return totalBitrate;
        } catch (Exception e) {
            VCLog.error("PLAYER", "RecordedVideoPlayer: getBitrate: Exception->" + e.getMessage());
        }
        return totalBitrate;
    }

    private int _getVideoBitRate() {
        if (_rtspClient == null) return 0;
        // The client's value is narrowed to int by the cast.
        return (int) _rtspClient.getVideoBitRate();
    }

    private int _getAudioBitRate() {
        if (_rtspClient == null) return 0;
        return (int) _rtspClient.getAudioBitRate();
    }

    /**
     * Uses the same STARTED gate as getBitrate; returns 0 otherwise or on exception.
     */
    public int getFPS() {
        try {
            if (_mediaPlayerState == STATE_STARTED) {
                return _getVideoFPS();
            }
        } catch (Exception e) {
            VCLog.error("PLAYER", "RecordedVideoPlayer: getBitrate: Exception->" + e.getMessage());
        }
        return 0;
    }

    private int _getVideoFPS() {
        if (_rtspClient == null) return 0;
        return (int) _rtspClient.getVideoFps();
    }

    /**
     * Sums the audio and video lost-packet counts with no _mediaPlayerState gate; for example 2
     * audio plus 5 video gives 7.
     */
    public int getPacketLoss() {
        if (_rtspClient == null) return 0;
        return _rtspClient.getAudioPacketLostCount() + _rtspClient.getVideoPacketLostCount();
    }

    /**
     * Unlike the stats getters this has no null check, so a client must exist: after initPlayer
     * and before closeRtsp.
     */
    public int getStreamWidht() {
        return _rtspClient.getStreamWidth();
    }

    public int getStreamHeight() {
        return _rtspClient.getStreamHeight();
    }

    /**
     * Does nothing when no client exists.
     */
    public void resizeVideo(int width, int height) {
        if (_rtspClient != null) {
            _rtspClient.setViewSize(width, height);
        }
    }


    /**
     * Requests a screenshot on a new thread; the image comes back later as message 2 on
     * _playerEventHandler. With no client it publishes event 10017 on notifier 10004 instead.
     */
    public void snapshot() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (_rtspClient != null)
                    _rtspClient.takeScreenshot();
                else
                    NotifierFactory.getInstance().getNotifier(10004)
                            .eventNotify(10017, null);
            }
        }).start();
    }

    public static RecordedVideoPlayer getInstance() {
        if (_player == null) {
            _player = new RecordedVideoPlayer();
        }
        return _player;
    }

    /**
     * Playback entry point: startPlay opens the URL, and the event handler then drives play and
     * rendering from the library's replies.
     */
    public void play(String mediaUrl) {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: play");
        startPlay(mediaUrl);
    }

    /**
     * Must run before play. On first use it builds the handler, then creates and configures the
     * client. Later calls only replace the view and activity, and the new view reaches the client
     * when _playVideo reapplies _initRtspClient. The surface listener is attached on every call so
     * each view hands its Surface over.
     */
    public void initPlayer(Activity activity, IVZoomTextureView iVZoomTextureView) {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: initPlayer");
        _surfaceView = iVZoomTextureView;
        _activity = activity;
        // The handler must exist before _initRtspClient passes it to the client as option 4.
        if (_rtspClient == null) {
            _initializePlayerEventHandler();
            _rtspClient = new IVVideoPlayer();
            _openTCPConnection = true;
            _initRtspClient();
        }
        _surfaceView.setSurfaceTextureListener(_surfaceTextureListener);
    }


    /**
     * Applies the view and options, then calls init(), whose result is only logged. _playVideo
     * calls this again before each openURL, so the options are reapplied for every stream.
     */
    private void _initRtspClient() {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: initPlayer: _openTCPConnection->" + _openTCPConnection);
        String parentDir = IVFile.getSdCardFilePath("rtsp");
        VCLog.debug("PLAYER", "RecordedVideoPlayer: initPlayer: _openTCPConnection->" + _openTCPConnection);
        _rtspClient.setView(_surfaceView);
        // player event handler
        _rtspClient.setOpt(4, _playerEventHandler);
        // working directory
        _rtspClient.setOpt(0, parentDir);
        // local recording
        _rtspClient.setOpt(2, false);
        // RTSP auto reconnect
        _rtspClient.setOpt(8, 0);
        // RTSP over TCP
        _rtspClient.setOpt(3, true);
        // init() runs inside the log expression, so deleting this log line would also drop
        // initialisation.
        VCLog.debug("PLAYER", "RecordedVideoPlayer: initPlayer: _rtspClient.init()->" + _rtspClient.init());
    }

    /**
     * Sends the start event to the player
     */
    public void onStart() {
        if (_rtspClient != null) {
            _rtspClient.sendEvent(1);
        }
    }

    /**
     * Resumes or restarts the video stream
     */
    public void onResume(String mediaUrl) {
        // PAUSE resumes the existing session, and STOP or FAILED reinitialises and reopens
        // mediaUrl. Other states such as PLAY or OPEN change nothing, but event 2 is still sent.
        if (_rtspClient != null) {
            if (_state == PLAYER_STATE_PAUSE) {
                _rtspClient.play();
            } else if (_state == PLAYER_STATE_STOP ||
                    _state == PLAYER_STATE_FAILED) {
                // startPlay only reopens when _isplaying is false.
                _rtspClient.init();
                startPlay(mediaUrl);
            }
            _rtspClient.sendEvent(2);
        }
    }

    /**
     * Stops the video stream if it is playing
     */
    public void onPause() {
        // Polling stops first, so no size check runs against a stopped stream.
        stopCheckRenderingStartedHanlder();
        if (_rtspClient != null) {
            // Only a playing stream is stopped; setting STOP here makes a later onResume reopen
            // the URL rather than call play().
            if (_state == PLAYER_STATE_PLAY) {
                _rtspClient.stop();
                _state = PLAYER_STATE_STOP;
            }
            _rtspClient.sendEvent(4);
        }
    }

    /**
     * Links the TextureView surface lifecycle to the client. When the texture is available, a
     * Surface wrapping it is passed as option 5. When the texture is destroyed, that Surface is
     * detached and released.
     */
    private final TextureView.SurfaceTextureListener _surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        private Surface _surface;
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            VCLog.debug("PLAYER", "RecordedVideoPlayer: onSurfaceTextureAvailable");
            if (_rtspClient != null) {
                Surface ts = new Surface(surface);
                // Kept so the destroy callback can release the same Surface it created.
                _surface = ts;
                _rtspClient.setOpt(5, ts);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                                int height) {
            VCLog.debug("PLAYER", "RecordedVideoPlayer: onSurfaceTextureSizeChanged");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            VCLog.debug("PLAYER", "RecordedVideoPlayer: onSurfaceTextureDestroyed");
            if (_rtspClient != null) {
                // Detaches the Surface from the client before releasing it, so the client is not
                // left holding a released Surface.
                _rtspClient.setOpt(5, null);
            }
            if (_surface != null) {
                _surface.release();
                _surface = null;
            }
            // Returning true lets TextureView release the SurfaceTexture.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Message 1 carries an event code under key "0" and a status under key "1"; message 2 carries
     * a snapshot. A successful open calls play() and a successful play starts the size poll, so
     * one openURL drives the whole chain.
     */
    private void _initializePlayerEventHandler() {
        _playerEventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                VCLog.debug("PLAYER", "RecordedVideoPlayer: _playerEventHandler: handleMessage: message->" + msg.what);
                switch (msg.what) {
                    case 1: // RTSP_LIB_MESSAGE
                        int event = msg.getData().getInt("0");
                        int status = msg.getData().getInt("1");
                        VCLog.debug("PLAYER", "RecordedVideoPlayer: _playerEventHandler: handleMessage: RTSP_LIB_MESSAGE: event->" + event + " status->" + status);
                        String log = null;
                        // This switch reacts to the event; the status switch below adds a log
                        // suffix and handles status -1 for any event.
                        switch (event) {
                            case 0:
                                log = "EVENT_OPEN";
                                // Open succeeded, so play is requested at once; callers need not
                                // call play() after openURL.
                                if (status == 0) {
                                    _state = PLAYER_STATE_OPEN;
                                    if (_rtspClient != null)
                                        _rtspClient.play();
                                } else {
                                    _isplaying = false;
                                }
                                break;
                            case 2:
                                log = "EVENT_PAUSE";
                                if (status == 0) {
                                    _state = PLAYER_STATE_PAUSE;
                                    _isplaying = false;
                                }
                                break;
                            case 3:
                                log = "EVENT_STOP";
                                // Statuses 0, 1, 2, 4 and 5 all count as a stop; others such as 3
                                // leave state unchanged here, though -1 is still handled below.
                                if (status == 0 || status == 1 ||
                                        status == 2 ||
                                        status == 4 ||
                                        status == 5) {

                                    _state = PLAYER_STATE_STOP;
                                    _isplaying = false;
                                    stopCheckRenderingStartedHanlder();
                                    NotifierFactory.getInstance().
                                            getNotifier(10001).
                                            eventNotify(
                                                    10002,
                                                    null);

                                    // Status 1 also clears _openTCPConnection.
                                    if (status == 1) {
                                        _openTCPConnection = false;
                                    }
                                }
                                break;
                            case 10:
                                log = "EVENT_UNKNOWN";
                                break;
                            case 1:
                                log = "EVENT_PLAY";
                                // Successful play sends event 2 and starts the size poll; the poll
                                // and event 4 both publish 10001, and whichever runs first ends
                                // the poll.
                                if (status == 0) {
                                    _state = PLAYER_STATE_PLAY;
                                    _isplaying = true;

                                    if (_rtspClient != null) {
                                        _rtspClient.sendEvent(2);
                                    }

                                    startCheckRenderingStartedHanlder();
                                } else {
                                    _isplaying = false;
                                }
                                break;
                            case 6:
                                log = "EVENT_LIBCLOSE";
                                if (status == 0) {
                                    _state = PLAYER_STATE_CLOSED;
                                }
                                break;
                            case 4:
                                log = "EVENT_RENDERING_STARTED";
                                // Rendering started, so the poll is no longer needed; height and
                                // width are published in the same order the poll uses.
                                stopCheckRenderingStartedHanlder();

                                if (_rtspClient != null) {
                                    NotifierFactory.getInstance().getNotifier(10001)
                                            .eventNotify(
                                                    10001,
                                                    new Vector<Object>() {{
                                                        add(_rtspClient.getStreamHeight());
                                                        add(_rtspClient.getStreamWidth());
                                                    }}
                                            );

                                    _rtspClient.setDisplayAspectRatio(3);
                                }

                                break;
                            default:
                                break;
                        }

                        // Status -1 for any event sets FAILED and publishes 10018 on notifier
                        // 10001, which makes the next onResume reopen the stream. For an unlisted
                        // event log is null, so the text reads "null SUCCESS" or "null FAILED".
                        switch (status) {
                            case 0:
                                log += " SUCCESS";
                                break;
                            case -1:
                                _state = PLAYER_STATE_FAILED;
                                log += " FAILED";

                                // post failed here
                                NotifierFactory.getInstance()
                                        .getNotifier(10001)
                                        .eventNotify(10018, null);

                                break;
                            default:
                                break;
                        }

                        VCLog.debug("PLAYER", "RecordedVideoPlayer: _playerEventHandler: handleMessage: RTSP_LIB_MESSAGE->" + log);

                        break;
                    case 2: // RTSP_LIB_SNAPSHOT
                        // Format 0 reads NV21 bytes under "yuv" and format 1 reads four bytes per
                        // pixel under "rgb"; any other format leaves snapshot null.
                        int format = msg.getData().getInt("format");
                        byte[] snapshot = null;
                        if (format == 0) {
                            snapshot = msg.getData().getByteArray("yuv");
                        } else if (format == 1) {
                            snapshot = msg.getData().getByteArray("rgb");
                        }
                        int width = msg.getData().getInt("width");
                        int height = msg.getData().getInt("height");
                        VCLog.debug("PLAYER", "RecordedVideoPlayer: _playerEventHandler: handleMessage: RTSP_LIB_SNAPSHOT: format->"
                                + format + " width->" + width + " height->" + height);

                        String path = null;
                        if (format == 0) {
                            YuvImage mYuvImage =
                                    new YuvImage(snapshot, ImageFormat.NV21, width, height, null);
                            path = ImageCapture.savePic(mYuvImage);
                        } else if (format == 1) {
                            // Each pixel is four bytes read as R, G and B, with the fourth ignored
                            // and alpha forced to 255; bytes 0x10, 0x20, 0x30, 0xFF become
                            // 0xFF102030. Masking with 0xFF maps signed bytes to 0..255.
                            int[] colors = new int[(snapshot.length / 4)];
                            for (int i = 0; i < colors.length; i++) {
                                colors[i] = Color.argb(255,
                                        (snapshot[i * 4] & 0x000000FF), (snapshot[i * 4 + 1] & 0x000000FF), (snapshot[i * 4 + 2] & 0x000000FF));
                            }
                            // createBitmap needs width times height colors; a 640x360 image needs
                            // 921600 bytes, giving 230400 colors.
                            Bitmap mBitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
                            path = ImageCapture.savePic(mBitmap);
                        }
                        // The toast, the log line and the 10016 notification on notifier 10004
                        // follow the save.
                        CustomToast.showToast(_activity, R.string.msg_snapshot_saved);
                        VCLog.debug("PLAYER", "RecordedVideoPlayer: _H264DecoderHandler: handleMessage: snapshot saved to->" + path);

                        NotifierFactory.getInstance().getNotifier(10004)
                                .eventNotify(10016, null);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Mirrors _isplaying, which becomes true as soon as openURL returns 0, before any frame is
     * shown.
     */
    public boolean isVideoPlaybackStarted() {
        return _isplaying;
    }

    /**
     * _mediaPlayerState becomes STARTED when _isplaying is true afterwards: either openURL
     * returned 0, or playback was already flagged and _playVideo did nothing.
     */
    private void startPlay(String videoStreamUrl) {
        _playVideo(videoStreamUrl);
        if (_isplaying) {
            _mediaPlayerState = STATE_STARTED;
        }
    }


    /**
     * Opens only when not already playing and both the client and URL are non-null; otherwise
     * errorCode stays -1, so a null URL sets _isplaying false. Success means openURL returned 0,
     * and the handler's open and play events carry playback on from there.
     */
    private void _playVideo(String videoStreamUrl) {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: _playVideo: before _rtspClient.openURL videoStreamUrl->" + videoStreamUrl + " _isplaying->" + _isplaying);
        int errorCode = -1;
        if (_isplaying == false) {
            if (_rtspClient != null && videoStreamUrl != null) {
                _initRtspClient();
                errorCode = _rtspClient.openURL(videoStreamUrl);
            }
            VCLog.debug("PLAYER", "RecordedVideoPlayer: playVideo: after _rtspClient.openURL->" + errorCode);
            if (errorCode == 0) {
                _isplaying = true;
            } else {
                _isplaying = false;
            }
        }
    }

    /**
     * Stops the stream but keeps the client for reuse; _state is not changed here.
     */
    public void stopRtsp() {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: Stop");
        if (_rtspClient != null) {
            _rtspClient.stop();
            _isplaying = false;
            _mediaPlayerState = STATE_IDLE;
        }
        VCLog.debug("PLAYER", "RecordedVideoPlayer: Stop: MediaPlayer Stopped");
    }

    /**
     * Closes and drops the client; play then does nothing until initPlayer creates a new one,
     * because every playback path checks for a client.
     */
    public void closeRtsp() {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: Stop");
        if (_rtspClient != null) {
            _rtspClient.close();
            _isplaying = false;
            _rtspClient = null;
            isClosing = false;
        }
        VCLog.debug("PLAYER", "RecordedVideoPlayer: Stop: MediaPlayer Stopped");
    }

    /**
     * Calls play() on the client whatever _state holds, unlike onResume, which branches on it.
     */
    public void resume() {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: pause: _state->" + _state);
        if (_rtspClient != null) {
            _rtspClient.play();
        }
        VCLog.debug("PLAYER", "RecordedVideoPlayer: pause: after resume()");
    }

    //************************************Zoom Use Case**************************************************************
    // PinchZoom
    private float _scale = 1f;

    /**
     * Multiplies the pinch scale by each gesture factor and clamps it to 0.1 to 5.0; a scale of
     * 4.0 with factor 1.5 gives 6.0, clamped to 5.0.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            _scale *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            _scale = Math.max(0.1f, Math.min(_scale, 5.0f));
            VCLog.debug("PLAYER", "RecordedVideoPlayer: ScaleListener: onScale: _scale->" + _scale);
            return true;
        }
    }
}
