/*
 * Sends one setting of the selected camera to the server and handles the result on a settings
 * screen. A subclass calls saveSettingsToServer with one of the SETTINGS_TYPE codes. That picks
 * the matching XML from the VCCamera model and passes it to DeviceManagementFacade. The outcome
 * comes back through eventNotify, which is registered on notifier 3. A success or failure event
 * updates the fragment and clears the _isSaving flag. While a save is in progress, or while edits
 * are unsaved, onKey takes over the back key so the screen is not left silently.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentSettingsBase;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Vector;

public abstract class SettingsBaseController implements IEventListener, View.OnKeyListener
{

    /**
     * Each SETTINGS_TYPE code maps to exactly one XML getter in saveSettingsToServer. The codes
     * fall in the runs 101–123, 131, 141 and 151–166, so a new code must get its own case there.
     */
    public static final int SETTINGS_TYPE_CAMERA_NAME = 101;
    public static final int SETTINGS_TYPE_SENSITIVITY = 102;
    public static final int SETTINGS_TYPE_MIN_WIDTH = 103;
    public static final int SETTINGS_TYPE_MAX_WIDTH = 104;
    public static final int SETTINGS_TYPE_MIN_HEIGHT = 105;
    public static final int SETTINGS_TYPE_MAX_HEIGHT = 106;
    public static final int SETTINGS_TYPE_INTRUSION = 107;
    public static final int SETTINGS_TYPE_EVENT_DELAY = 108;
    public static final int SETTINGS_TYPE_AUDIO_SENSITIVITY = 109;
    public static final int SETTINGS_TYPE_LIVE_STREAMING_RESOLUTION = 110;
    public static final int SETTINGS_TYPE_CLOUD_STORAGE_RESOLUTION = 111;
    public static final int SETTINGS_TYPE_LIVE_STREAMING_BITRATE = 112;
    public static final int SETTINGS_TYPE_CLOUD_STORAGE_BITRATE = 113;
    public static final int SETTINGS_TYPE_LIVE_STREAMING_FRAMERATE = 114;
    public static final int SETTINGS_TYPE_CLOUD_STORAGE_FRAMERATE = 115;
    public static final int SETTINGS_TYPE_ADAPTIVE_BITRATE = 116;
    public static final int SETTINGS_TYPE_LIVE_STREAMING_IMAGE_FLIP = 117;
    public static final int SETTINGS_TYPE_CLOUD_STORAGE_IMAGE_FLIP = 118;
    public static final int SETTINGS_TYPE_IMG_BRIGHTNESS = 119;
    public static final int SETTINGS_TYPE_IMG_CONTRAST = 120;
    public static final int SETTINGS_TYPE_IMG_SHARPNESS = 121;
    public static final int SETTINGS_TYPE_IMG_NOISE_FILTER = 122;
    public static final int SETTINGS_TYPE_IMG_SATURATION = 123;
    public static final int SETTINGS_TYPE_TIMEZONE = 131;
    public static final int SETTINGS_TYPE_VIDEO_STANDARD = 141;
    public static final int SETTINGS_TYPE_MOTION_DIRECTION = 151;
    public static final int SETTINGS_TYPE_LIVE_STREAMING_PARAMS = 152;
    public static final int SETTINGS_TYPE_CLOUD_STORAGE_PARAMS = 153;
    public static final int SETTINGS_TYPE_IMAGE_QUALITY_PARAMS = 154;
    public static final int SETTINGS_TYPE_VIDEO_ANALYTICS_PARAMS = 155;
    public static final int SETTINGS_TYPE_MIN_SIZE_PARAMS = 156;
    public static final int SETTINGS_TYPE_MAX_SIZE_PARAMS = 157;
    public static final int SETTINGS_TYPE_NOISE_DETECTOR = 158;
    public static final int SETTINGS_TYPE_CAMERA_TEMPER = 159;
    public static final int SETTINGS_TYPE_OFFLINE_DETECTOR = 160;
    public static final int SETTINGS_TYPE_MOTION_DETECTOR = 161;
    public static final int SETTINGS_TYPE_MONITOR_LIGHT = 162;
    public static final int SETTINGS_TYPE_ALARM_IN = 163;
    public static final int SETTINGS_TYPE_PIR = 164;
    public static final int SETTINGS_TYPE_FACE_DETECTOR = 165;
    public static final int SETTINGS_TYPE_INTRUSION_DETECTOR = 166;

    /**
     * The screen that owns this controller, used for button state, dialogs, toasts and navigation.
     */
    private FragmentSettingsBase _fragment;
    /**
     * Set to true just before a request is sent and set back to false by either result event.
     * While it is true, onKey takes the back key.
     */
    private boolean _isSaving;
    
    
    public SettingsBaseController(FragmentSettingsBase fragment)
    {
        _fragment = fragment;
    }
    
    /**
     * Callers should pass one of the SETTINGS_TYPE constants. Any other value reaches
     * updateDeviceSettings with a null XML. The camera is looked up from the current selection on
     * every call, so the XML reflects whatever the subclass last wrote into that VCCamera.
     */
    public void saveSettingsToServer(int settingsType)
    {
        // The id is read once and reused for the lookup, the log line and the request, so all
        // three refer to the same camera.
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance()
                .getCameraById(cameraId);
        
        String cameraNameSettingXml = null;
        
        // The switch only picks which XML snippet of the selected camera is sent.
        switch(settingsType)
        {
        case SETTINGS_TYPE_CAMERA_NAME:
            cameraNameSettingXml = camera.getCameraNameXml();
            break;
            
        case SETTINGS_TYPE_SENSITIVITY:
            cameraNameSettingXml = camera.getSensitivitysXml();
            break;
            
        case SETTINGS_TYPE_MIN_WIDTH:
            cameraNameSettingXml = camera.getPeopleMinWidthXml();
            break;
            
        case SETTINGS_TYPE_MAX_WIDTH:
            cameraNameSettingXml = camera.getPeopleMaxWidthXml();
            break;
            
        case SETTINGS_TYPE_MIN_HEIGHT:
            cameraNameSettingXml = camera.getPeopleMinHeightXml();
            break;
            
        case SETTINGS_TYPE_MAX_HEIGHT:
            cameraNameSettingXml = camera.getPeopleMaxHeightXml();
            break;
            
        case SETTINGS_TYPE_INTRUSION:
            cameraNameSettingXml = camera.getIntrusionAreaXml();
            break;
            
        case SETTINGS_TYPE_EVENT_DELAY:
            cameraNameSettingXml = camera.getEventDelayXml();
            break;
            
        case SETTINGS_TYPE_AUDIO_SENSITIVITY:
            cameraNameSettingXml = camera.getAudioAlertSensitivityXml();
            break;
            
        case SETTINGS_TYPE_LIVE_STREAMING_RESOLUTION:
            cameraNameSettingXml = camera.getStream0ResolutionXml();
            break;
            
        case SETTINGS_TYPE_CLOUD_STORAGE_RESOLUTION:
            cameraNameSettingXml = camera.getStream1ResolutionXml();
            break;
            
        case SETTINGS_TYPE_LIVE_STREAMING_BITRATE:
            cameraNameSettingXml = camera.getStream0BitrateXml();
            break;
            
        case SETTINGS_TYPE_CLOUD_STORAGE_BITRATE:
            cameraNameSettingXml = camera.getStream1BitrateXml();
            break;
            
        case SETTINGS_TYPE_LIVE_STREAMING_FRAMERATE:
            cameraNameSettingXml = camera.getStream0FramerateXml();
            break;
            
        case SETTINGS_TYPE_CLOUD_STORAGE_FRAMERATE:
            cameraNameSettingXml = camera.getStream1FramerateXml();
            break;
            
        case SETTINGS_TYPE_ADAPTIVE_BITRATE:
            cameraNameSettingXml = camera.getAdaptiveBitRateXml();
            break;

        case SETTINGS_TYPE_LIVE_STREAMING_IMAGE_FLIP:
            cameraNameSettingXml = camera.getStream0FlipXml();
            break;
            
        case SETTINGS_TYPE_CLOUD_STORAGE_IMAGE_FLIP:
            cameraNameSettingXml = camera.getStream1FlipXml();
            break;
            
        case SETTINGS_TYPE_IMG_BRIGHTNESS:
            cameraNameSettingXml = camera.getImgBrightnessXml();
            break;
            
        case SETTINGS_TYPE_IMG_CONTRAST:
            cameraNameSettingXml = camera.getImgContrastXml();
            break;
            
        case SETTINGS_TYPE_IMG_SHARPNESS:
            cameraNameSettingXml = camera.getImgSharpnessXml();
            break;
            
        case SETTINGS_TYPE_IMG_NOISE_FILTER:
            cameraNameSettingXml = camera.getImgNoiseFilterXml();
            break;
            
        case SETTINGS_TYPE_IMG_SATURATION:
            cameraNameSettingXml = camera.getImgSaturationXml();
            break;
            
        case SETTINGS_TYPE_TIMEZONE:
            cameraNameSettingXml = camera.getTimeZoneXml();
            break;
            
        case SETTINGS_TYPE_VIDEO_STANDARD:
        	cameraNameSettingXml = camera.getpowerLineFrequencyModeXml();
        	break;
            
        case SETTINGS_TYPE_MOTION_DIRECTION:
            cameraNameSettingXml = camera.getMotionDirectionXml();
            break;
            
        case SETTINGS_TYPE_LIVE_STREAMING_PARAMS:
            cameraNameSettingXml = camera.getLiveStreamingParamsXml();
            break;
            
        case SETTINGS_TYPE_CLOUD_STORAGE_PARAMS:
            cameraNameSettingXml = camera.getCloudStorageParamsXml();
            break;
            
        case SETTINGS_TYPE_IMAGE_QUALITY_PARAMS:
            cameraNameSettingXml = camera.getImageQualityParamsXml();
            break;
            
        case SETTINGS_TYPE_VIDEO_ANALYTICS_PARAMS:
            cameraNameSettingXml = camera.getVideoAnalyticParamsXml();
            break;
            
        case SETTINGS_TYPE_MIN_SIZE_PARAMS:
            cameraNameSettingXml = camera.getMinimumSizeParamsXml();
            break;
            
        case SETTINGS_TYPE_MAX_SIZE_PARAMS:
            cameraNameSettingXml = camera.getMaximumSizeParamsXml();
            break;
            
        case SETTINGS_TYPE_NOISE_DETECTOR:
        	cameraNameSettingXml = camera.getAudioAlertEnableXml();
        	break;
        	
        case SETTINGS_TYPE_CAMERA_TEMPER:
        	cameraNameSettingXml = camera.getCameraTamperEnableXml();
        	break;
        	
        case SETTINGS_TYPE_OFFLINE_DETECTOR:
        	cameraNameSettingXml = camera.getOfflineDetectorEnableXml();
        	break;
        	
        case SETTINGS_TYPE_MOTION_DETECTOR:
        	cameraNameSettingXml = camera.getMotionDetectorEnableXml();
        	break;
        	
        case SETTINGS_TYPE_MONITOR_LIGHT:
        	cameraNameSettingXml = camera.getPWLEDXml();
        	break;

        case SETTINGS_TYPE_ALARM_IN:
        	cameraNameSettingXml = camera.getAlarmEnableXml();
        	break;

        case SETTINGS_TYPE_PIR:
        	cameraNameSettingXml = camera.getPIREnableXml();
        	break;

        case SETTINGS_TYPE_FACE_DETECTOR:
        	cameraNameSettingXml = camera.getFaceDetectorEnableXml();
        	break;

        case SETTINGS_TYPE_INTRUSION_DETECTOR:
        	cameraNameSettingXml = camera.getIntrusionEnableXml();
        	break;
        }
        
        VCLog.info("CONTROLLER", 
                "SettingsBaseController: saveSettingsToServer: cameraId->" 
        + cameraId + " cameraNameSettingXml->" + cameraNameSettingXml);
        
        // The flag is raised before the request is issued, so a back press that arrives while the
        // request is pending is already blocked.
        _isSaving = true;
        DeviceManagementFacade.getInstance()
                .updateDeviceSettings(cameraId, cameraNameSettingXml);
    }

    /**
     * eventNotify receives results only while this listener is registered, so this has to be
     * called before saveSettingsToServer.
     */
    public void registerNotifier()
    {
        NotifierFactory.getInstance()
                .getNotifier(3)
                .registerListener(this, 1000);
    }

    public void unregisterNotifier()
    {
        NotifierFactory.getInstance()
                .getNotifier(3)
                .unRegisterListener(this);
    }
    
    /**
     * Returns 2 after handling event 311 or 312, and 3 for any other event.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int eventNotify(int eventType, Object responseData)
    {
        VCLog.info("CONTROLLER", 
                "SettingsBaseController: eventNotify: eventType->"
        + eventType);
        switch (eventType)
        {
        case 311:
        {
            // Success clears the flag and re-enables the save button. It then leaves the screen
            // and unregisters. A later save from a new instance needs registerNotifier again.
            _isSaving = false;
            _fragment.changeSaveButtonState(true);
            CustomToast.showToast(_fragment.getActivity(),
                    R.string.msg_camera_settings_updated);
            _fragment.gotoPreviousScreen();
            unregisterNotifier();
            break;
        }
        
        // Failure leaves the listener registered, so the user can press save again on the same
        // screen.
        case 312:
        {
            _isSaving = false;
            _fragment.changeSaveButtonState(true);
            // The payload is read by position: index 0 is the Integer status, 1 the server's error
            // text and 2 the device id. A payload with another shape throws here.
            Vector<Object> resultVector = (Vector<Object>) responseData;
            int statusCode = (Integer) resultVector.get(0);
            String errorMessage = (String) resultVector.get(1);
            String deviceId = (String) resultVector.get(2);

            // handleCommonError gets the first chance at the status. The controller's own dialogs
            // appear only when it returns false.
            if(!ErrorDialog.handleCommonError(_fragment.getActivity()
                    , statusCode))
            {
                // 400: the device no longer exists on the server
                if(statusCode == 400)
                {
                    // The deleted-device dialog is shown only if the failing device is still the
                    // selected one. For any other device the 400 is consumed without a dialog.
                    if(deviceId.equals(VCCameraList.getInstance()
                            .getSelectedCameraId()))
                    {
                        _fragment.displayDeviceDeletedDialog(deviceId);
                    }
                
                    return 2;
                }
                
                // The server text is appended after a space when it is non-empty. For example, a
                // base message M with errorMessage "Timeout" becomes "M Timeout", while a null or
                // empty errorMessage leaves M alone.
                String message = _fragment.getString(
                        R.string.msg_problem_in_updating_camera_settings);
                if (!TextUtils.isEmpty(errorMessage))
                    message += (" " + errorMessage);

                ErrorDialog.showErrorDialog(_fragment.getActivity(),
                        message);
            }
            
            return 2;
        }
        }

        return 3;
    }

    /**
     * Only the back key's ACTION_DOWN is examined. Returning true consumes it, and returning false
     * lets normal back handling run. The matching ACTION_UP always returns false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean result = false;
        
        if(( keyCode == KeyEvent.KEYCODE_BACK ) 
                && ( event.getAction() == KeyEvent.ACTION_DOWN ))
        {
            // A back press during a save is swallowed with no feedback. Unsaved changes open the
            // save dialog instead of leaving. With neither condition, result stays false.
            if(_isSaving)
                result = true;
            else if(isSettingsChanged())
            {
                result = true;
                _fragment.displaySaveSettingsDialog();
            }
        }
        
        return result;
    }

    /**
     * Subclasses implement this. It is not called from this class.
     */
    public abstract void saveSettingsToCamera();
    
    /**
     * onKey uses this on each back press to decide whether to show the save dialog, so it should
     * compare the current inputs with the stored values.
     */
    public abstract boolean isSettingsChanged();
}
