/*
 * Turns SDK event notifications into dialogs, follow-up SDK calls or cleanup for the perimeter
 * security screen. The screen calls registerNotifier to subscribe this controller to four
 * notifiers and unregisterNotifier to remove it. In between, eventNotify receives each event with
 * a payload whose type depends on the event code. The static email-verification flag is shared by
 * every instance and is set again by each constructor. The update dialog and the Play Store launch
 * are reached only from the version-update event, and the two cleanup methods clear cached
 * singletons on logout or on exit.
 */
package com.welriro.swanncloud.ui.controller;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.StripeSettings;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.DialogCreator;
import com.welriro.swanncloud.ui.ScrPerimeterSecurityNew;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.player.P2PSessionManager;
import com.welriro.videocloudsdk.datamodels.IVAppVersionDetails;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.volley.IVImageCache;

import java.util.Vector;

/**
 * Controller for the perimeter security screen
 *
 */
public class PerimeterSecurityControllerNew implements IEventListener{

    /**
     * Static, so all controllers share it. It is set true on construction and false after the
     * first login-success event, so the email dialog appears at most once between constructions.
     */
    public static boolean showEmailVerificationDlg = true;

    private ScrPerimeterSecurityNew perimeterSecurity;

    public PerimeterSecurityControllerNew(ScrPerimeterSecurityNew perimeterSecurity) {
        this.perimeterSecurity = perimeterSecurity;
        // Sets the shared flag again, so a newly built screen can show the email dialog after its
        // next login success.
        showEmailVerificationDlg = true;
    }

    /*
     * Register the SDK notifiers
     */
    public void registerNotifier() {
        // Subscribes to notifiers 1, 2, 4 and 6, the same four that unregisterNotifier removes, so
        // calling both leaves no subscription behind.
        NotifierFactory.getInstance().getNotifier(1).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(2).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(6).registerListener(this, 1000);
    }

    /*
     * Unregister SDK notifiers
     */
    public void unregisterNotifier() {
        NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(6).unRegisterListener(this);
    }

