/*
 * Lets the user pick the selected camera's stream frame rate from four radio buttons, where the
 * first is the default of 30. A default checkbox is kept in step with that first button. The
 * numeric rates of the other three buttons come from their label text, so the layout strings
 * define both what is shown and what is saved. FrameRateController supplies the stored rate,
 * listens to the buttons, checkbox, back and save controls, and calls checkedRadioValue and
 * setDefault to read or change the selection. Saving registers its notifier, which onDestroy
 * unregisters.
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
import com.welriro.swanncloud.ui.controller.FrameRateController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentLiveStreamingFrameRate extends FragmentSettingsBase {

    private CheckBox checkbox;
    private RadioButton rb1, rb2, rb3, rb4;
    /**
     * Set to 1 by checkedRadioValue when the default button is chosen, and to 0 for any other
     * rate.
     */
    public int flag = 0;
    private FrameRateController _frameRateController = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_setting_framerate, container, false);
        _frameRateController = new FrameRateController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        initializeTitleBar(view, R.string.title_video_settings);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_resolution);
        checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
        rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_0);
        rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_15);
        rb3 = (RadioButton) radioGroup.findViewById(R.id.radio_10);
        rb4 = (RadioButton) radioGroup.findViewById(R.id.radio_5);
        rb1.setOnClickListener(_frameRateController);
        rb2.setOnClickListener(_frameRateController);
        rb3.setOnClickListener(_frameRateController);
        rb4.setOnClickListener(_frameRateController);
        // The initial selection runs before the checkbox listener is attached, so ticking the
        // default box here does not notify the controller.
        setRadioButton();
        checkbox.setOnCheckedChangeListener(_frameRateController);

        ivSave = (ImageView)view.findViewById(R.id.iv_save);
        ivSave.setVisibility(View.VISIBLE);
        ivSave.setOnClickListener(_frameRateController);
        pbSave = (ProgressBar)view.findViewById(R.id.pb_save);

        //set back button
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(_frameRateController);

        //register listener for back key handling
        view.setFocusableInTouchMode(true);
        // The view must hold focus for back-key events to reach the controller's key listener.
        view.requestFocus();
        view.setOnKeyListener(_frameRateController);
        return view;
    }

    public int checkedRadioValue() {
        int val = 0;
        if (rb1.isChecked()) {
            flag = 1;
            // The default button always yields 30, regardless of its label. The other buttons
            // yield the integer parsed from their label.
            val = 30;
            // setChecked on the checkbox notifies the controller's listener only when the state
            // actually changes.
            checkbox.setChecked(true);
        } else if (rb2.isChecked()) {
            flag = 0;
            val = Integer.parseInt(rb2.getText().toString());
            checkbox.setChecked(false);
        } else if (rb3.isChecked()) {
            flag = 0;
            val = Integer.parseInt(rb3.getText().toString());
            checkbox.setChecked(false);
        } else if (rb4.isChecked()) {
            flag = 0;
            val = Integer.parseInt(rb4.getText().toString());
            checkbox.setChecked(false);
        }
        return val;
    }

    public void setRadioButton() {
        // Button labels are parsed as integers, so they must be plain numbers or parseInt throws.
        int frameRate15=Integer.parseInt(rb2.getText().toString());
        int frameRate10=Integer.parseInt(rb3.getText().toString());
        int frameRate5=Integer.parseInt(rb4.getText().toString());

        int value=_frameRateController.getLiveStreamingFrameRateValue();
        // A stored 0 leaves every button unchecked. Any other value that does not match the three
        // labels, such as 30 or 25, selects the default button and ticks the checkbox.
        if(value!=0){
            if (value == frameRate15) {
                rb2.setChecked(true);
            } else if (value == frameRate10) {
                rb3.setChecked(true);
            } else if (value == frameRate5) {
                rb4.setChecked(true);
            } else {
                rb1.setChecked(true);
                checkbox.setChecked(true);
            }
        }

    }

    public void setDefault(boolean flag) {
        // Checking the default button makes the RadioGroup uncheck the others. A false flag
        // changes nothing.
        if(flag){
            rb1.setChecked(true);
        }
    }

    @Override
    public void gotoPreviousScreen(){
        FragmentLiveStreaming fragmentLiveStreaming = new FragmentLiveStreaming();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentLiveStreaming, "Fragment_Live_Streaming");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

    @Override
    public void onDestroy() {
        _frameRateController.unregisterNotifier();
        super.onDestroy();
    }

    @Override
    protected void dialogOkButtonClicked() {
        // The save button state changes first, then the notifier is registered before the camera
        // and server saves go out with request code 114.
        changeSaveButtonState(false);
        _frameRateController.registerNotifier();
        _frameRateController.saveSettingsToCamera();
        _frameRateController.saveSettingsToServer(114);
    }
}
