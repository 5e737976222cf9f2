/*
 * Phone screen that shows the selected camera's manufacturer, model, firmware version, time zone
 * and Wi-Fi network, with rows that open further settings screens. Values are read from the
 * VCCameraList singleton each time the fragment starts, and clicks on the back arrow and on the
 * rows go to an AboutCameraController. Each navigation method swaps this fragment out of the
 * shared fragments container for the target screen in one transaction, and back press returns to
 * the camera settings screen.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.AboutCameraController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentAboutCamera extends BaseFragment {

    /**
     * Built once per view and set as the click listener on the back arrow and on each settings
     * row.
     */
    private AboutCameraController _aboutCameraController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_setting_about_camera,
                container, false);
        _aboutCameraController = new AboutCameraController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        // This screen adds no items to the options menu.
        setHasOptionsMenu(false);
        return view;
    }

    /**
     * The UI is wired on every start, not just once in onCreateView, so the camera values are read
     * again each time the screen comes back into view.
     */
    @Override
    public void onStart() {
        super.onStart();

        View view = getView();
        _initUI(view);
    }

    private void _initUI(View view) {
        ImageView ivBackArrow = (ImageView) view.findViewById(R.id.iv_back);
        ivBackArrow.setVisibility(View.VISIBLE);
        ivBackArrow.setOnClickListener(_aboutCameraController);

        RelativeLayout rlFWVersion = (RelativeLayout) view
                .findViewById(R.id.rl_firmware_version);
        rlFWVersion.setOnClickListener(_aboutCameraController);

        // Every row below reads from this one camera object, looked up by the id selected in the
        // camera list.
        String camId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera cam = VCCameraList.getInstance().getCameraById(camId);

        TextView manufacturerValue = (TextView) view.findViewById(R.id.tv_manufacturer_value);
        manufacturerValue.setText(cam.getManufacturer());

        TextView modelTextValue = (TextView) view.findViewById(R.id.tv_model_value);
        modelTextValue.setText(cam.getModel());

        TextView FWTextValue = (TextView) view.findViewById(R.id.tv_firmware_version_value);
        FWTextValue.setText(cam.getCurrentFWVersion());
        // A pending firmware update is marked only by the brown text style; the version text is
        // the same either way.
        if (cam.hasFirmwareUpdate()) {
            TextViewCompat.setTextAppearance(FWTextValue, R.style.tv_settings_value_brown_style);
        }

        RelativeLayout rlTimeZone = (RelativeLayout) view.findViewById(R.id.rl_timezone);
        rlTimeZone.setOnClickListener(_aboutCameraController);

        String strZone = cam.getTimeZone();
        // With an empty time zone the view keeps the text from its layout.
        if (!TextUtils.isEmpty(strZone)) {
            TextView tvZoneValue = (TextView) view.findViewById(R.id.tv_timezone_value);
            tvZoneValue.setText(strZone);
        }

        RelativeLayout rlNetworkSettings = (RelativeLayout) view.findViewById(R.id.rl_network);
        rlNetworkSettings.setOnClickListener(_aboutCameraController);
        TextView tvNetworkValue = (TextView) view.findViewById(R.id.tv_network_value);

        String strSSID = cam.getSsid();
        // An empty SSID clears the field explicitly, so an older value never stays on screen after
        // a restart.
        if (!TextUtils.isEmpty(strSSID)) {
            tvNetworkValue.setText(strSSID);
        } else {
            tvNetworkValue.setText("");
        }

        RelativeLayout rlSDCardSettings = (RelativeLayout) view.findViewById(R.id.rl_sd_card);
        rlSDCardSettings.setOnClickListener(_aboutCameraController);

        View titleBarView = view.findViewById(R.id.title_bar);
        TextView tvHeader = (TextView) titleBarView.findViewById(R.id.tv_title);
        tvHeader.setText(R.string.title_general_settings);
    }

    /**
     * Removing this fragment and adding the new one in the same transaction keeps a single screen
     * in the container; the tag lets the new fragment be found later by name.
     */
    public void startFirmwareVersion() {
        FragmentFirmwareVersion fragment = new FragmentFirmwareVersion();
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment,
                "Fragment_Firmware_Version");
        fragmentTransaction.commit();

    }

    public void startSetTimezone() {
        FragmentSetTimeZone fragment = new FragmentSetTimeZone();
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment,
                "Fragment_Set_Timezone");
        fragmentTransaction.commit();
    }

    public void startNetworkSettings() {
        FragmentNetworkSetings fragment = new FragmentNetworkSetings();
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment,
                "Fragment_Network_Settings");
        fragmentTransaction.commit();
    }

    public void startSdCardSettings() {
        FragmentSdCardSettings fragment = new FragmentSdCardSettings();
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment,
                "Fragment_SD_Card_Settings");
        fragmentTransaction.commit();
    }

    public void gotoPreviousScreen() {
        // Reuses the static FragmentCameraSettings.from value so the settings screen is rebuilt
        // with the same value it was last opened with.
        FragmentCameraSettings fragment = new FragmentCameraSettings(
                FragmentCameraSettings.from);
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment,
                "Fragment_Camera_Settings");
        fragmentTransaction.commit();
    }

    /**
     * Back returns to the camera settings screen rather than popping a back stack, as no
     * transaction here adds to one.
     */
    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }
}
