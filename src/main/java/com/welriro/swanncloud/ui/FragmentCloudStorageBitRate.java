/*
 * Shows the selected camera's stream 1 bit rate on a 0–4000 seek bar and in a value label, and
 * checks the default box when the value is exactly 512. BitRateController receives the seek bar,
 * checkbox, back icon, save icon and key events, and calls back through the setters to keep the
 * bar, label and box in step. When dialogOkButtonClicked runs, the save icon is switched off and
 * the controller's notifier is registered. The value is then sent to the camera and then to the
 * server, and the notifier is removed in onDestroy. Leaving builds a new FragmentCloudStorage, so
 * the summary reads the updated camera.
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.BitRateController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

/**
 * Editor for the cloud storage (stream 1) bit rate in Kbps, driven by a seek bar and a "use
 * default" checkbox; the default is 512.
 */
public class FragmentCloudStorageBitRate extends FragmentSettingsBase {

    private CheckBox _checkbox;
    private SeekBar seekbar;
    private TextView textProgress;
    /**
     * Created in onCreateView before initUI, because initUI hands it to every listener.
     */
    private BitRateController _bitRateController = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_setting_bitrate, container, false);
        _bitRateController = new BitRateController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        initializeTitleBar(view, R.string.title_video_settings);
        initUI(view);

        //register listener for back key handling
        view.setFocusableInTouchMode(true);
        // The key listener gets events only while the view holds focus, so the view is made
        // focusable and takes focus here.
        view.requestFocus();
        view.setOnKeyListener(_bitRateController);
        return view;
    }

    private void initUI(View view) {
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(_bitRateController);

        seekbar = (SeekBar) view.findViewById(R.id.sb_sensitivity);
        // SeekBar limits progress to its max, so a stored 5000 puts the bar at the end while the
        // label still reads 5000.
        seekbar.setMax(4000);

        textProgress = (TextView) view.findViewById(R.id.tv_set_value);
        _checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);

        // The label and bar are set before any listener is attached, so loading the stored value
        // does not trigger the controller.
        int value = getCameraBitRateValue();
        setSeekBarTextValue(value);
        setSeekBarValue(value);
        // Only exactly 512 checks the box. For example, 511 or 513 leave it as the layout sets it.
        if (value == 512) {
            _checkbox.setChecked(true);
        }

        // Listeners are attached last, after the initial state is in place.
        _checkbox.setOnCheckedChangeListener(_bitRateController);
        seekbar.setOnSeekBarChangeListener(_bitRateController);

        // ivSave and pbSave are inherited fields that this screen fills in for the base class.
        ivSave = (ImageView) view.findViewById(R.id.iv_save);
        ivSave.setVisibility(View.VISIBLE);
        ivSave.setOnClickListener(_bitRateController);
        pbSave = (ProgressBar) view.findViewById(R.id.pb_save);
    }

    public void setSeekBarTextValue(int value) {
        textProgress.setText("" + value);
    }

    public void setSeekBarValue(int value) {
        seekbar.setProgress(value);
    }

    public int getCameraBitRateValue() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        // Reads the selected camera each time it is called, so the value reflects any model
        // update.
        return VCCameraList.getInstance().getCameraById(cameraId).getStream1BitrateValue();
    }

    public void setDefaultBitRateChecked(boolean isChecked) {
        // setChecked calls the controller's checked listener whenever the state really changes.
        _checkbox.setChecked(isChecked);
    }

    @Override
    public void gotoPreviousScreen() {
        // A new summary is built so that it shows the current bit rate.
        FragmentCloudStorage fragmentCloudStorage = new FragmentCloudStorage();
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentCloudStorage, "Fragment_Cloud_Storage");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

    @Override
    public void onDestroy() {
        // Removes the notifier that dialogOkButtonClicked registers. This runs whether or not a
        // save took place.
        _bitRateController.unregisterNotifier();
        super.onDestroy();
    }

    @Override
    protected void dialogOkButtonClicked() {
        // The save icon is switched off before any request starts.
        changeSaveButtonState(false);
        // The notifier is registered before either save starts, so it is in place when replies
        // arrive.
        _bitRateController.registerNotifier();
        _bitRateController.saveSettingsToCamera();
        // The camera request is made before the server request. The argument 113 is passed as it
        // stands.
        _bitRateController.saveSettingsToServer(113);
    }
}
