package com.welriro.swanncloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.ScrCreateAccountValidation;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Vector;

/**
 * This class is used to handle event from the Validation Activity and handles
 * the events received by the notifier.
 */

public class CreateAccountValidationController implements View.OnClickListener,
		TextWatcher, IEventListener {
	/**
	 * Controller for the screen where a temporary password is swapped for a new one. It listens on
	 * notifier 2 only.
	 */
	private ScrCreateAccountValidation _createAccountValidation;
	/**
	 * Only INCORRECT_TEMP_PASSD is used here, passed to displayUpdateDialog.
	 */
	public static final int SERVER_UPDATE_FAILED = 1;
	public static final int INCORRECT_TEMP_PASSD = 2;

	private boolean isValidPassword = false;
	private boolean isPasswordVerified = false;
	private boolean isValidInput = false;

	/**
	 * This constructor registers to notifier
	 */
	public CreateAccountValidationController(
			ScrCreateAccountValidation _createAccountValidation) {
		this._createAccountValidation = _createAccountValidation;
		registerNotifier();
	}

	/**
	 * Handles the event of click of done button after entering the input
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_done) {
			// Sends the update without checking the validity flags. It depends on the screen's
			// done button being enabled only through setValidityOfInput.
			String password = _createAccountValidation.getPassword();
			UserManagementFacade.getInstance().updatePassword(
					_createAccountValidation.getTempPassword(), password);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
	}

	/**
	 * Handles the text change behaviour of the password fields. If the password
	 * field or the verify password field is changed then its validity is
	 * checked
	 */
	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		if (_createAccountValidation.getETPassword().hasFocus()) {
			checkValidityOfPassword();
		} else if (_createAccountValidation.getETPasswordVerify().hasFocus()) {
			_verifyPassword();

		}
	}

	/**
	 * This method registers to notifier
	 */
	public void registerNotifier() {
		NotifierFactory.getInstance()
				.getNotifier(2).registerListener(
						this, 1000);
	}

	public void unregisterNotifier() {
		NotifierFactory.getInstance()
				.getNotifier(2)
				.unRegisterListener(this);
	}

	/**
	 * This method handles the events received by the notifier
	 */
	@Override
	public int eventNotify(int event, Object data) {
		VCLog.info("CONTROLLER",
				"CreateAccountValidationController: eventNotify eventType->"
						+ event + " eventObject->" + data);
		// A wrong data type in the event payload is caught and logged, and the event is reported
		// as not handled (3).
		try {
			switch (event) {
			case 213:
				// Notifier callbacks may arrive off the UI thread, so the screen change is posted
				// to it.
				_createAccountValidation.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_createAccountValidation.startAutoLoginScreen();
					}
				});
				return 2;
			case 214: {
				Vector<Object> result = (Vector<Object>) data;
				int error = (Integer) result.get(0);
				if (!ErrorDialog.handleCommonError(_createAccountValidation,
						error)) {
					_createAccountValidation.displayUpdateDialog(INCORRECT_TEMP_PASSD);
				}
			}
				return 2;
			default:
				return 3;

			}
		} catch (Exception e) {
			VCLog.info("CONTROLLER",
					"CreateAccountValidationController: eventNotify: Exception->"
							+ e.getMessage());
			return 3;
		}
	}

	/**
	 * Checks for the validity of the password string
	 */
	private void checkValidityOfPassword() {
		int len = _createAccountValidation.getPassword().length();
		// Accepts 5 to 13 characters inclusive. Unlike the create-account screen, there is an
		// upper limit here.
		if (len >= 5
				&& len <= 13) {
			isValidPassword = true;
		} else {
			isValidPassword = false;
		}
		// The match check runs after the validity check and sets the button again from
		// isPasswordVerified. The final button state therefore follows the match result, which
		// already requires a valid password.
		_verifyPassword();

		// to reset the status of function button
		_createAccountValidation.setValidityOfInput(isPasswordVerified);
	}

	/**
	 * Checks whether the password and verify password matches or not
	 */
	private void _verifyPassword() {
		String verifyPassword = _createAccountValidation.getVerifyPassword();
		String password = _createAccountValidation.getPassword();
		if (isValidPassword && verifyPassword.equals(password)) {
			isPasswordVerified = true;
		} else {
			isPasswordVerified = false;
		}

		// to reset the status of function button
		_createAccountValidation.setValidityOfInput(isPasswordVerified);
	}

	public void setIsValidInput() {
		this.isValidInput = (isValidPassword && isPasswordVerified);

	}

	public boolean getIsValidInput() {
		return isValidInput;

	}
}
