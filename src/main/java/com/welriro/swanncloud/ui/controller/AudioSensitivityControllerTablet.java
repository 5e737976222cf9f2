/*
 * Edits the selected camera's audio alerts on the tablet screen through a sensitivity seek bar, a
 * box that applies AppConstants.DEFAULT_AUDIO_SENSITIVITY and locks the bar, and a noise detector
 * toggle. Sensitivity is held as zero-based progress. The save button stores it only when it
 * changed, while flipping the toggle saves at once.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentAudioSensitivityTablet;

public class AudioSensitivityControllerTablet extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private int _progressAudioSensitivityValue;
    private FragmentAudioSensitivityTablet _fragment;
    private int _prevAudioSensitivity;

    public AudioSensitivityControllerTablet(FragmentAudioSensitivityTablet fragment) {
        super(fragment);
        this._fragment = fragment;
        String camId = VCCameraList.getInstance().getSelectedCameraId();
        _progressAudioSensitivityValue = VCCameraList.getInstance().getCameraById(camId).getAudioAlertSensitivity() - 1;
        _prevAudioSensitivity = _progressAudioSensitivityValue + 1;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the sensitivity seek bar is handled here. Its text shows progress + 1, and 109 is
        // passed on to the fragment as in the other sensitivity calls.
        switch (seekBar.getId()) {
            case R.id.sb_audio_sensitivity_tablet:
                _progressAudioSensitivityValue = seekBar.getProgress();
                _fragment.setSeekBarTextValue(_progressAudioSensitivityValue + 1, 109);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.toggle_noise_detector:
                // Flipping the noise detector saves immediately with 158, writing the toggle state
                // together with the current seek bar value and skipping the isSettingsChanged
                // check.
                registerNotifier();
                saveSettingsToCamera();
                saveSettingsToServer(158);
                break;

            case R.id.cb_set_default_sentivity_tablet:
                if (isChecked) {
                    // When checked, the default is stored as progress DEFAULT - 1 and the bar is
                    // disabled; when unchecked, the bar is only re-enabled and the value stays as
                    // it was.
                    _progressAudioSensitivityValue = AppConstants.DEFAULT_AUDIO_SENSITIVITY - 1;
                    _fragment.setSeekBarValue(AppConstants.DEFAULT_AUDIO_SENSITIVITY - 1, 109);
                    _fragment.setSeekBarTextValue(AppConstants.DEFAULT_AUDIO_SENSITIVITY, 109);
                    _fragment.enableSeekbar(false, 109);
                } else {
                    _fragment.enableSeekbar(true, 109);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public boolean isSettingsChanged() {
        // Compares only the sensitivity, since the noise detector toggle is saved on its own when
        // flipped.
        return _prevAudioSensitivity != _progressAudioSensitivityValue + 1;
    }

    @Override
    public void saveSettingsToCamera() {
        String camId = VCCameraList.getInstance().getSelectedCameraId();
        // Writes both the toggle state read from the fragment and the sensitivity to the camera
        // model, so the toggle path and the save path each store both values.
        boolean isNoiseAlertOn = _fragment.isNoiseDetectorEnabled();
        VCCameraList.getInstance().getCameraById(camId).setNoiseDetectorEnable(isNoiseAlertOn);
        VCCameraList.getInstance().getCameraById(camId).setAudioAlertSensitivity(_progressAudioSensitivityValue + 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save:
                // With no change, nothing is saved and a toast tells the user so.
                if (isSettingsChanged()) {
                    _fragment.changeSaveButtonState(false);
                    registerNotifier();
                    saveSettingsToCamera();
                    saveSettingsToServer(109);
                } else {
                    Toast.makeText(_fragment.getActivity(), _fragment.getString(R.string.lbl_settings_not_changed), Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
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
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed.
        return false;
    }
}
