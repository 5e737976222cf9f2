/*
 * Lets a tablet user edit the selected camera's name and switch its monitor light, with the name
 * row laid out by screen orientation. GeneralCameraSettingsControllerTablet handles key events,
 * save clicks and switch changes. Confirming the save dialog disables saving, registers the
 * controller's notifier and pushes settings to both the camera and the server. Re-enabling save
 * refreshes the name shown by the fragment tagged "Fragment_Camera_Settings".
 */
package com.welriro.swanncloud.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.GeneralCameraSettingsControllerTablet;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.videocloudsdk.logger.VCLog;

/***
 * Class to implement general settings of a camera.
 * 
 * Camera name and Monitor site light can be configured using this Fragment.
 */
public class FragmentGeneralCameraSettingsTablet extends FragmentSettingsBase {
	private SwitchCompat _toggleMonitorLight;
	private GeneralCameraSettingsControllerTablet _controller;
	private EditText _etCameraName;
	private TextView _tvCameraName;
	private LinearLayout _llCameraName;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.general_camera_settings,
				container, false);
		
		// Must be created before initUI, which installs it as a listener.
		_controller = new GeneralCameraSettingsControllerTablet(this);
		
		initializeTitleBar(view, R.string.title_general_settings);
		initUI(view);
		// Applies the current orientation at creation; onConfigurationChanged applies later
		// changes.
		_adjustViews(getResources().getConfiguration().orientation);
	
		FontUtils.setRobotoFont(getActivity(), view);

		setHasOptionsMenu(false);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_controller);
		
		return view;
	}

	private void initUI(View view) {
		
		_llCameraName = (LinearLayout) view.findViewById(R.id.ll_camera_name);
		_tvCameraName = (TextView) view.findViewById(R.id.tv_title_camera_name);
		_etCameraName = (EditText) view.findViewById(R.id.et_camera_name_value);
		_etCameraName.setOnKeyListener(_controller);
		
		// ivSave and pbSave belong to the base class and are assigned here.
		ivSave = (ImageView) view.findViewById(R.id.iv_save_name_led);
		ivSave.setOnClickListener(_controller);
		pbSave = (ProgressBar) view.findViewById(R.id.pb_save_name_led);
		
		_toggleMonitorLight = (SwitchCompat) view.findViewById(R.id.toggle_monitor_light);

		String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(currentCameraId);
		// The switch is checked only when getPwled returns 1; otherwise it keeps its layout
		// default.
		if(camera.getPwled()==1) {
			_toggleMonitorLight.setChecked(true);
		}
		// Attached after the initial setChecked, so loading the stored state does not reach the
		// controller as a change.
		_toggleMonitorLight.setOnCheckedChangeListener(_controller);
		
		_setCameraNameToEditText();
	}

	/**
	 * Returns the camera name
	 * 
	 * @return The camera name
	 */
	public String getCameraNameFromEditText() {
		// Surrounding spaces are removed, so "  Cam  " becomes "Cam".
		return _etCameraName.getText().toString().trim();
	}
	
	private void _setCameraNameToEditText() {
		String cameraId=VCCameraList.getInstance().getSelectedCameraId();
		String cameraName=VCCameraList.getInstance().getCameraName(cameraId);
		_etCameraName.setText(cameraName,TextView.BufferType.EDITABLE);
	}

	/**
	 * Hides soft keyboard
	 */
	public void hideSoftKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) VCApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentCameraName: hideSoftKeyboard: Exception->" + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		_controller.unregisterNotifier();
		super.onDestroy();
	}
	
	@Override
	protected void dialogOkButtonClicked() {
		// Save is disabled and the notifier registered before any request is sent, so replies to
		// both saves can be received.
		changeSaveButtonState(false);
		_controller.registerNotifier();
		_controller.saveSettingsToCamera();
		_controller.saveSettingsToServer(101);
	}
	
	@Override
	public void changeSaveButtonState(boolean enabled) {
		super.changeSaveButtonState(enabled);
		if(enabled) {
			// Assumes the fragment tagged "Fragment_Camera_Settings" exists, because its result is
			// dereferenced directly.
			FragmentCameraSettingsTablet fragment = (FragmentCameraSettingsTablet)getActivity().getSupportFragmentManager().findFragmentByTag("Fragment_Camera_Settings");
			fragment.setCameraName();
		}
	}

	@Override
	public void gotoPreviousScreen() {
		// nothing to implement
	}
	
	@Override
	public void onBackPress() {
		// nothing to implement
	}
	
	public boolean isLEDEnabled() {
		return _toggleMonitorLight.isChecked();
	}

	private void _adjustViews(int orientation) {
		LinearLayout.LayoutParams cameraNameParams = (LinearLayout.LayoutParams)_tvCameraName.getLayoutParams();
		// In landscape the label takes a weighted share of the row (width 0, weight 1, no
		// margins). In portrait it wraps its content with a 20 px bottom margin.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adjustLayoutOrientation(_llCameraName, orientation);
			cameraNameParams.weight = 1.0f;
			cameraNameParams.width = 0;
			cameraNameParams.setMargins(0, 0, 0, 0);
		} else {
			adjustLayoutOrientation(_llCameraName, orientation);
			cameraNameParams.weight = 0.0f;
			cameraNameParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			cameraNameParams.setMargins(0, 0, 0, 20);
		}
		// Setting the params again makes the layout apply the changed weight, width and margins.
		_tvCameraName.setLayoutParams(cameraNameParams);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		_adjustViews(newConfig.orientation);
	}
}
