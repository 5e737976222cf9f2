/*
 * Tablet variant of the audio sensitivity screen. It shows a noise-detector switch, a sensitivity
 * seek bar with a text value, and a "set default" checkbox, all read from the selected camera.
 * AudioSensitivityControllerTablet listens on the switch, bar, checkbox, save icon and keys. The
 * setter methods take a source code and act only for 109, which is the only code used here.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.AudioSensitivityControllerTablet;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentAudioSensitivityTablet extends FragmentSettingsBase {
    private TextView _tvAudioSensitivity;
    private SwitchCompat _tgleNoiseDetector;
    private AudioSensitivityControllerTablet _controller;
    private SeekBar _sbAudioSensitivity;
    private View _view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in a field because _initUI looks up its views from it.
        _view = inflater.inflate(R.layout.noise_settings_tablet, container, false);

        _controller = new AudioSensitivityControllerTablet(this);

        initializeTitleBar(_view, R.string.event_settings);
        _initUI();
        FontUtils.setRobotoFont(getActivity(), _view);
        setHasOptionsMenu(false);

        _view.setFocusableInTouchMode(true);
        _view.requestFocus();

        _view.setOnKeyListener(_controller);

        return _view;
    }

    private void _initUI() {
        String selectedCameraId =
                VCCameraList.getInstance().getSelectedCameraId();

        VCCamera camera = VCCameraList.getInstance().
                getCameraById(selectedCameraId);
        // The switch state is read from the camera before the listener is attached, so setting it
        // does not notify the controller.
        boolean isEnable = camera.isNoiseDetectorEnable();

        _tgleNoiseDetector =
                (SwitchCompat) _view.findViewById(R.id.toggle_noise_detector);
        _tgleNoiseDetector.setChecked(isEnable);
        _tgleNoiseDetector.setOnCheckedChangeListener(_controller);

        _tvAudioSensitivity =
                (TextView) _view.findViewById(R.id.tv_set_value_audio_sensitivity_tablet);

        CheckBox cbDefault =
                (CheckBox) _view.findViewById(R.id.cb_set_default_sentivity_tablet);

        _sbAudioSensitivity =
                (SeekBar) _view.findViewById(R.id.sb_audio_sensitivity_tablet);
        // Both the bar and the label are fed the raw stored level, not a percentage.
        int progress = camera.getAudioAlertSensitivity();
        int value = camera.getAudioAlertSensitivity();

        setSeekBarTextValue(value, 109);
        setSeekBarValue(value, 109);

        // Compares the raw level with DEFAULT_AUDIO_SENSITIVITY; when equal, the checkbox is
        // checked and the bar disabled.
        if (value == AppConstants.DEFAULT_AUDIO_SENSITIVITY.intValue()) {
            cbDefault.setChecked(true);
            enableSeekbar(false, 109);
        }

        // Final progress is the stored level minus one, e.g. level 4 gives progress 3. This
        // overrides setSeekBarValue above.
        _sbAudioSensitivity.setProgress(progress - 1);

        // Listeners are attached after the initial values are set, so that setup does not reach
        // the controller.
        _sbAudioSensitivity.setOnSeekBarChangeListener(_controller);

        cbDefault.setOnCheckedChangeListener(_controller);

        ivSave = (ImageView) _view.findViewById(R.id.iv_save);
        ivSave.setOnClickListener(_controller);
        pbSave = (ProgressBar) _view.findViewById(R.id.pb_save);
    }

    /**
     * Acts only when the code is 109; any other code leaves the bar unchanged.
     */
    public void enableSeekbar(boolean isMotionDetectionEnabled, int from) {
        if (from == 109) {
            _sbAudioSensitivity.setEnabled(isMotionDetectionEnabled);
        }
    }

    /**
     * Shows the level minus one with a percent sign, e.g. value 5 shows "4%". Codes other than 109
     * are ignored.
     */
    public void setSeekBarTextValue(int value, int from) {
        if (from == 109) {
            _tvAudioSensitivity.setText((value - 1) + "%");
        }
    }

    public void setSeekBarValue(int value, int from) {
        if (from == 109) {
            _sbAudioSensitivity.setProgress(value);
        }
    }

    public boolean isNoiseDetectorEnabled() {
        return _tgleNoiseDetector.isChecked();
    }

    @Override
    public void gotoPreviousScreen() {
    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

    @Override
    protected void dialogOkButtonClicked() {

    }

    /**
     * Releases the controller's notifier registration before the base teardown.
     */
    @Override
    public void onDestroy() {
        _controller.unregisterNotifier();

        super.onDestroy();
    }
}
