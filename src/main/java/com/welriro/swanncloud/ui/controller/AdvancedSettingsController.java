/*
 * Maps Advanced Settings widgets onto ApplicationSettings and the SDK logger lock. Save opens a
 * confirmation dialog only when the fragment reports changes, and any text edit enables it. The
 * latency checkbox resets latency to 700 and locks the seek bar while checked. Seek bar moves are
 * stored at once, with 700 as the floor.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.FragmentAdvancedSettings;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;

/**
 * Controller class for Advanced Settings screen
 *
 */
public class AdvancedSettingsController implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private FragmentAdvancedSettings _advancedSettingsFragment;

    public AdvancedSettingsController(FragmentAdvancedSettings advancedSettingsFragment) {
        this._advancedSettingsFragment = advancedSettingsFragment;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_save:
                // With no changes reported, the click does nothing; the dialog handles the rest.
                if (_advancedSettingsFragment.isSettingsChanged()) {
                    _advancedSettingsFragment.showConfirmationDialog();
                }
                break;

        }

    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Any edit enables Save, even one that restores the earlier text; nothing here disables it
        // again.
        _advancedSettingsFragment.setSaveButtonEnable(true);
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Handle event for advanced player latency and logs
        switch (buttonView.getId()) {

            // Player latency
            case R.id.cb_player_latency:
                // Checking resets the display and the stored latency to 700; unchecking keeps the
                // last value and re-enables the seek bar via the negated flag below.
                if (isChecked) {
                    _advancedSettingsFragment.setSeekbarValue(700);
                    _advancedSettingsFragment.setSeekbarTextValue(700);
                    ApplicationSettings.getInstance().setPlayerLatency(700);
                }
                _advancedSettingsFragment.toggleSeekbarState(!isChecked);
                break;

            // Save log file
            case R.id.cb_save_logs:
                // Log and streaming-info toggles take effect immediately, without going through
                // Save.
                IVLoggerLock.getInstance().enableLogs(isChecked);
                break;

            case R.id.cb_show_streaming_info:
                ApplicationSettings.getInstance().setShowStreamingInfo(isChecked);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Latency below 700 is not allowed
        if (progress < 700) {
            seekBar.setProgress(700);
        } else {
            _advancedSettingsFragment.setSeekbarTextValue(progress);
            // Update player latency
            ApplicationSettings.getInstance().setPlayerLatency(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
