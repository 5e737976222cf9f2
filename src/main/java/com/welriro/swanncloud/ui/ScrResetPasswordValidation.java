/*
 * Completes a password reset: the user enters the temporary password, a new password and its
 * confirmation. ResetPasswordValidationController watches all three fields and handles the done
 * button, which starts disabled. setValidityOfInput has the controller recompute validity and
 * enables done from the result. Success leads to auto-login, back leads to login, and the
 * controller's notifier is unregistered in onDestroy.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.ResetPasswordValidationController;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class ScrResetPasswordValidation extends Activity {

	private ResetPasswordValidationController _resetPasswordValidController = null;
	private EditText etPassword, etPasswordVerify, etTempPassword;
	private ImageView _btnUpdate;
	private ProgressDialog _pdVerifying;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.account_validation);
		_resetPasswordValidController = new ResetPasswordValidationController(this);

		final View toolbar = findViewById(R.id.title_bar);
		final TextView txtTitle = (TextView) toolbar.findViewById(R.id.tv_title);
		txtTitle.setText(R.string.lbl_password_reset);

		final ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
		FontUtils.setRobotoFont(this, viewGroup);

		initUI();
	}

	private void initUI() {


		TextView tvPasswordLabel = (TextView) findViewById(R.id.tv_updatepasswordlabel);
		tvPasswordLabel.setText(R.string.lbl_account_validation);

		etPassword = (EditText) findViewById(R.id.et_password);
		etPasswordVerify = (EditText) findViewById(R.id.et_password_verify);
		etTempPassword = (EditText)findViewById(R.id.et_temp_password);

		etPassword.addTextChangedListener(_resetPasswordValidController);
		etPasswordVerify.addTextChangedListener(_resetPasswordValidController);
		etTempPassword.addTextChangedListener(_resetPasswordValidController);

		_btnUpdate = (ImageView) findViewById(R.id.btn_done);
		_btnUpdate.setOnClickListener(_resetPasswordValidController);
		// The button stays disabled until setValidityOfInput receives a valid result from the
		// controller.
		_btnUpdate.setEnabled(false);
	}


	/**
	 * Opens auto-login and finishes this screen, so back cannot return to the reset form.
	 */
	public void startAutoLoginScreen() {

		Intent intent = new Intent(getApplicationContext(),
				ScrAutoLogin.class);
		startActivity(intent);
		finish();

	}

	public void startLoginActivity() {

		Intent intent = new Intent(this, ScrLogin.class);
		startActivity(intent);
		finish();

	}

	@Override
	public void onBackPressed() {
		// Opens the login screen and finishes before the default back handling runs.
		startLoginActivity();
		super.onBackPressed();
	}

	/**
	 * Looks the field up by id on each call rather than using etPassword, and returns an empty
	 * string for an empty field.
	 */
	public String getPassword() {
		EditText et_password = (EditText) findViewById(R.id.et_password);
		return et_password.getText().toString();

	}

	public String getTempPassword(){
		EditText et_tempPassword = (EditText) findViewById(R.id.et_temp_password);
		return et_tempPassword.getText().toString();

	}

	public String getVerifyPassword() {
		EditText et_password_verify = (EditText) findViewById(R.id.et_password_verify);
		return et_password_verify.getText().toString();

	}

	public EditText getETPassword() {

		return etPassword;
	}

	public TextView getTVPassword() {
		return (TextView) findViewById(R.id.tv_password);
	}

	public EditText getETPasswordVerify() {

		return etPasswordVerify;
	}

	/**
	 * Validity comes only from the controller, which is first told to recompute it, and the done
	 * button follows that result.
	 */
	public void setValidityOfInput(boolean flag) {

		_resetPasswordValidController.setIsValidInput();
		boolean isValid = _resetPasswordValidController.getIsValidInput();
		setDoneButtonEnable(isValid);

	}

	private void setDoneButtonEnable(boolean value){

		ImageView btn_done = (ImageView) findViewById(R.id.btn_done);
		btn_done.setEnabled(value);
	}



	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(ScrResetPasswordValidation.this);
	}

	@Override
	protected void onDestroy() {
		_resetPasswordValidController.unregisterNotifier();
		super.onDestroy();
	}

	/**
	 * This is not posted to the UI thread, unlike dismissProgressDialog, so callers must already
	 * be on it. A second call replaces the reference to any dialog still showing.
	 */
	public void showProgressDialog() {

		_pdVerifying = new ProgressDialog(ScrResetPasswordValidation.this);
		_pdVerifying.setMessage(getString(R.string.msg_verifying_input));
		_pdVerifying.setCancelable(true);
		_pdVerifying.setCanceledOnTouchOutside(false);
		_pdVerifying.show();

	}

	public void dismissProgressDialog() {

		runOnUiThread(new Runnable() {

			public void run() {
				// The null check lets dismissal run safely before showProgressDialog has ever been
				// called.
				if (_pdVerifying != null && _pdVerifying.isShowing()) {
					_pdVerifying.dismiss();
				}
			}
		});
	}
}
