/*
 * Edits the event delay of the selected camera: the seek bar and a default checkbox set a working
 * value, and the back button asks to save when that value differs from the one read at
 * construction. The save button writes the value to the camera model and sends it to the server.
 * Seek bar progress is ten times the delay.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentEventDelay;

public class EventDelayController extends SettingsBaseController implements
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	private FragmentEventDelay _fragmentEventDelay;
	private int _progressValue;
	private int _prevEventDelay;

	/**
	 * Needs a camera selected in VCCameraList; its current delay is both the working value and the
	 * baseline for isSettingsChanged.
	 */
	public EventDelayController(FragmentEventDelay fragmentEventDelay){
		super(fragmentEventDelay);
		_fragmentEventDelay = fragmentEventDelay;
		String selectedCameraUniqueId = VCCameraList.getInstance()
				.getSelectedCameraId();
		this._progressValue = VCCameraList.getInstance().getCameraById(
				selectedCameraUniqueId).getEventDelay();
		_prevEventDelay = _progressValue;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Integer division drops the remainder: progress 25 gives a delay of 2, and 10 to 19 give
		// 1, which also ticks the default box.
		_progressValue = seekBar.getProgress() / 10;
		_fragmentEventDelay.setSeekBarTextValue(_progressValue);
		if (_progressValue == 1) {
			_fragmentEventDelay.setDefaultEventDelayChecked(true);
		} else {
			_fragmentEventDelay.setDefaultEventDelayChecked(false);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Unchecking changes nothing; only checking resets the delay to 1 and the bar to 10.
		if (isChecked) {
			_progressValue = 1;
			_fragmentEventDelay.setSeekBarValue(10);
			_fragmentEventDelay.setSeekBarTextValue(1);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.iv_back:
			if (isSettingsChanged()) {
				_fragmentEventDelay.displaySaveSettingsDialog();
			} else {
				_fragmentEventDelay.gotoPreviousScreen();
			}
			break;
		case R.id.iv_save:
			_fragmentEventDelay.changeSaveButtonState(false);
			registerNotifier();
			// The local camera model is updated before the request with 108 is sent.
			saveSettingsToCamera();
			saveSettingsToServer(108);
			break;
		}
	}

	@Override
	public boolean isSettingsChanged() {
		return _progressValue != _prevEventDelay;
	}

	@Override
	public void saveSettingsToCamera() {
		String selectedCameraUniqueId = VCCameraList.getInstance()
				.getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(
				selectedCameraUniqueId).setEventDelay(_progressValue);
	}
}
