/*
 * Collects an email address to request a password reset. ResetPasswordController is attached both
 * as the text watcher on the email field and as the done button's click listener. The activity
 * exposes methods to read the email, enable the done button, show and dismiss a progress dialog,
 * hide the keyboard and move on to the validation screen. Back returns to login, and onStop
 * unregisters the controller's notifier and ends the Flurry session opened in onStart.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.ui.controller.ResetPasswordController;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.videocloudsdk.logger.VCLog;

public class ScrResetPassword extends Activity {

	private ResetPasswordController _resetPasswordController = null;
	private ProgressDialog _pdVerifying;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.reset_password);

		_resetPasswordController = new ResetPasswordController(this);

		final View toolbar = findViewById(R.id.title_bar);
		final TextView txtTitle = (TextView) toolbar.findViewById(R.id.tv_title);
		txtTitle.setText(R.string.lbl_password_reset);

		final ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
		FontUtils.setRobotoFont(this, viewGroup);

		EditText etEmailId = (EditText) findViewById(R.id.et_emailid);
		etEmailId.addTextChangedListener(_resetPasswordController);

		ImageView button = (ImageView) findViewById(R.id.btn_done);
		button.setOnClickListener(_resetPasswordController);
		// The done button starts disabled; setDoneButtonEnable is the only method here that turns
		// it on.
		button.setEnabled(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(ScrResetPassword.this, "YOUR_FLURRY_API_KEY");

	}

	@Override
	public void onBackPressed() {
		// Opens the login screen and finishes before the default back handling runs.
		_startLogin();
		super.onBackPressed();
	}

	public String getEmailId() {

		EditText et_emailid = (EditText) findViewById(R.id.et_emailid);
		// Reads the field fresh on each call, so the result is an empty string when nothing is
		// typed.
		return et_emailid.getText().toString();
	}

	//enable dis-enable button
	public void setDoneButtonEnable(boolean value) {
		ImageView btn_done = (ImageView) findViewById(R.id.btn_done);
		btn_done.setEnabled(value);
	}

	private void _startLogin() {
		Intent intent = new Intent(this, ScrLogin.class);
		startActivity(intent);
		finish();
	}

	public void startResetPasswordValidation() {

		Intent intent = new Intent(this, ScrResetPasswordValidation.class);
		startActivity(intent);
		finish();
	}

	// Hide SoftKeyboard from ScrResetPassword screen
	public void hideSoftKeyboard() {
		// getCurrentFocus can return null when no view has focus; the exception is caught and
		// logged, and the keyboard is left as it is.
		try {
			InputMethodManager imm = (InputMethodManager) VCApplication.getAppContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 2);

		} catch (Exception e) {
			VCLog.error("GUI",
					"ScrResetPassword: hideSofKeyboard: Exception->"
							+ e.getMessage());
		}
	}

	//display network error dialog
	public void displayNetworkProblemAlertDialog() {
		ErrorDialog.showErrorDialog(this, getString(R.string.title_login_failed),
				getString(R.string.msg_network_unavailable_error), null);
	}
	
	public void showProgressDialog() {
		// Each call builds a new dialog and overwrites _pdVerifying, so dismissProgressDialog can
		// close only the latest one.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				_pdVerifying = new ProgressDialog(ScrResetPassword.this);
				_pdVerifying
						.setMessage(getString(R.string.msg_verifying_input));
				_pdVerifying.setCancelable(true);
				_pdVerifying.setCanceledOnTouchOutside(false);
				_pdVerifying.show();
			}
		});
	}

	public void dismissProgressDialog() {
		runOnUiThread(new Runnable() {

			public void run() {
				// The null check covers a dismiss that arrives before any dialog was shown.
				if (_pdVerifying != null && _pdVerifying.isShowing()) {
					_pdVerifying.dismiss();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		// The notifier is unregistered on every stop, before the base class is called, not only
		// when the screen is destroyed.
		_resetPasswordController.unregisterNotifier();
		super.onStop();
		FlurryAgent.onEndSession(ScrResetPassword.this);
	}
}
