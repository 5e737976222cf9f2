/*
 * Serves two frame-rate screens with one controller: a cloud-storage screen that edits the camera
 * model's stream 1 frame rate and a live-streaming screen that edits stream 0. Every branch picks
 * its cast with instanceof, so the fragment passed in must be one of these two types. The rate in
 * force when the screen opens is kept and compared with the checked radio button to decide whether
 * back must offer a save dialog. Saving writes the checked rate into the camera model, then calls
 * saveSettingsToServer with a code that depends on the screen.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentCloudStorageFrameRate;
import com.welriro.swanncloud.ui.FragmentLiveStreamingFrameRate;
import com.welriro.swanncloud.ui.FragmentSettingsBase;

public class FrameRateController extends SettingsBaseController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private Fragment _frameRateFragment = null;
	/**
	 * Frame rate read from the camera model at construction; the baseline for isSettingsChanged.
	 */
	private int _prevFramerate;

	public FrameRateController(Fragment fragment) {
		// The fragment must also extend FragmentSettingsBase, or this cast throws
		// ClassCastException.
		super((FragmentSettingsBase) fragment);
		_frameRateFragment = (Fragment) fragment;
		// Cloud-storage screens start from stream 1, anything else from stream 0.
		if (_frameRateFragment instanceof FragmentCloudStorageFrameRate) {
			_prevFramerate = getCloudStorageFrameRateValue();
		} else {
			_prevFramerate = getLiveStreamingFrameRateValue();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (_frameRateFragment instanceof FragmentCloudStorageFrameRate) {
			if (isChecked) {
				((FragmentCloudStorageFrameRate) _frameRateFragment).setDefault(true);
				// When the switch turns on, the radio value is read only while the fragment's flag
				// is 0.
				if (((FragmentCloudStorageFrameRate) _frameRateFragment).flag == 0) {

					_setCameraFrameRateValueFrmUser();
				}
			} else {

				((FragmentCloudStorageFrameRate) _frameRateFragment).setDefault(false);
			}
		} else {
			if (isChecked) {
				((FragmentLiveStreamingFrameRate) _frameRateFragment).setDefault(true);
				if (((FragmentLiveStreamingFrameRate) _frameRateFragment).flag == 0) {
					_setCameraFrameRateValueFrmUser();
				}
			} else {
				((FragmentLiveStreamingFrameRate) _frameRateFragment).setDefault(false);
			}
		}
	}

	/**
	 * Reads the checked radio value from whichever screen is shown; the returned rate is not
	 * stored here.
	 */
	private void _setCameraFrameRateValueFrmUser() {
		if (_frameRateFragment instanceof FragmentCloudStorageFrameRate) {
			((FragmentCloudStorageFrameRate) _frameRateFragment).checkedRadioValue();
		} else {
			((FragmentLiveStreamingFrameRate) _frameRateFragment).checkedRadioValue();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Leaving with a changed rate shows the save dialog; otherwise the screen closes at
			// once.
			if (isSettingsChanged()) {
				// Here the live-streaming type is tested, so the else branches assume a
				// cloud-storage screen.
				if (_frameRateFragment instanceof FragmentLiveStreamingFrameRate) {
					((FragmentLiveStreamingFrameRate) _frameRateFragment).displaySaveSettingsDialog();
				} else {
					((FragmentCloudStorageFrameRate) _frameRateFragment).displaySaveSettingsDialog();
				}
			} else {
				if (_frameRateFragment instanceof FragmentLiveStreamingFrameRate) {
					((FragmentLiveStreamingFrameRate) _frameRateFragment).gotoPreviousScreen();
				} else {
					((FragmentCloudStorageFrameRate) _frameRateFragment).gotoPreviousScreen();
				}
			}
			break;

		case R.id.radio_0:
		case R.id.radio_5:
		case R.id.radio_10:
		case R.id.radio_15:

			_setCameraFrameRateValueFrmUser();

			break;

		case R.id.iv_save:
			if (_frameRateFragment instanceof FragmentLiveStreamingFrameRate) {
				((FragmentLiveStreamingFrameRate) _frameRateFragment).changeSaveButtonState(false);
			} else {
				((FragmentCloudStorageFrameRate) _frameRateFragment).changeSaveButtonState(false);
			}
			// The notifier is registered before either save is issued.
			registerNotifier();
			saveSettingsToCamera();
			if (_frameRateFragment instanceof FragmentCloudStorageFrameRate) {
				// Server setting code 115 for the cloud-storage screen, 114 for live streaming.
				saveSettingsToServer(115);
			} else {
				saveSettingsToServer(114);
			}
			break;
		default:
			break;
		}
	}

	public int getLiveStreamingFrameRateValue() {
		String selectedCamId = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(selectedCamId).getStream0Framerate();

	}

	public int getCloudStorageFrameRateValue() {
		String selectedCamId = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(selectedCamId).getStream1Framerate();

	}

	@Override
	public boolean isSettingsChanged() {
		int frameRate = 0;
		if (_frameRateFragment instanceof FragmentCloudStorageFrameRate) {
			frameRate = ((FragmentCloudStorageFrameRate) _frameRateFragment).checkedRadioValue();
		} else {
			frameRate = ((FragmentLiveStreamingFrameRate) _frameRateFragment).checkedRadioValue();
		}
		
		// For example, opening at 15 and checking the 10 radio gives true; checking 15 again gives
		// false.
		return _prevFramerate != frameRate;
	}

	@Override
	public void saveSettingsToCamera() {
		String selectedCamId = VCCameraList.getInstance().getSelectedCameraId();
		// The checked rate goes to stream 1 or stream 0 to match the stream the baseline was read
		// from.
		if (_frameRateFragment instanceof FragmentCloudStorageFrameRate) {
			int frameRate = ((FragmentCloudStorageFrameRate) _frameRateFragment).checkedRadioValue();

			VCCameraList.getInstance().getCameraById(selectedCamId).setStream1Framerate(frameRate);
		} else {
			int frameRate = ((FragmentLiveStreamingFrameRate) _frameRateFragment).checkedRadioValue();

			VCCameraList.getInstance().getCameraById(selectedCamId).setStream0Framerate(frameRate);
		}

	}
}
