/*
 * Keeps a tablet live-streaming settings screen in step with the selected camera's stream
 * settings. The constructor snapshots the camera's resolution, frame rate, bit rate, adaptive bit
 * rate, flip and power-line frequency mode. Radio, default-checkbox and seek-bar listeners then
 * forward changes to the fragment. The bit rate is the only edited value held in this controller;
 * the others are read back from the fragment's checked radio buttons when needed. On save,
 * isSettingsChanged compares those values with the snapshot, and saveSettingsToCamera writes them
 * into the camera model and refreshes the snapshot before the server save starts.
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
import com.welriro.swanncloud.ui.FragmentLiveStreamingTablet;

public class LiveStreamingTabletController extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Bit rate picked on the seek bar. It starts at the camera's stored value and is what both
	 * isSettingsChanged and saveSettingsToCamera use, since the bar, unlike the other settings, is
	 * not read back from the fragment.
	 */
	private int _progressValueBitRate;

	/**
	 * This and the other _prev fields hold the values as last loaded from or saved to the camera;
	 * isSettingsChanged compares the screen against them.
	 */
	private int _prevImageFlip;

	private int _prevFramerate;

	private String _prevResolution;

	private int _prevBitrate;

	private int _prevAdaptiveBitrate;

	private int _prevVideoStandard;

	/**
	 * Camera selected when the controller was built. The getters read from it, while
	 * saveSettingsToCamera looks the selected camera up again.
	 */
	private VCCamera _camera;

	private FragmentLiveStreamingTablet _fragment;

	public LiveStreamingTabletController(FragmentLiveStreamingTablet fragment) {
		super(fragment);
		_fragment = fragment;

		String strCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_camera = VCCameraList.getInstance().getCameraById(strCameraId);
		_initPreviousSetting();
	}

	/**
	 * Needs _camera to be set first. It starts the seek-bar value equal to the stored bit rate, so
	 * a bar nobody touched counts as unchanged.
	 */
	private void _initPreviousSetting() {
		_prevResolution = _camera.getStream0Resolution();
		_prevFramerate = _camera.getStream0Framerate();
		_prevBitrate = _camera.getStream0BitrateValue();
		_progressValueBitRate = _prevBitrate;
		_prevAdaptiveBitrate = _camera.getAdaptiveBitRate();
		_prevImageFlip = _camera.getStream0Flip();
		_prevVideoStandard = _camera.getPowerLineFrequencyMode();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar.getId() == R.id.sb_bit_rate_tablet) {
			// fromUser is never checked, so programmatic moves of the bar go through the same path
			// as drags.
			progress = seekBar.getProgress();
			// Only bit rates in steps of 8 are taken over
			if (progress % 8 != 0) {
				return;
			}
			// Values below the minimum are clamped: both the stored value and the bar jump to the
			// minimum.
			if (progress < (AppConstants.MIN_LIVE_STREAMING_BIT_RATE)) {
				_progressValueBitRate = AppConstants.MIN_LIVE_STREAMING_BIT_RATE;
				_fragment.setSeekBarValue(
						AppConstants.MIN_LIVE_STREAMING_BIT_RATE,
						112);
				_fragment.setSeekBarTextValue(
						AppConstants.MIN_LIVE_STREAMING_BIT_RATE,
						112);
			} else {
				_progressValueBitRate = progress;
				_fragment
						.setSeekBarTextValue(_progressValueBitRate,
								112);
			}
			// Ticks the default checkbox exactly when the value equals the default bit rate, so
			// dragging off the default unticks it.
			if (_progressValueBitRate == AppConstants.LIVE_STREAMING_BIT_RATE) {
				_fragment
						.setDefaultChecked(
								112,
								true);
			} else {
				_fragment
						.setDefaultChecked(
								112,
								false);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Snaps the released position down to a multiple of 8 by integer division: 203 / 8 = 25,
		// and 25 * 8 = 200, so both label and bar show 200. This path does not clamp to the
		// minimum.
		_progressValueBitRate = (seekBar.getProgress() / 8) * 8;
		_fragment
				.setSeekBarTextValue(_progressValueBitRate,
						112);
		_fragment
				.setSeekBarValue(_progressValueBitRate,
						112);
	}

	@Override
	public void onClick(View v) {
		// Radio clicks only re-read their group's checked value through the fragment; nothing is
		// stored here until save.
		switch (v.getId()) {
		case R.id.radio_0:
		case R.id.radio_5:
		case R.id.radio_10:
		case R.id.radio_15:
			_setFrameRateValueFrmUser();
			break;

		case R.id.radio_720p:
		case R.id.radio_wvga:
		case R.id.radio_wqvga:
			_setResolutionValueFrmUser();
			break;

		case R.id.radio_enable:
		case R.id.radio_disable:
			_setAdaptiveBitRateValueFrmUser();
			break;

		case R.id.radio_img_flip_1:
		case R.id.radio_img_flip_2:
		case R.id.radio_img_flip_3:
		case R.id.radio_img_flip_4:
			_setImageFlipValueFrmUser();
			break;

		case R.id.radio_pal:
		case R.id.radio_ntsc:
			_setVideoStandardValueFrmUser();
			break;
			
		case R.id.iv_save_live_stream_tablet:
			// Save goes ahead only when something differs from the snapshot. The listener is
			// registered and the button disabled before the camera model is written, and the
			// server save is then passed 152.
			if(isSettingsChanged()){
				registerNotifier();
				_fragment.changeSaveButtonState(false);
				saveSettingsToCamera();
				saveSettingsToServer(152);
			} else {
				Toast.makeText(_fragment.getActivity(),
						_fragment.getString(R.string.lbl_settings_not_changed),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each default checkbox tells the fragment to apply or drop the default for its group.
		// When the box is ticked and the fragment's flag for that group is 0, the group's checked
		// value is read again. The adaptive bit rate group has no such re-read.
		switch (buttonView.getId()) {

		case R.id.cb_set_default_resolution_tablet:
			if (isChecked) {
				_fragment
						.setDefault(
								true,
								110);
				if (_fragment.resolutionFlag == 0) {
					_setResolutionValueFrmUser();
				}
			} else {
				_fragment
						.setDefault(
								false,
								110);
			}

			break;
		case R.id.cb_set_default_frame_rate_tablet:
			if (isChecked) {
				_fragment
						.setDefault(
								true,
								114);
				if (_fragment.flagFrameRate == 0) {
					_setCameraFrameRateValueFrmUser();
				}
			} else {
				_fragment
						.setDefault(
								false,
								114);
			}
			break;

		case R.id.cb_set_default_bit_rate_tablet:
			// Only a tick sets the default; an untick, as a move of the bar off the default
			// gives, keeps the value.
			if (isChecked) {
				_progressValueBitRate = AppConstants.LIVE_STREAMING_BIT_RATE;
				_fragment
						.setSeekBarValue(
								AppConstants.LIVE_STREAMING_BIT_RATE,
								112);
				_fragment
						.setSeekBarTextValue(
								AppConstants.LIVE_STREAMING_BIT_RATE,
								112);
				_fragment
						.enableSeekbar(
								true,
								112);
			} else {
				_fragment
						.enableSeekbar(
								true,
								112);
			}
			break;

		case R.id.cb_set_default_adpative_bit_rate_tablet:
			if (isChecked) {
				_fragment
						.setDefault(
								true,
								116);
			} else {
				_fragment
						.setDefault(
								false,
								116);
			}
			break;

		case R.id.cb_set_default_image_flip_tablet:
			if (isChecked) {
				_fragment
						.setDefault(
								true,
								117);
				if (_fragment.flagImageFlip == 0) {
					_setImageFlipValueFrmUser();
				}
			} else {
				_fragment
						.setDefault(
								false,
								117);
			}
			break;

		case R.id.cb_set_default_video_standard_tablet:
			if (isChecked) {
				_fragment
						.setDefault(
								true,
								141);
				if(_fragment.flagVideoStandard == 0) {
					_setVideoStandardValueFrmUser();
				}
			} else {
				_fragment.setDefault(false,
						141);
			}
			break;
		}
	}

	/**
	 * These helpers each call checkedRadioValue with a group value and discard what it returns.
	 */
	private void _setFrameRateValueFrmUser() {
		_fragment.checkedRadioValue(114);
	}

	private void _setImageFlipValueFrmUser() {
		_fragment
				.checkedRadioValue(117);
	}

	private void _setAdaptiveBitRateValueFrmUser() {
		_fragment
				.checkedRadioValue(116);
	}

	private void _setCameraFrameRateValueFrmUser() {
		_fragment
				.checkedRadioValue(114);
	}

	private void _setResolutionValueFrmUser() {
		_fragment
				.checkedRadioValue(110);
	}

	private void _setVideoStandardValueFrmUser() {
		_fragment
		.checkedRadioValue(141);
	}
	
	/**
	 * Getters return the camera model's values, not the screen's, so unsaved edits only appear
	 * here after saveSettingsToCamera.
	 */
	public int getAdaptiveBitrateValue() {
		return _camera.getAdaptiveBitRate();
	}

	public int getLiveStreamingImageFlipValue() {
		return _camera.getStream0Flip();
	}

	public int getLiveStreamingFrameRateValue() {
		return _camera.getStream0Framerate();
	}

	public String getLiveStreamingResolutionValue() {
		return _camera.getStream0Resolution();
	}
	
	public int getVideoStandardValue() {
		return _camera.getPowerLineFrequencyMode();
	}

	@Override
	public boolean isSettingsChanged() {
		// The numeric groups go through Integer.parseInt, which throws NumberFormatException if
		// the fragment returns a non-numeric string.
		String strRes = _fragment
				.checkedRadioValue(110);
		int iFrameRate = Integer.parseInt(_fragment
				.checkedRadioValue(114));
		int iAdpativeBitrate = Integer
				.parseInt(_fragment
						.checkedRadioValue(116));
		int iImageFlip = Integer.parseInt(_fragment
				.checkedRadioValue(117));
		int iBitRate = _progressValueBitRate;
		int	iVideoStandard = Integer
				.parseInt(_fragment
						.checkedRadioValue(141));

		// Any single difference counts as a change, including the in-memory bit rate. Resolution
		// is compared as a string.
		if (!(strRes.equals(_prevResolution)) || iBitRate != _prevBitrate
				|| iAdpativeBitrate != _prevAdaptiveBitrate
				|| iFrameRate != _prevFramerate || iImageFlip != _prevImageFlip || 
				iVideoStandard != _prevVideoStandard) {
			return true;
		}
		return false;
	}

	@Override
	public void saveSettingsToCamera() {
		// Looks the camera up by the currently selected id rather than using _camera.
		String strSelectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(
				strSelectedCameraId);
		// Refreshes the snapshot from the same values it writes, so an immediate isSettingsChanged
		// after a save returns false.
		_prevAdaptiveBitrate = Integer
				.parseInt(_fragment
						.checkedRadioValue(116));
		_prevBitrate = _progressValueBitRate;
		_prevImageFlip = Integer.parseInt(_fragment
				.checkedRadioValue(117));

		_prevResolution = _fragment
				.checkedRadioValue(110);
		_prevFramerate = Integer.parseInt(_fragment
				.checkedRadioValue(114));
		camera.setStream0Resolution(_prevResolution);
		camera.setStream0Framerate(_prevFramerate);
		_progressValueBitRate = _progressValueBitRate;
		camera.setStream0BitrateValue(_progressValueBitRate);
		_progressValueBitRate = _progressValueBitRate;
		camera.setStream0BitrateValue(_progressValueBitRate);
		camera.setAdaptiveBitRate(Integer
				.parseInt(_fragment
						.checkedRadioValue(116)));
	
		camera.setStream0Flip(Integer.parseInt(_fragment
				.checkedRadioValue(117)));
	
		_prevVideoStandard =  Integer
				.parseInt(_fragment
						.checkedRadioValue(141));
		camera.setPowerLineFrequencyMode(_prevVideoStandard);
	}
}
