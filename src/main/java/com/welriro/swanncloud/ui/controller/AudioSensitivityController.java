/*
 * Edits the selected camera's audio alert sensitivity with a seek bar whose zero-based progress is
 * one less than the stored value, then writes the chosen value to the camera model and the server.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentAudioSensitivity;

public class AudioSensitivityController extends SettingsBaseController implements
        SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Zero-based seek bar progress; the sensitivity itself is this value plus one.
     */
    private int _progressValue;
    private final FragmentAudioSensitivity _sensitivity;
    private int _prevAudioSensitivity;

    public AudioSensitivityController(FragmentAudioSensitivity sensitivity) {
        super(sensitivity);
        this._sensitivity = sensitivity;
        String camId = VCCameraList.getInstance().getSelectedCameraId();
        // A stored sensitivity of 3 becomes progress 2, while _prevAudioSensitivity keeps the
        // original 3 for isSettingsChanged.
        _progressValue = (VCCameraList.getInstance().getCameraById(camId).getAudioAlertSensitivity()-1);
        this._prevAudioSensitivity = _progressValue+1;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        _progressValue = seekBar.getProgress();
        _sensitivity.setSeekBarTextValue(_progressValue + 1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking the default box resets the sensitivity to 3, which is progress 2;
            // unchecking it changes nothing.
            _progressValue = 2;
            _sensitivity.setSeekBarValue(2);
            _sensitivity.setSeekBarTextValue(3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back asks whether to save only when the value differs from the one loaded at
                // construction.
                if(isSettingsChanged()) {
                    _sensitivity.displaySaveSettingsDialog();
                }else{
                    _sensitivity.gotoPreviousScreen();
                }
                break;
            case R.id.iv_save:
                // Disables the save button and calls registerNotifier before both saves; 109 is
                // the same value the tablet controller passes when saving sensitivity.
                _sensitivity.changeSaveButtonState(false);
                registerNotifier();
                //Save settings to camera memory
                saveSettingsToCamera();
                saveSettingsToServer(109);
                break;
            default:
                break;
        }
    }

	@Override
	public boolean isSettingsChanged() {
		return _prevAudioSensitivity != _progressValue+1;
	}

	@Override
	public void saveSettingsToCamera() {
		String camId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(camId).setAudioAlertSensitivity(_progressValue + 1);
	}

}
