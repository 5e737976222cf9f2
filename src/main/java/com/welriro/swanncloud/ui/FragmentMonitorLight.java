/*
 * Shows the monitor light setting of a camera as an enable/disable radio pair plus a default
 * checkbox. MonitorLightController handles radio clicks, checkbox changes, the save icon and key
 * events, and supplies the starting value. checkedRadioValue turns the chosen radio into 1 or 0
 * and keeps the checkbox and flag in step with it. After the dialog's OK, the save button is
 * disabled, the controller's notifier is registered, and the settings are saved to the camera and
 * the server. The notifier is unregistered in onDestroy, and back navigation swaps this screen for
 * FragmentCameraSettings.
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.MonitorLightController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentMonitorLight extends FragmentSettingsBase
{
    private MonitorLightController _monitorLightController = null;
    private RadioButton rb1, rb2;
    public CheckBox checkbox;
    String enable, disable;
    /**
     * Set by checkedRadioValue: 1 when enable is chosen, 0 when disable is chosen.
     */
    public int flag=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.camera_setting_monitor_light, container, false);

        _monitorLightController = new MonitorLightController(FragmentMonitorLight.this);
        FontUtils.setRobotoFont(getActivity(), fragmentView);
        initializeTitleBar(fragmentView, R.string.title_video_settings);
        checkbox =(CheckBox) fragmentView.findViewById(R.id.cb_set_default);
        RadioGroup radioGroup = (RadioGroup) fragmentView.findViewById(R.id.radio_monitor_light);
        rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_enable);
        rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_disable);

        rb1.setOnClickListener(_monitorLightController);
        rb2.setOnClickListener(_monitorLightController);

        // Runs before the checkbox listener is set at the next step, so ticking the box here does
        // not reach the controller.
        _setRadioButton();

        checkbox.setOnCheckedChangeListener(_monitorLightController);
        ivSave = (ImageView) fragmentView.findViewById(R.id.iv_save);
        ivSave.setVisibility(View.VISIBLE);
        ivSave.setOnClickListener(_monitorLightController);
        pbSave = (ProgressBar)fragmentView.findViewById(R.id.pb_save);


        // Let the controller handle key events such as back
        fragmentView.setFocusableInTouchMode(true);
        fragmentView.requestFocus();
        fragmentView.setOnKeyListener(_monitorLightController);
        return fragmentView;
    }

    private void _setRadioButton()
    {
        int value = _monitorLightController.getCameraMonitorLightValue();
        // Only the value 1 selects enable and ticks the checkbox. Any other value, such as 0,
        // selects disable and leaves the checkbox in its layout state.
        if(value == 1)
        {
            rb1.setChecked(true);
            checkbox.setChecked(true);
        }
        else
        {
            rb2.setChecked(true);
        }
    }

    public int checkedRadioValue()
    {
        // Stays 0 unless enable is checked and its label matches lbl_enable. If neither radio is
        // checked, the method returns 0 and leaves flag and checkbox unchanged.
        int resu = 0;
        if (rb1.isChecked())
        {
            flag = 1;
            enable = rb1.getText().toString();
            if (enable.equals(getString(R.string.lbl_enable)))
            {
                resu = 1;
            }
            // Ticking enable also ticks the checkbox, and disable clears it below, so the box
            // mirrors the radio choice.
            checkbox.setChecked(true);
        }

        if (rb2.isChecked())
        {
            flag = 0;
            disable = rb2.getText().toString();
            if(disable.equals(getString(R.string.lbl_disable)))
            {
                resu = 0;
            }
            checkbox.setChecked(false);
        }
        return resu;
    }

    /**
     * true selects enable; false changes nothing, so disable is never selected from here.
     */
    public void setDefault(boolean check)
    {
        if (check)
        {
            rb1.setChecked(true);
        }

    }

    @Override
    public void gotoPreviousScreen() {
        FragmentCameraSettings fragment = new FragmentCameraSettings(FragmentCameraSettings.from);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Removing this fragment and adding the camera settings screen in one transaction replaces
        // it in ll_fragments_container.
        ft.remove(this);
        ft.add(R.id.ll_fragments_container, fragment, "Fragment_Camera_Settings");
        ft.commit();
    }
    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

    @Override
    public void onDestroy() {
        _monitorLightController.unregisterNotifier();
        super.onDestroy();
    }

    @Override
    protected void dialogOkButtonClicked() {
        // Disables saving before the save requests start.
        changeSaveButtonState(false);
        // The notifier is registered before both saves begin, and onDestroy unregisters it.
        _monitorLightController.registerNotifier();
        _monitorLightController.saveSettingsToCamera();
        _monitorLightController.saveSettingsToServer(162);
    }
}
