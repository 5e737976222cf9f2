/*
 * Runs the change-password screen. It enables the update button only while the new password passes
 * a length-and-difference check. On click it sends the change through UserManagementFacade behind
 * a progress dialog, and it receives the asynchronous result in eventNotify. The constructor
 * registers with notifier 2, so the controller listens from creation until unregisterNotifier is
 * called. A success stores the new password in the facade and sets the password-changed flag in
 * ApplicationSettings. A failure shows either an error dialog or the SSL certificate dialog.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.FragmentUpdatePassword;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Vector;

/**
 * This class will take care of all operation for updating customer
 * password.
 * 
 * @see FragmentUpdatePassword
 */
public class UpdatePasswordController implements View.OnClickListener, TextWatcher,
		IEventListener {
	private FragmentUpdatePassword _updatePassword;

	/**
	 * These are the codes this class passes to displayUpdateDialog to choose the message shown.
	 */
	public static final int FAILURE = 3;

	public static final int SUCCESS = 1;

	public static final int VERIFY_INCORRECT = 2;

	public static final int SERVER_UPDATE_FAILED = 4;

	public UpdatePasswordController(FragmentUpdatePassword updatePassword) {
		this._updatePassword = updatePassword;
		registerNotifier();
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			_updatePassword.hideSoftKeyboard();
			String userPass = _updatePassword.getCustomerPasswordFromUser();
			String currentPass = _updatePassword.getCurrentPassword();
			// Both passwords are read before setCustomerPassword checks them. Only when that check
			// returns true is the request sent and the progress dialog shown, and eventNotify
			// dismisses that dialog later.
			if (_updatePassword.setCustomerPassword()) {
				UserManagementFacade.getInstance().updatePassword(currentPass,
						userPass);
				CustomProgressDialog.showProgressDialog(_updatePassword
						.getActivity(), _updatePassword
						.getString(R.string.lbl_updating));
			} else {
				_updatePassword.displayUpdateDialog(VERIFY_INCORRECT);
			}
			break;
		case R.id.iv_back:
			_updatePassword.backToAccountSettings();
			break;
		}
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void afterTextChanged(Editable arg0) {
		String btnEnabler = _updatePassword.getCustomerPasswordFromUser();
		String customerPassword = UserManagementFacade.getInstance().getPassword();
		// The new password must be 5 to 13 characters and differ from the one held by the facade.
		// For example, a 4-character entry or a copy of the stored password disables the button,
		// while a different 8-character entry enables it.
		if (btnEnabler.length() < 5 || btnEnabler.length() > 13 || btnEnabler.equals(customerPassword)) {
			_updatePassword.setUpdateButtonEnable(false);
		} else {
			_updatePassword.setUpdateButtonEnable(true);
		}
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Register {@link IEventListener} for notifications of the asynchronous
	 * update password operation.
	 */
	public void registerNotifier() {
		// The listener is registered with the value 1000 on notifier 2, and eventNotify handles
		// events 213 and 214 from it.
		NotifierFactory.getInstance().getNotifier(2)
				.registerListener(this, 1000);
	}

	/**
	 * Unregister {@link IEventListener}.
	 */
	public void unregisterNotifier() {
		NotifierFactory.getInstance().getNotifier(2)
				.unRegisterListener(this);
	}

	@Override
	public int eventNotify(int event, Object data) {
		VCLog.info("CONTROLLER",
				"UpdatePasswordController: eventNotify: eventType->"
						+ event);
		try {
			switch (event) {
			case 213:
				// The dialog and view work for a success is posted to the UI thread through
				// runOnUiThread.
				_updatePassword.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						/** 
						 * Updating password flag in ApplicationSettings
						 */
						ApplicationSettings.getInstance().setIsPasswordChanged(true);
						CustomProgressDialog.dismissProgressDialog(_updatePassword
									.getActivity());
						// The new password is read again from the input and stored in the facade,
						// so later checks in afterTextChanged compare against it.
						UserManagementFacade.getInstance().setPassword(
								_updatePassword.getCustomerPasswordFromUser());
						_updatePassword.displayUpdateDialog(SUCCESS);
					}
				});
				return 2;
			case 214:
				CustomProgressDialog.dismissProgressDialog(_updatePassword.getActivity());
				// The data is expected to be a Vector whose first element is an Integer status
				// code. Any other shape throws, is logged in the catch, and returns 3.
				int statusCode = (Integer) (((Vector<Object>) data).get(0));
				// Status 106 shows the SSL certificate dialog, and every other status shows
				// SERVER_UPDATE_FAILED.
				if (statusCode == 106) {
					// Display SSL Certificate error dialog
					ErrorDialog.showSSLCertificateErrorDialog(_updatePassword.getActivity());
				} else {
					_updatePassword.getActivity().runOnUiThread(
							new Runnable() {
								public void run() {
									_updatePassword
											.displayUpdateDialog(SERVER_UPDATE_FAILED);
								}
							});
				}
				return 2;
			}
			return 3;
		} catch (Exception e) {
			VCLog.error("CONTROLLER",
					"UpdatePasswordController: eventNotify: Exception->"
							+ e.getMessage());
			return 3;
		}
	}
}
