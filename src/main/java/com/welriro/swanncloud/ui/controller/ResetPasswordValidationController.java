/*
 * Validates a reset-password form as the user types and drives the reset through the server. A
 * Done click logs in with the stored email and the temporary password. The events that come back
 * through notifiers 1 and 2 then trigger the password update, the follow-up navigation or an error
 * dialog. The constructor registers for those events, so unregisterNotifier must be called when
 * the screen goes away to stop further callbacks. Typing re-runs the length, match and
 * temporary-password checks, which write static flags that setIsValidInput combines.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.ScrResetPasswordValidation;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Vector;

/**
 * <p><code>ResetPasswordValidationController</code> class manages a user input on
 * Reset Password Validation screen.
 */

public class ResetPasswordValidationController implements View.OnClickListener,TextWatcher, IEventListener {

	/**
	 * Screen that supplies every field value and receives the dialogs and navigation; all reads of
	 * user input go through it.
	 */
	private ScrResetPasswordValidation _scrResetPasswordValidation;

	/**
	 * These flags are static, so they are shared by every instance of this controller and keep
	 * their values after a screen closes until the next check rewrites them.
	 */
	private static boolean isValidPassword = false;
	private static boolean isPasswordVerified = false;
	private static boolean isTempPassword = false;
	private static boolean isValidInput = false;

	/**
	 * Return codes for eventNotify. Every handled case returns SERVER_UPDATE_FAILED.
	 * INCORRECT_TEMP_PASSD is returned when no case matched or an exception struck before a case
	 * finished. FAILURE is not returned by this class.
	 */
	public static final int FAILURE = 1;
	public static final int SERVER_UPDATE_FAILED = 2;
	public static final int INCORRECT_TEMP_PASSD = 3;

