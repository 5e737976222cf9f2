/*
 * Builds the tablet intrusion settings screen from the selected camera's stored state: a switch
 * for the motion detector, five radio buttons for motion direction, and a default-direction
 * checkbox. One IntrusionSettingsTabletController listens to every control, the back key and the
 * save icon, and it calls back into this fragment to read the chosen values. Direction codes 0 to
 * 4 map to the buttons bound to the none, up, down, left and right ids, both when the stored value
 * is shown and when the choice is read back. The direction methods act only on request code 151.
 * Saving registers the controller's notifier and then sends the settings to the camera and the
 * server.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.IntrusionSettingsTabletController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentIntrusionSettingsTablet extends FragmentSettingsBase {

    private View _view;

    private CheckBox _checkbox;
    private RadioButton _rb1;
    private RadioButton _rb2;
    private RadioButton _rb3;
    private RadioButton _rb4;
    private RadioButton _rb5;
    /**
     * Set to 1 by checkedRadioValue when the none button is chosen, and to 0 when any direction
     * button is chosen.
     */
    public int flag = 0;
    /**
     * Hold the label text last read from each direction button by checkedRadioValue.
     */
    String up, none, left, right, down;

    private SwitchCompat _tgIntrusionDetector;

    private IntrusionSettingsTabletController _controller;
    /**
     * Stored direction code from the controller, kept in the 0 to 4 range used by _setRadioButton.
     */
    private int _motionDirection;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _view = inflater.inflate(R.layout.intrusion_settings_tablet, container, false);
        // The controller is created before _initUI because every listener attached there is this
        // controller.
        _controller=new IntrusionSettingsTabletController(this);
        initializeTitleBar(_view, R.string.lbl_intrusion_settings);
        _initUI();
        FontUtils.setRobotoFont(getActivity(), _view);
        setHasOptionsMenu(false);


        //register listener for back key handling
        _view.setFocusableInTouchMode(true);
        // Key events go only to the focused view, so the view must be focusable and focused for
        // the back key to reach the controller's key listener.
        _view.requestFocus();
        _view.setOnKeyListener(_controller);


        return _view;

    }

    private void _initUI()
    {
        _initIntrusionDetectorComponent();
        _initIntrusionDirectionComponent();

        ivSave = (ImageView)_view.findViewById(R.id.iv_save_intrusion);
        ivSave.setOnClickListener(_controller);

        pbSave = (ProgressBar)_view.findViewById(R.id.pb_save_intrusion);
    }

    private void _initIntrusionDetectorComponent()
    {

        String cameraId=VCCameraList.getInstance().getSelectedCameraId();
        VCCamera cam= VCCameraList.getInstance().getCameraById(cameraId);
        // The switch starts from the camera's stored detector flag.
        boolean enabled=cam.isMotionDetectorEnabled();
        _tgIntrusionDetector=(SwitchCompat)_view.findViewById(R.id.toggle_intrusion_detector);
        _tgIntrusionDetector.setChecked(enabled);
        // The listener is attached after the initial setChecked, so loading the stored state does
        // not notify the controller.
        _tgIntrusionDetector.setOnCheckedChangeListener(_controller);

    }

    private void _initIntrusionDirectionComponent() {
        RadioGroup radioGroup = (RadioGroup) _view.findViewById(R.id.radio_motion_direction);

       _checkbox = (CheckBox) _view.findViewById(R.id.cb_set_default_motion_direction_tablet);
        _rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_none);
        _rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_up);
        _rb3 = (RadioButton) radioGroup.findViewById(R.id.radio_down);
        _rb4 = (RadioButton) radioGroup.findViewById(R.id.radio_left);
        _rb5 = (RadioButton) radioGroup.findViewById(R.id.radio_right);

        _rb1.setOnClickListener(_controller);
        _rb2.setOnClickListener(_controller);
        _rb3.setOnClickListener(_controller);
        _rb4.setOnClickListener(_controller);
        _rb5.setOnClickListener(_controller);
        // The initial selection is applied before the checkbox listener is attached, so checking
        // the default box for direction 0 does not reach the controller.
        _setRadioButton(151);
        _checkbox.setOnCheckedChangeListener(_controller);

    }
    private void _setRadioButton(int requestCode) {
        if (requestCode == 151) {

            // For example, a stored 3 checks the left button. Only 0 also checks the default box,
            // and a value outside 0 to 4 leaves the buttons as laid out.
            _motionDirection=_controller.getMotionDirectionValue();
            if (_motionDirection == 0) {
                _rb1.setChecked(true);
                _checkbox.setChecked(true);
            } else if (_motionDirection == 1) {
                _rb2.setChecked(true);
            } else if (_motionDirection == 2) {
                _rb3.setChecked(true);
            } else if (_motionDirection == 3) {
                _rb4.setChecked(true);
            } else if (_motionDirection == 4) {
                _rb5.setChecked(true);
            }
        }
    }

    public void setDefault(boolean flag,int requestCode) {
        if(requestCode == 151) {
            // Checking the none button makes the RadioGroup uncheck the others. A false flag or
            // any other request code changes nothing.
            if (flag) {
                _rb1.setChecked(true);
            }
        }
    }
    public int checkedRadioValue(int requestCode) {

        // The code stays 0 unless a button is checked and its label equals the matching localized
        // string. For example, a checked up button whose text equals R.string.up gives 1.
        int val = 0;
        if (requestCode == 151) {
            if (_rb1.isChecked()) {
                flag = 1;
                none = _rb1.getText().toString();

                if (none.equals(getString(R.string.none))) {
                    val = 0;
                }
                // The checkbox follows the selection, checked only for none. setChecked notifies
                // the controller's listener whenever the state actually changes.
                _checkbox.setChecked(true);

            } else if (_rb2.isChecked()) {
                flag = 0;
                up = _rb2.getText().toString();

                if (up.equals(getString(R.string.up))) {
                    val = 1;

                }
                _checkbox.setChecked(false);
            } else if (_rb3.isChecked()) {
                flag = 0;
                down = _rb3.getText().toString();

                if (down.equals(getString(R.string.down))) {
                    val = 2;

                }
              _checkbox.setChecked(false);
            } else if (_rb4.isChecked()) {
                flag = 0;
                left = _rb4.getText().toString();

                if (left.equals(getString(R.string.left))) {
                    val = 3;

                }
               _checkbox.setChecked(false);
            } else if (_rb5.isChecked()) {
                flag = 0;
                right = _rb5.getText().toString();

                if (right.equals(getString(R.string.right))) {
                    val = 4;

                }
                _checkbox.setChecked(false);

            }
        }
        return val;
    }


    public boolean isIntrusionDetectorEnabled()
    {
        return _tgIntrusionDetector.isChecked();
    }
    @Override
    protected void dialogOkButtonClicked() {
        // The notifier is registered before the camera and server saves are issued, so it is in
        // place when they run.
        _controller.registerNotifier();
        changeSaveButtonState(false);
        _controller.saveSettingsToCamera();
        _controller.saveSettingsToServer(151);

    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }
    @Override
    public void gotoPreviousScreen(){
    }

}
