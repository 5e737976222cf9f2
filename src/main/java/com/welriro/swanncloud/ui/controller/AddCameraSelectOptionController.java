/*
 * Handles the choice between wired and wireless setup before a camera is added. The wired choice
 * records connection type 101, shows a progress dialog and requests an add-device token, whose
 * result returns through eventNotify via notifier 3. The wireless choice records 102 and opens the
 * add-camera screen only when the active network is Wi-Fi; otherwise it shows a network problem
 * dialog. On a token the controller unregisters itself, saves the token and opens the wired QR
 * screen. On failure it shows an error that can include the server's description.
 */
package com.welriro.swanncloud.ui.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.AddCameraModel;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentAddCameraSelectOption;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Vector;

public class AddCameraSelectOptionController implements IEventListener, View.OnClickListener {

    private FragmentAddCameraSelectOption _addCameraFragment;

    public AddCameraSelectOptionController(FragmentAddCameraSelectOption addCamerafragment) {
        this._addCameraFragment = addCamerafragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The model's connection type is set before either path continues, so later screens
            // can read which one was chosen.
            case R.id.btn_continue:

                // Wired connection selected
                if (_addCameraFragment.isWiredConnectionSelected()) {
                	//Set selected connection type as WIRED
                    AddCameraModel.getInstance().setConnectionType(101);
                    
                    // Show progress dialog
                    CustomProgressDialog.showProgressDialog(_addCameraFragment.getActivity(), _addCameraFragment.getString(R.string.msg_getting_camera_token));

                    // For getting token
                    DeviceManagementFacade.getInstance().getAddDeviceToken();

                } else {

                	// connected becomes true only when active network info exists and its type is
                	// TYPE_WIFI; mobile data, no network or any exception during the lookup all
                	// leave it false and lead to the dialog.
                	boolean connected = false;
            		try {
            		    ConnectivityManager cm = (ConnectivityManager) _addCameraFragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            		    NetworkInfo info = cm.getActiveNetworkInfo();

            		    if (info != null) {
            		        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            		            connected = true;
            		        }
            		    }
            		} catch (Exception e) {
            		}
            		
            		if(connected){
            			//Set selected connection type as WIRELESS
            			AddCameraModel.getInstance().setConnectionType(102);
                		 _addCameraFragment.startAddCameraScreen();
            		}else{
            			//display dialog for wifi problem
            			_addCameraFragment.displayWifiNetworkProblemAlertDialog();;
            		}
                    
                }
                break;

            case R.id.iv_back:
                _addCameraFragment.gotoPreviousScreen();
                break;

        }
    }

    public void registerListeners() {
        // Only notifier 3 is used, with a 500 argument; the token events handled below arrive
        // through it.
        NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
    }

    public void unregisterListeners() {
        NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
    }

    @Override
    public int eventNotify(int eventId, Object obj) {

        // The log tag text names AddCameraController, so these entries share a label with that
        // class.
        VCLog.debug("CONTROLLER", "AddCameraController: eventNotify: eventType->" + eventId);

        int returnCode = 1;
        switch (eventId) {

            // Device token received
            case 307:

                // Dismiss progress dialog
                CustomProgressDialog.dismissProgressDialog(_addCameraFragment.getActivity());

                // Remove listener
                unregisterListeners();

                // Get device token
                final String token = (String) obj;

                // Set device token for storing for later user
                AddCameraModel.getInstance().setDeviceToken(token);

                // By now the listener is removed and the token stored, so a later 307 will not
                // reach this controller until registerListeners is called again; the wired variant
                // of the QR code is built from the token.
                _addCameraFragment.generateWiredOldQRCode(token);

                // show QR code screen
                _addCameraFragment.startQRcodeScreen();

                break;

            // Token request failed
            case 308:

                // Dismiss progress dialog
                CustomProgressDialog.dismissProgressDialog(_addCameraFragment.getActivity());

                // The 308 payload is a Vector with an Integer error id at 0 and a String
                // description at 1. If handleCommonError returns false, the base message gets a
                // space and the description appended when it is non-empty; for example, "timeout"
                // yields "<base message> timeout", and an empty or null description leaves the
                // base text alone.
                Vector vector = (Vector) obj;
                int eventIdWelcomeTokenId = (Integer) vector.get(0);
                boolean error = ErrorDialog.handleCommonError(_addCameraFragment.getActivity(), eventIdWelcomeTokenId);
                if (!error) {

                    // Show error message
                    String errorMessage = _addCameraFragment.getString(R.string.msg_error_in_getting_camera_token);
                    String errordescr = (String) vector.get(1);

                    if (!TextUtils.isEmpty(errordescr)) {
                        errorMessage += " " + errordescr;
                    }

                    // Show error dialog
                    ErrorDialog.showErrorDialog(_addCameraFragment.getActivity(), errorMessage);
                }
                break;

            default:
                // Unhandled events return 3, while handled ones return 1.
                returnCode = 3;
                break;
        }

        return returnCode;
    }
}
