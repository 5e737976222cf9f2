/*
 * Shows the settings screen for the camera selected in VCCameraList; the id and VCCamera object
 * are read once, when the fragment is constructed. onCreateView fills the text values (name, audio
 * sensitivity as a percentage, firmware status); onStart wires rows, switches and back to
 * CameraSettingsController and sets switch states from the camera. The static field from records
 * whether the screen was opened from the camera list or from live video; gotoPreviousScreen uses
 * it to pick the return screen, and child screens pass it back when rebuilding this one. Each
 * start method removes this fragment and adds a child screen to ll_fragments_container under a
 * tag; onStop unregisters the controller's listener.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.CameraSettingsController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.videocloudsdk.logger.VCLog;

public class FragmentCameraSettings extends BaseFragment {

	/**
	 * Static, so it outlives any one instance: each call of the int constructor overwrites it, the
	 * no-argument constructor leaves it, and before any assignment it is 0.
	 */
	public static int from;
	/**
	 * Compared with from in gotoPreviousScreen; these fields are not final, so a change here would
	 * alter that comparison.
	 */
	public static int FROM_CAMERA_LIST = 101;
	public static int FROM_LIVE_VIDEO = 102;

	private CameraSettingsController _cameraSettingsController;
	private String _cameraId;
	private VCCamera _vCCamera;
	private View view;

	/**
	 * Camera data is fixed at construction; if the selection changes afterwards, this instance
	 * keeps showing the earlier camera.
	 */
	public FragmentCameraSettings(int from_num_int) {
		from = from_num_int;
		_cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_vCCamera = VCCameraList.getInstance().getCameraById(_cameraId);
	}

	/**
	 * Used when the system recreates the fragment. It takes the camera that is selected at that
	 * moment, as the other constructor does.
	 */
	public FragmentCameraSettings() {
		// Does not touch from, so a recreated fragment returns to whichever origin the last int
		// constructor call recorded.
		_cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_vCCamera = VCCameraList.getInstance().getCameraById(_cameraId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		VCLog.info("GUI", "FragmentCameraSettings: onCreateView");

		view = inflater.inflate(R.layout.camera_setting, container, false);

		// Created in onCreateView, while initUI in onStart uses it, so it exists before any
		// listener is set.
		_cameraSettingsController = new CameraSettingsController(FragmentCameraSettings.this);

		FontUtils.setRobotoFont(getActivity(), view);

		setHasOptionsMenu(false);

		// Static flag on FragmentLiveVideoNew, set each time this view is created.
		FragmentLiveVideoNew.fromSettings = true;

		// Set Text to all the options of Camera Settings

		setTextCameraName();
		setTextSensitivity();
		setTextFirmwareUpdate();
		return view;
	}

	@Override
	public void onStart() {

		VCLog.info("GUI", "FragmentCameraSettings: onStart");

		// Runs on every start, not once, so a screen coming back to the foreground re-reads the
		// cached VCCamera and sets the switches again.
		initUI();

		super.onStart();
	}

	private void initUI() {

		// Adding click listeners

		RelativeLayout rlLiveStreaming = (RelativeLayout) view.findViewById(R.id.rl_live_streaming);
		RelativeLayout rlCloudStorage = (RelativeLayout) view.findViewById(R.id.rl_cloud_storage);
		RelativeLayout rlImageQuality = (RelativeLayout) view.findViewById(R.id.rl_image_quality);
		RelativeLayout rlAudioSensitivity = (RelativeLayout) view.findViewById(R.id.rl_audio_sensitivity);
		RelativeLayout rlCameraName = (RelativeLayout) view.findViewById(R.id.rl_camera_name);
		RelativeLayout rlAboutCamera = (RelativeLayout) view.findViewById(R.id.rl_about_camera);
		RelativeLayout rlServicePlan = (RelativeLayout) view.findViewById(R.id.rl_service_plan);
		RelativeLayout rlVideoAnalytics = (RelativeLayout) view.findViewById(R.id.rl_video_analytics);

		SwitchCompat toggleMotionDetector = (SwitchCompat) view.findViewById(R.id.toggle_motion_detector);
		SwitchCompat toggleFaceDetector = (SwitchCompat) view.findViewById(R.id.toggle_face_detector);
		SwitchCompat toggleIntrusionDetector = (SwitchCompat) view.findViewById(R.id.toggle_intrusion_detector);
		SwitchCompat toggleCameraTamper = (SwitchCompat) view.findViewById(R.id.toggle_camera_tamper);
		SwitchCompat toggleNoiseDetector = (SwitchCompat) view.findViewById(R.id.toggle_noise_detector);
		SwitchCompat togglePir = (SwitchCompat) view.findViewById(R.id.toggle_pir);
		SwitchCompat toggleAlarmIn = (SwitchCompat) view.findViewById(R.id.toggle_alarm_in);
		SwitchCompat toggleOfflineDetector = (SwitchCompat) view.findViewById(R.id.toggle_offline_detector);
		SwitchCompat toggleMonitorLight = (SwitchCompat) view.findViewById(R.id.toggle_monitor_light);

		rlLiveStreaming.setOnClickListener(_cameraSettingsController);
		rlCloudStorage.setOnClickListener(_cameraSettingsController);
		rlImageQuality.setOnClickListener(_cameraSettingsController);
		rlAudioSensitivity.setOnClickListener(_cameraSettingsController);
		rlCameraName.setOnClickListener(_cameraSettingsController);
		rlAboutCamera.setOnClickListener(_cameraSettingsController);
		rlServicePlan.setOnClickListener(_cameraSettingsController);
		rlVideoAnalytics.setOnClickListener(_cameraSettingsController);

		// checking the status values from VCCamera object
		if (_vCCamera.getPwled() == 1) {
			toggleMonitorLight.setChecked(true);
		}

		if (_vCCamera.isMotionDetectorEnabled()) {
			toggleMotionDetector.setChecked(true);
		}

		if (_vCCamera.isIntrusionEnable()) {
			toggleIntrusionDetector.setChecked(true);
		}

		if (_vCCamera.isCameraTamperEnable()) {
			toggleCameraTamper.setChecked(true);
		}

		if (_vCCamera.isFaceDetectorEnabled()) {
			toggleFaceDetector.setChecked(true);
		}

		if (_vCCamera.isNoiseDetectorEnable()) {
			toggleNoiseDetector.setChecked(true);
		}

		// Hide the PIR option for these camera models
		RelativeLayout rlPir = (RelativeLayout) view.findViewById(R.id.rl_pir);
		ImageView ivPir = (ImageView) view.findViewById(R.id.iv_pir);
		// Comparing with the literal first gives false, not an exception, when getModel returns
		// null. For these three models the PIR row and icon are hidden and the switch is never
		// checked, though a listener is still attached to it below.
		if ("WIFIPTX".equals(_vCCamera.getModel()) || "SWADS-466CAM".equals(_vCCamera.getModel()) || "ADS-466CAM".equals(_vCCamera.getModel())) {
			rlPir.setVisibility(View.GONE);
			ivPir.setVisibility(View.GONE);
		} else if (_vCCamera.isPirEnabled()) {
			togglePir.setChecked(true);
		}

		if (_vCCamera.isAlarmEnabled()) {
			toggleAlarmIn.setChecked(true);
		}

		if (_vCCamera.isOfflineDetectionEnable()) {
			toggleOfflineDetector.setChecked(true);
		}

		// Adding listeners to actual checkboxes
		toggleMonitorLight.setOnCheckedChangeListener(_cameraSettingsController);
		toggleMotionDetector.setOnCheckedChangeListener(_cameraSettingsController);
		toggleFaceDetector.setOnCheckedChangeListener(_cameraSettingsController);
		toggleIntrusionDetector.setOnCheckedChangeListener(_cameraSettingsController);
		toggleCameraTamper.setOnCheckedChangeListener(_cameraSettingsController);
		toggleNoiseDetector.setOnCheckedChangeListener(_cameraSettingsController);
		togglePir.setOnCheckedChangeListener(_cameraSettingsController);
		toggleAlarmIn.setOnCheckedChangeListener(_cameraSettingsController);
		toggleOfflineDetector.setOnCheckedChangeListener(_cameraSettingsController);

		// The title bar is an included layout, so its title and back views are looked up inside
		// it.
		View titleBar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_camera_settings);

		ImageView ivBack = (ImageView) titleBar.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_cameraSettingsController);
	}

	private void setTextCameraName() {
		TextView tv_camera_name = (TextView) view.findViewById(R.id.tv_camera_name_value);
		tv_camera_name.setText(VCCameraList.getInstance().getCameraName(_cameraId));
	}

	private void setTextSensitivity() {
		// Fetches the camera again by id rather than using the cached _vCCamera, so it reflects
		// the list as it is when the view is created.
		VCCamera camera = VCCameraList.getInstance().getCameraById(_cameraId);
		TextView tv_audio_sensitivity = (TextView) view.findViewById(R.id.tv_audio_sensitivity_value);
		// The empty string makes this the text overload; setText with a bare int would treat the
		// number as a resource id. A stored level of 3 shows "60".
		tv_audio_sensitivity.setText("" + _getCameraSensitivityValue(camera.getAudioAlertSensitivity()));
	}

	private void setTextFirmwareUpdate() {
		final TextView tvFirmwareUpdate = (TextView) view.findViewById(R.id.tv_about_camera_value);

		VCCamera camera = VCCameraList.getInstance().getCameraById(_cameraId);
		// Both branches make the view visible; only the update case also switches to the brown
		// text style.
		if (camera.hasFirmwareUpdate()) {
			tvFirmwareUpdate.setVisibility(View.VISIBLE);
			tvFirmwareUpdate.setText(getString(R.string.lbl_update));
			TextViewCompat.setTextAppearance(tvFirmwareUpdate, R.style.tv_settings_value_brown_style);
		} else {
			tvFirmwareUpdate.setVisibility(View.VISIBLE);
			tvFirmwareUpdate.setText(getString(R.string.lbl_up_to_date));
		}
	}

	public void startCameraName() {

		// The name screen comes back to settings with the same from value, so back from settings
		// still reaches the right origin.
		Fragment newFragment = new FragmentCameraName();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		// No back stack entry is added, so leaving the child screen depends on that screen adding
		// a settings fragment again.
		fragmentTransaction.remove(FragmentCameraSettings.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Camera_Name");
		fragmentTransaction.commit();
	}

	public void startAboutCamera() {

		Fragment newFragment = new FragmentAboutCamera();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		fragmentTransaction.remove(FragmentCameraSettings.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_About_Camera");
		fragmentTransaction.commit();
	}

	public void startServicePlan() {

		Fragment newFragment = new FragmentSubscription();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		fragmentTransaction.remove(FragmentCameraSettings.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Subscription_From_Settings");
		fragmentTransaction.commit();
	}

	public void startLiveStreaming() {

		Fragment newFragment = new FragmentLiveStreaming();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		fragmentTransaction.remove(FragmentCameraSettings.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Live_Streaming");
		fragmentTransaction.commit();
	}

	public void startCloudStorage() {

		Fragment newFragment = new FragmentCloudStorage();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		fragmentTransaction.remove(FragmentCameraSettings.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Cloud_Storage");
		fragmentTransaction.commit();
	}

	public void startImageQuality() {
		Fragment newFragment = new FragmentImageQuality();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		fragmentTransaction.remove(FragmentCameraSettings.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Image_Quality");
		fragmentTransaction.commit();
	}

	public void startAudioSensitivity() {
		Fragment newFragment = new FragmentAudioSensitivity();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		fragmentTransaction.remove(FragmentCameraSettings.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Audio_Sensitivity");
		fragmentTransaction.commit();
	}

	public void startMonitorLight() {
		Fragment newFragment = new FragmentMonitorLight();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		fragmentTransaction.remove(FragmentCameraSettings.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Monitor_Light");
		fragmentTransaction.commit();
	}

	public void startFirmwareVersion() {

		Fragment newFragment = new FragmentFirmwareVersion();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		fragmentTransaction.remove(FragmentCameraSettings.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Firmware_Version");
		fragmentTransaction.commit();
	}

	public void startVideoAnalytics() {

		Fragment newFragment = new FragmentVideoAnalytics();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		fragmentTransaction.remove(FragmentCameraSettings.this);
		fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Video_Analytics");
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}

	public void gotoPreviousScreen() {

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(FragmentCameraSettings.this);

		// Only FROM_LIVE_VIDEO (102) returns to live video, passing that fragment its own static
		// from; 101, the default 0 and any other value go to the camera list.
		if (from == FROM_LIVE_VIDEO) {
			fragmentTransaction.add(R.id.ll_fragments_container, new FragmentLiveVideoNew(FragmentLiveVideoNew.from), "Fragment_Live_Video");
		} else {
			// The camera list is added without a tag, unlike the live video branch.
			fragmentTransaction.add(R.id.ll_fragments_container, new FragmentCamerasList());
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onDestroy() {
		VCLog.info("GUI", "FragmentCameraSettings: onDestroy");
		super.onDestroy();
	}

	// Method to determine Value of Sensitivity to be shown in user Friendly
	// UI
	private int _getCameraSensitivityValue(int sensitivity) {
		// Maps levels 1 to 5 to 20, 40, 60, 80, 100 (level times 20); 0, negative or values above
		// 5, such as 6, give 0.
		switch (sensitivity) {
		case 1:
			return 20;
		case 2:
			return 40;
		case 3:
			return 60;
		case 4:
			return 80;
		case 5:
			return 100;
		default:
			return 0;
		}
	}

	@Override
	public void onStop() {
		VCLog.info("GUI", "FragmentCameraSettings: onStop");
		// Unregistered when the screen stops being visible, before super.onStop, so the controller
		// no longer reacts while hidden.
		_cameraSettingsController.unregisterListener();
		super.onStop();
	}

}
