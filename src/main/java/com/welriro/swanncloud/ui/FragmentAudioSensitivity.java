/*
 * Edits the audio alert sensitivity of the selected camera on phones, through a five-step seek bar
 * and a "set default" checkbox. The stored sensitivity level 1 to 5 is converted to a percentage
 * for the label. The checkbox starts checked, with the seek bar disabled, when that percentage
 * equals the default. AudioSensitivityController handles the bar, checkbox, save icon and keys.
 * After the dialog OK, it pushes the value to the camera and then the server.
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

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.AudioSensitivityController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentAudioSensitivity extends FragmentSettingsBase {
    private SeekBar _seekbar;
    private CheckBox _checkbox;
    private TextView _tvProgress;
    private AudioSensitivityController _sensitivityController = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The controller is created before initUI because initUI registers it as listener on every
        // control.
        View v = inflater.inflate(R.layout.camera_setting_audio_sensitivity,
                container, false);
        _sensitivityController = new AudioSensitivityController(this);
        FontUtils.setRobotoFont(getActivity(), v);
        setHasOptionsMenu(false);
        initializeTitleBar(v, R.string.title_event_settings);
        initUI(v);

        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(_sensitivityController);

        return v;
    }

    /**
     * The label and bar are first set from the percentage from getCameraSensitivityValue. Then the
     * bar's progress is overwritten with the stored level minus one, e.g. level 3 ends at progress
     * 2 while the label shows 60%.
     */
    private void initUI(View v) {
        // Get the seek bar and set its max value with 5
        _seekbar = (SeekBar) v.findViewById(R.id.sb_audio_sensitivity);
        _seekbar.setMax(5);
        // Assumes the selected id resolves to a camera; getCameraById is called without a null
        // check.
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        int sensitivity = VCCameraList.getInstance()
                .getCameraById(selectedCameraId).getAudioAlertSensitivity();
        _seekbar.setOnSeekBarChangeListener(_sensitivityController);

        _tvProgress = (TextView) v.findViewById(R.id.tv_seek_value);

        _checkbox = (CheckBox) v.findViewById(R.id.cb_set_default);

        _checkbox.setOnCheckedChangeListener(_sensitivityController);

        int val = getCameraSensitivityValue();

        setSeekBarTextValue(val);
        setSeekBarValue(val);

        if (val == AppConstants.DEFAULT_AUDIO_SENSITIVITY.intValue()) {
            _checkbox.setChecked(true);
            _seekbar.setEnabled(false); // by default disable the seekbar
        }

        _seekbar.setProgress(sensitivity - 1);
        _seekbar.setOnSeekBarChangeListener(_sensitivityController); // set
        // listener

        // checkbox listeners
        _checkbox.setOnCheckedChangeListener(_sensitivityController);

        ivSave = (ImageView) v.findViewById(R.id.iv_save);
        ivSave.setOnClickListener(_sensitivityController);
        pbSave = (ProgressBar) v.findViewById(R.id.pb_save);
    }

    /**
     * Maps stored levels 1 to 5 to 20, 40, 60, 80 and 100 percent, e.g. level 4 gives 80. Any
     * other level, including 0 or negatives, gives 0.
     */
    public int getCameraSensitivityValue() {
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();

        int sensitivity = VCCameraList.getInstance()
                .getCameraById(selectedCameraId).getAudioAlertSensitivity();
        int values = 0;
        switch (sensitivity) {
            case 1:
                values = 20;
                break;

            case 2:
                values = 40;
                break;

            case 3:
                values = 60;
                break;

            case 4:
                values = 80;
                break;

            case 5:
                values = 100;
                break;

            default:
                values = 0;
        }
        return values;
    }

    /**
     * Label text is the number with a percent sign, e.g. 60 shows "60%".
     */
    public void setSeekBarTextValue(int val) {
        _tvProgress.setText(val + "%");
    }

    /**
     * SeekBar clamps progress to its range of 0 to 5, so percentages passed here end at 5.
     */
    public void setSeekBarValue(int val) {
        _seekbar.setProgress(val);
    }

    public void enableSeekbar(boolean val) {
        _seekbar.setEnabled(val);
    }

    public boolean isCheckedCheckbox() {
        return _checkbox.isChecked();
    }

    @Override
    public void gotoPreviousScreen() {

        // Returns to camera settings, passing FragmentCameraSettings.from, and replaces this
        // fragment in the shared container in one transaction.
        FragmentCameraSettings frag = new FragmentCameraSettings(
                FragmentCameraSettings.from);
        FragmentTransaction trans = getFragmentManager().beginTransaction();

        trans.remove(this);

        trans.add(R.id.ll_fragments_container, frag, "Fragment_Camera_Settings");

        trans.commit();

    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

    @Override
    public void onDestroy() {
        _sensitivityController.unregisterNotifier();
        super.onDestroy();
    }

    @Override
    protected void dialogOkButtonClicked() {
        changeSaveButtonState(false);
        _sensitivityController.registerNotifier();
        _sensitivityController.saveSettingsToCamera();
        _sensitivityController
                .saveSettingsToServer(109);
    }
}
