/*
 * Runs the reset-password screen: each text change validates the email field and enables or
 * disables the done button, and done starts a chain of SDK calls carried forward by events. The
 * chain is server list (101), session start (103), then resetPassword with the validated email,
 * whose success (209) stores the email and opens the validation screen. Failures at each step
 * (102, 104, 210) dismiss the progress dialog and show an error. The constructor registers on
 * notifiers 1 and 2, and unregisterNotifier removes it.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.ServerSettings;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.swanncloud.ui.ScrResetPassword;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Vector;
import java.util.regex.Pattern;

public class ResetPasswordController implements View.OnClickListener, IEventListener, TextWatcher {
	private ScrResetPassword _resetPasswordActivity;
	/**
	 * Trimmed email from the last validation; used for the reset request and stored on success.
	 */
	private String _emailId;

	public ResetPasswordController(ScrResetPassword resetPasswordActivity) {

		_resetPasswordActivity = resetPasswordActivity;
		registerNotifier();
	}

	@Override
	public void onClick(View v) {
		
		// Hides the keyboard and checks the network before contacting the server.
		if(v.getId() == R.id.btn_done) {
			
			_resetPasswordActivity.hideSoftKeyboard();//hide the keypad
			if (!NetworkUtils.isNetworkAvailable()) {
				_resetPasswordActivity.displayNetworkProblemAlertDialog();
			} else {
				
				//start progress dialog
				_resetPasswordActivity.showProgressDialog();
				// First step of the chain; the reply comes back as event 101 or 102.
				SessionManagementFacade.getInstance().getServerList(ServerSetting.getInstance().getServerUrl());
			}
		
		}
	}
	
	/**
	 * Reads the field, trims it and validates it; null text counts as invalid, and the result also
	 * sets the done button state.
	 */
	private boolean _validateInput() {
       
		boolean isInputValid = false ;
		
		_emailId = _resetPasswordActivity.getEmailId();
		    
		if(_emailId!=null){
			
			_emailId = _emailId.trim();
		    
			if(_isValidEmail(_emailId)){
		    	isInputValid = true ;
		    }
		     
		}
		
		if(isInputValid){
			
			_resetPasswordActivity.setDoneButtonEnable(true);
			return true;
		
		}else{
			
			_resetPasswordActivity.setDoneButtonEnable(false);
		}
		
		
		return false;		
	}
	
	
	/**
	 * Valid means matching Android's email pattern, at most 100 characters, and '@' at an index
	 * below 65, so at most 64 characters before it. Example: 65 characters then '@' gives index 65
	 * and fails.
	 */
	private boolean _isValidEmail(String emailId) {
		
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        return 
        		emailPattern.matcher(emailId).matches()
                && emailId.length() <= 100
                && emailId.indexOf("@") < 65  ? true : false;
	}
	
	public void registerNotifier(){
		NotifierFactory.getInstance().getNotifier(1)
		.registerListener(this, 1000);
		NotifierFactory.getInstance().getNotifier(2)
		.registerListener(this, 1000);
	}

	public void unregisterNotifier(){
		NotifierFactory.getInstance().getNotifier(1)
		.unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(2)
		.unRegisterListener(this);

	}

	@Override
	public int eventNotify(int eventType, Object eventData) {
		 
		VCLog.info("CONTROLLER", "ResetPasswordController: eventNotify: eventType->"+eventType);
		
		try {
			switch(eventType) {
			
			// execute the reset password api
			case 103:
				// Uses _emailId as last validated; done is only enabled while it is valid.
				UserManagementFacade.getInstance().resetPassword(_emailId, false);
				break;
				
			// dismiss progress dialog and go to the reset password validation
			case 209 :
				_resetPasswordActivity.dismissProgressDialog();
				
				//set emailId
				UserManagementFacade.getInstance().setUserEmail(_emailId);
				
				_resetPasswordActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								_resetPasswordActivity.startResetPasswordValidation();
							}});
				break;
				
			case 102:
				
				//dismiss progress dialog and show error dialog
				_resetPasswordActivity.dismissProgressDialog();
				Vector<?> errorResultList = (Vector<?>) eventData;
				// Element 0 is the error code and element 1 an SDK message, appended to the dialog
				// text when not empty.
				int errorCode = (int) errorResultList.get(0);
				
				if (!ErrorDialog.handleCommonError(_resetPasswordActivity, errorCode)) {
					String alertDialogMessage = _resetPasswordActivity
							.getString(R.string.msg_problem_in_getting_server_list);
					String errorMessage = (String) errorResultList.get(1);
					if (!TextUtils.isEmpty(errorMessage)) { // append the error
															// message if
															// available
						alertDialogMessage += "  " + errorMessage;
					}
					ErrorDialog.showErrorDialog(
							_resetPasswordActivity,
							alertDialogMessage);
				} 
				break;
				
			// start session
			case 101:
				
				// Server listing is parsed before the session starts; the network is checked again
				// since time has passed.
				ServerSettings.getInstance().parseGetServerListingResponse((String) eventData);
				
				_resetPasswordActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						if(!NetworkUtils.isNetworkAvailable()){
							_resetPasswordActivity.dismissProgressDialog();
							_resetPasswordActivity.displayNetworkProblemAlertDialog();
						}else{
							SessionManagementFacade.getInstance().startSession();
						}
					}
				});

				break;
			
				
			// session start failed
			case 104:
				// dismiss the progress dialog and show error 
				Vector<?> errorList = (Vector<?>) eventData;
				int error = (Integer) errorList.get(0);
				
				_resetPasswordActivity.dismissProgressDialog();
				
				if (!ErrorDialog.handleCommonError(_resetPasswordActivity, error)) {

					String message = _resetPasswordActivity
							.getString(R.string.msg_problem_in_starting_session);

					String errorMessage = (String) errorList.get(1);
					if (!TextUtils.isEmpty(errorMessage)) { // append the error
															// message if
															// available
						message += " " + errorMessage;
					}
					ErrorDialog.showErrorDialog(_resetPasswordActivity,
							message);
				}
				
				break;
				
			case 210 :
				//dismiss progress dialog and show error dialog
				_resetPasswordActivity.dismissProgressDialog();
				
				Vector<?> errorInterval = (Vector<?>) eventData;
				int errorint = (Integer) errorInterval.get(0);
				
				// Authentication failures follow the same pattern: common handler first, then a
				// dialog with any SDK message appended.
				if (!ErrorDialog.handleCommonError(_resetPasswordActivity, errorint)) {

					String message = _resetPasswordActivity
							.getString(R.string.msg_auth_failed);

					String errorMessage = (String) errorInterval.get(1);
					if (!TextUtils.isEmpty(errorMessage)) { // append the error
															// message if
															// available
						message += " " + errorMessage;
					}
					ErrorDialog.showErrorDialog(_resetPasswordActivity,
							message);
				}
				break;

			default:
				return 3;
			}
		}
		catch (Exception e) {
		
			// Any exception, for example a ClassCastException from unexpected event data, is
			// logged and answered with 3, like an unknown event.
			VCLog.error("CONTROLLER", "ResetPasswordController: eventNotify: Exception->"+e.getMessage());
			return 3;
		}
		
		return 2;
	}
	
	
	// TextWatcher
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit re-validates, so the done button follows the current text.
		_validateInput();
	}
		
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {}
}
