/*
 * Drives the create-account screen: it validates the six form fields, and when all pass and both a
 * network and a country are available it shows a progress dialog, copies the form into the
 * IVCustomer singleton and asks for the server list. The rest of the flow runs through
 * eventNotify, which listens on notifiers 1 and 2: a parsed server listing leads to startSession,
 * event 203 leads to login with the form's email and password, event 103 leads to
 * registerCustomer, and event 105 closes the dialog and opens the main screen. Failure events
 * close the dialog and show an error. Validation results are cached in boolean fields that each
 * check method rewrites.
 */
package com.welriro.swanncloud.ui.controller;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.core.VCAuthentication;
import com.welriro.swanncloud.model.ServerSettings;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.swanncloud.ui.ScrCreateAccount;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Vector;

public class CreateAccountController implements View.OnClickListener,
		IEventListener, TextWatcher {

	/**
	 * Cached result of setIsValidInput; it only changes when that method runs, not on each
	 * validation.
	 */
	private boolean _isValidInput = false;
	/**
	 * Each flag is rewritten by its own check method on every isValidDetails call, so together
	 * they describe the form as of the last Done press, not as typed since.
	 */
	private boolean _isValidFirstName = false;
	private boolean _isValidLastName = false;
	private boolean _isValidEmailId = false;
	private boolean _isValidPassword = false;
	/**
	 * Only true when the email is also valid, because verifyEmailId reads _isValidEmailId; the
	 * email format check must run before it.
	 */
	private boolean _isEmailIdVerified = false;
	private boolean _isPasswordVerified = false;

	/**
	 * Screen this controller reads field values from and shows dialogs, field errors and focus
	 * changes on.
	 */
	private ScrCreateAccount _createAccountActivity;

	/**
	 * Used as the cancel action of the registration progress dialog; its body only dismisses the
	 * dialog.
	 */
	DialogInterface.OnClickListener cancelButtonClickListener = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int id) {
			dialog.dismiss();
		}
	};

	/**
	 * Registers for events at once, so events can arrive before any click; a country already
	 * stored in IVCustomer prefills the screen, and an empty or null one leaves it untouched.
	 */
	public CreateAccountController(ScrCreateAccount createAccountScr) {
		_createAccountActivity = createAccountScr;
		registerNotifier();
		String country = IVCustomer.getInstance().getCountry();
		if (!TextUtils.isEmpty(country))
			_createAccountActivity.setCountry(country);
	}

	/**
	 * Registers this listener with notifiers 1 and 2, both with the value 1000; unregisterNotifier
	 * removes it from the same two.
	 */
	public void registerNotifier() {
		NotifierFactory.getInstance()
				.getNotifier(1).registerListener(
						this, 1000);
		NotifierFactory.getInstance()
				.getNotifier(2).registerListener(
						this, 1000);
	}

	public void unregisterNotifier() {
		NotifierFactory.getInstance()
				.getNotifier(1)
				.unRegisterListener(this);
		NotifierFactory.getInstance()
				.getNotifier(2)
				.unRegisterListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Clears the error on whichever field has focus, so an error set by a failed check goes away
	 * as soon as the user edits that field; fields without focus keep their errors.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (_createAccountActivity.getETFirstName().hasFocus()) {
			_createAccountActivity.getETFirstName().setError(null);
		} else if (_createAccountActivity.getETLastName().hasFocus()) {
			_createAccountActivity.getETLastName().setError(null);
		} else if (_createAccountActivity.getETEmail().hasFocus()) {
			_createAccountActivity.getETEmail().setError(null);
		} else if (_createAccountActivity.getETPassword().hasFocus()) {
			_createAccountActivity.getETPassword().setError(null);
		} else if (_createAccountActivity.getETEmailVerify().hasFocus()) {
			_createAccountActivity.getETEmailVerify().setError(null);
		} else if (_createAccountActivity.getETPasswordVerify().hasFocus()) {
			_createAccountActivity.getETPasswordVerify().setError(null);
		}
	}

	@Override
	public void onClick(View view) {

		// Clicks on any other view that uses this listener are ignored.
		if (view.getId() == R.id.btn_done) {
			_createAccountActivity.hideKeyBoard();
			if (isValidDetails()) {
				if (!NetworkUtils.isNetworkAvailable()) {
					_createAccountActivity.displayNetworkProblemAlertDialog();
				} else if (TextUtils.isEmpty(_createAccountActivity.getCountry())) {
					ErrorDialog
							.showErrorDialog(
									_createAccountActivity,
									_createAccountActivity
											.getString(R.string.msg_unable_to_get_country));
				} else {

					// The progress dialog opened here is closed by the failure events 106, 204, 104
					// and 102 or by success event 105.
					_createAccountActivity
							.addProgressDialog(
									_createAccountActivity
											.getString(R.string.msg_registering),
									cancelButtonClickListener);
					// The form is stored in the shared IVCustomer singleton before any request is
					// sent; the 103 handler later reads the country and avatar back from it.
					IVCustomer customerDetails = IVCustomer.getInstance();
					customerDetails.setCustomerFirstName(_createAccountActivity
							.getFirstName());
					customerDetails.setCustomerLastName(_createAccountActivity
							.getLastName());
					customerDetails.setEmailId(_createAccountActivity
							.getEmailId());
					customerDetails.setPassword(_createAccountActivity
							.getPassword());
					customerDetails
							.setCountry(_createAccountActivity.getCountry());
					customerDetails.setAvatar("not available");
					// Reloads server settings from the selected property file so getServerUrl
					// returns that file's URL; the reply is handled in eventNotify under 101, and
					// 102 shows a server-list error.
					String selectedPropertyFile = ServerSetting.getInstance()
							.getSelectedPropertyFileName();
					ServerSetting.getInstance().initialize(
							selectedPropertyFile);
					SessionManagementFacade.getInstance().getServerList(
							ServerSetting.get_instance().getServerUrl());
				}
			}
		}
	}

	/**
	 * Runs the checks in the order password, email, last name, first name, and every check runs
	 * even after one fails. Each failing check requests focus on its field, so the last failing
	 * one keeps focus: with a bad password and a bad first name, focus ends on the first name. The
	 * result is true only when all six flags are true.
	 */
	private boolean isValidDetails() {
		checkValidityOfPassword();
		checkValidityOfEmailId();
		checkValidityOfLastName();
		checkValidityOfFirstName();
		return (_isEmailIdVerified && _isPasswordVerified && _isValidEmailId
				&& _isValidFirstName && _isValidLastName && _isValidPassword);
	}

	/**
	 * Called by the notifiers for every event; returns 3 for 201, 202 and any unknown event and 2
	 * for the other handled ones. Failure handlers expect data to be a Vector with an Integer
	 * error code at index 0, and for 204, 102 and 104 a String at index 1; any other shape throws
	 * ClassCastException.
	 */
	@Override
	public int eventNotify(int event, Object data) {

		VCLog.info("CONTROLLER", "CreateAccountController: eventNotify: eventType->" + event
				+ " eventObject->" + data);
		switch (event) {

		case 106: {
			_createAccountActivity.removeProgressDialog();
			Vector<Object> message = (Vector<Object>) data;
			int error = (Integer) message.get(0);

			// A common error code is shown by handleCommonError itself; the generic login-failed
			// message appears only when it returns false.
			if (!ErrorDialog
					.handleCommonError(_createAccountActivity, error)) {
				ErrorDialog.showErrorDialog(_createAccountActivity,
						_createAccountActivity
								.getString(R.string.msg_login_failed));
			}
		}
			break;
		case 204: {
			_createAccountActivity.removeProgressDialog();
			Vector<Object> message = (Vector<Object>) data;
			int error = (Integer) message.get(0);
			if (!ErrorDialog
					.handleCommonError(_createAccountActivity, error)) {
				String errorMessage = (String) message.get(1);
				String message1 = _createAccountActivity
						.getString(R.string.msg_registration_failed);
				// Example: a server text X gives the registration-failed message, a space, then X;
				// an empty or null text leaves the plain message.
				if (!TextUtils.isEmpty(errorMessage)) {
					message1 += " " + errorMessage;
				}
				ErrorDialog.showErrorDialog(_createAccountActivity, message1);
			}
		}
			break;
		case 101: {
			// Parsing happens on the calling thread; the session start and any dialog work are
			// posted to the UI thread.
			ServerSettings.getInstance()
					.parseGetServerListingResponse((String) data);
			_createAccountActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					registerNotifier();
					// The network is checked again after the server list arrives; if it is down,
					// the progress dialog is closed here and no session is started.
					if (!NetworkUtils.isNetworkAvailable()) {
						_createAccountActivity.removeProgressDialog();
						_createAccountActivity
								.displayNetworkProblemAlertDialog();
					} else {
						SessionManagementFacade.getInstance()
								.startSession();
					}
				}
			});
			// Runs at once on the event thread, before the posted Runnable, whatever the network
			// check there decides.
			VCAuthentication.getInstance().setFirstLaunch(false);

		}
			break;
		case 102: {
			_createAccountActivity.removeProgressDialog();
			Vector<Object> message = (Vector<Object>) data;
			int error = (Integer) message.get(0);

			if (!ErrorDialog
					.handleCommonError(_createAccountActivity, error)) {
				String message1 = _createAccountActivity
						.getString(R.string.msg_problem_in_getting_server_list);
				String errorMessage = (String) message.get(1);
				if (!TextUtils.isEmpty(errorMessage)) {
					// Two spaces join this message, unlike the single space in the 204 and 104
					// handlers.
					message1 += "  " + errorMessage;
				}
				ErrorDialog.showErrorDialog(_createAccountActivity, message1);
			}
		}
			break;

		// The looked-up country updates both the screen and IVCustomer, so a Done press after this
		// passes the country check.
		case 201: {
			String country = (String) data;
			_createAccountActivity.setCountry(country);
			IVCustomer.getInstance().setCountry(country);
		}
			return 3;

		case 202: {
			CustomToast.showToast(_createAccountActivity,
					R.string.msg_unable_to_get_country);

		}
			return 3;

		// Logs in with the email and password currently on the screen, not the copies stored in
		// IVCustomer.
		case 203: {
			SessionManagementFacade.getInstance().login(
					_createAccountActivity.getEmailId(),
					_createAccountActivity.getPassword());

		}
			break;
		case 104: {
			_createAccountActivity.removeProgressDialog();
			Vector<Object> message = (Vector<Object>) data;
			int error = (Integer) message.get(0);

			if (!ErrorDialog
					.handleCommonError(_createAccountActivity, error)) {
				String errorMessage = (String) message.get(1);
				String message1 = _createAccountActivity
						.getString(R.string.msg_problem_in_starting_session);
				if (!TextUtils.isEmpty(errorMessage)) {
					message1 += " " + errorMessage;
				}
				ErrorDialog.showErrorDialog(_createAccountActivity, message1);
			}
		}
			break;

		// startMainActivity is called right after the two follow-up requests are sent, with the
		// progress dialog already closed.
		case 105: {
			_createAccountActivity.removeProgressDialog();
			UserManagementFacade.getInstance().getCustomerDetails();
			String subscriberName = VCApplication.getAppContext().getString(
					R.string.app_name);
			EventManagementFacade.getInstance().getEmailNotificationSubscriptions(
					subscriberName);
			_createAccountActivity.startMainActivity();
		}
			break;
		case 103: {
			String firstName;
			String lastName;
			String emailId;
			String password;
			String country;
			String avatar;

			// Name and email come from UserManagementFacade, the password from the screen, and the
			// country and avatar from IVCustomer, where onClick stored them.
			firstName = UserManagementFacade.getInstance()
					.getFirstName();
			lastName = UserManagementFacade.getInstance().getLastName();
			emailId = UserManagementFacade.getInstance().getUserEmail();
			password = _createAccountActivity.getPassword();
			country = IVCustomer.getInstance().getCountry();
			avatar = IVCustomer.getInstance().getAvatar();

			UserManagementFacade.getInstance().registerCustomer(firstName, lastName,
					emailId, password, country, avatar);
		}
			break;
		default:
			return 3;
		}
		return 2;

	}	

	/**
	 * An empty password and one shorter than 5 characters fail with different errors; 5 or more
	 * passes, with no upper limit. verifyPassword always runs afterwards, so the verify field is
	 * checked even when the password itself fails.
	 */
	private boolean checkValidityOfPassword() {
		String password = _createAccountActivity.getPassword();
		if (password.isEmpty()) {
			_isValidPassword = false;
			_createAccountActivity.getETPassword().requestFocus();
			_createAccountActivity
					.getETPassword()
					.setError(
							Html.fromHtml("<font color='white'>Password cannot be empty</font>"));
		} else {
			if (password.length() >= 5) {
				_isValidPassword = true;
			} else {
				_createAccountActivity.getETPassword().requestFocus();
				_createAccountActivity
						.getETPassword()
						.setError(
								Html.fromHtml("<font color='white'>Password length should be greater than 5</font>"));
				_isValidPassword = false;
			}
		}
		verifyPassword();
		return _isValidPassword;
	}

	/**
	 * Checks whether password and verify password matches or not
	 */
	private boolean verifyPassword() {
		String verifyPassword = _createAccountActivity.getVerifyPassword();
		String password = _createAccountActivity.getPassword();
		if (verifyPassword.isEmpty()) {
			_isPasswordVerified = false;
			_createAccountActivity.getETPasswordVerify().requestFocus();
			_createAccountActivity.getETPasswordVerify().setError(
					Html.fromHtml("<font color='white'>Please enter password</font>"));

		} else {
			// An exact, case-sensitive comparison that does not read _isValidPassword, so a
			// too-short password that matches still sets _isPasswordVerified.
			if (!verifyPassword.equals(password)) {
				_isPasswordVerified = false;
				_createAccountActivity.getETPasswordVerify().requestFocus();
				_createAccountActivity
						.getETPasswordVerify()
						.setError(
								Html.fromHtml("<font color='white'>Password do not match</font>"));
			} else {
				_isPasswordVerified = true;
			}
		}
		return _isPasswordVerified;
	}

	/**
	 * Valid names are 1 to 50 characters long; a 51-character name shows the invalid-name error.
	 */
	private boolean checkValidityOfFirstName() {
		String firstName = _createAccountActivity.getFirstName();
		if (firstName.isEmpty()) {
			_isValidFirstName = false;
			_createAccountActivity.getETFirstName().requestFocus();
			_createAccountActivity.getETFirstName().setError(
					Html.fromHtml("<font color='white'>Please enter Firstname</font>"));
		} else {
			if (firstName.length() > 0
					&& firstName.length() <= 50) {
				_isValidFirstName = true;
			} else {
				_isValidFirstName = false;
				_createAccountActivity.getETFirstName().requestFocus();
				_createAccountActivity.getETFirstName().setError(
						Html.fromHtml("<font color='white'>Invalid Firstname</font>"));
			}
		}
		return _isValidFirstName;

	}

	/**
	 * Same 1 to 50 character rule as the first name.
	 */
	private boolean checkValidityOfLastName() {
		String lastName = _createAccountActivity.getLastName();
		if (lastName.isEmpty()) {
			_isValidLastName = false;
			_createAccountActivity.getETLastName().requestFocus();
			_createAccountActivity.getETLastName().setError(
					Html.fromHtml("<font color='white'>Please enter Lastname</font>"));

		} else {
			if (lastName.length() > 0
					&& lastName.length() <= 50) {
				_isValidLastName = true;
			} else {
				_isValidLastName = false;
				_createAccountActivity.getETLastName().requestFocus();
				_createAccountActivity.getETLastName().setError(
						Html.fromHtml("<font color='white'>Invalid Lastname</font>"));
			}
		}
		return _isValidLastName;
	}

	private boolean checkValidityOfEmailId() {
		String emailid = _createAccountActivity.getEmailId();
		boolean aFormatFlag = Patterns.EMAIL_ADDRESS.matcher(
				emailid).matches();

		if (emailid.isEmpty()) {
			_isValidEmailId = false;
			_createAccountActivity.getETEmail().requestFocus();
			_createAccountActivity.getETEmail().setError(
					Html.fromHtml("<font color='white'>Please enter Email</font>"));
		} else {
			if ((aFormatFlag == true)
					&& (emailid.length() <= 100)) {
				if (emailid.indexOf('@') < 65) {

					_isValidEmailId = true;
				} else {
					_isValidEmailId = false;
					_createAccountActivity.getETEmail().requestFocus();
					_createAccountActivity.getETEmail().setError(
							Html.fromHtml("<font color='white'>Invalid Email</font>"));
				}
			} else {
				_createAccountActivity.getETEmail().requestFocus();
				_createAccountActivity.getETEmail().setError(
						Html.fromHtml("<font color='white'>Invalid Email</font>"));
				_isValidEmailId = false;
			}

		}
		verifyEmailId();
		return _isValidEmailId;
	}

	/**
	 * Checks whether the emailid and verify emailid matches or not
	 */
	private boolean verifyEmailId() {
		String verifyEmailId = _createAccountActivity.getVerifyEmailId();
		String emailid = _createAccountActivity.getEmailId();
		if (emailid.isEmpty()) {
			_isEmailIdVerified = false;
			_createAccountActivity.getETEmailVerify().requestFocus();
			_createAccountActivity.getETEmailVerify().setError(
					Html.fromHtml("<font color='white'>Please enter Email</font>"));

		} else {
			// The verify field counts as matching only when the main email is valid, so an invalid
			// email also shows the mismatch error on the verify field.
			if (_isValidEmailId && verifyEmailId.equals(emailid)) {
				_isEmailIdVerified = true;
			} else {
				_createAccountActivity.getETEmailVerify().requestFocus();
				_createAccountActivity.getETEmailVerify().setError(
						Html.fromHtml("<font color='white'>Email do not match</font>"));
				_isEmailIdVerified = false;
			}
		}
		return _isEmailIdVerified;
	}

	/**
	 * Combines cached flags, so it reflects the last isValidDetails run rather than the current
	 * field text.
	 */
	public void setIsValidInput() {
		_isValidInput = (_isValidFirstName && _isValidEmailId
				&& _isEmailIdVerified && _isPasswordVerified && _isValidPassword);
	}

	public boolean getIsValidInput() {
		return _isValidInput;
	}

	/**
	 * Returning true consumes the key so the view does not handle it; keys outside the two ranges,
	 * such as delete or enter, return false and pass through.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Consumes digit and letter keys.
		if (((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9))
				|| ((keyCode >= KeyEvent.KEYCODE_A) && (keyCode <= KeyEvent.KEYCODE_Z))) {
			return true;
		}

		return false;
	}

}
