/*
 * Shows the tablet camera settings screen for the camera currently selected in VCCameraList, with
 * a left pane of setting rows beside a right container pane. onCreateView inflates the layout and
 * builds a CameraSettingsTabletController. It then routes every row click, switch change and the
 * back icon to that controller, so the controller must exist before _initUI wires the views. The
 * five switches start from the selected camera's flags, and their getters later report what the
 * user has set. Pane weights follow the screen orientation at creation and again on configuration
 * changes.
 */
package com.welriro.swanncloud.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.CameraSettingsTabletController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentCameraSettingsTablet extends FragmentSettingsBase {

    private CameraSettingsTabletController _controller = null;
    /**
     * Origin codes stored in the static from field; loadPreviousScreen compares against
     * FROM_LIVE_VIDEO and treats any other value as the camera list.
     */
    public static int FROM_CAMERA_LIST = 101;
    public static int FROM_LIVE_VIDEO = 102;
    /**
     * Static, so all instances share it, and the last constructor given an origin decides where
     * loadPreviousScreen goes. The no-argument constructor leaves it unchanged.
     */
    public static int from;

    private TextView _tvCameraName;
    private SwitchCompat _tgCameraTemper, _tgOfflineDetector, _tgPir, _tgAlarmIn, _tgFaceDetector;

    private LinearLayout _llLeftPane, _llRightPane;
    /**
     * Read through loadDefault(). The single-origin constructor sets it true, the two-argument
     * constructor sets it as passed, and the no-argument constructor leaves it false.
     */
    private boolean _loadDefault;

    public FragmentCameraSettingsTablet() {

    }

    public FragmentCameraSettingsTablet(int loadFrom) {
        from = loadFrom;
        _loadDefault = true;
    }

    public FragmentCameraSettingsTablet(int loadFrom, boolean loadDefault) {
        from = loadFrom;
        _loadDefault = loadDefault;
    }

    public boolean loadDefault() {
        return _loadDefault;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View rootView = inflater.inflate(R.layout.camera_settings_tablet,
                container, false);

        // Created before _initUI because every listener registered there is this controller.
        _controller = new CameraSettingsTabletController(this);
        _initUI(rootView);
        // Needs the pane views found by _initUI, so it must run after it.
        _adjustLayoutWeights(getResources().getConfiguration().orientation);
        // Set the roboto fonts for all the views
        FontUtils.setRobotoFont(getActivity(), rootView);

        setHasOptionsMenu(false);
        return rootView;
    }

    private void _initUI(View view) {

        // The switch setup below calls methods on vcCamera without a null check, so the selected
        // id must resolve to a camera.
        String selectedCamId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera vcCamera = VCCameraList.getInstance().getCameraById(selectedCamId);

        RelativeLayout rlCamera = (RelativeLayout) view.findViewById(R.id.rl_camera_name);
        rlCamera.setOnClickListener(_controller);

        RelativeLayout rlAboutCamera = (RelativeLayout) view.findViewById(R.id.rl_about_camera);
        rlAboutCamera.setOnClickListener(_controller);

        RelativeLayout rlVideoAnalytics = (RelativeLayout) view.findViewById(R.id.rl_video_analytics);
        rlVideoAnalytics.setOnClickListener(_controller);

        RelativeLayout rlImageQuality = (RelativeLayout) view.findViewById(R.id.rl_image_quality);
        rlImageQuality.setOnClickListener(_controller);

        RelativeLayout rlLiveStreaming = (RelativeLayout) view.findViewById(R.id.rl_live_streaming);
        rlLiveStreaming.setOnClickListener(_controller);

        RelativeLayout rlMotionSetting = (RelativeLayout) view.findViewById(R.id.rl_motion_setting);
        rlMotionSetting.setOnClickListener(_controller);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.lbl_camera_setting));

        RelativeLayout rlNoiseSetting = (RelativeLayout) view.findViewById(R.id.rl_noise_detector);
        rlNoiseSetting.setOnClickListener(_controller);

        RelativeLayout rlIntrusionSettings = (RelativeLayout) view.findViewById(R.id.rl_intrusion_settings);
        rlIntrusionSettings.setOnClickListener(_controller);

        boolean isCameraTemperEnabled = vcCamera.isCameraTamperEnable();
        _tgCameraTemper = (SwitchCompat) view.findViewById(R.id.toggle_camera_tamper);
        _tgCameraTemper.setChecked(isCameraTemperEnabled);
        _tgCameraTemper.setOnCheckedChangeListener(_controller);

        boolean isOfflineDetector = vcCamera.isOfflineDetectionEnable();
        _tgOfflineDetector = (SwitchCompat) view.findViewById(R.id.toggle_offline_detector);
        _tgOfflineDetector.setChecked(isOfflineDetector);
        _tgOfflineDetector.setOnCheckedChangeListener(_controller);

        boolean isPIREnabled = vcCamera.isPirEnabled();
        _tgPir = (SwitchCompat) view.findViewById(R.id.toggle_pir);
        _tgPir.setChecked(isPIREnabled);
        _tgPir.setOnCheckedChangeListener(_controller);

        boolean isAlarmEnable = vcCamera.isAlarmEnabled();
        _tgAlarmIn = (SwitchCompat) view.findViewById(R.id.toggle_alarm_in);
        _tgAlarmIn.setChecked(isAlarmEnable);
        _tgAlarmIn.setOnCheckedChangeListener(_controller);

        boolean isFaceDetectorEnable = vcCamera.isFaceDetectorEnabled();
        _tgFaceDetector = (SwitchCompat) view.findViewById(R.id.toggle_face_detector);
        _tgFaceDetector.setChecked(isFaceDetectorEnable);
        _tgFaceDetector.setOnCheckedChangeListener(_controller);

        _tvCameraName = (TextView) view.findViewById(R.id.tv_camera_name_value);
        // Reads the name again from VCCameraList by the selected id rather than from vcCamera.
        setCameraName();

        _llLeftPane = (LinearLayout) view.findViewById(R.id.ll_left_pane);
        _llRightPane = (LinearLayout) view.findViewById(R.id.settings_container);

        ImageView ivBackButton = (ImageView) view.findViewById(R.id.iv_back);
        ivBackButton.setVisibility(View.VISIBLE);
        ivBackButton.setOnClickListener(_controller);

    }
    @Override
    public void onResume() {
        // Lets the sensor rotate this screen; the camera list holds tablets in landscape in its
        // own onResume.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onResume();
    }
    /**
     * Posts the text update to the UI thread, so it can be called from a background thread. If the
     * fragment has no activity, the exception is caught and printed and the label keeps its old
     * text.
     */
    public void setCameraName() {

        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        final String cameraName = VCCameraList.getInstance().getCameraName(selectedCameraId);
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _tvCameraName.setText(cameraName, TextView.BufferType.EDITABLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These getters report the switches' current on-screen state, not the camera model, and need
     * _initUI to have run first.
     */
    public boolean isCameraTemperEnabled() {
        return _tgCameraTemper.isChecked();
    }

    public boolean isOfflineDetectorEnabled() {
        return _tgOfflineDetector.isChecked();
    }

    public boolean isPIREnabled() {
        return _tgPir.isChecked();
    }

    public boolean isAlarmInEnabled() {
        return _tgAlarmIn.isChecked();
    }

    public boolean isFaceDetectorEnabled() {
        return _tgFaceDetector.isChecked();
    }

    @Override
    public void changeSaveButtonState(boolean isEnable) {

    }

    @Override
    protected void dialogOkButtonClicked() {

    }

    /**
     * Weights split the row between the panes. Landscape uses 1 to 2, which gives the left pane
     * one third of the width; any other orientation uses 1.2 to 1.8, which gives it 40 percent.
     */
    private void _adjustLayoutWeights(int orientation) {

        LinearLayout.LayoutParams lpTeaspoon = (LinearLayout.LayoutParams) _llLeftPane.getLayoutParams();
        LinearLayout.LayoutParams lpTablespoon = (LinearLayout.LayoutParams) _llRightPane.getLayoutParams();

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                lpTeaspoon.weight = 1f;
                lpTablespoon.weight = 2f;
                break;

            default:
                lpTeaspoon.weight = 1.2f;
                lpTablespoon.weight = 1.8f;
                break;
        }
        // Setting the params again makes the views apply the changed weights.
        _llLeftPane.setLayoutParams(lpTeaspoon);
        _llRightPane.setLayoutParams(lpTablespoon);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the split for the new orientation without rebuilding the views.
        _adjustLayoutWeights(newConfig.orientation);
    }

    @Override
    public void gotoPreviousScreen() {

    }

    /**
     * Uses the static from value: FROM_LIVE_VIDEO rebuilds the live video fragment with that
     * fragment's own static origin, and anything else opens a fresh camera list. The activity is
     * cast to ScrPerimeterSecurityNew, so this works only when hosted there.
     */
    public void loadPreviousScreen() {
        if (from == FROM_LIVE_VIDEO) {
            FragmentLiveVideoNew frgLiveVideo = new FragmentLiveVideoNew(FragmentLiveVideoNew.from);
            ((ScrPerimeterSecurityNew) getActivity()).switchToFragment(frgLiveVideo, "Fragment_Live_Video", this);
        } else {
            FragmentCamerasList frmCamerasList = new FragmentCamerasList();
            ((ScrPerimeterSecurityNew) getActivity()).switchToFragment(frmCamerasList, null, this);
        }
    }

    @Override
    public void onBackPress() {
        // Delegates to gotoPreviousScreen, whose body here is empty.
        gotoPreviousScreen();
    }
}
