/*
 * Tablet video analytics settings. Sensitivity and event delay are each held twice: as the value
 * currently edited through the seek bars and checkboxes, and as a baseline loaded from the
 * selected camera. isSettingsChanged compares the two pairs. Saving registers the notifier, writes
 * the edited values into the camera model, and calls saveSettingsToServer(155).
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentMaximumSize;
import com.welriro.swanncloud.ui.FragmentMinimumSize;
import com.welriro.swanncloud.ui.FragmentVideoAnalyticsTablet;

public class VideoAnalyticsTabletController extends SettingsBaseController
		 implements
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private FragmentVideoAnalyticsTablet _fragment = null;

	private final int MIN_SENSITIVITY = 30;

	/**
	 * The _prev fields hold the values last loaded or saved, and the _progress fields hold the
	 * values being edited.
	 */
	private int _prevEventDelay;

	private int _prevSensitivity;

	private int _progressEventDelayValue;

	private int _progressSensitivityValue;

	public VideoAnalyticsTabletController(
			FragmentVideoAnalyticsTablet fragment) {
		super(fragment);
		_fragment = fragment;
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_initSetting(cameraId);
	}

	/**
	 * Both pairs start equal, so isSettingsChanged is false until the user edits something. The
	 * selected camera id must resolve to a camera here.
	 */
	private void _initSetting(String cameraId) {
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		_prevSensitivity = camera.getSensitivity();
		_progressSensitivityValue = _prevSensitivity;
		_progressEventDelayValue = camera.getEventDelay();
		_prevEventDelay = _progressEventDelayValue;
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sb_sensitivity_tablet:
			// The raw progress is stored even below 30, and only the shown bar and text are
			// clamped. A progress of 20 displays 30, but isSettingsChanged compares 20.
			_progressSensitivityValue = seekBar.getProgress();
			if (_progressSensitivityValue < MIN_SENSITIVITY) {
				// This class passes 102 with every sensitivity-bar call and 108 with every
				// event-delay call.
				_fragment.setSeekBarValue(30, 102);
				_fragment
						.setSeekBarTextValue(30, 102);
			} else {
				_fragment.setSeekBarValue(_progressSensitivityValue,
						102);
				_fragment.setSeekBarTextValue(_progressSensitivityValue,
						102);
			}
			// The default-sensitivity checkbox is ticked exactly when the value equals
			// AppConstants.SENSITIVITY.
			if (_progressSensitivityValue == AppConstants.SENSITIVITY) {
				_fragment.setDefaultSensitivityChecked(true);
			} else {
				_fragment.setDefaultSensitivityChecked(false);
			}
			break;

		default:
			break;
		}

	}

	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.iv_save_video_analytics:
			// When nothing changed, only a toast is shown. Otherwise the save button is turned off
			// before the camera and server saves run.
			if (isSettingsChanged()) {
				registerNotifier();
				_fragment.changeSaveButtonState(false);
				saveSettingsToCamera();
				saveSettingsToServer(155);
			} else {
				Toast.makeText(_fragment.getActivity(),
						_fragment.getString(R.string.lbl_settings_not_changed),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_min_size:
			FragmentMinimumSize minFragment = new FragmentMinimumSize();
			_fragment.loadFragment(minFragment, R.id.settings_container);
			break;
		case R.id.rl_max_size:
			FragmentMaximumSize maxFragment = new FragmentMaximumSize();
			_fragment.loadFragment(maxFragment, R.id.settings_container);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_set_default_event_delay_tablet:
			if (isChecked) {
				// The default delay is 1, and the bar is set to 10 because onStopTrackingTouch
				// divides progress by 10, so 10 reads back as 1.
				_progressEventDelayValue = 1;
				_fragment.setSeekBarValue(10,
						108);
				_fragment.setSeekBarTextValue(1,
						108);
				_fragment.enableSeekbar(true,
						108);
			} else {
				_fragment.enableSeekbar(true,
						108);
			}
			break;
		case R.id.cb_set_default_sentivity_tablet:
			if (isChecked) {
				_fragment
						.setSeekBarValue(AppConstants.SENSITIVITY, 102);
				_fragment.setSeekBarTextValue(AppConstants.SENSITIVITY,
						102);
				_fragment.toggleSeekbar(true,
						102);
			} else {
				_fragment.toggleSeekbar(true,
						102);
			}
			break;
		default:
			break;
		}

	}

	public int getMotionDirectionValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(cameraId)
				.getMotionDirection();
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.sb_event_delay_tablet:
			// The delay is updated only when the finger is released, using integer division. For
			// example, progress 37 gives 3 and progress 9 gives 0.
			_progressEventDelayValue = seekBar.getProgress() / 10;
			_fragment.setSeekBarTextValue(_progressEventDelayValue,
					108);
			// A delay of 1 ticks the default-delay checkbox, matching the value the checkbox sets.
			if (_progressEventDelayValue == 1) {
				_fragment.setDefaultEventDelayChecked(true);
			} else {
				_fragment.setDefaultEventDelayChecked(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isSettingsChanged() {
		return _progressSensitivityValue != _prevSensitivity
				|| _progressEventDelayValue != _prevEventDelay;
	}

	@Override
	public void saveSettingsToCamera() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		// The baselines are moved to the saved values, so a second save without edits finds no
		// change.
		_prevEventDelay = _progressEventDelayValue;
		_prevSensitivity = _progressSensitivityValue;
		VCCameraList.getInstance().getCameraById(cameraId)
				.setSensitivity(_progressSensitivityValue);
		VCCameraList.getInstance().getCameraById(cameraId)
				.setEventDelay(_progressEventDelayValue);
	}
}
