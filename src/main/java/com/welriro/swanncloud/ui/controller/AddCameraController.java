/*
 * Links the add-camera form to the device-management SDK. The continue button stores the Wi-Fi
 * keys, shows a progress dialog and asks the facade for an add-device token. The answer comes back
 * later through eventNotify, from notifiers 3 and 2, so registerListeners must run first. When the
 * token arrives, the QR code is built, the token is saved in the shared AddCameraModel and the QR
 * screen opens on the UI thread. Text and spinner callbacks keep the continue button and the
 * selected SSID in step with the form.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.AddCameraModel;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentAddCamera;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Vector;

/**
 * Controller class for Add Camera screen
 *
 */
public class AddCameraController implements IEventListener, View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener {

    private FragmentAddCamera _addCameraFragment;

    public AddCameraController(FragmentAddCamera addCamerafragment) {
        _addCameraFragment = addCamerafragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The token request does not return the token here; it arrives as event 307 or a
            // failure event, and only that path dismisses the progress dialog shown below.
            case R.id.btn_continue:

                // Set WiFi credentials
                _addCameraFragment.setWifiKeys();

                // Close keyboard if open
                _addCameraFragment.hideSoftKeyboard();

                // Show progress dialog
                CustomProgressDialog.showProgressDialog(_addCameraFragment.getActivity(), _addCameraFragment.getString(R.string.msg_getting_camera_token));

                // For getting token
                DeviceManagementFacade.getInstance().getAddDeviceToken();

                break;

            case R.id.iv_back:
                _addCameraFragment.gotoPreviousScreen();
                break;

        }

    }
    
    public void registerListeners()
    {   
    	// Both notifiers get the same 1000 argument; unregisterListeners removes this controller
    	// from the same two notifiers, so the calls should be paired.
    	NotifierFactory.getInstance().getNotifier(3).registerListener(this, 1000);
    	NotifierFactory.getInstance().getNotifier(2).registerListener(this, 1000);
    	
    }
    
    public void unregisterListeners(){
    	
    	NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
    	NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
    }
    
    @Override
    public void afterTextChanged(Editable arg0) {
        // Only null is checked, so any non-null key the fragment returns, an empty one included,
        // enables Continue.
        if (_addCameraFragment.getCameraWiFiKey() == null) {
            _addCameraFragment.setContinueButtonEnable(false);
        } else {
            _addCameraFragment.setContinueButtonEnable(true);
        }

    }

    @Override
    public int eventNotify(int eventId, Object obj) {

        VCLog.debug("CONTROLLER", "AddCameraController: eventNotify: eventType->" + eventId);
        int returnCode = 1;
        switch (eventId) {

            // Device token received
            case 307:

                // The payload of event 307 is taken to be a String and is made final so the
                // Runnable below can capture it.
                final String token = (String) obj;

                // View updates are posted to the main thread; getActivity() must be non-null when
                // the event arrives, or this call throws.
                _addCameraFragment.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Generate QR code
                         _addCameraFragment.generateWirelessOldQRCode(token);

                        // Set device token for storing for later user
                        AddCameraModel.getInstance().setDeviceToken(token);

                        // Dismiss progress dialog
                        CustomProgressDialog.dismissProgressDialog(_addCameraFragment.getActivity());

                        // show QR code screen
                        _addCameraFragment.startQRcodeScreen();
                    }
                });

                break;


            // Request the token again
            case 105:
                // Event 105 re-issues the same token request, and this case returns 3 rather than
                // the 1 used for the other handled events.
                DeviceManagementFacade.getInstance().getAddDeviceToken();
                returnCode = 3;
            	break;
            // Token request failed
            case 106:
            case 308:

                // For 106 and 308 the payload must be a Vector whose element 0 is an Integer error
                // id. handleCommonError gets the first chance, and only when it returns false does
                // this code dismiss the progress dialog and show the token error.
                Vector vector = (Vector) obj;
                int eventIdWelcomeTokenId = (Integer) vector.get(0);
                boolean error = ErrorDialog.handleCommonError(_addCameraFragment.getActivity(), eventIdWelcomeTokenId);
                if (!error) {
                    // Dismiss progress dialog
                    CustomProgressDialog.dismissProgressDialog(_addCameraFragment.getActivity());

                    // Show error dialog
                    ErrorDialog.showErrorDialog(_addCameraFragment.getActivity(), _addCameraFragment.getString(R.string.msg_error_in_getting_camera_token));
                }
                break;
            default:
                // Events this screen does not handle return 3.
                returnCode = 3;
                break;
        }

        return returnCode;
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's items are cast to String, so a non-String adapter item throws here.
        Object item = parent.getItemAtPosition(position);
        String listItem = (String) item;
        _addCameraFragment.setSelectedWifiSsid(listItem);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
