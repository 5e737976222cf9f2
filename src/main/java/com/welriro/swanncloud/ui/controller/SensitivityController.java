/*
 * Edits the selected camera's sensitivity using a seek bar and a "default" check box. The value
 * read when the controller is built is the baseline, and the latest seek bar reading is compared
 * with it to decide whether going back should ask to save. Saving first writes the value into the
 * camera model and then sends settings to the server through the base class with code 102.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentSensitivity;

public class SensitivityController extends SettingsBaseController implements
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Lowest value shown on the bar and its label; readings below it are shown as this value.
	 */
	private final int MIN_SENSITIVITY = 30;
	/**
	 * Baseline from the camera model at construction; used only by isSettingsChanged.
	 */
	private int _prevSensitivity;
	private int _progressValue;
	private FragmentSensitivity _sensitivity;

	public SensitivityController(FragmentSensitivity frag) {
		super(frag);
		_sensitivity = frag;

		String cur_cam_id = VCCameraList.getInstance().getSelectedCameraId();
		_prevSensitivity = VCCameraList.getInstance().getCameraById(cur_cam_id)
				.getSensitivity();
		_progressValue = _prevSensitivity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The seek bar's own progress is read, and _progressValue keeps that raw reading even when
		// the display is clamped to 30.
		_progressValue = seekBar.getProgress();

		if (_progressValue < MIN_SENSITIVITY) {
			_sensitivity.setSeekBarValue(MIN_SENSITIVITY);
			_sensitivity.setSeekBarTextValue(MIN_SENSITIVITY);
		} else {
			_sensitivity.setSeekBarValue(_progressValue);
			_sensitivity.setSeekBarTextValue(_progressValue);
		}

		// 80 is the default: the check box is ticked for exactly 80 and cleared for any other
		// value.
		if (_progressValue==80){
			_sensitivity.setDefaultSensitivityChecked(true);
		}
		else{
			_sensitivity.setDefaultSensitivityChecked(false);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Ticking moves the bar to 80; unticking leaves the value unchanged.
		if (isChecked) {
			_sensitivity.setSeekBarValue(80);
			_sensitivity.setSeekBarTextValue(80);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_back:
			if (isSettingsChanged()) {
				_sensitivity.displaySaveSettingsDialog();
			} else {
				_sensitivity.gotoPreviousScreen();
			}
			break;
		case R.id.iv_save:
			// The notifier is registered before the saves start, and the model is updated before
			// the server call so both hold the same value.
			registerNotifier();
			_sensitivity.changeSaveButtonState(false);
			saveSettingsToCamera();
			saveSettingsToServer(102);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean isSettingsChanged() {
		// Any difference from the baseline, even one below 30, counts as a change.
		if (_progressValue != _prevSensitivity) {
			return true;
		}

		return false;
	}

	@Override
	public void saveSettingsToCamera() {
		String cur_cam_id = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(cur_cam_id)
				.setSensitivity(_progressValue);
	}

}
