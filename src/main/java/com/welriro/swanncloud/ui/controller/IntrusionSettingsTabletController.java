/*
 * Handles the tablet intrusion screen: a group of motion-direction radio buttons with a default
 * checkbox, plus an intrusion-detector toggle. The motion direction read from the camera at
 * construction serves as the baseline. The fragment's checkedRadioValue(151) supplies the current
 * choice, both for change detection and for saving. The save click sends row 151 only when the
 * direction differs, while flipping the detector toggle saves at once as row 161.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentIntrusionSettingsTablet;

public class IntrusionSettingsTabletController extends SettingsBaseController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private FragmentIntrusionSettingsTablet _fragment;
	private int _prevMotionDirection;

	public IntrusionSettingsTabletController(FragmentIntrusionSettingsTablet fragment) {
		super(fragment);
		_fragment = fragment;
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_initSetting(cameraId);
	}

	private void _initSetting(String cameraId) {
		_prevMotionDirection = VCCameraList.getInstance().getCameraById(cameraId).getMotionDirection();
	}

	public int getMotionDirectionValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		int motionDirection = VCCameraList.getInstance().getCameraById(cameraId).getMotionDirection();
		return motionDirection;
	}

	// Row ids: 151 motion detect direction, 161 intrusion detection
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_set_default_motion_direction_tablet:
			if (isChecked) {
				_fragment.setDefault(true, 151);
				// When the fragment's flag is 0, ticking the default box also queries the checked
				// radio value; the returned value is discarded.
				if(_fragment.flag == 0){
					_setMotionDirectionFrmUser();
				}
			} else {
				_fragment.setDefault(false, 151);
			}

			break;
		case R.id.toggle_intrusion_detector:
			// The toggle saves without a change check, writing both the motion direction and the
			// detector state to the camera model before sending row 161.
			registerNotifier();
			saveSettingsToCamera();
			saveSettingsToServer(161);
			
			break;
			
		}
	}

	private void _setMotionDirectionFrmUser() {
		_fragment.checkedRadioValue(151);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Each direction radio only queries the fragment and discards the result, so these clicks
		// change no controller state.
		case R.id.radio_none:
			_setMotionDirectionFrmUser();
			break;
		case R.id.radio_down:
			_setMotionDirectionFrmUser();
			break;
		case R.id.radio_left:
			_setMotionDirectionFrmUser();
			break;
		case R.id.radio_right:
			_setMotionDirectionFrmUser();
			break;
		case R.id.radio_up:
			_setMotionDirectionFrmUser();
			break;
		case R.id.iv_save_intrusion:
			if(isSettingsChanged()){
				registerNotifier();
				_fragment.changeSaveButtonState(false);
				saveSettingsToCamera();
				saveSettingsToServer(151);
			}else {
				Toast.makeText(_fragment.getActivity(), _fragment.getString(R.string.lbl_settings_not_changed), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public boolean isSettingsChanged() {
		int checkedValue = _fragment.checkedRadioValue(151);
		if(_prevMotionDirection != checkedValue)
			return true;
		else
			return false;
	}

	@Override
	public void saveSettingsToCamera() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		// The baseline is advanced first, so isSettingsChanged reports false until another radio
		// button is chosen.
		_prevMotionDirection = _fragment.checkedRadioValue(151);
		VCCameraList.getInstance().getCameraById(cameraId).setMotionDirection(_fragment.checkedRadioValue(151));
		// The detector state is written together with the direction, on both the save button path
		// and the toggle path.
		VCCameraList.getInstance().getCameraById(cameraId).setMotionDetectorEnabled(_fragment.isIntrusionDetectorEnabled());
	}

}
