/*
 * Drives the camera settings menu. Row clicks open sub-screens through the fragment, and each
 * toggle writes one setting of the selected camera into the VCCameraList model. The matching XML
 * from that camera is then sent through DeviceManagementFacade.updateDeviceSettings. The service
 * plan row works asynchronously: it registers with notifier 7, shows a progress dialog and
 * requests subscription details. eventNotify later opens the plan screen on success, or shows an
 * error dialog on failure. The fragment reference is cleared after every click except the service
 * plan one.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentCameraSettings;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import java.util.Vector;

public class CameraSettingsController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEventListener {
    /**
     * The screen being driven. It becomes null after any click other than the service plan row,
     * and eventNotify uses it without a null check.
     */
    private FragmentCameraSettings _cameraSettings;

    public CameraSettingsController(FragmentCameraSettings cameraSettings) {
        this._cameraSettings = cameraSettings;
    }

    @Override
    public void onClick(View v) {
        // Once the reference has been cleared, every later click returns here and does nothing.
        if (null == _cameraSettings) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                _cameraSettings.gotoPreviousScreen();
                break;
            case R.id.rl_camera_name:
                _cameraSettings.startCameraName();
                break;

            case R.id.rl_image_quality:
                _cameraSettings.startImageQuality();
                break;

            case R.id.rl_live_streaming:
                _cameraSettings.startLiveStreaming();
                break;

            case R.id.rl_cloud_storage:
                _cameraSettings.startCloudStorage();
                break;

            case R.id.rl_audio_sensitivity:
                _cameraSettings.startAudioSensitivity();
                break;

            case R.id.rl_about_camera:
                _cameraSettings.startAboutCamera();
                break;

            // The listener is registered before the request is made so that the 507 or 508 reply
            // reaches eventNotify; the dialog stays open until one of them arrives.
            case R.id.rl_service_plan: {
                this.registerListener();
                CustomProgressDialog.showProgressDialog(_cameraSettings.getActivity(), _cameraSettings.getString(R.string.msg_getting_subscription_details));
                String deviceId = VCCameraList.getInstance().getSelectedCameraId();
                SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(deviceId);
                break;
            }

            case R.id.rl_video_analytics:

                _cameraSettings.startVideoAnalytics();
        }
        //Keep _cameraSettings for the service plan, its result is handled in eventNotify
        if (v.getId() != R.id.rl_service_plan) {
            _cameraSettings = null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ids not listed here are ignored.
        switch (buttonView.getId()) {

            case R.id.toggle_monitor_light:
                _toggleMonitorLight(isChecked);
                break;

            case R.id.toggle_motion_detector:
                _toggleMotionDetector(isChecked);
                break;

            case R.id.toggle_camera_tamper:
                _toggleCameraTamper(isChecked);
                break;

            case R.id.toggle_intrusion_detector:
                _toggleIntrusionDetector(isChecked);
                break;

            case R.id.toggle_face_detector:
                _toggleFaceDetector(isChecked);
                break;

            case R.id.toggle_noise_detector:
                _toggleNoiseDetector(isChecked);
                break;

            case R.id.toggle_pir:
                _togglePir(isChecked);
                break;

            case R.id.toggle_alarm_in:
                _toggleAlarmIn(isChecked);
                break;

            case R.id.toggle_offline_detector:
                _toggleOfflineDetector(isChecked);
                break;
        }
    }

    /**
     * This setting is stored as an int, so the switch state becomes 1 when checked and 0 when
     * unchecked.
     */
    private void _toggleMonitorLight(boolean isChecked) {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        int val = isChecked ? 1 : 0;
        VCCameraList.getInstance().getCameraById(cameraId).setPwled(val);
        // The XML is read after the setter has run, so it already carries the new value; the same
        // order is used in every toggle below.
        String resolutionSettingXml = VCCameraList.getInstance().getCameraById(cameraId).getPWLEDXml();
        VCLog.info("CONTROLLER",
                                    "CameraSettingsController: _toggleMonitorLight: cameraId->" + cameraId + " resolutionSettingXml->" + resolutionSettingXml);
        // The model has already been changed before this call, and nothing in this class undoes
        // that change if the device update fails.
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, resolutionSettingXml);
    }

    private void _toggleMotionDetector(boolean isChecked) {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setMotionDetectorEnabled(isChecked);
        String resolutionSettingXml = VCCameraList.getInstance().getCameraById(cameraId).getMotionDetectorEnableXml();
        VCLog.info("CONTROLLER",
                                    "CameraSettingsController: _toggleMotionDetector: cameraId->" + cameraId + " resolutionSettingXml->" + resolutionSettingXml);
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, resolutionSettingXml);
    }

    private void _toggleCameraTamper(boolean isChecked) {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setCameraTamperEnable(isChecked);
        String resolutionSettingXml = VCCameraList.getInstance().getCameraById(cameraId).getCameraTamperEnableXml();
        VCLog.info("CONTROLLER",
                                    "CameraSettingsController: _toggleCameraTamper: cameraId->" + cameraId + " resolutionSettingXml->" + resolutionSettingXml);
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, resolutionSettingXml);
    }

    private void _toggleIntrusionDetector(boolean isChecked) {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setIntrusionEnable(isChecked);
        String resolutionSettingXml = VCCameraList.getInstance().getCameraById(cameraId).getIntrusionEnableXml();
        VCLog.info("CONTROLLER",
                                    "CameraSettingsController: _toggleIntrusionDetector: cameraId->" + cameraId + " resolutionSettingXml->" + resolutionSettingXml);
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, resolutionSettingXml);
    }

    private void _toggleFaceDetector(boolean isChecked) {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setFaceDetectorEnabled(isChecked);
        String resolutionSettingXml = VCCameraList.getInstance().getCameraById(cameraId).getFaceDetectorEnableXml();
        VCLog.info("CONTROLLER",
                                    "CameraSettingsController: _toggleFaceDetector: cameraId->" + cameraId + " resolutionSettingXml->" + resolutionSettingXml);
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, resolutionSettingXml);
    }

    private void _toggleNoiseDetector(boolean isChecked) {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setNoiseDetectorEnable(isChecked);
        // As in the other toggles, the XML comes from a separate getter on the camera after the
        // flag is set.
        String resolutionSettingXml = VCCameraList.getInstance().getCameraById(cameraId).getAudioAlertEnableXml();
        VCLog.info("CONTROLLER",
                                    "CameraSettingsController: _toggleNoiseDetector: cameraId->" + cameraId + " resolutionSettingXml->" + resolutionSettingXml);
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, resolutionSettingXml);
    }

    private void _togglePir(boolean isChecked) {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setPirEnabled(isChecked);
        String resolutionSettingXml = VCCameraList.getInstance().getCameraById(cameraId).getPIREnableXml();
        VCLog.info("CONTROLLER",
                                    "CameraSettingsController: _togglePir: cameraId->" + cameraId + " resolutionSettingXml->" + resolutionSettingXml);
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, resolutionSettingXml);
    }

    private void _toggleAlarmIn(boolean isChecked) {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setAlarmEnabled(isChecked);
        String resolutionSettingXml = VCCameraList.getInstance().getCameraById(cameraId).getAlarmEnableXml();
        VCLog.info("CONTROLLER",
                                    "CameraSettingsController: _toggleAlarmIn: cameraId->" + cameraId + " resolutionSettingXml->" + resolutionSettingXml);
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, resolutionSettingXml);

    }

    private void _toggleOfflineDetector(boolean isChecked) {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setOfflineDetectionEnable(isChecked);
        String resolutionSettingXml = VCCameraList.getInstance().getCameraById(cameraId).getOfflineDetectorEnableXml();
        VCLog.info("CONTROLLER",
                                    "CameraSettingsController: _toggleOfflineDetector: cameraId->" + cameraId + " resolutionSettingXml->" + resolutionSettingXml);
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, resolutionSettingXml);

    }

    /**
     * Register the listener with Notifier
     */
    public void registerListener() {
        // The controller receives eventNotify calls from notifier 7 only while it is registered;
        // unregisterListener removes it from the same notifier.
        NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
    }

    /**
     * Unregister the listener with Notifier
     */
    public void unregisterListener() {
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
    }

    @Override
    public int eventNotify(int serviceType, Object response) {
        // The method returns 2 for service types 507 and 508 and 3 for any other.
        int result = 2;
        switch (serviceType) {
            case 507:
                // The dialog from the service plan click is closed first, whatever the outcome.
                CustomProgressDialog.dismissProgressDialog(_cameraSettings.getActivity());
                IVDeviceSubscription deviceSubscription = (IVDeviceSubscription) response;
                String subscriptionDeviceId = deviceSubscription.getDeviceId();
                String cameraId = VCCameraList.getInstance().getSelectedCameraId();
                // The plan screen opens only if the reply is for the camera that is still
                // selected; a reply for another device is dropped.
                if (subscriptionDeviceId.equals(cameraId) == true) {
                    _cameraSettings.startServicePlan();
                }
                break;

            case 508: {
                CustomProgressDialog.dismissProgressDialog(_cameraSettings.getActivity());
                Vector<Object> info = (Vector<Object>) response;
                // On failure the response is a Vector holding an Integer error code at index 0 and
                // a message String at index 1.
                int errorCode = (Integer) info.get(0);
                // When handleCommonError returns false, the code was not handled there, so a
                // specific message is shown instead.
                if (false == ErrorDialog.handleCommonError(_cameraSettings.getActivity(), errorCode)) {
                    String errorMsg = (String) info.get(1);
                    String displayString = _cameraSettings.getString(R.string.err_getting_subscription_details);
                    // The server's message is appended after a space only when it is non-empty;
                    // otherwise the bare string resource is shown.
                    if (TextUtils.isEmpty(errorMsg) == false) {
                        displayString = displayString + " " + errorMsg;
                    }
                    ErrorDialog.showErrorDialog(_cameraSettings.getActivity(), displayString);
                }
                break;
            }
            default:
                result = 3;
                break;
        }
        return result;
    }
}
