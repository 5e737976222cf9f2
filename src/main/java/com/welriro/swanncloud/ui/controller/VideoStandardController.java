/*
 * Controller for the video standard screen. It reads the selected camera's power-line frequency
 * mode at construction and uses it as the baseline for isSettingsChanged. The save click turns off
 * the button, registers the notifier, writes the checked radio value into the camera model, and
 * calls saveSettingsToServer(141). It also exposes the selected camera's stream 0 and stream 1
 * frame rates.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentVideoStandard;

/**
 * This class is a controller class for
 * {@link FragmentVideoStandard}
 */
public class VideoStandardController extends SettingsBaseController implements
		 CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private FragmentVideoStandard _fragment = null;

	/**
	 * This value is not reassigned after construction, so isSettingsChanged always compares
	 * against the mode read when the controller was created.
	 */
	private int _prevVideoStandard;

	public VideoStandardController(FragmentVideoStandard fragment) {
		super(fragment);
		_fragment = fragment;
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_prevVideoStandard = VCCameraList.getInstance().getCameraById(cameraId)
				.getPowerLineFrequencyMode();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			_fragment.setDefault(true);
			// Only while the fragment's flag is 0 does a checked box also read the radio
			// selection.
			if (_fragment.flag == 0) {
				_setVideoStandardValueFrmUser();
			}
		} else {
			_fragment.setDefault(false);
		}

	}

	/**
	 * Reads the video standard currently selected by the user.
	 */
	private void _setVideoStandardValueFrmUser() {
		_fragment.checkedRadioValue();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.iv_save:
			_fragment.changeSaveButtonState(false);
			registerNotifier();
			saveSettingsToCamera();
			saveSettingsToServer(141);
			break;
		case R.id.iv_back:
			_fragment.gotoPreviousScreen();
			break;
		// Both radio buttons share one handler.
		case R.id.radio_ntsc:
		case R.id.radio_pal:
			_setVideoStandardValueFrmUser();
			break;
		default:
			break;
		}

	}

	/**
	 * @return the live streaming frame rate of the selected camera
	 */
	public int getLiveStreamingFrameRateValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(cameraId)
				.getStream0Framerate();
	}

	/**
	 * @return the cloud storage frame rate of the selected camera
	 */
	public int getCloudStorageFrameRateValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(cameraId)
				.getStream1Framerate();
	}

	@Override
	public boolean isSettingsChanged() {
		// The radio value is compared directly with the power-line frequency mode, so the two must
		// use the same numbering.
		int prefernece = _fragment.checkedRadioValue();
		return _prevVideoStandard != prefernece;
	}

	@Override
	public void saveSettingsToCamera() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		int prefernece = _fragment.checkedRadioValue();
		VCCameraList.getInstance().getCameraById(cameraId)
				.setPowerLineFrequencyMode(prefernece);
	}

}
