/*
 * Tablet panel that shows the selected camera's manufacturer, model, firmware version and network,
 * with clickable rows handled by an AboutCameraControllerTablet. It is filled once in onCreateView
 * from the VCCameraList singleton, and it hides the SD card row for two listed models.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.AboutCameraControllerTablet;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentAboutCameraTablet extends BaseFragment {
    private AboutCameraControllerTablet _controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_camera_tablet, container,
                false);
        // Set as the click listener on the firmware, network, time zone and, where shown, SD card
        // rows.
        _controller = new AboutCameraControllerTablet(this);
        // Unlike the phone version, this fills the view only once at creation, so later changes to
        // the camera are not shown until the view is built again.
        _initUI(view);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);
        return view;
    }

    private void _initUI(View view) {
        TextView tvHeader = (TextView) view.findViewById(R.id.tv_title);
        tvHeader.setText(getString(R.string.lbl_about_camera));

        String camId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera cam = VCCameraList.getInstance().getCameraById(camId);

        TextView manufacturerValue = (TextView) view.findViewById(R.id.tv_manufacturer_value);
        manufacturerValue.setText(cam.getManufacturer());

        TextView modelTextValue = (TextView) view.findViewById(R.id.tv_model_value);
        modelTextValue.setText(cam.getModel());

        RelativeLayout rlFWVersion = (RelativeLayout) view.findViewById(R.id.rl_firmware_version);
        rlFWVersion.setOnClickListener(_controller);

        RelativeLayout rlNetworkSettings = (RelativeLayout) view.findViewById(R.id.rl_network);
        rlNetworkSettings.setOnClickListener(_controller);

        RelativeLayout rlTimezone = (RelativeLayout) view.findViewById(R.id.rl_timezone);
        rlTimezone.setOnClickListener(_controller);

        RelativeLayout rlSdCard = (RelativeLayout) view.findViewById(R.id.rl_sd_card);
        // For the two model strings "SWADS-466CAM" and "ADS-466CAM" the SD card row and its
        // divider are hidden and get no listener; every other model gets a clickable row.
        if ("SWADS-466CAM".equals(cam.getModel()) || "ADS-466CAM".equals(cam.getModel())) {
            rlSdCard.setVisibility(View.GONE);

            ImageView divider_sd_card = (ImageView) view.findViewById(R.id.divider_sd_card);
            divider_sd_card.setVisibility(View.GONE);
        } else {
            rlSdCard.setOnClickListener(_controller);
        }

        TextView FWTextValue = (TextView) view
                .findViewById(R.id.tv_firmware_version_value);
        // No brown marking for pending updates here, unlike the phone screen.
        FWTextValue.setText(cam.getCurrentFWVersion());

        String strConnectionType = cam.getConnectionType();

        TextView tvNetworkValue = (TextView) view.findViewById(R.id.tv_network_value);
        // This text is replaced in both branches below: a connection type of "wireless", in any
        // letter case, shows the SSID, and any other type, null included, shows the not-available
        // label.
        tvNetworkValue.setText(strConnectionType);

        if ("wireless".equalsIgnoreCase(strConnectionType)) {
            tvNetworkValue.setText(cam.getSsid());
        } else {
            tvNetworkValue.setText(R.string.lbl_not_available);
        }
    }

    /**
     * Back press is handled as a no-op for this panel.
     */
    @Override
    public void onBackPress() {
    }
}