    /*
     * Notifier Event handling
     */
    @SuppressWarnings("unchecked")
    @Override
    public int eventNotify(int event, Object data) {
        VCLog.info("CONTROLLER", "PerimeterSecurityController: eventNotify: eventType->" + event);
        switch (event) {
        // Login Success
        case 205:
            CustomProgressDialog.dismissProgressDialog(perimeterSecurity);

            // The returned event list is not used; the call only obtains the singleton.
            VCEventList.getInstance();
            // register for push notification
            EventManagementFacade.getInstance().getPushNotificationSubscriptions(DeviceUtils.getDeviceId());

            // The dialog needs both an unverified email and the flag still set; the flag is then
            // cleared whether or not the dialog was shown.
            if(!UserManagementFacade.getInstance().isEmailVerified() && PerimeterSecurityControllerNew.showEmailVerificationDlg){
                perimeterSecurity.showEmailNotVerifiedDialog();
            }
            PerimeterSecurityControllerNew.showEmailVerificationDlg = false;
            break;

            // Login failure
        case 106:
            // The payload must be a Vector with an Integer error code at index 0 and a String
            // server code at index 1; the casts throw otherwise.
            Vector<Object> commErrorObj = (Vector<Object>)(data);
            int error = (Integer)commErrorObj.get(0);

            // handleCommonError returns true when it has dealt with the error itself. Only
            // otherwise is the login-failure message shown, with a space and the server code added
            // when that code is neither null nor empty.
            if ( !ErrorDialog.handleCommonError(perimeterSecurity, error)){
                String errommsg = perimeterSecurity.getString(R.string.msg_login_failed);
                String serverCode = (String)commErrorObj.get(1);
                if (!TextUtils.isEmpty(serverCode)) {
                    errommsg = errommsg + " " + serverCode;
                }

                perimeterSecurity.showErrorDialog(errommsg);
            }
            break;

        case 104:
            // Session start failure
            Vector<Object> resultsFailure = (Vector<Object>)(data);
            // Same Vector layout as the login-failure payload: Integer code first, server message
            // second.
            int errorCodeFailure = (Integer)resultsFailure.get(0);

            if ( !ErrorDialog.handleCommonError(perimeterSecurity, errorCodeFailure)){
                String errorMessage =
                perimeterSecurity.getString(R.string.msg_problem_in_starting_session);
                String serverMessage = (String)resultsFailure.get(1);

                if (!TextUtils.isEmpty(serverMessage)) {
                    errorMessage = errorMessage + " " + serverMessage;
                }

                perimeterSecurity.showErrorDialog(errorMessage);
            }
            break;

            // Session start success: log in again after a password change
        case 103:
            // When the password-changed flag is set, the user logs in again with the stored email
            // and password. The login call reads the password before it is set to null, and
            // clearing the flag stops a later session start from repeating the login.
            if (ApplicationSettings.getInstance().isPasswordChanged()) {
                SessionManagementFacade.getInstance().login(UserManagementFacade.getInstance().getUserEmail(),
                        UserManagementFacade.getInstance().getPassword());
                ApplicationSettings.getInstance().setIsPasswordChanged(false);
                UserManagementFacade.getInstance().setPassword(null);
            }
            // This case and the next return 2; every other path returns 3.
            return 2;

        case 114:
            // Only when neither a password change nor a logout is flagged does this event clear
            // all logout data and report a session-start problem. If either is flagged, a new
            // session is started instead.
            if( !ApplicationSettings.getInstance().isPasswordChanged() &&
                    	!ApplicationSettings.getInstance().isLogoutPreformed() ){
                _cleanUpOnLogout();
                String errorMsg =
                        perimeterSecurity.getString(R.string.msg_problem_in_starting_session);
                perimeterSecurity.showErrorDialog(errorMsg);
            }else{
                SessionManagementFacade.getInstance().startSession();
             }
            return 2;

            // Client version update available
        case 217:
        {
        	try{
        		// Any exception is caught below and only logged, and no dialog appears. This
        		// includes a ClassCastException on the payload or a NumberFormatException when the
        		// version text is not an integer.
        		IVAppVersionDetails clientForceUpdateobj = (IVAppVersionDetails)(data);
        		// The payload holds the server's version code and the update status string.
        		int versionCode =  Integer.parseInt(clientForceUpdateobj.getVersion());
        		String applicationUpdateStatus = clientForceUpdateobj.getRequirement();
       
        		// Stays 0 if the package lookup fails, so any positive server version code then
        		// shows the dialog.
        		int currentVersionCode = 0;
	        	try {
	        		currentVersionCode = VCApplication.getAppContext().getPackageManager().getPackageInfo(VCApplication.getAppContext().getPackageName(), 0).versionCode;
	        	} catch (PackageManager.NameNotFoundException e) {
	    			e.printStackTrace();
	    		}
	    			
	    		// For example, a server version of 42 against an installed 40 shows the dialog. A
	    		// server version of 40 or lower resets the cancel count to 5, so the next offered
	    		// optional update again allows five cancels.
	    		if(versionCode > currentVersionCode){
	            	_displayUpdateAppDialog(applicationUpdateStatus);
	    		}else{
	    			ApplicationSettings.getInstance().setUpdateCancelledCount(5);
	    		}
        	}
        	catch(Exception e){
        		 VCLog.error("CONTROLLER","PerimeterSecurityController eventNotify Exception "+ e.getMessage());
        	}
        }
            break;
        default:
            break;
        }

        return 3;
    }


    /**
     * Updates customer details in the local storage
     */
    public void setCustomerDetails()
    {
    	IVCustomer.getInstance();
    	IVCustomer.getInstance();

    }

    /**
     *This method is used to clean up resources in the mobile on logout 
     */
    public static  void _cleanUpOnLogout(){
    	// One try covers every step, so an exception in any step skips the remaining ones and is
    	// only printed.
    	try{
	    	IVImageCache.clearCache();
		 	IVSessionData.clearInstance();
		 	IVServerSettings.getInstance().clearServerURLs();
		 	StripeSettings.getInstance().clearStripeData();
		 	StripeSettings.getInstance().unregisterListener();
		 	IVCustomer.getInstance().clearLoginCredentials();
		 	UserManagementFacade.getInstance().clearCredentials();
		 	VCEventList.getInstance().clearEventList();
		 	VCCameraList.getInstance().clear();
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}

    }
    
