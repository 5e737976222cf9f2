/*
 * Drives the tablet camera settings screen. It fills the fragment's settings_container with one
 * detail pane at a time, chosen by the row the user taps, and it saves detector toggles.
 * Construction shows a default pane at once, picked by the fragment's loadDefault result. Each
 * toggle change copies all five detector switches from the fragment into the selected camera in
 * VCCameraList, then calls saveSettingsToServer with a code specific to that switch. The fragment
 * passed in supplies the switch states and the activity whose FragmentManager performs every pane
 * swap.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentAboutCameraTablet;
import com.welriro.swanncloud.ui.FragmentAudioSensitivityTablet;
import com.welriro.swanncloud.ui.FragmentCameraSettingsTablet;
import com.welriro.swanncloud.ui.FragmentFirmwareVersion;
import com.welriro.swanncloud.ui.FragmentGeneralCameraSettingsTablet;
import com.welriro.swanncloud.ui.FragmentImageQualityTablet;
import com.welriro.swanncloud.ui.FragmentIntrusionSettingsTablet;
import com.welriro.swanncloud.ui.FragmentLiveStreamingTablet;
import com.welriro.swanncloud.ui.FragmentMotionSettingsTablet;
import com.welriro.swanncloud.ui.FragmentVideoAnalyticsTablet;
import com.welriro.swanncloud.ui.utilities.BaseFragment;

public class CameraSettingsTabletController extends SettingsBaseController
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The same object the superclass receives, kept with its concrete type so that tablet-only
     * methods such as loadDefault and the isXEnabled getters can be called.
     */
    private FragmentCameraSettingsTablet _fragmentCameraSettingsTablet = null;

    public CameraSettingsTabletController(FragmentCameraSettingsTablet fragment) {
        super(fragment);
        _fragmentCameraSettingsTablet = fragment;
        // The field must be set before this call, because _loadDefaultFragment reaches the
        // activity through it. The fragment must already be attached, since a null getActivity()
        // would fail inside _loadFragment.
        this._loadDefaultFragment();
    }

    @Override
    public void onClick(View v) {
        BaseFragment fragment = null;

        // Only the rows listed here build a new pane. The back button and any unlisted view id
        // leave fragment null, so no transaction is made.
        switch (v.getId()) {
            case R.id.iv_back:
                this._fragmentCameraSettingsTablet.loadPreviousScreen();
                break;
            case R.id.rl_camera_name:
                fragment = new FragmentGeneralCameraSettingsTablet();
                break;
            case R.id.rl_motion_setting:
                fragment = new FragmentMotionSettingsTablet();
                break;
            case R.id.rl_intrusion_settings:
                fragment = new FragmentIntrusionSettingsTablet();
                break;
            case R.id.rl_image_quality:
                fragment = new FragmentImageQualityTablet();
                break;
            case R.id.rl_live_streaming:
                fragment = new FragmentLiveStreamingTablet();
                break;
            case R.id.rl_noise_detector:
                fragment = new FragmentAudioSensitivityTablet();
                break;
            case R.id.rl_video_analytics:
                fragment = new FragmentVideoAnalyticsTablet();
                break;
            case R.id.rl_about_camera:
                fragment = new FragmentAboutCameraTablet();
                break;
        }

        if (fragment != null) {
            this._loadFragment(fragment, R.id.settings_container);
        }
    }

    /**
     * Replaces whatever pane sits in the container rather than stacking on top of it. No
     * back-stack entry is added, so the system back action does not return to the previous pane.
     * commit() schedules the change rather than running it at once.
     */
    private void _loadFragment(Fragment fragment, int container) {
        FragmentManager fragmentManager = this._fragmentCameraSettingsTablet.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every branch keeps the same order: registerNotifier, then the local model update, then
        // the server save. Only the code passed to saveSettingsToServer differs, one per switch,
        // and unlisted ids are ignored.
        switch (buttonView.getId()) {
            case R.id.toggle_pir:
                registerNotifier();
                saveSettingsToCamera();
                saveSettingsToServer(164);
                break;
            case R.id.toggle_alarm_in:
                registerNotifier();
                saveSettingsToCamera();
                saveSettingsToServer(163);
                break;
            case R.id.toggle_camera_tamper:
                registerNotifier();
                saveSettingsToCamera();
                saveSettingsToServer(159);
                break;
            case R.id.toggle_offline_detector:
                registerNotifier();
                saveSettingsToCamera();
                saveSettingsToServer(160);
                break;
            case R.id.toggle_face_detector:
                registerNotifier();
                saveSettingsToCamera();
                saveSettingsToServer(165);
                break;
        }
    }

    @Override
    public void saveSettingsToCamera() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        //Offline Detector
        boolean offlineDetector = this._fragmentCameraSettingsTablet.isOfflineDetectorEnabled();
        VCCameraList.getInstance().getCameraById(cameraId).setOfflineDetectionEnable(offlineDetector);

        //Camera Tamper
        boolean cameraTamper = this._fragmentCameraSettingsTablet.isCameraTemperEnabled();
        VCCameraList.getInstance().getCameraById(cameraId).setCameraTamperEnable(cameraTamper);

        //PIR
        boolean pirStatus = this._fragmentCameraSettingsTablet.isPIREnabled();
        VCCameraList.getInstance().getCameraById(cameraId).setPirEnabled(pirStatus);

        //Alarm In
        boolean alarmIn = this._fragmentCameraSettingsTablet.isAlarmInEnabled();
        VCCameraList.getInstance().getCameraById(cameraId).setAlarmEnabled(alarmIn);

        //Face Detector
        boolean faceDetector = this._fragmentCameraSettingsTablet.isFaceDetectorEnabled();
        VCCameraList.getInstance().getCameraById(cameraId).setFaceDetectorEnabled(faceDetector);
    }

    @Override
    public boolean isSettingsChanged() {
        return false;
    }

    /**
     * A true loadDefault shows the general settings pane. A false one shows the firmware version
     * pane instead, in the same container.
     */
    private void _loadDefaultFragment() {
        Fragment fragment = null;
        if (this._fragmentCameraSettingsTablet.loadDefault()) {
            fragment = new FragmentGeneralCameraSettingsTablet();
        } else {
            fragment = new FragmentFirmwareVersion();
        }
        this._loadFragment(fragment, R.id.settings_container);
    }
}
