/*
 * Second step of account creation, where the user enters a temporary password and a new password
 * typed twice. A CreateAccountValidationController is created in onCreate and attached by initUI
 * as the text watcher for both new-password fields and as the done button's click listener. The
 * done button starts disabled, and setValidityOfInput enables it when the controller's validity
 * check passes. displayUpdateDialog shows a failure message, and the controller is unregistered in
 * onDestroy.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.CreateAccountValidationController;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class ScrCreateAccountValidation extends Activity {
	/**
	 * Shared by both new-password watchers and the done button; it must be set before initUI runs.
	 */
	private CreateAccountValidationController _accountValidationController = null;
	private EditText etPassword;
	private EditText etPasswordVerify;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_validation);
		// Created before initUI, which attaches this instance to the fields and the button.
		_accountValidationController = new CreateAccountValidationController(this);
		final TextView tvTitle = (TextView) findViewById(R.id.title_bar).findViewById(R.id.tv_title);
		tvTitle.setText(R.string.lbl_create_account);
		// Runs after setContentView so the font reaches every view in the inflated layout.
		FontUtils.setRobotoFont(this, (ViewGroup)getWindow().getDecorView());
		initUI();
	}
	
	/**
	 * Initialise UI
	 */
	private void initUI(){
		final TextView tvPassword = (TextView)findViewById(R.id.tv_updatepasswordlabel);
		tvPassword.setText(R.string.lbl_account_validation);
		
		etPassword = (EditText)findViewById(R.id.et_password);
		etPasswordVerify = (EditText)findViewById(R.id.et_password_verify);
		
		etPassword.addTextChangedListener(_accountValidationController);
		etPasswordVerify.addTextChangedListener(_accountValidationController);
		
		ImageView btnDone = (ImageView)findViewById(R.id.btn_done);
		btnDone.setOnClickListener(_accountValidationController);
		// Disabled until setValidityOfInput reports valid input, so an empty form cannot be
		// submitted.
		btnDone.setEnabled(false);
	}
	
	/**
	 * Start ScrLogin activity
	 */
	private void _startLoginActivity(){
		Intent intentStartLoginScreen = new Intent(this,ScrLogin.class);
		startActivity(intentStartLoginScreen);
		finish();
	}
	
	/**
	 * Start auto login screen
	 */
	public void startAutoLoginScreen() {
		Intent intentStartMainScreen = new Intent(getApplicationContext(),ScrAutoLogin.class);
		startActivity(intentStartMainScreen);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Opens login first; the default handling then finishes this activity.
		_startLoginActivity();
		super.onBackPressed();
	}
	
	/**
	 * Get Password
	 */
	public String getPassword() {
		return ((EditText) findViewById(R.id.et_password)).getText().toString();
	}	
	/**
	 * Get temporary password
	 * @return entered temporary password
	 */
	public String getTempPassword() {
		// This field has no text watcher, so edits to it alone do not trigger a validity check.
		return ((EditText) findViewById(R.id.et_temp_password)).getText().toString();
	}
	
	/**
	 * Flash error dialog
	 * 2 = temporary password update, 1 = customer details update
	 */
	public void displayUpdateDialog(int nUpdateType) {
		// Type 2 is the temporary-password failure and 1 the customer-details failure; any other
		// value shows no dialog.
		if (nUpdateType==2){
			ErrorDialog.showErrorDialog(this,
					getString(R.string.msg_temp_password_update_failure));
		} else if (nUpdateType==1) {
			ErrorDialog.showErrorDialog(this,
					getString(R.string.msg_update_cust_details_failure));
		}
		
	}
	
	/**
	 * Get verify password
	 */
	public String getVerifyPassword() {
		return ((EditText) findViewById(R.id.et_password_verify)).getText().toString();
	}	
	
	/**
	 * Getting EtPasswordId reference
	 * return This EtPasswordId reference
	 */
	public EditText getETPassword(){
		return etPassword;
	}
	
	/**
	 * Getting TvPasswordId reference
	 * return This TvPasswordId reference
	 */
	public TextView getTVPassword(){
		return (TextView) findViewById(R.id.tv_password);
	}
	
	/**
	 * Getting VerifyPasswordId reference
	 * return This EtVerifyPasswordId reference
	 */
	public EditText getETPasswordVerify(){
		return etPasswordVerify;
	}
	/**
	 * Validate password validation details.
	 */
	public void setValidityOfInput(boolean isValidInput) {
		// The controller recomputes validity, and the button follows getIsValidInput rather than
		// the passed argument.
		_accountValidationController.setIsValidInput();
		setDoneButtonEnable(_accountValidationController.getIsValidInput());
	}
	
	/**
	 * Enabling Done button in account validation screen 
	 *            Setting Enable Or Disable Property to Done button
	 */
	private void setDoneButtonEnable(boolean isEnabled){
		ImageView btnDone = (ImageView)findViewById(R.id.btn_done);
		btnDone.setEnabled(isEnabled);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered in onDestroy, not onPause, so notifications keep arriving while this screen
		// is paused.
		_accountValidationController.unregisterNotifier();
		super.onDestroy();
	}

}