    private void _displayUpdateAppDialog(final String applicationUpdateStatus){
    	 // In the two-button listener, the positive button uses up one cancel: it decrements the
    	 // stored count and dismisses the dialog only while the count is above 0, and at 0 it does
    	 // nothing. The negative button dismisses the dialog and opens the store.
    	 final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
    		    @Override
    	        public void onClick(DialogInterface dialog, int which) {
    		    	int updateCancelledCount;
    	            switch (which){
    	            case DialogInterface.BUTTON_POSITIVE: // cancel update
    	            	updateCancelledCount = ApplicationSettings.getInstance().getUpdateCancelledCount();
    	            	if(updateCancelledCount > 0){
    	            		ApplicationSettings.getInstance().setUpdateCancelledCount((updateCancelledCount - 1));
    		    			dialog.dismiss();
    	            	}
    	            	break;
    	            case DialogInterface.BUTTON_NEGATIVE: //Take to play store
    	            	dialog.dismiss();
    	            	_gotoPlaystore();
    	            	break;
    	            }
    		    }
    		};
    		
    		// Used for required updates or when no cancels remain; its positive button dismisses
    		// the dialog and opens the store.
    		final DialogInterface.OnClickListener dialogButtonClickListenerOneButton = new DialogInterface.OnClickListener() {
    		    @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	            switch (which){
    	            case DialogInterface.BUTTON_POSITIVE: //Take to play store
    	            	dialog.dismiss();
    	            	_gotoPlaystore();
    	            	break;
    	            }
    		    }
    		};
    		
    	    // runOnUiThread builds the dialog on the screen's UI thread, right away if already
    	    // there and otherwise by posting it. The cancel count is read only when the runnable
    	    // runs.
    	    perimeterSecurity.runOnUiThread(new Runnable() {                
    	        @Override
    	        public void run() {
    	            DialogCreator dialog = new DialogCreator();
    	            String dialogTitle = perimeterSecurity.getString(R.string.title_info);
    	            String dialogMessage = perimeterSecurity.getString(R.string.msg_update_available);
    	            String dialogButtonText ; 
    	            int updateCancelledCount = ApplicationSettings.getInstance().getUpdateCancelledCount();
    	            // The two-button form appears only for an "optional" requirement while cancels
    	            // remain. The comparison ignores case and is null-safe because the literal is
    	            // the receiver. A count of 3, say, is formatted into the cancel text; any
    	            // other requirement or a count of 0 gives the single store button.
    	            if("optional".equalsIgnoreCase(applicationUpdateStatus) && updateCancelledCount > 0) {
    	            		dialogButtonText = String.format(perimeterSecurity.getString(R.string.btn_cancel_update),  updateCancelledCount);
    	            		String posBtnText = perimeterSecurity.getString(R.string.btn_playstore);
    	            		// The cancel text is passed ahead of the store text; DialogCreator
    	            		// decides which button each becomes, and so which listener branch it
    	            		// reaches.
    	            		dialog.showDialog(perimeterSecurity, dialogTitle, dialogMessage, dialogButtonText,
    	            							posBtnText, dialogButtonClickListener);
    	            }
    	            else {
    	            		dialogButtonText = perimeterSecurity.getString(R.string.btn_playstore);
    	            		dialog.showDialog(perimeterSecurity, dialogTitle, dialogMessage, dialogButtonText,
    	            				dialogButtonClickListenerOneButton);
    	            }
    	        }
    	    });
    }
    

    private void _gotoPlaystore(){
    	 // Open Google play page
    	  String appPackageName = VCApplication.getAppContext().getPackageName(); 
    	  try {
    		  // Tries the market scheme first. If no app handles it, ActivityNotFoundException
    		  // leads to the web URL for the same package, and a failure there is not caught.
    		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
    		  perimeterSecurity.startActivity(intent);
    	  } 
    	  catch (ActivityNotFoundException anfe) {
    		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
    		  perimeterSecurity.startActivity(intent);
    	  	}
    }
    
    /**
     * Stops ongoing sessions and clears the cached camera and event lists on application exit.
     */
    public void cleanUpOnAppExit() {
        try {
            // Sessions are stopped before the camera and event lists are cleared; an exception
            // skips the later steps and is only printed.
            P2PSessionManager.getInstance().stopAllSession();
            VCCameraList.getInstance().clear();
            VCEventList.getInstance().clearEventList();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
}
