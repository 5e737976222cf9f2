/*
 * Moves the selected camera to another Wi-Fi network. The continue button sends the SSID and key
 * from the fragment to P2PManagementFacade, and the outcome arrives later in eventNotify.
 * Listeners on notifier 5 must be registered through registerListeners for that result to reach
 * this controller, and unregisterListeners removes them. Success stores the SSID on the camera
 * model, and the three failure codes show an error dialog.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentChangeNetwork;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

public class ChangeNetworkController implements IEventListener, View.OnClickListener, TextWatcher {
    private FragmentChangeNetwork _fragment;

    public ChangeNetworkController(FragmentChangeNetwork fragment) {
        this._fragment = fragment;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                this._fragment.hideSoftKeyboard();
                // The progress dialog opened here stays up until eventNotify receives one of the
                // result codes it handles.
                this._fragment.showProgressDialog();
                String cameraId = VCCameraList.getInstance().getSelectedCameraId();
                String ssid = this._fragment.getWifiSsid();
                String password = this._fragment.getCameraWiFiKey();
                P2PManagementFacade.getInstance().changeNetworkSettings(cameraId, ssid, password);
                break;
        }
    }

    public void registerListeners() {
        NotifierFactory.getInstance().getNotifier(5).registerListener(this, 1000);
    }

    public void unregisterListeners() {
        NotifierFactory.getInstance().getNotifier(5).unRegisterListener(this);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editText) {
        // Only a null key disables continue, and any non-null value enables it. The edited text
        // passed in is not inspected.
        if (this._fragment.getCameraWiFiKey() == null) {
            this._fragment.setContinueButtonEnable(false);
        }else {
            this._fragment.setContinueButtonEnable(true);
        }
    }

    @Override
    public int eventNotify(int eventCode, Object value) {
        VCLog.debug("CONTROLLER", "ChangeNetworkController: eventNotify: eventType->" + eventCode);
        switch (eventCode) {
            case 401: {
                this._fragment.dismissProgressDialog();
                this._fragment.displayNetworkSettingsUpdatedDialog();

                //Update the Camera model object
                String cameraId = VCCameraList.getInstance().getSelectedCameraId();
                String ssid = this._fragment.getWifiSsid();
                VCCameraList.getInstance().getCameraById(cameraId).setSsid(ssid);
                return 3;
            }
            // Three failure codes share one handler and return 1. Success and unrelated codes
            // return 3.
            case 402:
            case 403:
            case 404: {
                this._fragment.dismissProgressDialog();
                ErrorDialog.showErrorDialog(this._fragment.getActivity(), this._fragment.getString(R.string.err_change_network_settings));
                return 1;
            }
        }
        return 3;
    }
}
