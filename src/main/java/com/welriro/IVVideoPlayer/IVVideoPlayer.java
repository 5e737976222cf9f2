/*
 * Wraps one native player whose handle, p_player, is created in the constructor and passed as the
 * first argument to every native call. close destroys it and sets the handle to 0. setOpt either
 * stores a value in the Settings object or Java fields, or calls into native code at once
 * (surface, stream on/off). init hands the whole Settings object to native code, so options held
 * there are set before init. The constructor, init and close run native calls but post nothing to
 * the user Handler. The two callbacks, snapshotCallback and updateStatusCallBack, pack their
 * values into a Bundle and post it to the Handler given through IV_MSG_HANDLER.
 */
package com.welriro.IVVideoPlayer;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class IVVideoPlayer {
	private final static String TAG = "IVVideoPlayer/IVVideoPlayer.java";
	/**
	 * Subfolder name that cancelAcousticEcho creates under the external storage root.
	 */
	private static String BASE_FOLDER = "IVVideoPlayer";

	/**
	 * Becomes true once a Surface from the texture view has been passed to native code. While it
	 * is false, each texture update reports EVENT_SURFACE_NOT_AVAILABLE to the user handler.
	 */
	public boolean isSurfaceAvialale = false;
	/**
	 * Native player handle from nativeCreatePlayer. It is 0 after close, and later wrapper calls
	 * still pass that value to native code unchanged.
	 */
	private long p_player = 0;
	/**
	 * Filled by setOpt and read by native code through nativeInit.
	 */
	public Settings settings = null; // setting container
	/**
	 * Target for both callbacks. When it is null, status callbacks only log and snapshot callbacks
	 * are dropped without notice.
	 */
	private Handler m_u_handler = null; // user handler
	private String m_url = null; // URL of stream
	/**
	 * The last view given to either setView overload.
	 */
	private View surfaceView = null; // Surface in which video rendered
	/**
	 * Together with surfaceHeight, records the last size passed to setViewSize.
	 */
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	/**
	 * Options to setOpt(option,value)
	 */
	public class Option {
		/**
		 * Keys for setOpt. Each expects a specific boxed type that setOpt casts to (String,
		 * Boolean, Integer, Handler or Surface), so a value of the wrong type throws
		 * ClassCastException.
		 */
		public final static int IV_DATA_DIR = 0;
		public final static int IV_URL = 1;
		public final static int IV_IDR_DETECTION = 2;
		public final static int IV_TCP_STREAM = 3;
		public final static int IV_MSG_HANDLER = 4;
		public final static int IV_SURFACEVIEW = 5;
		public final static int IV_STREAM_ON = 6;
		public final static int IV_ENABLE_BUFFERING = 7;
		public final static int IV_EXPECTED_LATENCY = 8;
		/**
		 * Number 9 has no option here. setOpt ignores any unknown key through its default branch.
		 */
		public final static int IV_ENABLE_SYNCHRONIZATION = 10;
		public final static int IV_ENABLE_LOGGING = 11;
		public final static int IV_LOGGING_VERBOSITY = 12;
	}

	/**
	 * format for callback
	 */
	public class Format {
		/**
		 * snapshotCallback uses these to choose the Bundle key for the frame bytes.
		 */
		public final static int yuv = 0; // YUV 420 planar format
		public final static int rgb = 1; // RGB(A) format by int values
	}

	/**
	 * message congstants for callback
	 */
	public class Msg {
		/**
		 * Used as Message.what: RTSP_LIB_MESSAGE for status events from updateStatusCallBack,
		 * RTSP_LIB_SNAPSHOT for image data from snapshotCallback.
		 */
		public final static int RTSP_LIB_MESSAGE = 1;
		public final static int RTSP_LIB_SNAPSHOT = 2;
	}

	public class Codec {
		/**
		 * Each public codec id ORs a category bit (0x100 video, 0x200 audio) with a small index.
		 * For example, CODEC_H264 = 0x101 = 257 and CODEC_AAC = 0x201 = 513, so the same index 1
		 * stays distinct across categories.
		 */
		private final static int AUDIO_CODEC = 0x200;
		private final static int VIDEO_CODEC = 0x100;
		public final static int CODEC_H264 = 0x100 | 1;
		public final static int CODEC_PCMA = 0x200 | 2;
		public final static int CODEC_PCMU = 0x200 | 3;
		public final static int CODEC_AAC = 0x200 | 1;
		public final static int CODEC_G726 = 0x200 | 4;
		/**
		 * Matches no case in codecTostr and so maps to "UNKNOWN".
		 */
		public final static int CODEC_UNKNOWN = -1;

	};

	public class AspectRatio {
		/**
		 * Passed unchanged to native code by setDisplayAspectRatio.
		 */
		public final static int ASPECT_RATIO_DEFAULT = 0;  // Default Aspect Ratio
		public final static int ASPECT_RATIO_4_3 = 1;      // 4:3 Aspect Ratio
		public final static int ASPECT_RATIO_16_9 = 2;     // 16.9 Aspect Ratio
		public final static int ASPECT_RATIO_FILL = 3;     // Fill Aspect Ratio
	}
	
	public class Event {
		/**
		 * sendEvent acts only on the four activity events. IV_SURFACEVIEW_CREATE and
		 * IV_SURFACEVIEW_CHANGE fall into its default branch and call nothing.
		 */
		public static final int IV_ACTIVITY_ONSTART = 1;
		public static final int IV_ACTIVITY_ONRESUME = 2;
		public static final int IV_ACTIVITY_ONPAUSE = 3;
		public static final int IV_ACTIVITY_ONSTOP = 4;
		public static final int IV_SURFACEVIEW_CREATE = 5;
		public static final int IV_SURFACEVIEW_CHANGE = 6;
	}

	public class PlayerEvent {
		/**
		 * Sent as the message argument of updateStatusCallBack and stored under the RTSP_LIB_EVENT
		 * key. The texture listener in setView sends EVENT_SURFACE_NOT_AVAILABLE (11).
		 */
		public static final int EVENT_OPEN = 0;
		public static final int EVENT_PLAY = 1;
		public static final int EVENT_PAUSE = 2;
		public static final int EVENT_STOP = 3;
		public static final int EVENT_RENDERING_STARTED = 4;
		public static final int EVENT_VIDEO_BUFFERING = 5;
		public static final int EVENT_LIBCLOSE = 6;
		public static final int EVENT_DECODE_BOTTLENECK = 7;
		public static final int EVENT_BUFFER_TOMAINTAINLATENCY = 8;
		public static final int EVENT_RENDERER_BOTTLENECK = 9;
		public static final int EVENT_UNKNOWN = 10;
		public static final int EVENT_SURFACE_NOT_AVAILABLE = 11;
		public static final int EVENT_LOWFPS = 12;
		public static final int EVENT_PLAYFILE = 13;
		public static final int EVENT_SEEKPLAY = 14;
		public static final int EVENT_DECODERFAILED = 15;
		
	}

	public class ErrorNo {
		/**
		 * Sent as the description argument of updateStatusCallBack and stored under the
		 * RTSP_LIB_STATUS key, e.g. IV_SURFACE_NOT_AVAILABLE (7) alongside event 11.
		 */
		public static final int IV_SUCCESS = 0;
		public static final int IV_OUT_OF_SYNC = 1;
		public static final int IV_NO_FRAME_RECEIVED = 2;
		public static final int IV_RTSP_RESPONSE_TIMEOUT = 3;
		public static final int IV_NO_AUDIO_RENDER = 4;
		public static final int IV_RENDERER_QUEUE_OVERFLOW = 5;
		public static final int IV_AVC_MAX_SIZE = 6;
		public static final int IV_SURFACE_NOT_AVAILABLE = 7;
		public static final int IV_ERROR_UNKOWN = -1;
	}

	/**
	 * Status values
	 */
	public class Status {
		/**
		 * Named state numbers to compare against the int returned by getStatus.
		 */
		public final static int ST_IDLE = 0;
		public final static int ST_INIT = 1;
		public final static int ST_OPEN = 2;
		public final static int ST_PLAY = 3;
		public final static int ST_PAUSE = 4;
		public final static int ST_STOP = 5;
	}

	/**
	 * to convert int codec to string for does not reflect on ui
	 * 
	 * @param codec_id
	 * @return String codec
	 */
	public String codecTostr(int codec_id) {
		String str = null;
		// Only the five listed ids have names; any other value returns "UNKNOWN", so the result is
		// never null. For example, getAudioCodec returning 0x202 (514) gives "PCMA".
		switch (codec_id) {
		case IVVideoPlayer.Codec.CODEC_H264:
			str = "H264";
			break;
		case IVVideoPlayer.Codec.CODEC_AAC:
			str = "AAC";
			break;
		case IVVideoPlayer.Codec.CODEC_G726:
			str = "G726";
			break;
		case IVVideoPlayer.Codec.CODEC_PCMA:
			str = "PCMA";
			break;
		case IVVideoPlayer.Codec.CODEC_PCMU:
			str = "PCMU";
			break;
		default:
			str = "UNKNOWN";
		};

		return str;
	}

	/**
	 * static block for loading libraries .
	 */
	static {
		// Loads the two SDK libraries before the player library, ahead of any native method call.
		// A failed load raises UnsatisfiedLinkError, which is an Error and not an Exception, so
		// this catch does not handle it.
		try {
			Log.i("Java/RTSPClient", "Loading libraries");
			System.loadLibrary("coreaac_sdk");
			System.loadLibrary("coreavc_sdk");
			System.loadLibrary("IVVideoPlayer");
			Log.i("Java/RTSPClient", "done");
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	/**
	 * Constructor for class this will create new Instance of rtsp sdk.
	 */
	public IVVideoPlayer() {
		// Creates the native instance first, then a Settings object holding the defaults that init
		// will pass on.
		p_player = nativeCreatePlayer();

		settings = new Settings();
	}

	/**
	 * close player and release all instances.
	 */
	public void close() {
		// Zeroing the handle keeps the destroyed native pointer out of this object.
		nativeDestroyPlayer(p_player);
		p_player = 0;
	}

	/**
	 * Only stores the view. No Surface reaches native code here; it has to come through
	 * setOpt(IV_SURFACEVIEW).
	 */
	public void setView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}
	
    public void setView(final IVZoomTextureView surfaceView) {
    	Log.i(TAG,"IVVideoPlayer.java inside setView");
    	// The listener forwards surface creation and size changes into native code and reports
    	// updates that arrive before a surface was set.
    	surfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			
			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
				if(false == isSurfaceAvialale) {
					Log.i(TAG,"surface not avilable send call back to application");
					updateStatusCallBack(IVVideoPlayer.PlayerEvent.EVENT_SURFACE_NOT_AVAILABLE,IVVideoPlayer.ErrorNo.IV_SURFACE_NOT_AVAILABLE);
				}
				
			}
			
			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
				Log.i(TAG,"onSurfaceTextureSizeChanged() width = " + width+" height = "+height);
				// Goes through setViewSize, so the Java-side size fields stay equal to what native
				// code was told.
				setViewSize(width,height);
			}
			
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
				Log.i(TAG,"surfaceDestroyed()");
				// Returning false tells the TextureView not to release the SurfaceTexture itself,
				// which leaves releasing it to the caller.
				return false;
			}
			
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				Log.i(TAG,"onSurfaceTextureAvailable() width = " + width+" height = "+height);
				// Native code takes a Surface, so the SurfaceTexture is wrapped before being
				// passed through setOpt.
				Surface _surface = new Surface(surface);
				setOpt(IVVideoPlayer.Option.IV_SURFACEVIEW, _surface);
				isSurfaceAvialale = true;
				Log.i(TAG,"onSurfaceTextureAvailable() isSurfaceAvialale = " + isSurfaceAvialale);
				
			}
		});
    	
    	// If the texture already exists when the listener is attached, onSurfaceTextureAvailable
    	// is not called for it, so that case is handled here directly.
    	if(surfaceView.isAvailable()) {
    		Log.i(TAG,"IVVideoPlayer.java inside setView view.isAvailable()");
    		Surface _surface = new Surface(surfaceView.getSurfaceTexture());
			setOpt(IVVideoPlayer.Option.IV_SURFACEVIEW, _surface);
			isSurfaceAvialale = true;
    	}
    	this.surfaceView = surfaceView;
    }

	/**
	 * initialize RTSP SDK.
	 */
	public int init() {
		// Passes the current Settings object. Options set through setOpt after this point only
		// reach that object.
		return nativeInit(p_player, settings);
	}
	/**
	 * initfile, openAndPlayfile, pausePlayfile and stopPlayfile form the file-playback path, each
	 * returning the native result unchanged.
	 */
	public int initfile() {
	    Log.i(TAG,"Marlo Initfile");
		return nativeInitfile(p_player);
	}
	
	public int stopPlayfile() {
		 Log.i(TAG,"Marlo stopPlayfile");
			return nativestopPlayfile(p_player);
	}
	
	 /**
	  * The status flag goes straight to native code; this class gives it no meaning.
	  */
	 public int pausePlayfile(boolean status) { 	 
	 	Log.i(TAG,"Marlo pausePlayfile");
		    return nativepausePlayfile(p_player,status);
		}
	 
	public int openAndPlayfile(String Url) { return
	  nativeopenAndPlayfile(p_player,Url);
	}
	 
	
	/**
	 * This public no-argument method shares its name with the private native method. Overload
	 * resolution sends the call below to the native version that takes the handle.
	 */
	public int nativeGetCurrentEventPlaytimeinSec()
	{
	   return nativeGetCurrentEventPlaytimeinSec(p_player);
	}
	
	/**
	 * Maps activity lifecycle events onto the native player. Any other value is ignored.
	 */
	public void sendEvent(int event) {
		switch (event) {
		case Event.IV_ACTIVITY_ONSTART:
			nativeOnStart(p_player);
			break;
		case Event.IV_ACTIVITY_ONRESUME:
			nativeOnResume(p_player);
			break;
		case Event.IV_ACTIVITY_ONPAUSE:
			nativeOnPause(p_player);
			break;
		case Event.IV_ACTIVITY_ONSTOP:
			nativeOnStop(p_player);
			break;
		default:
			break;
		}
	}

	/**
	 * set parameter to SDK before calling init.
	 * 
	 * @param option
	 * @param value
	 */
	public void setOpt(int option, Object value) {
		switch (option) {
		case Option.IV_DATA_DIR:
			// data directory
			if (value != null)
				settings.dataDir = (String) value;
			break;
		case Option.IV_URL:
			// URL of Source
			m_url = (String) value;
			break;
		case Option.IV_IDR_DETECTION:
			// The Boolean is unboxed into a primitive field, so a null value throws
			// NullPointerException. The same holds for the other Boolean and Integer options.
			settings.IdrDetection = (Boolean) value;
			break;
		case Option.IV_TCP_STREAM:
			settings.tcpStream = (Boolean) value;
			break;
		case Option.IV_MSG_HANDLER:
			// user handler to user callback
			m_u_handler = (Handler) value;
			break;
		case Option.IV_SURFACEVIEW:
			// Unlike most options, this one is applied to native code immediately instead of being
			// stored.
			nativeSetSurface(p_player, (Surface) value);
			break;
		case Option.IV_STREAM_ON:
			// true calls nativePlay and false calls nativePause, with their results discarded. A
			// null value throws on unboxing in the if test.
			Boolean isAutoPlay = (Boolean) value;
			if (isAutoPlay) {
				nativePlay(p_player);
			} else if (!isAutoPlay) {
				nativePause(p_player);
			}
			break;
		case Option.IV_ENABLE_BUFFERING:
			settings.enableBeffering = (Boolean) value;
			break;
		case Option.IV_EXPECTED_LATENCY:
			// Stored as given; this class applies no range check.
			settings.expectedLatency = (Integer) value;
			break;
		case Option.IV_ENABLE_SYNCHRONIZATION:
			settings.enableSynchronization = (Boolean) value;
			break;
		case Option.IV_ENABLE_LOGGING:
			settings.enableLogging = (Boolean) value;
			break;
		case Option.IV_LOGGING_VERBOSITY:
			settings.loggingVerbosity = (Integer) value;
			break;

		default:
			break;
		}
	}

	/**
	 * open stream with the given url
	 * 
	 * @return result of native open, E_FAIL if url is blank
	 */
	public int openURL(String url) {
		// Both null and whitespace-only strings are rejected without a native call. For example, "
		// " trims to empty and returns E_FAIL (-1). A valid url is passed on untrimmed.
		if ((null != url) && !url.trim().isEmpty()) {
			Log.i(TAG, "openURL() url :- "+url);
			return nativeOpen(p_player, url);
		} else {
			Log.i(TAG, "openURL() :- url is blank");
			return IVVideoPlayer.E_FAIL;
		}
	}

	/**
	 * Start streaming.
	 */
	public int play() {
		// Returns the native result code. pause does the same below.
		return nativePlay(p_player);
	}

	/**
	 * pause streaming.
	 */
	public int pause() {
		return nativePause(p_player);
	}

	/**
	 * stop streaming.
	 */
	public void stop() {

		// Unlike play and pause, the native call returns nothing here.
		nativeStop(p_player);
	}

	public void setSeekStarttime(double start_time) {

		// The native int result is discarded.
		nativeSetSeekStartTime(p_player, start_time);
	}

	/**
	 * sets application desired frame rate.
	 * 
	 * @param fps
	 */
	public void setAppfps(int fps) {
		Log.i("IVVideoPlayer.java","Before setAppfps() -" + fps);
		// Logged before and after, so a hang or crash inside the native call shows in the log
		// between the two lines.
		nativeSetappfps(p_player, fps);
		Log.i("IVVideoPlayer.java","After setAppfps() -" + fps);
	}

	/**
	 * returns time in seconds of backup content.Actual time may vary
	 * 
	 * @return
	 */
	public double getPlayBackDuration() {
		// Returns the native value unchanged; this class does no caching or unit conversion.
		return nativeGetPlayBackDuration(p_player);
	}

	/**
	 * returns current position of play back.time in seconds
	 * 
	 * @return time in seconds
	 */
	public double getPlayBackCurrentTimestamp() {
		return nativeGetPlayBackCurrentTimestamp(p_player);
	}

	/**
	 * Audio-Video difference.
	 * 
	 * @return time (msec)
	 */
	public int getAudioVideoDiff() {
		return nativeGetAudioVideoDiff(p_player);
	}

	/**
	 * gets video bitrate (kbps)
	 */
	public double getVideoBitRate() {
		return nativeGetVideoBitRate(p_player);
	}

	/**
	 * gets audio bitrate (kbps)
	 */
	public double getAudioBitRate() {
		return nativeGetAudioBitRate(p_player);
	}

	/**
	 * Sets partner id for snapshot.
	 * 
	 * @param partnerId
	 */
	public void setPartnerId(String partnerId) {
		// Partner id, local id, session key and secret go straight to native code and are not kept
		// in Java.
		nativeSetPartnerId(p_player, partnerId);
	}

	public void setLocalId(String localId) {
		nativeSetLocalId(p_player, localId);
	}

	/**
	 * Sets session key for snapshot.
	 * 
	 * @param sessionKey
	 */
	public void setSessionKey(String sessionKey) {
		nativeSetSessionKey(p_player, sessionKey);
	}

	/**
	 * Sets session secret for snapshot.
	 * 
	 * @param sessionSecret
	 */
	public void setSessionSecret(String sessionSecret) {
		nativeSetSessionSecret(p_player, sessionSecret);
	}

	/**
	 * take screenshot of current frame.
	 */
	public void takeScreenshot() {
		// The native int result is discarded. snapshotCallback is the method that posts snapshot
		// bytes to the user handler.
		nativeOnScreenshot(p_player);
	}

	public int getStatus() {
		return nativeGetStatus(p_player);
	}

	/**
	 * get Video Stream height
	 */
	public int getStreamHeight() {
		return nativeGetStreamHeight(p_player);
	}

	/**
	 * get Video Stream width
	 */
	public int getStreamWidth() {
		return nativeGetStreamWidth(p_player);
	}
	
	/**
	 * Stores the size, then forwards it. The texture listener calls this on every size change.
	 */
	public void setViewSize (int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		nativeSetViewSize(p_player,width,height);
	}

	public double getAudioFps() {
		return nativeGetAudioFPS(p_player);
	}

	public double getVideoFps() {
		return nativeGetVideoFPS(p_player);
	}

	public double getVideoRenderFps() {
		return nativeGetVideoRenderFPS(p_player);
	}

	public double getAudioRenderFps() {
		return nativeGetAudioRenderFPS(p_player);
	}

	public double getAvgAudioDecodeTime() {
		return nativeGetAvgAudioDecodeTime(p_player);
	}

	public double getAvgVideoDecodeTime() {
		return nativeGetAvgVideoDecodeTime(p_player);
	}

	public int getAudioPacketLostCount() {
		return nativeGetAudioPacketLossCount(p_player);
	}

	public int getVideoPacketLostCount() {
		return nativeGetVideoPacketLossCount(p_player);
	}
	public int getAudioChannels() {
		return nativeGetAudioChannels(p_player);
	}

	public int getAudioSampleRate() {
		return nativeGetAudioSamplerate(p_player);
	}
	/**
	 * Returns a Codec id; codecTostr turns it into a name.
	 */
	public int getAudioCodec() {
		return nativeGetAudioCodec(p_player);
	}

	public int getVideoCodec() {
		return nativeGetVideoCodec(p_player);
	}

	public void setDisplayAspectRatio (int aspectRatio) {
		nativeSetDisplayAspectRatio(p_player,aspectRatio);
	}

	public void enableAECOutput (boolean value) {
		// The flag is forwarded to nativeGetRawAudioData.
		nativeGetRawAudioData(p_player,value);
	}
	
	public void setAudioMute (boolean value) {
		Log.i("IVVideoPlayer.java","setAudioMute() -" + value);
		nativeSetAudioMute(p_player,value);
	}

	/**
	 * Volume methods log and pass through; no range is checked against getMaxVolume here.
	 */
	public int getMaxVolume () {
		Log.i("IVVideoPlayer.java","getMaxVolume() -");
		return nativeGetMaxVolume(p_player);	
	}

	public int getVolumeLevel () {
		Log.i("IVVideoPlayer.java","getVolumeLevel() -");
		return nativeGetVolumeLevel(p_player);	
	}

	public void setVolumeLevel (int value) {
		Log.i("IVVideoPlayer.java","setVolumeLevel() " + value);
		nativeSetVolumeLevel(p_player,value);	
	}

	/**
	 * Writes audioData to IVVideoPlayer/Recordings/audiofromcamera.raw under external storage. Any
	 * exception is printed and not rethrown.
	 */
	public void cancelAcousticEcho (byte[] audioData, int audioDataLength, int mSampleRate) {
        FileOutputStream fileOutputStream = null;
        String fileName = "audiofromcamera.raw";

		try {
			String FolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BASE_FOLDER + File.separator;
			File folder = new File(FolderPath);
			// mkdir creates a single level, so the base folder is made before the Recordings
			// folder inside it.
			if(!folder.isDirectory()){
				folder.mkdir();
			}

			FolderPath = FolderPath + "Recordings" + File.separator;
			folder = new File(FolderPath);
			if(!folder.isDirectory()){
				folder.mkdir();
			}

			FolderPath = FolderPath + fileName;
			File file = new File(FolderPath);
			if(!file.exists()){
				file.createNewFile();
			}

			// FileOutputStream without append truncates the file, so each call replaces the
			// previous contents with this buffer.
			fileOutputStream = new FileOutputStream(FolderPath);
			fileOutputStream.write(audioData);
			fileOutputStream.close();

		} catch (FileNotFoundException exception) {
			exception.printStackTrace();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}


	// ==== Callback ==== //
	/**
	 * callback for snapshot taken successfully
	 * 
	 * @param buf
	 * 
	 * @param width
	 *            of buf
	 * @param height
	 *            of buf
	 * @param format
	 *            of buf
	 */
	public void snapshotCallback(byte[] buf, int width, int height, int format) {

		// With no handler set, the snapshot is dropped.
		if (m_u_handler != null) {
			// Create new Message and give handler
			Message msg = m_u_handler.obtainMessage(Msg.RTSP_LIB_SNAPSHOT);

			// setup key value pair
			Bundle b = new Bundle();

			// The byte key follows the format. For example, format 1 stores the buffer under
			// "rgb". An unknown format stores no bytes but still sends width, height and format.
			switch (format) {
			case Format.yuv:
				b.putByteArray("yuv", buf);
				break;
			case Format.rgb:
				b.putByteArray("rgb", buf);
				break;
			default:
				// NOP
			}

			b.putInt("width", width);
			b.putInt("height", height);
			b.putInt("format", format);

			msg.setData(b);

			// send message
			m_u_handler.sendMessage(msg);
		}
	}

	/**
	 * callback to report any errors.
	 * 
	 * @param message
	 * @param description
	 */
	public void updateStatusCallBack(int message, int description) {
		// Posts one RTSP_LIB_MESSAGE per call. The event goes under key "0" and the error number
		// under key "1".
		Log.d("Java/RTSPClient", "JNI callback event" + message);
		if (m_u_handler != null) {
			// Create new Message and give handler
			Message msg = m_u_handler.obtainMessage(Msg.RTSP_LIB_MESSAGE);

			// setup key value pair
			Bundle b = new Bundle();

			b.putInt(RTSP_LIB_EVENT, message);
			b.putInt(RTSP_LIB_STATUS, description);

			msg.setData(b);

			// send message
			m_u_handler.sendMessage(msg);
		} else {
			Log.i("Java/RTSPClient", "JNI callback status : Handle Null ");
		}
	}

	// ==== Native functions ==== //
	private native long nativeCreatePlayer();

	private native void nativeSetSurface(long p_player, Surface surface);
	
	private native void nativeSetViewSize (long p_player, int width, int height);

	private native int nativeInit(long p_player, Settings settings);
	
	private native int nativeInitfile(long p_player);

	private native int nativeOpen(long p_player, String url);
	
	private native int nativeopenAndPlayfile(long p_player, String url);

	private native int nativePlay(long p_player);

	private native int nativePause(long p_player);
	
	private native int nativestopPlayfile(long p_player);
	
	private native int nativepausePlayfile(long p_player,boolean status);
	
	private native int nativeGetCurrentEventPlaytimeinSec(long p_player);

	private native int nativeResume(long p_player);

	private native void nativeStop(long p_player);

	private native void nativeDestroyPlayer(long p_player);

	private native void nativeOnStart(long p_player);

	private native void nativeOnResume(long p_player);

	private native void nativeOnPause(long p_player);

	private native void nativeOnSurfaceChange(long p_player);

	private native void nativeOnStop(long p_player);

	private native int nativeOnScreenshot(long p_player);

	private native void nativeSetSessionKey(long p_player, String key);

	private native void nativeSetSessionSecret(long p_player, String secret);

	private native void nativeSetPartnerId(long p_player, String partId);

	private native void nativeSetLocalId(long p_player, String localId);

	private native int nativeSetSeekStartTime(long p_player, double seekTime);

	private native int nativeSetappfps(long p_player, int temp_seek);

	private native double nativeGetPlayBackDuration(long p_player);

	private native double nativeGetPlayBackCurrentTimestamp(long p_player);

	private native int nativeGetAudioVideoDiff(long p_player);

	private native int nativeGetStatus(long p_player);

	private native double nativeGetVideoBitRate(long p_player);

	private native double nativeGetAudioBitRate(long p_player);

	private native int nativeGetStreamWidth(long p_player);
	
	private native int nativeGetStreamHeight(long p_player);

	private native double nativeGetAudioFPS(long p_player);
	
	private native double nativeGetVideoFPS(long p_player);

	private native double nativeGetVideoRenderFPS(long p_player);

	private native double nativeGetAudioRenderFPS(long p_player);

	private native double nativeGetAvgAudioDecodeTime(long p_player);

	private native double nativeGetAvgVideoDecodeTime(long p_player);
	
	private native int nativeGetAudioPacketLossCount(long p_player);

	private native int nativeGetVideoPacketLossCount(long p_player);
	
	private native int nativeGetAudioChannels(long p_player);

	private native int nativeGetAudioSamplerate(long p_player);
	
	private native int nativeGetAudioCodec(long p_player);

	private native int nativeGetVideoCodec(long p_player);
	
    private native void nativeSetDisplayAspectRatio(long p_player, int aspectRatio);  

	private native void nativeGetRawAudioData(long p_player, boolean value);  
	
    private native void nativeSetAudioMute(long p_player, boolean value);  
    
    private native int nativeGetMaxVolume(long p_player); 
    
    private native int nativeGetVolumeLevel(long p_player);

    private native void nativeSetVolumeLevel(long p_player, int value); 

	
	/**
	 * Holds the options nativeInit receives. Fields never set through setOpt keep these defaults,
	 * and enableSynchronization defaults to false.
	 */
	private class Settings {
		boolean IdrDetection = false;
		boolean tcpStream = false;
		boolean enableBeffering = false;
		int expectedLatency = 0;
		@SuppressLint("SdCardPath")
		String dataDir = "/sdcard/IVVideoPlayer";
		boolean enableSynchronization;
		boolean enableLogging = false;
		/**
		 * Default verbosity passed to native code when IV_LOGGING_VERBOSITY is never set.
		 */
		int loggingVerbosity = 16;
	};

	/**
	 * Bundle keys read by a handler for RTSP_LIB_MESSAGE: RTSP_LIB_EVENT carries the PlayerEvent
	 * and RTSP_LIB_STATUS the ErrorNo.
	 */
	public static final String RTSP_LIB_EVENT = "0";
	public static final String RTSP_LIB_STATUS = "1";
	public static final int S_OK = 0;
	/**
	 * Returned by openURL for a blank or null url.
	 */
	public static final int E_FAIL = -1;
};
