/*
 * Holds one camera's settings, metadata, events and live-stream state in memory, and converts them
 * to and from the XML the camera services use. XML responses enter through
 * parseCameraDetailsResponse and parseCameraMetadataResponse, which copy tag values into private
 * fields. Getters and setters expose those fields, and the get...Xml builders write one field or a
 * small group back out as configuration or metadata snippets. The event list is merged page by
 * page through setEventList and addEventToList, and filtered views are built from it by state,
 * date range and alert type. The camera name is also persisted through CamerasDb, and a background
 * thread can poll firmware update status.
 */
package com.welriro.swanncloud.model;

import android.text.TextUtils;

import com.welriro.swanncloud.storage.CamerasDb;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.player.CustomRtspPlayer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VCCamera  {

	/**
	 * Inner (non-static) thread, so each instance reads the _cameraId of the camera that created
	 * it. The loop sends a request as soon as the thread starts and then one every
	 * GET_FIRMWARE_UPDATE_STATUS_TIMEOUT milliseconds, plus however long each call takes, until
	 * stopThread sets the flag.
	 */
	public class GetFirmwareUpdateStatusThread extends Thread {
		private boolean _stopThread = false;
		/**
		 * Only raises the flag. A thread blocked in sleep does not see it until it wakes, which is
		 * why stopPollingFirmwareUpdateStatus also interrupts the thread.
		 */
		public void stopThread() {
			_stopThread =  true;
		}
		public void run() {
			while(!_stopThread) {
				VCLog.info("GENERAL", TAG + ": : GetFirmwareUpdateStatusThread: run: _cameraId->" + _cameraId + " _stopThread->" + _stopThread);
				// The loop only triggers the request; nothing is read back from this call here.
				P2PManagementFacade.getInstance().getFirmwareUpdateStatus(_cameraId);
				try {
					Thread.sleep(GET_FIRMWARE_UPDATE_STATUS_TIMEOUT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

//	CONSTANT TAGS
	private static final String TAG = "VCCamera";
	/**
	 * Holds the same text as PLAN_BASIC.
	 */
	public static final String PLAN_DEFAULT = "basic";

    /**
     * parseCameraMetadataResponse assigns CAMERA_TYPE_INDIVIDUAL to cameraType after a successful
     * parse. Any other value, including CAMERA_TYPE_DELETED, reaches cameraType only through
     * setCameraType.
     */
    public static final String CAMERA_TYPE_INDIVIDUAL = "Individual_Camera";
    public static final String CAMERA_TYPE_DELETED = "Deleted_Camera";

    /**
     * Camera model identifiers kept as exact strings. _model gets its text from the deviceType tag
     * in parseCameraDetailsResponse or from the cameraType tag in parseCameraMetadataResponse.
     */
    public static final String CAM_TYPE_FOG = "FOG Cloud Camera";
    public static final String CAM_TYPE_HIKVISION_NON_PTZ = "SWADS-456CAM";
    public static final String CAM_TYPE_HIKVISION_NON_PTZ_466 = "SWADS-466CAM";
    public static final String CAM_TYPE_HIKVISION_NON_PTZ_466_ADS = "ADS-466CAM";
    public static final String CAM_TYPE_HIKVISION_PTZ = "SWADS-446CAM";
    public static final String CAM_TYPE_HIKVISION_PTZ_ADS = "ADS-446CAM";
    public static final String CAM_TYPE_MYQ_VIDSA1INT = "MYQ-VIDSA1INT";
    public static final String CAM_TYPE_SKYLIGHT = "SL Cloud Camera";
    public static final String CAM_TYPE_SWWIFIPT_PTZ = "SW-WIFIPT";
    public static final String CAM_TYPE_WIFIPTX_PTZ = "WIFIPTX";
    public static final String CAM_TYPE_XMAN = "XMAN Cloud Camera";
    public static final String CAM_TYPE_XMAN_V02 = "XMAN-V02";

    /**
     * Recording status strings. setCurrentRecordingStatus stores whatever string it is given and
     * does not check it against this set.
     */
    public static final String REC_STATUS_ERROR = "Error";
    public static final String REC_STATUS_IDLE = "Idle";
    public static final String REC_STATUS_PROCESSING = "Processing";
    public static final String REC_STATUS_RECORDING = "Recording";
    public static final String REC_STATUS_RETRY = "Retry";
    public static final String REC_STATUS_WAITING = "Wating";

    /**
     * Lowercase plan identifiers; the two at the end of the group name monthly subscription plans.
     */
    public static final String PLAN_BASIC = "basic";
    public static final String PLAN_PLUS = "plus";
    public static final String PLAN_PRO = "pro";
    public static final String PLAN_PREMIUM = "premium";
    public static final String PLAN_CLOUD7_ANNUAL = "cloud7_annual";
    public static final String PLAN_CLOUD7 = "cloud7";
    public static final String PLAN_CLOUD7_1MONTH = "cloud7_1month";
    public static final String PLAN_CLOUD30 = "cloud30";
    public static final String PLAN_CLOUD30_1MONTH = "cloud30_1month";
    public static final String PLAN_CLOUD30_6MONTH = "cloud30_6mo";
    //subscription plan
    public static final String PLAN_CLOUD7_SUBSCRIPTION = "cloud7_cam2_monthly";
    public static final String PLAN_CLOUD30_SUBSCRIPTION = "cloud30_cam2_monthly";
    
    /**
     * setStatus and setCameraStatus map only the text "online", in any letter case, to Online.
     * Every other string becomes Offline.
     */
    public enum CameraStatus{
    	Online,
    	Offline
    }

	/**
	 * _connectionType stores the connectionType tag text unchanged, so it matches these values
	 * only when the response uses the same spelling and case.
	 */
	public static final String CONNECTION_TYPE_WIRED = "wired";
	public static final String CONNECTION_TYPE_WIRELESS = "wireless";

	// XML NODES
	private static final String META_DATA = "metadata";
	/**
	 * Two video mode codes, 0 and 1.
	 */
	public static final int MODE_PAL = 0;
	public static final int MODE_NTSC = 1;
		
	/**
	 * Resolution labels for stream 1. setStream1Resolution accepts any string, and
	 * getStream1ResolutionXml writes it out as is.
	 */
	public static final String STREAM1_RESOLUTION_D1 = "D1";
	public static final String STREAM1_RESOLUTION_720P = "720P";
	public static final String STREAM1_RESOLUTION_WVGA = "WVGA";
	public static final String STREAM1_RESOLUTION_WQVGA = "WQVGA";
	
	/**
	 * Five image-quality steps centred on 0, from -2 to 2.
	 */
	public static final int IMAGE_QUALITY_LOWEST = -2;
	public static final int IMAGE_QUALITY_LOW = -1;
	public static final int IMAGE_QUALITY_NORMAL = 0;
	public static final int IMAGE_QUALITY_HIGH = 1;
	public static final int IMAGE_QUALITY_HIGHEST = 2;

	public final static int DEFAULT_SENSITIVITY = 80;
	
	/**
	 * setPanSpeed does not clamp to MAX_PAN_SPEED. When the panSpeed tag fails to parse, _panSpeed
	 * becomes 0 rather than DEFAULT_PAN_SPEED.
	 */
	public final static int MAX_PAN_SPEED = 7;
	public final static int DEFAULT_PAN_SPEED = 4;

	public final static int DEFAULT_NOISE_FILTER = 32;
	
	public final static int DEFAULT_AUDIO_SENSITIVITY = 3;

	/**
	 * Bitrate floors and defaults. The stream bitrate setters store values unchanged, so any
	 * minimum is enforced by callers.
	 */
	public final static int MIN_LIVE_STREAMING_BIT_RATE = 200;
	public final static int DEFAULT_LIVE_STREAMING_BIT_RATE = 1000;
	
	public final static int MIN_CLOUD_STORAGE_BIT_RATE = 50;
	public final static int DEFAULT_CLOUD_STORAGE_BIT_RATE = 512;
	
	/**
	 * Bounds of 10 to 80 for the people-size limits. setPeopleMinWidth and the related setters do
	 * not clamp, so range checks happen in callers.
	 */
	public final static int MIN_HEIGHT = 10;
	public final static int MAX_HEIGHT = 80;

	public final static int MIN_WIDTH = 10;
	public final static int MAX_WIDTH = 80;
	

	/**
	 * Three night-vision codes: 0, 1 and 2.
	 */
	public static final int NIGHT_VISION_OFF = 0;
	public static final int NIGHT_VISION_ON = 1;
	public static final int NIGHT_VISION_AUTO = 2;
	
	/**
	 * Kept as an int, not a boolean. It is parsed from localStorageEnable and written back
	 * unchanged by getLocalStorageEnableXml, so values other than 0 and 1 pass through.
	 */
	private int _localStorageEnabled;
	/**
	 * Storage figures stay strings and are changed only through their setters; no parser in this
	 * class fills them.
	 */
	private String _totalStorageSpace;
	private String _usedSpace;

	/**
	 * Key used for the CamerasDb name lookup, the RTSP player, firmware polling and the P2P stream
	 * status query.
	 */
	private  String _cameraId;
	/**
	 * Starts Offline and stays so until a status string arrives through setStatus, setCameraStatus
	 * or the status tag.
	 */
	private CameraStatus _status  = CameraStatus.Offline;
	private String _cameraName;
	private boolean _isCameraTamperEnable;
	private boolean _isIntrusionEnable;
	private boolean _isAudioAlertEnable;
	private boolean _isOfflineDetectorEnable;
	private int _imgBrightness;
	private int _imgContrast;
	private int _imgDayNightMode;
	private int _imgNoiseFilter;
	private int _imgSaturation;
	private int _imgSharpness;
	/**
	 * Opaque text, copied raw into IntrusionArea XML with no escaping or validation.
	 */
	private String _intrusionArea;
	private int _peopleMaxHeight ;
	private int _peopleMaxWidth ;
	private int _peopleMinHeight ;
	private int _peopleMinWidth ;
	private int _sensitivity;
	private int _stream0Bitrate;
	private int _stream0Framerate;
	private String _stream0Resolution;
	private int _stream0Flip;
	private int _stream1Bitrate;
	private int _stream1Framerate;
	private String _stream1Resolution;
	private int _stream1Flip;
	private int _motionDirection = 0;
	private int _audioAlertSensitivity;
	private int _pwled;
	private String _manufacturer;
	private String _model;
	private String _currentFWVersion;
	private String _latestFWVersion;
	private boolean _hasFirmwareUpdate;
	private String _firmwareUpdateUrl;
	private String _partnerId;
	private String _apiKey;
	private String _ntpUrl;
	private String _vcsUrl;
	private String _dmsUrl;
    private String _mpUrl;
	private String _p2pIpAddress;
	private int _p2pPortNumber;
	private String _p2pUsername;
	private String _p2pPassword;
	/**
	 * Boolean form of EnableABR. It is read by getAdaptiveBitRateXml, while
	 * getLiveStreamingParamsXml reads the int _adaptiveBitrate.
	 */
	private boolean _isAdaptiveBitrateEnable;
	private boolean _isMicEnabled;
	/**
	 * Volumes are 0 before any parse. When the MICvolume or SPKRvolume tag is present but not a
	 * number, the parser stores 70 instead.
	 */
	private int _micVolume = 0;
	private boolean _isSpeakerEnabled;
	private int _speakerVolume = 0;
	private int _eventDelay;
	private boolean _isPirEnabled;
	private boolean _isAlarmEnabled;
	private boolean _isFaceDetectorEnabled;
	private boolean _isMotionDetectorEnabled;
	private int _irLedBrightness;
	private int _alertTypeEventsPageCount = 0;

	/**
	 * Neither field has a setter. Only the pt and px tags change them, and the fallback for a bad
	 * pt value differs between the two parsers: 1 in the details parser, 0 in the metadata parser.
	 */
	private int _ptt = 1;
	private int _proxy = 0;
	private int _panSpeed;

    private String _connectionType;
    private String _ssid;
    private String _ipAddress;
    /**
     * Set only by updateMetaData and read by isMetaDataAvailable(). It is a separate flag from the
     * field isMetaDataAvailable, which the metadata parser sets and isDeviceMetadataAvailable()
     * reads.
     */
    private boolean _isMetaDataAvailable;
    private int _noOfEvents;
    private int _noOfAlertTypeEvents;
    private int _noOfSavedEvents;
    private int _noOfCreatedEvents;
    private int _noOfViewedEvents;
	private int _noOfDatedEvents;
    private String _timeZone;
	private boolean _isDstEnabled;
	private String _macAddress;
	/**
	 * Changed only through setIsDetailsFailed; neither parser sets it.
	 */
	private boolean _isDetailsFailed;
	private boolean _isArmEnabled;
	private double _temprature;
	/**
	 * Single backing list for every event view. It starts empty, and getEventsList hands out this
	 * same object, so changes made by callers change the camera's list.
	 */
	private ArrayList<VCEvent> _eventList = new ArrayList<VCEvent>();
	private String _dstStartTime;
	private String _dstEndTime;
	private int _savedEventsPageCount = 0;
	private int _createdEventsPageCount = 0;
	private int _allEventsPageCount = 0;
	private int _datedEventsPageCount = 0;

	/**
	 * Starts empty. The setter stores the caller's list object itself, so later changes to that
	 * list show up here.
	 */
	private ArrayList<String> subscribedPushEventTypes = new ArrayList<String>();
	private boolean _isPushNotified;

	private ArrayList<String> subscribedEmailEventTypes = new ArrayList<String>();
	private boolean _isEmailNotified;
	/**
	 * Starts true and changes only through setSubscriptionActiveOnStripe.
	 */
	private boolean isSubscriptionActiveOnStripe = true;

	public void unregisterListener() {		
	}

	/**
	 * Integer form of EnableABR, starting at 1. Only parseCameraDetailsResponse writes it together
	 * with _isAdaptiveBitrateEnable. setAdaptiveBitRate and setAdaptiveBitRateEnabled each change
	 * just one of the pair, so the two XML builders can disagree.
	 */
	private int _adaptiveBitrate = 1;
	private String _currentRecordingStatus;
	private int _osdEnable;

	/**
	 * Null until initPlayerIfRequired creates it; getPlayer returns null before that.
	 */
	private CustomRtspPlayer player;
	private boolean _isStartProxyStreamingCalled = false;

	/**
	 * Filled by the proxysession, proxyip and rtspUrl tags or by their setters, and passed to
	 * startProxyStreaming in getP2PStream. They are null until then.
	 */
	private String proxySessionId;
	private String privateStreamUrl;
	private String proxyIpAddress;

	/**
	 * Written back by both getLiveStreamingParamsXml and getpowerLineFrequencyModeXml.
	 */
	private int _powerLineFrequencyMode;

	/**
	 * Only the id is set. Every other field keeps its declared default until a parser or setter
	 * fills it.
	 */
	public VCCamera(String cameraId)
	{
		_cameraId = cameraId;
	}
	
	public String getId(){
		return _cameraId;
	}
	
	public void setId(String id){
		_cameraId = id;
	}
	
	/**
	 * Loads the name lazily from CamerasDb when the cached value is null or empty. If the database
	 * also has nothing, the field stays empty and the next call queries again.
	 */
	public String getName(){
		if(TextUtils.isEmpty(_cameraName)){
			CamerasDb camerasDb = new CamerasDb();
			_cameraName = camerasDb.getCameraNameById(_cameraId);
		}
		return _cameraName;
	}
	
	/**
	 * Write-through setter: each call stores the name in memory and adds it to CamerasDb under
	 * _cameraId. The name parsing in both parsers goes through here, so parsing a response
	 * persists the name too.
	 */
	public void setName(String name){
		_cameraName = name;
		CamerasDb camerasDb = new CamerasDb();
		camerasDb.add(_cameraId, _cameraName);
	}

	public CameraStatus getStatus(){
		return _status;
	}
	
	/**
	 * The argument must not be null, since equalsIgnoreCase is called on it. For example, "ONLINE"
	 * gives Online, while "offline" or "unknown" gives Offline.
	 */
	public void setStatus(final String status){
		if(status.equalsIgnoreCase("online")){
			_status = CameraStatus.Online;
		}
		else{
			_status = CameraStatus.Offline;
		}
	}
	
	public boolean isCameraTamperEnable(){
		return _isCameraTamperEnable;
	}
	
	public void setCameraTamperEnable(boolean enable){
		_isCameraTamperEnable = enable;
	}

    public boolean isIntrusionEnable(){
        return _isIntrusionEnable;
    }

    public void setIntrusionEnable(boolean enable){
        _isIntrusionEnable = enable;
    }

    /**
     * Noise detection is backed by _isAudioAlertEnable, the field parsed from and written to the
     * AudioAlertEnable tag.
     */
    public boolean isNoiseDetectorEnable(){
        return _isAudioAlertEnable;
    }

    public void setNoiseDetectorEnable(boolean enable){
        _isAudioAlertEnable = enable;
    }
	
    public boolean isOfflineDetectionEnable(){
        return _isOfflineDetectorEnable;
    }

    public void setOfflineDetectionEnable(boolean enable){
        _isOfflineDetectorEnable = enable;
    }
    
    public int getImgBrightness(){
        return _imgBrightness;
    }

    public void setImgBrightness(int value){
        _imgBrightness = value;
    }
    
    public int getImgContrast(){
        return _imgContrast;
    }

    public void setImgContrast(int value){
        _imgContrast = value;
    }
    
    public int getImgDayNightMode(){
        return _imgDayNightMode;
    }

    public void setImgDayNightMode(int value){
        _imgDayNightMode = value;
    }
    
    public int getImgNoiseFilter(){
        return _imgNoiseFilter;
    }

    public void setImgNoiseFilter(int value){
        _imgNoiseFilter = value;
    }
    
    public int getImgSaturation(){
        return _imgSaturation;
    }

    public void setImgSaturation(int value){
        _imgSaturation = value;
    }
    
    public int getImgSharpness(){
        return _imgSharpness;
    }

    public void setImgSharpness(int value){
        _imgSharpness = value;
    }
    
    public String getIntrusionArea(){
        return _intrusionArea;
    }

    public void setIntrusionArea(String value){
        _intrusionArea = value;
    }

    public int getPeopleMaxHeight()
    {
        return _peopleMaxHeight;
    }

    public void setPeopleMaxHeight(int value)
    {
        _peopleMaxHeight = value;
    }

    public int getPeopleMaxWidth()
    {
        return _peopleMaxWidth;
    }

    public void setPeopleMaxWidth(int value)
    {
        _peopleMaxWidth = value;
    }

    public int getPeopleMinHeight()
    {
        return _peopleMinHeight;
    }

    public void setPeopleMinHeight(int value)
    {
        _peopleMinHeight = value;
    }

    public int getPeopleMinWidth()
    {
        return _peopleMinWidth;
    }

    public void setPeopleMinWidth(int value)
    {
        _peopleMinWidth = value;
    }
    
    public int getSensitivity(){
        return _sensitivity;
    }

    public void setSensitivity(int value){
        _sensitivity = value;
    }
        
    public int getStream0BitrateValue(){
        return _stream0Bitrate;
    }

    public void setStream0BitrateValue(int value){
        _stream0Bitrate = value;
    }
    
    public int getStream0Framerate(){
        return _stream0Framerate;
    }

    public void setStream0Framerate(int value){
        _stream0Framerate = value;
    }
    
    public String getStream0Resolution(){
        return _stream0Resolution;
    }

    public void setStream0Resolution(String value){
        _stream0Resolution = value;
    }
    
    public int getStream1BitrateValue(){
        return _stream1Bitrate;
    }

    public void setStream1BitrateValue(int value){
        _stream1Bitrate = value;
    }
    
    public int getStream0Flip(){
        return _stream0Flip;
    }

    public void setStream0Flip(int value){
        _stream0Flip = value;
    }
    
    public int getStream1Framerate(){
        return _stream1Framerate;
    }

    public void setStream1Framerate(int value){
        _stream1Framerate = value;
    }
    
    public String getStream1Resolution(){
        return _stream1Resolution;
    }

    public void setStream1Resolution(String value){
        _stream1Resolution = value;
    }
    
    public int getStream1Flip(){
        return _stream1Flip;
    }

    public void setStream1Flip(int value){
        _stream1Flip = value;
    }
    
    public int getAudioAlertSensitivity(){
        return _audioAlertSensitivity;
    }

    public void setAudioAlertSensitivity(int value){
        _audioAlertSensitivity = value;
    }
    
    public int getPwled(){
        return _pwled;
    }

    public void setPwled(int value){
        _pwled = value;
    }
    
    public String getManufacturer(){
         return _manufacturer;
     }

     public void setManufacturer(String value){
         _manufacturer = value;
     }
     
     public String getModel(){
         return _model;
     }

     public void setModel(String value){
         _model = value;
     }
     
     public String getCurrentFWVersion(){
         return _currentFWVersion;
     }

     public void setCurrentFWVersion(String value){
         _currentFWVersion = value;
     }

     public String getLatestFWVersion(){
         return _latestFWVersion;
     }

     public void setLatestFWVersion(String value){
         _latestFWVersion = value;
     }

	/**
	 * Parsed with Boolean.parseBoolean, so only the text "true" in any letter case gives true; "1"
	 * gives false.
	 */
	public boolean hasFirmwareUpdate() {
		return _hasFirmwareUpdate;
	}

	public void setHasFirmwareUpdate(boolean hasUpdate) {
		_hasFirmwareUpdate = hasUpdate;
	}

	/**
	 * Filled from the first url tag anywhere in a details response, because getElementsByTagName
	 * searches the whole document.
	 */
	public String getFirmwareUpdateUrl(){
        return _firmwareUpdateUrl;
    }

    public void setFirmwareUpdateUrl(String value){
        _firmwareUpdateUrl = value;
    }

     public String getPartnerId(){
         return _partnerId;
     }

     public void setPartnerId(String value){
         _partnerId = value;
     }

     public String getApiKey(){
         return _apiKey;
     }

     public void setApiKey(String value){
         _apiKey = value;
     }

     public String getNtpUrl(){
         return _ntpUrl;
     }

     public void setNtpUrl(String value){
         _ntpUrl = value;
     }
     
     public int getMotionDirection(){
         return _motionDirection;
     }

     public void setMotionDirection(int value){
         _motionDirection = value;
     }

     public String getVcsUrl(){
         return _vcsUrl;
     }

     public void setVcsUrl(String value){
         _vcsUrl = value;
     }

     public String getDmsUrl(){
         return _dmsUrl;
     }

     public void setDmsUrl(String value){
         _dmsUrl = value;
     }

    public String getMpUrl(){
        return _mpUrl;
    }

    public void setMpUrl(String value){
        _mpUrl = value;
    }

    public String getP2pIpAddress(){
         return _p2pIpAddress;
     }

     public void setP2pIpAddress(String value){
         _p2pIpAddress = value;
     }

     public int getP2pPortNumber(){
         return _p2pPortNumber;
     }

     public void setP2pPortNumber(int value){
         _p2pPortNumber = value;
     }

     public String getP2pUsername(){
         return _p2pUsername;
     }

     public void setP2pUsername(String value){
    	 _p2pUsername = value;
     }

     public String getP2pPassword(){
    	 return _p2pPassword;
     }

     public void setP2pPassword(String value){
         _p2pPassword = value;
     }  
     
     public boolean isAdaptiveBitRateEnabled(){
         return _isAdaptiveBitrateEnable;
     }

     public void setAdaptiveBitRateEnabled(boolean enable){
         _isAdaptiveBitrateEnable = enable;
     }
     
     public boolean isMicEnabled(){
         return _isMicEnabled;
     }

     public void setMicEnabled(boolean enable){
         _isMicEnabled = enable;
     }
     
     public int getMicVolume(){
         return _micVolume;
     }

     public void setMicVolume(int value){
         _micVolume = value;
     }  
     
     public boolean isSpeakerEnabled(){
         return _isSpeakerEnabled;
     }

     public void setSpeakerEnabled(boolean enable){
         _isSpeakerEnabled = enable;
     }
     
     public int getSpeakerVolume(){
         return _speakerVolume;
     }

     public void setSpeakerVolume(int value){
         _speakerVolume = value;
     }  
     
     public int getEventDelay(){
         return _eventDelay;
     }

     public void setEventDelay(int value){
         _eventDelay = value;
     }       
     
     public boolean isPirEnabled(){
         return _isPirEnabled;
     }

     public void setPirEnabled(boolean enable){
         _isPirEnabled = enable;
     }  
     
     public boolean isAlarmEnabled(){
         return _isAlarmEnabled;
     }

     public void setAlarmEnabled(boolean enable){
         _isAlarmEnabled = enable;
     }  
     
     public boolean isFaceDetectorEnabled(){
         return _isFaceDetectorEnabled;
     }

     public void setFaceDetectorEnabled(boolean enable){
         _isFaceDetectorEnabled = enable;
     }  

     public boolean isMotionDetectorEnabled(){
         return _isMotionDetectorEnabled;
     }

     public void setMotionDetectorEnabled(boolean enable){
         _isMotionDetectorEnabled = enable;
     }  

     public int getIrLedBrightness(){
         return _irLedBrightness;
     }

     public void setIrLedBrightness(int value){
         _irLedBrightness = value;
     } 
     
     /**
      * Defaults to 1, from the pt tag.
      */
     public int getPtt(){
         return _ptt;
     }
     
     /**
      * Defaults to 0, from the px tag.
      */
     public int getProxy(){
         return _proxy;
     }

     public ArrayList<VCEvent> getEventsList(){
         return _eventList;
     }

	private boolean _isContinuousRecordingEnable;

	/**
	 * Backed by the recordingMode tag: 1 means true, and any other number, or an unparseable
	 * value, gives false.
	 */
	public boolean iscontinuousRecordingEnabled() {
		return _isContinuousRecordingEnable;
	}

	public void setcontinuousRecordingEnabled(boolean value) {
		_isContinuousRecordingEnable=value;
	}
	/**
	 * Stored as an int from the OSDEnable tag and written back unchanged by getOSDEnableXml.
	 */
	public void setOSDEnable(int value){
			_osdEnable = value;
	}

	public int getOSDEnable(){
			return _osdEnable;
	}
	
	/**
	 * Returns a new list holding the events whose local date falls within the From/To range held
	 * by VCEventList. Each event time is converted to a local date string, and
	 * DateTimeUtils.isWithinRange compares it using the yyyy-MM-dd pattern. The range is read
	 * again on every iteration.
	 */
	public ArrayList<VCEvent> getEventListByDate() {
		ArrayList<VCEvent> tempEventList = new ArrayList<>();
		for (VCEvent event : _eventList) {
			String fromTime = VCEventList.getInstance().getDateFrom();
			String toTime = VCEventList.getInstance().getDateTo();
			String localEventDate = DateTimeUtils.getLocalDateString24AlertsFormat(event.getEventDateTime());
			if (DateTimeUtils.isWithinRange(fromTime, toTime, localEventDate, "yyyy-MM-dd")) {
				tempEventList.add(event);
			}
		}
		return tempEventList;
	}

	/**
	 * Builds a new list of events whose state is exactly "SAVED", case-sensitive. The literal is
	 * compared first, so an event with a null state is skipped without error.
	 */
	public ArrayList<VCEvent> getSavedEventsList(){
         ArrayList<VCEvent> eventList = new ArrayList<VCEvent>();
         for(VCEvent event: _eventList){
        	 String state = event.getEventState();
        	 if("SAVED".equals(state)){
        		 eventList.add(event);
        	 }
         }
         return eventList;
     }

	/**
	 * Same filter as getSavedEventsList, but for the exact state "CREATED".
	 */
	public ArrayList<VCEvent> getCreatedEventsList(){
        ArrayList<VCEvent> eventList = new ArrayList<VCEvent>();
        for(VCEvent event: _eventList){
       	 String state = event.getEventState();
       	 if("CREATED".equals(state)){
       		 eventList.add(event);
       	 }
        }
        return eventList;
    }

     /**
      * Merges one fetched page into _eventList. A null page returns early without sorting. An
      * empty stored list takes the page whole. Otherwise, stored events inside the page's time
      * span that are missing from the page are dropped, new ids are appended, and the list is
      * sorted. For example, stored A 10:00, B 09:00, C 08:00 with page A 10:00, C 08:00: B lies
      * inside the 08:00 to 10:00 span and is not in the page, so the result is A, C.
      */
     public void setEventList(ArrayList<VCEvent> eventList, boolean isFirstPageOfAll)
     {
    	 if(_eventList == null) {
    		 _eventList = new ArrayList<VCEvent>();
    	 }
    	 if(eventList == null) {
    		 return;
    	 }
    	 if(_eventList.size() == 0) {
    		 _eventList.addAll(eventList);
    	 }
    	 else {
    		 int size = eventList.size();
    		 if(size > 0) {
    			 // The window check below selects events only when the page's first timestamp is
    			 // not earlier than its last, meaning the page arrives newest first.
    			 VCEvent event = eventList.get(eventList.size() - 1);
    			 VCEvent eventFirst = eventList.get(0);
    			 String eventTSLast = event.getEventDateTime();
    			 String eventTSFirst = eventFirst.getEventDateTime();
    			 long eventLimitUpper = DateTimeUtils.getMilliSecondsFromGMTDateTime(DateTimeUtils.EVENT_TIMESTAMP_FORMAT, eventTSLast);
    			 long eventLimitLower = DateTimeUtils.getMilliSecondsFromGMTDateTime(DateTimeUtils.EVENT_TIMESTAMP_FORMAT, eventTSFirst);
    			 ArrayList<VCEvent> toBeRemovedEvents = new ArrayList<VCEvent>();
    			 for(VCEvent existingEvent : _eventList) 
    			 {
    				 String existingEventTS = existingEvent.getEventDateTime();
    				 long existingEventTSLong = DateTimeUtils.getMilliSecondsFromGMTDateTime(DateTimeUtils.EVENT_TIMESTAMP_FORMAT, existingEventTS);
    				 // Inclusive at both ends, so events exactly on the page's first or last
    				 // timestamp are checked too. Ids are compared without regard to case.
    				 if(existingEventTSLong >= eventLimitUpper && existingEventTSLong <= eventLimitLower)
    				 {
    					 int retVal = isEventPresentInList(eventList, existingEvent);
    					 if(retVal == -1){
                             toBeRemovedEvents.add(existingEvent);
                         }
    				 }
    			 }
    			// The top event is read before removeAll runs, so it is the head of the list as it
    			// was before this merge.
    			VCEvent topMostEvent = _eventList.get(0);
				int retVal1 = isEventPresentInList(eventList, topMostEvent);
				// On the first page of the all-events view, the stored top event is dropped when
				// the page lacks it, even if it lies outside the window, so the list head follows
				// the newest page.
				if(isFirstPageOfAll && retVal1 == -1){
					toBeRemovedEvents.add(topMostEvent);
				}
    			 _eventList.removeAll(toBeRemovedEvents);
    		 }
    		 // Events whose id is already stored are skipped, and the stored object stays in
    		 // place. addEventToList instead replaces an existing event.
    		 size = eventList.size();
    		 for(int index = 0 ; index < size; index++) {
    			 VCEvent event = eventList.get(index);
    			 String eventId = event.getEventId();
    			 int retVal = isEventPresent(eventId);
    			 if(retVal == -1) {
    				 _eventList.add(event);
    			 }
    		 }
    	 }
    	 // Sorting after the merge puts the appended events into order, since they were added at
    	 // the end.
    	 sort(_eventList);
     }
     
    /**
     * Linear search by id, ignoring case. It returns the index within the given list, or -1 when
     * no id matches; only the first match counts.
     */
    private int isEventPresentInList(ArrayList<VCEvent> eventList , VCEvent event) {
		int index = -1;
		int i = 0;
		for (VCEvent storedEvent : eventList) {
			String storedEventId = storedEvent.getEventId();
			String newEventId = event.getEventId();
			if (storedEventId.equalsIgnoreCase(newEventId)) {
				index = i;
				break;
			}
			i++;
		}
		return index;
	}
     
	/**
	 * Sorts the given list in place by event time string. Equal strings compare as 0. When
	 * DateTimeUtils.compare(t1, t2) is true, t1 sorts ahead; otherwise t1 sorts after.
	 */
	public void sort(ArrayList<VCEvent> list){
    	 Collections.sort(list, new Comparator<VCEvent>() {
			public int compare(VCEvent s1, VCEvent s2) {
				String t1 = s1.getEventDateTime();
				String t2 = s2.getEventDateTime();
				if (TextUtils.equals(t1, t2))
					return 0;
				if (DateTimeUtils.compare(t1, t2))
					return -1;
				return 1;
			}
		});
     }
     
     /**
      * Upserts one event by id, ignoring case. A known id replaces the stored event at its index.
      * A new event is appended, or, when sort is true, inserted before the first stored event for
      * which DateTimeUtils.compare(new, stored) is true, which keeps the order that sort()
      * produces. It does nothing when _eventList is null.
      */
     public void addEventToList(VCEvent event, boolean sort) {
    	 if(_eventList == null)
    	 {
    		 return;
    	 }
    	 int index = isEventPresent(event.getEventId());
    	 if(index == -1) {
        	 if(sort) {
        		 int i = 0;
            	 for(VCEvent eventL : _eventList) {
            		 String t1 = event.getEventDateTime();
            		 String t2 = eventL.getEventDateTime();
            		 if(DateTimeUtils.compare(t1, t2)) {
            			 break;
            		 }
            		 i++;
            	 }
            	 // If no stored event satisfies the comparison, i equals the list size and the
            	 // event goes at the end.
            	 _eventList.add(i, event);
        	 }
        	 else {
        		 _eventList.add(event);
        	 }
    	 }
    	 else {
    		 _eventList.set(index, event);
    	 }
     }

     /**
      * Same id search as isEventPresentInList, but over _eventList, returning the index or -1.
      */
     private int isEventPresent(String eventId) {
    	 int index = -1;
    	 int i = 0;
    	 for(VCEvent event : _eventList) {
    		 if(event.getEventId().equalsIgnoreCase(eventId)) {
    			 index = i;
    			 break;
    		 }
    		 i++;
    	 }
    	 return index;
     }
     
     /**
      * Removes the first event whose id matches, ignoring case, and decrements _noOfEvents. When
      * no id matches, nothing changes. The saved, created and other per-view counters are left
      * untouched.
      */
     public void removeEventById(String eventId) {
		int index = -1;
		int i = 0;
		for (VCEvent event : _eventList) {
			if (event.getEventId().equalsIgnoreCase(eventId)) {
				index = i;
				break;
			}
			i++;
		}
		if (index != -1) {
			if (index < _eventList.size()) {
				_eventList.remove(index);
				_noOfEvents--;
			}
		}
     }
     
	/**
	 * Updates the state of the first event with this exact id. Matching here is case-sensitive,
	 * unlike the other lookups. eventId must not be null, since equals is called on it.
	 */
	public void changeEventState(String eventId, String eventState) {
		if (_eventList == null || _eventList.size() == 0)
			return;
		for (VCEvent event : _eventList) {
			if (eventId.equals(event.getEventId())) {
				event.setEventState(eventState);
				return;
			}
		}
	}
     
    /**
     * Counts are set by callers and are not recomputed from _eventList; removeEventById is the
     * only method here that adjusts one.
     */
    public int getNoOfEvents()
    {
        return _noOfEvents;
    }

    public void setNoOfEvents(int value)
    {
        _noOfEvents = value;
    }
    
    public void setNoOfSavedEvents(int value){
    	 _noOfSavedEvents = value;
    }

    public void setNoOfCreatedEvents(int value){
   	 _noOfCreatedEvents = value;
   }

   
    public void setNoOfViewedEvents(int value){
   	 _noOfViewedEvents = value;
   }

    public void setNoOfDatedEvents(int value){
    	 _noOfDatedEvents = value;
     }
    
    public int getNoOfSavedEvents(){
      	 return _noOfSavedEvents;
    }
    
    public int getNoOfCreatedEvents(){
    	return _noOfCreatedEvents;
    }

    public int getNoOfViewedEvents(){
    	return _noOfViewedEvents;
    }
    
    public int getNoOfDatedEvents(){
    	return _noOfDatedEvents;
    }
   
    /**
     * Changed only through setTemprature; neither parser reads a temperature tag.
     */
    public double getTemprature()
    {
        return _temprature;
    }

    public void setTemprature(double value)
    {
        _temprature = value;
    }

    public boolean isArmEnabled()
    {
        return _isArmEnabled;
    }

    public void setArmEnabled(boolean value)
    {
        _isArmEnabled = value;
    }

    public String getTimeZone()
    {
        return _timeZone;
    }

    public void setTimeZone(String value)
    {
        _timeZone = value;
    }

    public boolean isDstEnabled()
    {
        return _isDstEnabled;
    }

    public void setDstEnabled(boolean value)
    {
        _isDstEnabled = value;
    }

    /**
     * Each single-setting builder wraps one field in a configuration element. Numbers are written
     * in decimal; for example, _sensitivity 80 gives
     * <configuration><Sensitivity>80</Sensitivity></configuration>.
     */
    public String getSensitivitysXml()
    {
    	StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><Sensitivity>");
        commandXml.append(_sensitivity);
        commandXml.append("</Sensitivity></configuration>");

        return commandXml.toString();
    }
    
    public String getPeopleMinWidthXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><PeopleMinWidth>");
        commandXml.append(_peopleMinWidth);
        commandXml.append("</PeopleMinWidth></configuration>");

        return commandXml.toString();
    }
    
    public String getPeopleMaxWidthXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><PeopleMaxWidth>");
        commandXml.append(_peopleMaxWidth);
        commandXml.append("</PeopleMaxWidth></configuration>");

        return commandXml.toString();
    }

    public String getPeopleMinHeightXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><PeopleMinHeight>");
        commandXml.append(_peopleMinHeight);
        commandXml.append("</PeopleMinHeight></configuration>");

        return commandXml.toString();
    }
    
    public String getPeopleMaxHeightXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><PeopleMaxHeight>");
        commandXml.append(_peopleMaxHeight);
        commandXml.append("</PeopleMaxHeight></configuration>");

        return commandXml.toString();
    }

    /**
     * Boolean builders write true as 1 and false as 0, the same encoding the details parser reads
     * back, where only 1 means enabled.
     */
    public String getCameraTamperEnableXml()
    {
    	StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><CameraTamperEnable>");
        commandXml.append((_isCameraTamperEnable? 1 : 0));
        commandXml.append("</CameraTamperEnable></configuration>");

        return commandXml.toString();
    }
    
    public String getIntrusionEnableXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><IntrusionEnable>");
        commandXml.append((_isIntrusionEnable? 1 : 0));
        commandXml.append("</IntrusionEnable></configuration>");

        return commandXml.toString();
    }
    
    /**
     * The area string is inserted raw, so markup characters in it reach the XML unescaped, and a
     * null area is written as the text "null".
     */
    public String getIntrusionAreaXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><IntrusionArea>");
        commandXml.append(_intrusionArea);
        commandXml.append("</IntrusionArea></configuration>");

        return commandXml.toString();
    }
    
    public String getImgDayNightModeXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><IMGDayNightMode>");
        commandXml.append(_imgDayNightMode);
        commandXml.append("</IMGDayNightMode></configuration>");

        return commandXml.toString();
    }
    
    public String getImgNoiseFilterXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><IMGNoiseFilter>");
        commandXml.append(_imgNoiseFilter);
        commandXml.append("</IMGNoiseFilter></configuration>");

        return commandXml.toString();
    }
    
    public String getImgSaturationXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><IMGSaturation>");
        commandXml.append(_imgSaturation);
        commandXml.append("</IMGSaturation></configuration>");

        return commandXml.toString();
    }
    
    public String getImgBrightnessXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><IMGBrightness>");
        commandXml.append(_imgBrightness);
        commandXml.append("</IMGBrightness></configuration>");

        return commandXml.toString();
    }

    public String getImgContrastXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><IMGContrast>");
        commandXml.append(_imgContrast);
        commandXml.append("</IMGContrast></configuration>");

        return commandXml.toString();
    }
  
    public String getImgSharpnessXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><IMGSharpness>");
        commandXml.append(_imgSharpness);
        commandXml.append("</IMGSharpness></configuration>");

        return commandXml.toString();
    }
    
    public String getStream0BitrateXml(){
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><Stream0BitrateValue>");
        commandXml.append(_stream0Bitrate);
        commandXml.append("</Stream0BitrateValue></configuration>");

        return commandXml.toString();
    }
    
    public String getStream1BitrateXml(){
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><Stream1BitrateValue>");
        commandXml.append(_stream1Bitrate);
        commandXml.append("</Stream1BitrateValue></configuration>");

        return commandXml.toString();
    }
    
    public String getStream0FramerateXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><Stream0Framerate>");
        commandXml.append(_stream0Framerate);
        commandXml.append("</Stream0Framerate></configuration>");

        return commandXml.toString();
    }
    
    public String getStream1FramerateXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><Stream1Framerate>");
        commandXml.append(_stream1Framerate);
        commandXml.append("</Stream1Framerate></configuration>");

        return commandXml.toString();
    }
    
    /**
     * The resolution string goes in raw; a null value appears as "null".
     */
    public String getStream0ResolutionXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><Stream0Resolution>");
        commandXml.append(_stream0Resolution);
        commandXml.append("</Stream0Resolution></configuration>");

        return commandXml.toString();
    }

    public String getStream1ResolutionXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><Stream1Resolution>");
        commandXml.append(_stream1Resolution);
        commandXml.append("</Stream1Resolution></configuration>");

        return commandXml.toString();
    }    
    
    public String getStream0FlipXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><Stream0Flip>");
        commandXml.append(_stream0Flip);
        commandXml.append("</Stream0Flip></configuration>");

        return commandXml.toString();
    }

    public String getStream1FlipXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><Stream1Flip>");
        commandXml.append(_stream1Flip);
        commandXml.append("</Stream1Flip></configuration>");

        return commandXml.toString();
    }
    
    public String getMotionDirectionXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><MotionDirection>");
        commandXml.append(_motionDirection);
        commandXml.append("</MotionDirection></configuration>");

        return commandXml.toString();
    }
    
    /**
     * Writes _isAudioAlertEnable, the field behind isNoiseDetectorEnable.
     */
    public String getAudioAlertEnableXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><AudioAlertEnable>");
        commandXml.append((_isAudioAlertEnable? 1 : 0));
        commandXml.append("</AudioAlertEnable></configuration>");

        return commandXml.toString();
    }
    
    public String getAudioAlertSensitivityXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><AudioAlertSensitivity>");
        commandXml.append(_audioAlertSensitivity);
        commandXml.append("</AudioAlertSensitivity></configuration>");

        return commandXml.toString();
    }
    
    public String getPWLEDXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><PWLED>");
        commandXml.append(_pwled);
        commandXml.append("</PWLED></configuration>");

        return commandXml.toString();
    }
    
    /**
     * Uses the alertOffline tag, which is also the tag the details parser reads into
     * _isOfflineDetectorEnable.
     */
    public String getOfflineDetectorEnableXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><alertOffline>");
        commandXml.append((_isOfflineDetectorEnable? 1 : 0));
        commandXml.append("</alertOffline></configuration>");

        return commandXml.toString();
    }  
    
    /**
     * Reads the boolean _isAdaptiveBitrateEnable, not the int _adaptiveBitrate used by
     * getLiveStreamingParamsXml.
     */
    public String getAdaptiveBitRateXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><EnableABR>");
        commandXml.append((_isAdaptiveBitrateEnable? 1 : 0));
        commandXml.append("</EnableABR></configuration>");

        return commandXml.toString();
    }
    
    public String getEventDelayXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><EventDelay>");
        commandXml.append(_eventDelay);
        commandXml.append("</EventDelay></configuration>");

        return commandXml.toString();
    }
    
    public String getPIREnableXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><PIREnable>");
        commandXml.append((_isPirEnabled?1:0));
        commandXml.append("</PIREnable></configuration>");

        return commandXml.toString();
    }    
    
    public String getAlarmEnableXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><AlarmInEnable>");
        commandXml.append((_isAlarmEnabled? 1 : 0));
        commandXml.append("</AlarmInEnable></configuration>");

        return commandXml.toString();
    }    

    public String getFaceDetectorEnableXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><FaceDetectorEnable>");
        commandXml.append((_isFaceDetectorEnabled? 1 : 0));
        commandXml.append("</FaceDetectorEnable></configuration>");

        return commandXml.toString();
    }  
    
    public String getMotionDetectorEnableXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration> <MotionDetectorEnable>");
        commandXml.append((_isMotionDetectorEnabled? 1 : 0));
        commandXml.append("</MotionDetectorEnable></configuration>");

        return commandXml.toString();
    }     

    public String getMicEnableXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><MICEnable>");
        commandXml.append((_isMicEnabled? 1 : 0));
        commandXml.append("</MICEnable></configuration>");

        return commandXml.toString();
    }
    
    public String getMicVolumeXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><MICvolume>");
        commandXml.append(_micVolume);
        commandXml.append("</MICvolume></configuration>");

        return commandXml.toString();
    }
    
    public String getSpeakerEnableXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><SPKREnable>");
        commandXml.append((_isSpeakerEnabled? 1 : 0));
        commandXml.append("</SPKREnable></configuration>");

        return commandXml.toString();
    }
    
    public String getSpeakerVolumeXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><SPKRvolume>");
        commandXml.append(_speakerVolume);
        commandXml.append("</SPKRvolume></configuration>");

        return commandXml.toString();
    }        
    
    public String getIrLedBrightnessXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><IRledBrightness>");
        commandXml.append(_irLedBrightness);
        commandXml.append("</IRledBrightness></configuration>");

        return commandXml.toString();
    } 
    
    /**
     * _isArmEnabled is written under the MARMEnable tag, the same tag the parser reads it from.
     */
    public String getArmEnabledXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><MARMEnable>");
        commandXml.append((_isArmEnabled? 1 : 0));
        commandXml.append("</MARMEnable></configuration>");

        return commandXml.toString();
    }

    /**
     * Writes both DST and time zone in one snippet. For example, DST on with _timeZone "UTC" gives
     * <configuration><DSTEnable>1</DSTEnable><Timezone>UTC</Timezone></configuration>.
     */
    public String getTimeZoneXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><DSTEnable>");
        commandXml.append((_isDstEnabled? 1 : 0));
        commandXml.append("</DSTEnable>");
        commandXml.append("<Timezone>");
        commandXml.append(_timeZone);
        commandXml.append("</Timezone></configuration>");

        return commandXml.toString();
    }
    
    /**
     * Continuous recording is written as recordingMode, 1 or 0.
     */
    public String getContinuousRecordingXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration><recordingMode>");
        commandXml.append((_isContinuousRecordingEnable? 1 : 0));
        commandXml.append("</recordingMode></configuration>");

        return commandXml.toString();
    }
    
    /**
     * Copies the five identity fields from another camera, but only those that are non-null and
     * not blank after trimming, so a partial update never erases known values. The name is
     * assigned directly and is not saved to CamerasDb, unlike setName.
     */
    public void updateConfiguration(VCCamera camera)
    {         
        if (null != camera._cameraName && camera._cameraName.trim().length() > 0)
        {
            _cameraName = camera._cameraName;
        }

        if (null != camera._manufacturer && camera._manufacturer.trim().length() > 0)
         {
             _manufacturer = camera._manufacturer;
         }

         if (null != camera._model && camera._model.trim().length() > 0)
         {
             _model = camera._model;
         }
        
        if (null != camera._currentFWVersion && camera._currentFWVersion.trim().length() > 0)
        {
            _currentFWVersion = camera._currentFWVersion;
        }

        if (null != camera._latestFWVersion && camera._latestFWVersion.trim().length() > 0)
        {
            _latestFWVersion = camera._latestFWVersion;
        }
    }

    /**
     * Each flag adds one tag, in a fixed order, between the configuration tags. For example, only
     * addPid and p2pPort set, with _p2pPortNumber 1234, gives
     * <configuration><PID>…</PID><P2PPort>1234</P2PPort></configuration>. With every flag false
     * the result is an empty configuration element. String values other than the P2P credentials
     * are appended raw.
     */
    public String getAdvancedSettingsXml(boolean addPid, boolean addKey, boolean ntp, boolean vcs, boolean dms,boolean mp, boolean p2pIp, boolean p2pPort, boolean p2pUser, boolean p2pPassword)
    {
    	StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration>");

        if(addPid)
        	commandXml.append("<PID>").append(_partnerId).append("</PID>");
        if(addKey)
        	commandXml.append("<APIKey>").append(_apiKey).append("</APIKey>");
        if(ntp)
        	commandXml.append("<NTPURL>").append(_ntpUrl).append("</NTPURL>");
        if(vcs)
        	commandXml.append("<VCSURL>").append(_vcsUrl).append("</VCSURL>");
        if(dms)
        	commandXml.append("<DMSURL>").append(_dmsUrl).append("</DMSURL>");
        if(mp)
            commandXml.append("<MPURL>").append(_mpUrl).append("</MPURL>");
        if(p2pIp)
        	commandXml.append("<P2PURL>").append(_p2pIpAddress).append("</P2PURL>");

        if(p2pPort)
        	commandXml.append("<P2PPort>").append(_p2pPortNumber).append("</P2PPort>");
        // TextUtils.htmlEncode escapes characters such as <, > and &, so "a<b" becomes "a&lt;b".
        // String.valueOf turns a null credential into "null" before encoding.
        if(p2pUser)
        	commandXml.append("<P2PUsername>").append(TextUtils.htmlEncode(String.valueOf(_p2pUsername))).append("</P2PUsername>");
        if(p2pPassword)
        	commandXml.append("<P2PPassword>").append(TextUtils.htmlEncode(String.valueOf(_p2pPassword))).append("</P2PPassword>");
        
        commandXml.append("</configuration>");

        return commandXml.toString();
    }
    
    /**
     * Like updateConfiguration, but any identity field that is copied also raises
     * _isMetaDataAvailable. The flag is never lowered here.
     */
    public void updateMetaData(VCCamera camera)
    {         
        if (null != camera._cameraName && camera._cameraName.trim().length() > 0)
        {
            _cameraName = camera._cameraName;
            _isMetaDataAvailable = true;
        }

        if (null != camera._manufacturer && camera._manufacturer.trim().length() > 0)
         {
             _manufacturer = camera._manufacturer;
             _isMetaDataAvailable = true;
         }

         if (null != camera._model && camera._model.trim().length() > 0)
         {
             _model = camera._model;
             _isMetaDataAvailable = true;
         }
        
        if (null != camera._currentFWVersion && camera._currentFWVersion.trim().length() > 0)
        {
            _currentFWVersion = camera._currentFWVersion;
            _isMetaDataAvailable = true;
        }

        if (null != camera._latestFWVersion && camera._latestFWVersion.trim().length() > 0)
        {
            _latestFWVersion = camera._latestFWVersion;
            _isMetaDataAvailable = true;
        }
        
        // The network fields copy under the same non-blank rule but do not raise
        // _isMetaDataAvailable.
        if(null != camera._connectionType && camera._connectionType.trim().length() > 0)
        {
        	_connectionType = camera._connectionType;
        }
        
        if(null != camera._ssid && camera._ssid.trim().length() > 0)
        {
        	_ssid = camera._ssid;
        }
        
        if(null != camera._ipAddress && camera._ipAddress.trim().length() > 0)
        {
        	_ipAddress = camera._ipAddress;
        }
        
        if(null != camera._macAddress && camera._macAddress.trim().length() > 0)
        {
        	_macAddress = camera._macAddress;
        }
 
    }
    
    /**
     * Reads _isMetaDataAvailable, set by updateMetaData; isDeviceMetadataAvailable reads the other
     * flag.
     */
    public boolean isMetaDataAvailable() {
		return _isMetaDataAvailable;
	}

    /**
     * Builds a metadata element around the URL-encoded name, the form both parsers decode. For
     * example, "Front Door" becomes Front+Door and "A&B" becomes A%26B. It reads the field
     * directly, not through getName, so the CamerasDb lookup is skipped, and a null name makes
     * URLEncoder.encode throw.
     */
    public String getCameraNameXml()
    {
    	try {
	    	StringBuilder commandXml = new StringBuilder();
	        commandXml.append("<").append(META_DATA).append(">");
	        commandXml.append("<cameraName>");
	        String encodedCameraName = URLEncoder.encode(_cameraName, "UTF-8");
	        commandXml.append(encodedCameraName);
	        commandXml.append("</cameraName>");
	        commandXml.append("</").append(META_DATA).append(">");
	
	        return commandXml.toString();
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	// Reached only if UTF-8 encoding throws UnsupportedEncodingException; the raw name is then
    	// inserted with no encoding.
    	return "<" + META_DATA +"><cameraName>" + _cameraName + "</cameraName></" + META_DATA +">";
    }
    
    /**
     * Takes the email from UserManagementFacade at call time, not from this camera, and inserts it
     * without escaping.
     */
    public String getEmailIdXml()
    {
    	StringBuilder commandXml = new StringBuilder();
    	commandXml.append("<").append(META_DATA).append(">");
    	commandXml.append("<customerEmail>");
    	String emailID = UserManagementFacade.getInstance().getUserEmail();
    	commandXml.append(emailID);
    	commandXml.append("</customerEmail>");
    	commandXml.append("</").append(META_DATA).append(">");
    	
    	return commandXml.toString();
    	
    }
    
    public String getDstStartTime() {
		return _dstStartTime;
	}

	public void setDstStartTime(String dstStartTime) {
		_dstStartTime = dstStartTime;
	}

	public String getDstEndTime() {
		return _dstEndTime;
	}

	public void setDstEndTime(String dstEndTime) {
		_dstEndTime = dstEndTime;
	}

    public String getConnectionType(){
    	return _connectionType;
    }

    public void setConnectionType(String connectionType){
    	_connectionType = connectionType;
    }

	public String getSsid() {
		return _ssid;
	}

	public void setSsid(String ssid) {
		_ssid = ssid;
	}

	public String getIpAddress() {
		return _ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		_ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return _macAddress;
	}

	public void setMacAddress(final String macAddress) {
		_macAddress = macAddress;
	}
	
	/**
	 * At most one poller per camera instance: startPollingFirmwareUpdateStatus stops any existing
	 * thread before creating a new one.
	 */
	private GetFirmwareUpdateStatusThread _thread = null;
	/**
	 * Pause between polls, in milliseconds.
	 */
	private final int GET_FIRMWARE_UPDATE_STATUS_TIMEOUT = 10000; // 10 seconds
	
	/**
	 * Stopping first keeps a second call from leaving an older thread polling alongside the new
	 * one.
	 */
	public void startPollingFirmwareUpdateStatus() {
		VCLog.info("GENERAL", TAG + ": startPollingFirmwareUpdateStatus");
		stopPollingFirmwareUpdateStatus();
		_thread = new GetFirmwareUpdateStatusThread();
		_thread.start();
	}	 
	
	/**
	 * Raises the stop flag, interrupts so a sleeping thread exits at once, and clears the
	 * reference. Calling it with no thread running does nothing.
	 */
	public void stopPollingFirmwareUpdateStatus() {
		if(_thread != null) {
			VCLog.info("GENERAL", TAG + ": stopPolling: _thread->" + _thread + " _cameraId->" + _cameraId);
			_thread.stopThread();
			_thread.interrupt();
			_thread = null;
		}
	}	
	
	public int getAlertTypeEventCount()
	{
		return _noOfAlertTypeEvents;
	}
	
	public void setAlertTypeEventCount(int value)
	{
		_noOfAlertTypeEvents = value;
	}
	
	public void setSavedEventsPageCount(int count){
		_savedEventsPageCount = count;
   }

	public void setcreatedEventsPageCount(int count)
	{
		_createdEventsPageCount = count;
	}
   
    public void setAllEventsPageCount(int count){
   	_allEventsPageCount = count;
   }
   
    public void setDatedEventsPageCount(int count){
       	_datedEventsPageCount = count;
     }
    
    public int getSavedEventsPageCount(){
      	 return _savedEventsPageCount;
    }
    
    public int getcreatedEventsPageCount()
    {
    	return _createdEventsPageCount;
    }
    
    public int getAllEventsPageCount(){
    	return _allEventsPageCount;
    }
    
    public int getDatedEventsPageCount(){
    	return _datedEventsPageCount;
    }

    /**
     * Bundles the stream 0 settings with _adaptiveBitrate and the power line mode. Because the int
     * _adaptiveBitrate is sent here, setAdaptiveBitRateEnabled alone does not change this output.
     */
    public String getLiveStreamingParamsXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration>");
        commandXml.append("<Stream0BitrateValue>").append(_stream0Bitrate).append("</Stream0BitrateValue>");
        commandXml.append("<Stream0Framerate>").append(_stream0Framerate).append("</Stream0Framerate>");
        commandXml.append("<Stream0Resolution>").append(_stream0Resolution).append("</Stream0Resolution>");
        commandXml.append("<Stream0Flip>").append(_stream0Flip).append("</Stream0Flip>");
        commandXml.append("<EnableABR>").append(_adaptiveBitrate).append("</EnableABR>");
        commandXml.append("<powerLineFrequencyMode>").append(_powerLineFrequencyMode).append("</powerLineFrequencyMode>");
        commandXml.append("</configuration>");

        return commandXml.toString();
    }

    /**
     * Sends sensitivity and event delay together in one configuration element.
     */
    public String getVideoAnalyticParamsXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration>");
        commandXml.append("<Sensitivity>").append(_sensitivity).append("</Sensitivity>");
        commandXml.append("<EventDelay>").append(_eventDelay).append("</EventDelay>");
        commandXml.append("</configuration>");

        return commandXml.toString();
    }

    /**
     * Height comes before width in this bundle and in getMaximumSizeParamsXml.
     */
    public String getMinimumSizeParamsXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration>");
        commandXml.append("<PeopleMinHeight>").append(_peopleMinHeight).append("</PeopleMinHeight>");
        commandXml.append("<PeopleMinWidth>").append(_peopleMinWidth).append("</PeopleMinWidth>");
        commandXml.append("</configuration>");

        return commandXml.toString();
    }

    public String getMaximumSizeParamsXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration>");
        commandXml.append("<PeopleMaxHeight>").append(_peopleMaxHeight).append("</PeopleMaxHeight>");
        commandXml.append("<PeopleMaxWidth>").append(_peopleMaxWidth).append("</PeopleMaxWidth>");
        commandXml.append("</configuration>");

        return commandXml.toString();
    }

    /**
     * Stream 1 bundle: bitrate, frame rate and resolution, without the flip setting that stream
     * 0's bundle carries.
     */
    public String getCloudStorageParamsXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration>");
        commandXml.append("<Stream1BitrateValue>").append(_stream1Bitrate).append("</Stream1BitrateValue>");
        commandXml.append("<Stream1Framerate>").append(_stream1Framerate).append("</Stream1Framerate>");
        commandXml.append("<Stream1Resolution>").append(_stream1Resolution).append("</Stream1Resolution>");
        commandXml.append("</configuration>");

        return commandXml.toString();
    }

    /**
     * Sends five image settings together. Day/night mode is not included and has its own builder.
     */
    public String getImageQualityParamsXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration>");
        commandXml.append("<IMGContrast>").append(_imgContrast).append("</IMGContrast>");
        commandXml.append("<IMGBrightness>").append(_imgBrightness).append("</IMGBrightness>");
        commandXml.append("<IMGNoiseFilter>").append(_imgNoiseFilter).append("</IMGNoiseFilter>");
        commandXml.append("<IMGSaturation>").append(_imgSaturation).append("</IMGSaturation>");
        commandXml.append("<IMGSharpness>").append(_imgSharpness).append("</IMGSharpness>");
        commandXml.append("</configuration>");

        return commandXml.toString();
    }

    public String getOSDEnableXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration>");
        commandXml.append("<OSDEnable>").append(_osdEnable).append("</OSDEnable>");
        commandXml.append("</configuration>");

        return commandXml.toString();
    }

	/**
	 * Fills the fields from a details response. For each tag, only the first element found
	 * anywhere in the document is read. A missing tag leaves its field unchanged. A bad number
	 * either keeps the old value after logging or, for fields with a coded fallback, stores that
	 * fallback. Failure to parse the document as a whole is caught below, and no field changes.
	 */
	public void parseCameraDetailsResponse(String response) {
		try {
			// A new factory and builder are created on every call; nothing is cached between
			// responses.
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource source = new InputSource();
			source.setCharacterStream(new StringReader(response));
			Document document = builder.parse(source);
			if (document != null) {
				NodeList nodeList = document.getElementsByTagName("CameraTamperEnable");
				if (nodeList.getLength() > 0) {
					try {
						// Only the number 1 means enabled, so "2" gives false. An empty or
						// non-numeric value throws, is logged, and leaves the previous flag.
						_isCameraTamperEnable = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent())) == 1;
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _isCameraTamperEnable->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("IntrusionEnable");
				if (nodeList.getLength() > 0) {
					try {
						_isIntrusionEnable = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent())) == 1;
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _isIntrusionEnable->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("AudioAlertEnable");
				if (nodeList.getLength() > 0) {
					try {
						_isAudioAlertEnable = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent())) == 1;
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _isAudioAlertEnable->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("alertOffline");
				if (nodeList.getLength() > 0) {
					try {
						_isOfflineDetectorEnable = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent())) == 1;
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _isOfflineDetectorEnable->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("IMGBrightness");
				if (nodeList.getLength() > 0) {
					try {
						_imgBrightness = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _imgBrightness->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("IMGContrast");
				if (nodeList.getLength() > 0) {
					try {
						_imgContrast = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _imgContrast->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("IMGDayNightMode");
				if (nodeList.getLength() > 0) {
					try {
						_imgDayNightMode = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _imgDayNightMode->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("IMGNoiseFilter");
				if (nodeList.getLength() > 0) {
					try {
						_imgNoiseFilter = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _imgNoiseFilter->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("IMGSaturation");
				if (nodeList.getLength() > 0) {
					try {
						_imgSaturation = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _imgSaturation->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("IMGSharpness");
				if (nodeList.getLength() > 0) {
					try {
						_imgSharpness = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _imgSharpness->" + e.getMessage());
					}
				}
				// Text fields like this are stored without a numeric parse, so they cannot fail on
				// their content.
				nodeList = document.getElementsByTagName("IntrusionArea");
				if (nodeList.getLength() > 0) {
					_intrusionArea = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("PeopleMaxHeight");
				if (nodeList.getLength() > 0) {
					try {
						_peopleMaxHeight = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _peopleMaxHeight->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("PeopleMaxWidth");
				if (nodeList.getLength() > 0) {
					try {
						_peopleMaxWidth = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _peopleMaxWidth->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("PeopleMinHeight");
				if (nodeList.getLength() > 0) {
					try {
						_peopleMinHeight = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _peopleMinHeight->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("PeopleMinWidth");
				if (nodeList.getLength() > 0) {
					try {
						_peopleMinWidth = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _peopleMinWidth->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("Sensitivity");
				if (nodeList.getLength() > 0) {
					try {
						_sensitivity = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _sensitivity->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("Stream0BitrateValue");
				if (nodeList.getLength() > 0) {
					try {
						_stream0Bitrate = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _stream0Bitrate->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("Stream0Framerate");
				if (nodeList.getLength() > 0) {
					try {
						_stream0Framerate = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _stream0Framerate->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("Stream0Resolution");
				if (nodeList.getLength() > 0) {
					_stream0Resolution = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("Stream0Flip");
				if (nodeList.getLength() > 0) {
					try {
						_stream0Flip = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _stream0Flip->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("Stream1BitrateValue");
				if (nodeList.getLength() > 0) {
					try {
						_stream1Bitrate = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _stream1Bitrate->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("Stream1Framerate");
				if (nodeList.getLength() > 0) {
					try {
						_stream1Framerate = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _stream1Framerate->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("Stream1Resolution");
				if (nodeList.getLength() > 0) {
					_stream1Resolution = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("Stream1Flip");
				if (nodeList.getLength() > 0) {
					try {
						_stream1Flip = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _stream1Flip->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("AudioAlertSensitivity");
				if (nodeList.getLength() > 0) {
					try {
						_audioAlertSensitivity = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _audioAlertSensitivity->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("alertOffline");
				if (nodeList.getLength() > 0) {
					try {
						_isOfflineDetectorEnable = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent())) == 1;
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _isOfflineDetectorEnable->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("PWLED");
				if (nodeList.getLength() > 0) {
					try {
						_pwled = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _pwled->" + e.getMessage());
					}
				}
				// Goes through setStatus, so the same rule applies: only "online" in any case
				// gives Online.
				nodeList = document.getElementsByTagName("status");
				if (nodeList.getLength() > 0) {
					setStatus(XmlParser.trimString(nodeList.item(0).getTextContent()));
				}
				// Takes the first url element anywhere in the response; a failure here is ignored
				// without logging.
				nodeList = document.getElementsByTagName("url");
				if (nodeList.getLength() > 0) {
					try {
						_firmwareUpdateUrl = XmlParser.trimString(nodeList.item(0).getTextContent());
					} catch (Exception e) {
					}
				}
				// An unparseable value falls back to 1. The one value sets both _adaptiveBitrate
				// and _isAdaptiveBitrateEnable, so the two stay in step after a parse.
				nodeList = document.getElementsByTagName("EnableABR");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 1;
					}
					_isAdaptiveBitrateEnable = value == 1;
					_adaptiveBitrate = value;
				}
				nodeList = document.getElementsByTagName("PID");
				if (nodeList.getLength() > 0) {
					_partnerId = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("APIKey");
				if (nodeList.getLength() > 0) {
					_apiKey = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("VCSURL");
				if (nodeList.getLength() > 0) {
					_vcsUrl = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("NTPURL");
				if (nodeList.getLength() > 0) {
					_ntpUrl = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("DMSURL");
				if (nodeList.getLength() > 0) {
					_dmsUrl = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("MPURL");
				if (nodeList.getLength() > 0) {
					_mpUrl = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("P2PURL");
				if (nodeList.getLength() > 0) {
					_p2pIpAddress = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("P2PPort");
				if (nodeList.getLength() > 0) {
					try {
						_p2pPortNumber = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _p2pPortNumber->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("P2PUsername");
				if (nodeList.getLength() > 0) {
					_p2pUsername = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("P2PPassword");
				if (nodeList.getLength() > 0) {
					_p2pPassword = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				// An unparseable delay is stored as 1, not left at its old value.
				nodeList = document.getElementsByTagName("EventDelay");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 1;
					}
					_eventDelay = value;
				}
				// An unparseable PIR value falls back to 0, meaning disabled.
				nodeList = document.getElementsByTagName("PIREnable");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 0;
					}
					_isPirEnabled = value == 1;
				}
				// On failure, the previous alarm flag is kept, since there is no fallback here.
				nodeList = document.getElementsByTagName("AlarmInEnable");
				if (nodeList.getLength() > 0) {
					try {
						_isAlarmEnabled = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent())) == 1;
					} catch (Exception e) {
						VCLog.error("GENERAL", "Exception->" + e.getMessage());
					}
				}
				nodeList = document.getElementsByTagName("FaceDetectorEnable");
				if (nodeList.getLength() > 0) {
					try {
						_isFaceDetectorEnabled = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent())) == 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				nodeList = document.getElementsByTagName("MotionDetectorEnable");
				if (nodeList.getLength() > 0) {
					try {
						_isMotionDetectorEnabled = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent())) == 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				nodeList = document.getElementsByTagName("MotionDirection");
				if (nodeList.getLength() > 0) {
					try {
						_motionDirection = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				nodeList = document.getElementsByTagName("MICEnable");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 1;
					}
					_isMicEnabled = value == 1;
				}
				// An unparseable volume is stored as 70.
				nodeList = document.getElementsByTagName("MICvolume");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 70;
					}
					_micVolume = value;
				}
				nodeList = document.getElementsByTagName("SPKREnable");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 1;
					}
					_isSpeakerEnabled = value == 1;
				}
				// Starts from 70, so a failed parse stores 70, the same result the mic volume
				// branch gets through its catch.
				nodeList = document.getElementsByTagName("SPKRvolume");
				if (nodeList.getLength() > 0) {
					int value = 70;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_speakerVolume = value;
				}
				// An unparseable IR brightness is stored as 30.
				nodeList = document.getElementsByTagName("IRledBrightness");
				if (nodeList.getLength() > 0) {
					int value = 30;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_irLedBrightness = value;
				}
				nodeList = document.getElementsByTagName("MARMEnable");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 1;
					}
					_isArmEnabled = value == 1;
				}
				nodeList = document.getElementsByTagName("DSTEnable");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 1;
					}
					_isDstEnabled = value == 1;
				}
				nodeList = document.getElementsByTagName("Timezone");
				if (nodeList.getLength() > 0) {
					_timeZone = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				// The name is URL-decoded, so "Front+Door" becomes "Front Door", and then stored
				// through setName, which also writes it to CamerasDb.
				nodeList = document.getElementsByTagName("cameraName");
				if (nodeList.getLength() > 0) {
					try {
						setName(URLDecoder.decode(XmlParser.trimString(nodeList.item(0).getTextContent()), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// This parser takes the model from deviceType; the metadata parser takes it from
				// cameraType.
				nodeList = document.getElementsByTagName("deviceType");
				if (nodeList.getLength() > 0) {
					_model = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("manufacturer");
				if (nodeList.getLength() > 0) {
					_manufacturer = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("firmwareVersion");
				if (nodeList.getLength() > 0) {
					_currentFWVersion = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				// The first version tag anywhere in the document becomes the latest firmware
				// version; the current version comes from firmwareVersion.
				nodeList = document.getElementsByTagName("version");
				if (nodeList.getLength() > 0) {
					_latestFWVersion = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				// Boolean.parseBoolean does not throw, so this catch does not fire for bad text;
				// anything other than "true" gives false.
				nodeList = document.getElementsByTagName("hasFirmwareUpdate");
				if (nodeList.getLength() > 0) {
					try {
						_hasFirmwareUpdate = Boolean.parseBoolean(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
					}
				}
				nodeList = document.getElementsByTagName("connectionType");
				if (nodeList.getLength() > 0) {
					_connectionType = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("ssid");
				if (nodeList.getLength() > 0) {
					_ssid = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("ipAddr");
				if (nodeList.getLength() > 0) {
					_ipAddress = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("macAddr");
				if (nodeList.getLength() > 0) {
					_macAddress = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				// An unparseable pt value falls back to 1 here, while the metadata parser falls
				// back to 0.
				nodeList = document.getElementsByTagName("pt");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 1;
					}
					_ptt = value;
				}
				nodeList = document.getElementsByTagName("px");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 0;
					}
					_proxy = value;
				}
				// An unparseable pan speed falls back to 0.
				nodeList = document.getElementsByTagName("panSpeed");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 0;
					}
					_panSpeed = value;
				}
				// Only 1 enables continuous recording; an unparseable value counts as 0.
				nodeList = document.getElementsByTagName("recordingMode");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 0;
					}
					_isContinuousRecordingEnable = value == 1;
				}
				// These three values are what getP2PStream passes to startProxyStreaming.
				nodeList = document.getElementsByTagName("proxysession");
				if (nodeList.getLength() > 0) {
					proxySessionId = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("proxyip");
				if (nodeList.getLength() > 0) {
					proxyIpAddress = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("rtspUrl");
				if (nodeList.getLength() > 0) {
					privateStreamUrl = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("powerLineFrequencyMode");
				if (nodeList.getLength() > 0) {
					try {
						_powerLineFrequencyMode = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// On failure, the previous local storage value is kept after logging.
				nodeList = document.getElementsByTagName("localStorageEnable");
				if (nodeList.getLength() > 0) {
					try {
						_localStorageEnabled = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", TAG + ": _parseCameraDetailsResponse: Exception while parsing _localStorageEnabled->" + e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			// Catches builder creation and document parse errors. Because these happen before any
			// tag is read, such a failure leaves every field as it was.
			VCLog.error("WEBSERVICES", "GetCameraById: parseResponse: Exception->" + e.getMessage());
		}
	}

	/**
	 * Fills identity, network, pt, px and OSD fields from a metadata response, using the same
	 * first-match, keep-old-on-missing rules as the details parser. On success it raises
	 * isMetaDataAvailable and sets cameraType to CAMERA_TYPE_INDIVIDUAL.
	 */
	public void parseCameraMetadataResponse(String response) {
		try {
			VCLog.debug("GENERAL", TAG + ":parseCameraMetadataResponse response-> " + response);
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource source = new InputSource();
			source.setCharacterStream(new StringReader(response));
			Document document = builder.parse(source);
			// The flag is raised as soon as the document parses, before any tag is read, so a
			// response with none of the expected tags still counts as metadata available. A parse
			// exception skips it.
			isMetaDataAvailable = true;
			if (document != null) {
				document.getElementsByTagName(META_DATA);
				NodeList nodeList = document.getElementsByTagName("cameraName");
				if (nodeList.getLength() > 0) {
					try {
						setName(URLDecoder.decode(XmlParser.trimString(nodeList.item(0).getTextContent()), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// The model comes from cameraType in metadata responses, where the details parser
				// uses deviceType.
				nodeList = document.getElementsByTagName("cameraType");
				if (nodeList.getLength() > 0) {
					_model = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("manufacturer");
				if (nodeList.getLength() > 0) {
					_manufacturer = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("firmwareVersion");
				if (nodeList.getLength() > 0) {
					_currentFWVersion = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("version");
				if (nodeList.getLength() > 0) {
					_latestFWVersion = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("connectionType");
				if (nodeList.getLength() > 0) {
					_connectionType = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("ssid");
				if (nodeList.getLength() > 0) {
					_ssid = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("ipAddr");
				if (nodeList.getLength() > 0) {
					_ipAddress = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				nodeList = document.getElementsByTagName("macAddr");
				if (nodeList.getLength() > 0) {
					_macAddress = XmlParser.trimString(nodeList.item(0).getTextContent());
				}
				// A bad pt value falls back to 0 here, unlike the 1 used by
				// parseCameraDetailsResponse.
				nodeList = document.getElementsByTagName("pt");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 0;
					}
					_ptt = value;
				}
				nodeList = document.getElementsByTagName("px");
				if (nodeList.getLength() > 0) {
					int value;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
						value = 0;
					}
					_proxy = value;
				}
				// Starts from 0, so a present but unparseable OSDEnable stores 0.
				nodeList = document.getElementsByTagName("OSDEnable");
				if (nodeList.getLength() > 0) {
					int value = 0;
					try {
						value = Integer.parseInt(XmlParser.trimString(nodeList.item(0).getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_osdEnable = value;
				}
				// Set only when the document is non-null, after all tags are read, and this
				// overwrites any value set earlier through setCameraType.
				cameraType = CAMERA_TYPE_INDIVIDUAL;
			}
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", TAG + ": _parseCameraMetadataResponse: Exception->" + e.getMessage());
		}
	}
     
	/**
	 * Filters events by the comma-separated type list held by VCEventList. Matching is exact and
	 * case-sensitive, with no trimming, so "motion, sound" yields " sound" with a leading space,
	 * which would not match an event type of "sound". The alert type string must not be null,
	 * since length() is called on it.
	 */
	public ArrayList<VCEvent> getEventsListByAlertType()
	{
		String eventTyepsString = VCEventList.getInstance().getAlertType();
		int eventsCount = eventTyepsString.length();
		if (eventsCount == 0) {
			// With no types selected, this returns the live _eventList itself rather than a copy.
			return _eventList;
		}
		// For example, "motion,sound" splits into the two entries motion and sound, and only
		// events whose type equals one of them are kept.
		String[] eventTypes = eventTyepsString.split(",");
		ArrayList<String> eventList = new ArrayList<String>(Arrays.asList(eventTypes));
		ArrayList<VCEvent> filteredEventList = new ArrayList<VCEvent>();

		for (VCEvent event : _eventList) {
			String eventType = event.getEventType();
			if (eventList.contains(eventType)) {
				filteredEventList.add(event);
			}
		}

		return filteredEventList;
	}
	
	/**
	 * Returns the first event whose id matches, ignoring case, or null when the list is empty or
	 * has no match.
	 */
	public VCEvent getEventById(String eventId)
	{
		if (_eventList == null || _eventList.size() <= 0) {
			return null;
		}
		
		for (VCEvent event : _eventList) {
			if (event.getEventId().equalsIgnoreCase(eventId)) {
				return event;
			}
		}
		
		return null;
	}
	    
     public void setAlertTypeEventsPageCount(int count)
     {
      	_alertTypeEventsPageCount = count;
     }
     
     public int getAlertTypeEventsPageCount()
     {
      	 return _alertTypeEventsPageCount;
     }
     
     public String getCurrentRecordingStatus()
 	{
         return _currentRecordingStatus;
     }

 	public void setCurrentRecordingStatus(String status)
     {
         _currentRecordingStatus = status;
     }
 	
 	public CustomRtspPlayer getPlayer() {
        return player;
    }

    /**
     * Creates at most one CustomRtspPlayer per camera instance, bound to _cameraId; later calls
     * reuse it.
     */
    public void initPlayerIfRequired() {
        if (player == null) {
            player = new CustomRtspPlayer(_cameraId);
        }
    }
 	
 	public boolean isStartProxyStreamingCalled() {
        return _isStartProxyStreamingCalled;
    }

    public void setStartProxyStreamingCalled(boolean startProxyStreamingCalled) {
        _isStartProxyStreamingCalled = startProxyStreamingCalled;
    }

    public String getProxySessionId() {
        return proxySessionId;
    }

    public void setProxySessionId(String proxySessionId) {
        this.proxySessionId = proxySessionId;
    }

    public String getPrivateStreamUrl() {
        return privateStreamUrl;
    }

    public void setPrivateStreamUrl(String privateStreamUrl) {
        this.privateStreamUrl = privateStreamUrl;
    }

    public String getProxyIpAddress() {
        return proxyIpAddress;
    }

    public void setProxyIpAddress(String proxyIpAddress) {
        this.proxyIpAddress = proxyIpAddress;
    }
    
    /**
     * Sends only the power line mode; getLiveStreamingParamsXml also includes it.
     */
    public String getpowerLineFrequencyModeXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration>");
        commandXml.append("<powerLineFrequencyMode>");
        commandXml.append(_powerLineFrequencyMode);
        commandXml.append("</powerLineFrequencyMode>");
        commandXml.append("</configuration>");

        return commandXml.toString();
    }
    
    /**
     * Changes only the int written by getLiveStreamingParamsXml; _isAdaptiveBitrateEnable keeps
     * its value.
     */
    public void setAdaptiveBitRate(int bitRate)
    {
    	_adaptiveBitrate = bitRate;
    }
    
    public int getAdaptiveBitRate(){
    	return _adaptiveBitrate;
    }
    
	public int getPowerLineFrequencyMode() {
		return _powerLineFrequencyMode;
	}

	public void setPowerLineFrequencyMode(int powerLineFrequencyMode) {
		_powerLineFrequencyMode = powerLineFrequencyMode;
	}
	
	public int getLocalStorageEnabled() {
		return _localStorageEnabled;
	}

	public void setLocalStorageEnabled(int localStorageEnabled) {
		_localStorageEnabled = localStorageEnabled;
	}
	
	/**
	 * The int is written as is, so a value other than 0 or 1 reaches the XML unchanged.
	 */
	public String getLocalStorageEnableXml()
    {
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration>");
        commandXml.append("<localStorageEnable>");
        commandXml.append(_localStorageEnabled);
        commandXml.append("</localStorageEnable>");
        commandXml.append("</configuration>");

        return commandXml.toString();
    }
	
	public String getTotalStorageSpace() {
		return _totalStorageSpace;
	}

	public void setTotalStorageSpace(String _totalStorageSpace) {
		this._totalStorageSpace = _totalStorageSpace;
	}

	public String getUsedSpace() {
		return _usedSpace;
	}

	public void setUsedSpace(String _usedSpace) {
		this._usedSpace = _usedSpace;
	}
	/**
	 * Returns the same field as getId.
	 */
	public String getCameraId(){
		return _cameraId;
	}
	
	/**
	 * Returns the same field as getStatus.
	 */
	public CameraStatus getCameraStatus(){
		return _status;
	}
	
	/**
	 * Same mapping as setStatus: only "online" in any case gives Online, and null must not be
	 * passed.
	 */
	public void setCameraStatus(final String status){
		if(status.equalsIgnoreCase("online")){
			_status = CameraStatus.Online;
		}
		else{
			_status = CameraStatus.Offline;
		}
	}

	public int getPanSpeed() {
		return _panSpeed;
	}

	public void setPanSpeed(int panSpeed) {
		this._panSpeed = panSpeed;
	}

    /**
     * Sends only the pan speed, with no clamping to MAX_PAN_SPEED.
     */
    public String getPanSpeedXml(){
        StringBuilder commandXml = new StringBuilder();
        commandXml.append("<configuration>");
        commandXml.append("<panSpeed>");
        commandXml.append(_panSpeed);
        commandXml.append("</panSpeed>");
        commandXml.append("</configuration>");
        return commandXml.toString();
    }

	public boolean isSubscriptionActiveOnStripe() {
		return isSubscriptionActiveOnStripe;
	}

	public void setSubscriptionActiveOnStripe(boolean subscriptionActiveOnStripe) {
		isSubscriptionActiveOnStripe = subscriptionActiveOnStripe;
	}

	/**
	 * Null until setCameraType is called or parseCameraMetadataResponse succeeds.
	 */
	private String cameraType;

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }
    
    /**
     * Raised by parseCameraMetadataResponse or setMetaDataAvailable and read by
     * isDeviceMetadataAvailable. It is separate from _isMetaDataAvailable, which
     * isMetaDataAvailable() reads.
     */
    private boolean isMetaDataAvailable=false;

    public void setMetaDataAvailable(boolean metaDataAvailable) {
        this.isMetaDataAvailable = metaDataAvailable;
    }

    private IVDeviceSubscription cameraSubscription;
    private IVEventSubscriptionDetails pnEventSubscriptions;
    private IVEventSubscriptionDetails emailEventSubscriptions;

    public IVDeviceSubscription getCameraSubscription() {
        return cameraSubscription;
    }

    public void setCameraSubscription(IVDeviceSubscription cameraSubscription) {
        this.cameraSubscription = cameraSubscription;
    }

    public IVEventSubscriptionDetails getPnEventSubscriptions() {
        return pnEventSubscriptions;
    }

    public void setPnEventSubscriptions(IVEventSubscriptionDetails pnEventSubscriptions) {
        this.pnEventSubscriptions = pnEventSubscriptions;
    }

    public IVEventSubscriptionDetails getEmailEventSubscriptions() {
        return emailEventSubscriptions;
    }

    public void setEmailEventSubscriptions(IVEventSubscriptionDetails emailEventSubscriptions) {
        this.emailEventSubscriptions = emailEventSubscriptions;
    }

	/**
	 * Reads isMetaDataAvailable, not the _isMetaDataAvailable flag used by isMetaDataAvailable().
	 */
	public boolean isDeviceMetadataAvailable() {
		return isMetaDataAvailable;
	}
	
	public boolean isDetailsFailed() {
		return _isDetailsFailed;
	}

	public void setIsDetailsFailed(final boolean isFailed) {
		_isDetailsFailed = isFailed;
	}

	/**
	 * Returns the stored list object, so callers that change it change the camera's subscription
	 * list.
	 */
	public ArrayList<String> getSubscribedPushEventTypes() {
		return subscribedPushEventTypes;
	}

	public void setSubscribedPushEventTypes(ArrayList<String> subscribedPushEventTypes) {
		this.subscribedPushEventTypes = subscribedPushEventTypes;
	}

	public boolean isPushNotificationSubscribed() {
		return _isPushNotified;
	}

	public void setIsPushNotificationSubscribed(final boolean isSubscribed) {
		_isPushNotified = isSubscribed;
	}

	public boolean isEmailNotificationSubscribed() {
		return _isEmailNotified;
	}

	public void setIsEmailNotificationSubscribed(final boolean isSubscribed) {
		_isEmailNotified = isSubscribed;
	}

	public ArrayList<String> getSubscribedEmailEventTypes() {
		return subscribedEmailEventTypes;
	}

	public void setSubscribedEmailEventTypes(ArrayList<String> subscribedEmailEventTypes) {
		this.subscribedEmailEventTypes = subscribedEmailEventTypes;
	}

	/**
	 * When the status check below fails, the method does nothing, so nothing starts until the P2P
	 * status for this camera reaches that value. It takes no arguments and relies on the proxy
	 * fields already being filled.
	 */
	public void getP2PStream() {
		String streamId = this._cameraId;
		// proxy streaming is only started while the stream status is 4
		if (P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(_cameraId) == 4) {
			VCLog.debug("LIVE_STREAM_FLOW", "VCCamera called getP2PStream(" + this._cameraName + ")-->stream time --> "
					 + new SimpleDateFormat(DateTimeUtils.LIVE_TIME_FORMAT_24HR).format(new Date(System.currentTimeMillis())) + P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(_cameraId));
			// The stream id is the camera id. The session, proxy address and stream URL come from
			// the details response or their setters, and any of them is passed as null if neither
			// has filled it.
			P2PManagementFacade.getInstance().startProxyStreaming(streamId, proxySessionId, proxyIpAddress, privateStreamUrl);
		}
	}
}
