/*
 * Edits the selected camera's time zone and daylight-saving flag. It inflates a tablet or phone
 * layout and re-lays out the tablet title row on rotation. Touching the zone field goes to the
 * controller, and choosing from the list dialog writes the full entry into the field. getTimeZone
 * later extracts the zone from it. The save and back paths act only on phones; on tablets
 * dialogOkButtonClicked and gotoPreviousScreen do nothing, and gotoPreviousFragment replaces
 * settings_container instead.
 */
package com.welriro.swanncloud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.SetTimeZoneController;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;

public class FragmentSetTimeZone extends FragmentSettingsBase {

    private TextView _tvTitleTimeZone;
    private LinearLayout _llTimeZone;
    private SetTimeZoneController _controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = null;
        // Only the tablet layout's views are looked up by _initUI for _adjustViews, so that method
        // is only called on tablets.
        if (DeviceUtils.isTabletDevice()) {
            rootView = inflater.inflate(R.layout.camera_setting_timezone_tablet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.camera_setting_timezone, container, false);
        }

        _controller = new SetTimeZoneController(this);
        FontUtils.setRobotoFont(getActivity(), rootView);
        setHasOptionsMenu(false);

        if (DeviceUtils.isTabletDevice()) {
            initializeTitleBar(rootView, R.string.lbl_about_camera);
        } else {
            initializeTitleBar(rootView, R.string.title_general_settings);
        }
        // _initUI must run before _adjustViews, which reads the views it assigns.
        _initUI(rootView);
        if (DeviceUtils.isTabletDevice()) {
            int orientation = getResources().getConfiguration().orientation;
            _adjustViews(orientation);
        }
        // Focus is taken so the controller's key listener receives key presses such as back.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(_controller);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * In landscape the title shares the row by weight 1 with zero width. In portrait it wraps its
     * content with a 20-pixel bottom margin, as setMargins takes pixels.
     */
    private void _adjustViews(int orientation) {
        LinearLayout.LayoutParams tvTitleTimeZoneLP = (LinearLayout.LayoutParams) _tvTitleTimeZone
                .getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustLayoutOrientation(_llTimeZone, orientation);
            tvTitleTimeZoneLP.weight = 1.0f;
            tvTitleTimeZoneLP.width = 0;
            tvTitleTimeZoneLP.setMargins(0, 0, 0, 0);
        } else {
            adjustLayoutOrientation(_llTimeZone, orientation);
            tvTitleTimeZoneLP.weight = 0f;
            tvTitleTimeZoneLP.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            tvTitleTimeZoneLP.setMargins(0, 0, 0, 20);
        }
        _tvTitleTimeZone.setLayoutParams(tvTitleTimeZoneLP);
    }

    private void _initUI(View view) {

        if (DeviceUtils.isTabletDevice()) {
            _llTimeZone = (LinearLayout) view.findViewById(R.id.ll_time_zone);
            _tvTitleTimeZone = (TextView) view.findViewById(R.id.tv_title_time_zone);
        }

        ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(_controller);

        // The field and checkbox are prefilled from the selected camera's stored zone and
        // daylight-saving flag.
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        CheckBox cbDaylightSaving = (CheckBox) view.findViewById(R.id.cb_daylight_saving);
        cbDaylightSaving.setChecked(camera.isDstEnabled());
        EditText etTimezone = (EditText) view.findViewById(R.id.et_timezone);
        etTimezone.setOnTouchListener(_controller);
        etTimezone.setText(camera.getTimeZone());
        ivSave = (ImageView) view.findViewById(R.id.iv_save);
        ivSave.setOnClickListener(_controller);
        pbSave = (ProgressBar) view.findViewById(R.id.pb_save);
    }

    @Override
    protected void dialogOkButtonClicked() {
        // On tablets, confirming does nothing here.
        if (!DeviceUtils.isTabletDevice()) {
            changeSaveButtonState(false);
            _controller.registerNotifier();
            _controller.saveSettingsToCamera();
            _controller.saveSettingsToServer(131);
        }
    }

    @Override
    public void onDestroy() {
        _controller.unregisterNotifier();
        super.onDestroy();
    }

    /**
     * Reads the checkbox from the current view on each call, so the view must still exist.
     */
    public boolean isDaylightSavingOn() {
        CheckBox cbDaylightSaving = (CheckBox) getView().findViewById(R.id.cb_daylight_saving);
        return cbDaylightSaving.isChecked();
    }

    /**
     * An empty field gives an empty string, and text without an opening parenthesis is returned
     * unchanged. Otherwise only the part between the first parentheses is kept, e.g. Label (Zone)
     * becomes Zone.
     */
    public String getTimeZone() {
        String timeZone = "";
        EditText etTimezone = (EditText) getView().findViewById(R.id.et_timezone);
        if (!TextUtils.isEmpty(etTimezone.getText())) {

            timeZone = etTimezone.getText().toString();
            // List entries other than "GMT" carry the zone inside parentheses; the camera's own
            // zone is shown as it is
            if (timeZone.contains("(")) {
                timeZone = timeZone.substring(timeZone.indexOf("(") + 1, timeZone.indexOf(")"));
            }
        }
        return timeZone;
    }

    @Override
    public void onBackPress() {

    }

    public void setTimeZone(String timeZone) {
        EditText etTimezone = (EditText) getView().findViewById(R.id.et_timezone);
        etTimezone.setText(timeZone);
    }

    /**
     * Choosing an entry only fills the field; touching outside does not cancel the dialog.
     */
    public void displaySelectTimezoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.lbl_select_timezone);
        final String[] listItems = getResources().getStringArray(R.array.timezones);
        builder.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                setTimeZone(listItems[position]);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Re-applies the tablet layout rules to the existing views without inflating again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DeviceUtils.isTabletDevice()) {
            _adjustViews(newConfig.orientation);
        }
    }

    /**
     * Phones only: removes this fragment and adds the about-camera screen.
     */
    @Override
    public void gotoPreviousScreen() {
        if (!DeviceUtils.isTabletDevice()) {
            FragmentAboutCamera fragmentAboutCamera = new FragmentAboutCamera();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.add(R.id.ll_fragments_container,
                    fragmentAboutCamera, "Fragment_About_Camera");
            transaction.commit();
        }
    }

    /**
     * Tablets swap the settings pane to the tablet about-camera screen, while phones use
     * gotoPreviousScreen.
     */
    public void gotoPreviousFragment() {
        if (DeviceUtils.isTabletDevice()) {
            FragmentAboutCameraTablet newFragment = new FragmentAboutCameraTablet();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.settings_container, newFragment);
            transaction.commit();
        } else {
            gotoPreviousScreen();
        }
    }

}