	/**
	 * Constructor: initializes the class objects.
	 * @param activity ScrResetPasswordValidation reference.
	 */
	public ResetPasswordValidationController(ScrResetPasswordValidation activity){
		this._scrResetPasswordValidation= activity;	
		registerNotifier();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The progress dialog shown here is dismissed at the start of eventNotify, whichever event
		// comes back.
		if (id == R.id.btn_done) {
			String tempPassword = _scrResetPasswordValidation.getTempPassword();
			String userEmail = UserManagementFacade.getInstance().getUserEmail();
			_scrResetPasswordValidation.showProgressDialog();
			SessionManagementFacade.getInstance().login(userEmail, tempPassword);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Runs on every edit of a watched field, so all flags are recomputed from the current field
	 * values rather than from the edited text s.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		/* check the validity of password when user enter password */
		checkValidityOfPassword();
	}

	public void registerNotifier() {
		// Registers with notifiers 1 and 2 using the same 1000 argument; unregisterNotifier
		// removes this listener from the same two.
		NotifierFactory.getInstance().getNotifier(1)
		.registerListener(this, 1000);
		
		NotifierFactory.getInstance().getNotifier(2)
				.registerListener(this, 1000);
	}

	public void unregisterNotifier() {	
		NotifierFactory.getInstance().getNotifier(1)
		.unRegisterListener(this);
		
		NotifierFactory.getInstance().getNotifier(2)
		.unRegisterListener(this);
	}

	/**
	 * Updated the user output based on the intimation sent by the server.
	 * 
	 * @param eventType type of the event
	 * @param data event data
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int eventNotify(final int eventType, Object data) {
		VCLog.info("CONTROLLER","ResetPasswordValidationController: eventNotify: eventType->"+eventType);
		// Dismissed first so the dialog closes for any event, including ones that fall to the
		// default case.
		_scrResetPasswordValidation.dismissProgressDialog();
		// Stays at INCORRECT_TEMP_PASSD unless a case runs to its end. For example, if data in
		// case 106 is not a Vector, the cast throws, the catch logs it and 3 is returned.
		int eventResult = INCORRECT_TEMP_PASSD;
		try 
		{	
			switch(eventType) {
			case 105:
				// Sends the new password, with the temporary one as the current password; the
				// outcome arrives as a later event.
				String password =_scrResetPasswordValidation.getPassword();
				UserManagementFacade.getInstance().updatePassword(
						_scrResetPasswordValidation.getTempPassword(), password);
				eventResult = SERVER_UPDATE_FAILED;
				break;

			case 106:
				Vector<Object> errorParams = (Vector<Object>)data;
				int eventtypeServerError = (Integer)errorParams.get(0);
				// A false result from handleCommonError means it showed nothing. In that case the
				// update-failure text is shown, with the server cause appended after a space when
				// the cause is non-empty.
				if(!ErrorDialog.handleCommonError(_scrResetPasswordValidation, eventtypeServerError)) {
					String cause = (String)errorParams.get(1);
					String msgServerError = _scrResetPasswordValidation.getString(R.string.msg_temp_password_update_failure);
					if(!TextUtils.isEmpty(cause)) 
						msgServerError = msgServerError + " " +cause;
					ErrorDialog.showErrorDialog(_scrResetPasswordValidation, msgServerError);
				}
				eventResult = SERVER_UPDATE_FAILED;
				break;

			case 209:
				UserManagementFacade.getInstance().setPassword(_scrResetPasswordValidation.getPassword());
				// Navigation is posted with runOnUiThread so the screen change happens on the UI
				// thread, whichever thread delivers the event.
				_scrResetPasswordValidation.runOnUiThread(new Runnable() {
					public void run() {
						_scrResetPasswordValidation.startAutoLoginScreen();
					}
				});
				eventResult = SERVER_UPDATE_FAILED;
				break;
				
			case 210:
				Vector<Integer> loginParams = (Vector<Integer>)data;
				int loginEventtypeSessionError	= loginParams.get(0);
				if(!ErrorDialog.handleCommonError(_scrResetPasswordValidation,
						loginEventtypeSessionError)) {
					ErrorDialog.showErrorDialog(_scrResetPasswordValidation, 
							_scrResetPasswordValidation.getString(R.string.msg_update_cust_details_failure));
				}
				eventResult = SERVER_UPDATE_FAILED;
				break;

			// Unlike case 209, this stores the password on the IVCustomer object and sets the
			// changed flag before the same auto-login navigation.
			case 213:
				//Keep the new password on the customer object for future use
				IVCustomer.getInstance().setPassword(_scrResetPasswordValidation.getPassword());
				ApplicationSettings.getInstance().setIsPasswordChanged(true); //Set flag - Pwd changed.
				_scrResetPasswordValidation.runOnUiThread(new Runnable() {
					public void run() {
						_scrResetPasswordValidation.startAutoLoginScreen();
					}
				});
				eventResult = SERVER_UPDATE_FAILED;
				break;

			case 214:	
				Vector<Integer> params = (Vector<Integer>)data;
				int eventtypeTempPassdError	= params.get(0);
				// The first Vector element picks the message. Network-unavailable and
				// communication codes get their own texts, code 106 opens the SSL certificate
				// dialog, and any other code gets the generic update failure.
				if(eventtypeTempPassdError == AppConstants.NETWORK_UNAVAILABLE.intValue()) {
					ErrorDialog.showErrorDialog(_scrResetPasswordValidation, 
							_scrResetPasswordValidation.getString(R.string.msg_network_unavailable_error));
				}
				else if(eventtypeTempPassdError == AppConstants.COMMUNICATION_ERROR.intValue()) {
					ErrorDialog.showErrorDialog(_scrResetPasswordValidation, 
							_scrResetPasswordValidation.getString(R.string.msg_communication_error));
				}
				else if(eventtypeTempPassdError == 106) {
					ErrorDialog.showSSLCertificateErrorDialog(_scrResetPasswordValidation);
				}
				else {
					ErrorDialog.showErrorDialog(_scrResetPasswordValidation, 
							_scrResetPasswordValidation.getString(R.string.msg_update_cust_details_failure));
				}
				eventResult = SERVER_UPDATE_FAILED;
				break;
				
			default:
				break;	
			}
		}
		catch(Exception e) {
			// Any exception, such as a bad cast of data, is only logged and no dialog is shown for
			// it.
			VCLog.info("CONTROLLER","ResetPasswordValidationController: eventNotify: Exception->"+e.getMessage());
		}
		return eventResult;
	}

	/**
	 * Checks the validity of password entered by the user.
	 */
	private void checkValidityOfPassword() {

		String password = _scrResetPasswordValidation.getPassword();
		int passdLength = password.length();
		// Length rule is 5 to 13 characters inclusive; for example, 4 or 14 characters fail, while
		// 5 and 13 pass.
		if( passdLength < 5 || passdLength > 13 ) {
			isValidPassword = false;
		}
		else {
			isValidPassword = true;
		}
		// verifyPassword reads isValidPassword, so it must run after the length check. The screen
		// is told only the length result.
		verifyPassword();
		temporaryPassword();
		_scrResetPasswordValidation.setValidityOfInput(isValidPassword);
	}

	/**
	 * Checks that the verify password matches a valid password.
	 */
	private void verifyPassword(){
		String verifiedpassword = _scrResetPasswordValidation.getVerifyPassword();
		String password = _scrResetPasswordValidation.getPassword();
		// Matches only when the length check passed and both fields are equal case-sensitively;
		// for example, "secret1" and "Secret1" do not match.
		if(isValidPassword && verifiedpassword.equals(password)){
			isPasswordVerified = true;
		}else{
			isPasswordVerified =false;
		}
	}
	/**
	 * Checks whether a temporary password has been entered.
	 */
	private void temporaryPassword() {
		String tempPassword = _scrResetPasswordValidation.getTempPassword();
		// Any non-empty temporary password counts; no length rule applies to it.
		if(!tempPassword.isEmpty() && tempPassword != null) {
			isTempPassword=true;
		}else isTempPassword = false;
	}

	public void setIsValidInput() {
		// All three flags must be true; the result is kept in the static isValidInput for
		// getIsValidInput to return.
		if(isValidPassword && isPasswordVerified && isTempPassword) 
		{
			isValidInput = true;
		}
		else isValidInput =false;
	}

	/**
	 * Returns the value stored by the most recent setIsValidInput call; the text-change checks do
	 * not update it on their own.
	 */
	public boolean getIsValidInput() {
		return isValidInput;
	}

}
