/*
 * Collects the details for a new account: first and last name, email and password each typed
 * twice, and a country chosen from a spinner. All user interaction goes to one
 * CreateAccountController, which watches every text field and the done button. The controller
 * calls back into the public getters and into setValidityOfInput, the progress-dialog methods and
 * the navigation methods. Several of these post their work with runOnUiThread, so they can be
 * called from other threads. Controller notifications are registered in onResume and unregistered
 * in onPause, and the analytics session runs from onStart to onStop.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.ui.controller.CreateAccountController;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

/**
 * CreateAccountScreen is the screen where users can enter their information
 * to create a new account.
 */
public class ScrCreateAccount extends Activity {
	/**
	 * Created in onCreate and shared by the done button and all six text fields, so every click
	 * and text change reaches the same instance; onResume, onPause and setValidityOfInput depend
	 * on it being non-null.
	 */
	private CreateAccountController _createAccountController = null;
	/**
	 * Holds the dialog from addProgressDialog; removeProgressDialog dismisses it and sets it back
	 * to null, so a second removal does nothing.
	 */
	private ProgressDialog _progressDialog;
	private EditText etFirstName;
	private EditText etLastName;
	private EditText etEmail;
	private EditText etEmailVerify;
	private EditText etPasswordVerify;
	private EditText etPassword;
	private ImageView btnDone;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_account);
        // Runs after setContentView so the font reaches every view in the inflated layout.
        FontUtils.setRobotoFont(this, (ViewGroup)getWindow().getDecorView());
        final TextView tvTitle = (TextView) findViewById(R.id.title_bar).findViewById(R.id.tv_title);
        tvTitle.setText(R.string.lbl_create_account);
        final Spinner spinner = (Spinner)findViewById(R.id.spnr_country);
        // Entry 0 of this array is treated as no selection by getCountry and is skipped by
        // setCountry's search.
        String[] countries = ScrCreateAccount.this.getResources().getStringArray(R.array.countries);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.countries_spinner_item, countries);
        spinner.setAdapter(adapter);
        
        // Must exist before the listeners below are attached, because the same instance is passed
        // to each of them.
        _createAccountController = new CreateAccountController(this);
        btnDone = (ImageView)findViewById(R.id.btn_done);
        // Starts enabled here; setValidityOfInput later sets it from the controller's computed
        // validity.
        btnDone.setEnabled(true);
        btnDone.setOnClickListener(_createAccountController);
        
        etFirstName = (EditText)findViewById(R.id.et_firstname);
        etFirstName.addTextChangedListener(_createAccountController);
        
        etLastName = (EditText)findViewById(R.id.et_lastname);
        etLastName.addTextChangedListener(_createAccountController);
        
        etEmail = (EditText)findViewById(R.id.et_email);
        etEmail.addTextChangedListener(_createAccountController);
        
        etEmailVerify = (EditText)findViewById(R.id.et_email_verify);
        etEmailVerify.addTextChangedListener(_createAccountController);
        
        etPassword = (EditText)findViewById(R.id.et_password);
        etPassword.addTextChangedListener(_createAccountController);
        
        etPasswordVerify = (EditText)findViewById(R.id.et_password_verify);
        etPasswordVerify.addTextChangedListener(_createAccountController);     
    }	
     
    /**
     * Starting the analytics session
     */
    @Override
    protected void onStart(){
   	super.onStart();
       // Opens the analytics session that onStop closes, so one session covers each period in
       // which the screen is started.
       FlurryAgent.onStartSession(this, "FLURRY_API_KEY_PLACEHOLDER");
    }
	
	/**
	 * Registering for controller notifications
	 */
    @Override
    protected void onResume() {
    	
    	// Paired with unregisterNotifier in onPause, so the controller notifies this screen only
    	// between resume and pause.
    	_createAccountController.registerNotifier();

    	super.onResume();
    }
    
	/** get First Name base on user input
	 * @return user's FirstName
	 */ 
    public String getFirstName() {
		return etFirstName.getText().toString();
	 }
   
	/** get Last Name based on user input
	 * @return user's last Name
	 */ 
    public String getLastName() {
		// Looked up by id rather than read from etLastName; findViewById returns the same view
		// that onCreate stored.
		EditText et = (EditText)findViewById(R.id.et_lastname);  
		return et.getText().toString();
	 }
	
	/** No more interaction with user Input after clicking done(check) button
	 */ 
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the done button's window token, which belongs to this activity's window whichever
		// field has focus.
		imm.hideSoftInputFromWindow(btnDone.getWindowToken(), 0);		
	}
	/** get user's typing Email
	 * @return user's email
	 */ 
	 
	public String getEmailId() {
		 EditText et = (EditText)findViewById(R.id.et_email);        
		 return et.getText().toString();
	 }

	/** get user's re-typing Email
	 * @return user's re-typing email
	 */
	 public String getVerifyEmailId(){
		EditText et = (EditText)findViewById(R.id.et_email_verify);  
		return et.getText().toString();
	 }

	/** get user's typing password
	 * @return user's password
	 */ 
	 public String getPassword(){
		return etPassword.getText().toString();
	 }
	 
	/** get user's typing password for checking
	 * @return user's re-typing password
	 */ 
	 public String getVerifyPassword(){
		 return etPasswordVerify.getText().toString();
	 }
	 
	/** Return the country name from country array spinner
	 * @return country name
	 */
	public String getCountry() {
		Spinner spnrCountry = (Spinner)findViewById(R.id.spnr_country);
	 	// Position 0 is the placeholder entry, so callers get null when no real country has been
	 	// picked.
	 	if(spnrCountry.getSelectedItemPosition() == 0) {
	 		return null;
	 	} else {
			return (String) spnrCountry.getSelectedItem();
	 	}
	}
	
	/**
	 * Selects the spinner entry that matches strCountry, ignoring case, searching from index 1 so
	 * the placeholder is never chosen; with no match, index 1 is selected. For example, with
	 * entries [placeholder, A, B], "b" selects 2 and "C" selects 1.
	 */
	public void setCountry(final String strCountry){
		try {
			// The try covers only the posting of the runnable; anything thrown inside run happens
			// later on the UI thread, outside this catch.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Spinner spinner = (Spinner)ScrCreateAccount.this.findViewById(R.id.spnr_country);
					final String[] ARR_COUNTRIES = ScrCreateAccount.this.getResources().getStringArray(R.array.countries);
					int defaultItem = 1;
					for (int iter = 1; iter < ARR_COUNTRIES.length; ++iter){
						if(strCountry.equalsIgnoreCase(ARR_COUNTRIES[iter])){
							defaultItem = iter;
							break;
						}
					}
					spinner.setSelection(defaultItem);
					
				}
			});
			
		} catch (Exception excp) {
			excp.printStackTrace();
		}
		
	}
	
	/**
	 * Start account validation screen
	 */
	public void startCreateAccountValidation() {
		// Posted to the UI thread so a controller callback on another thread can trigger it;
		// finish removes this screen, so back does not return to it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intentStartAccountValidation = new Intent(
						getApplicationContext(),
						ScrCreateAccountValidation.class);
				startActivity(intentStartAccountValidation);
				finish();
			}

		});

	}

	/**
	 * Start Login Screen
	 */
	public void startLoginScreen(){
		// Runs on the calling thread, unlike startCreateAccountValidation, so it must be called
		// from the UI thread.
		Intent intentStartLoginScreen = new Intent(getApplicationContext(),ScrLogin.class);
		startActivity(intentStartLoginScreen);
		finish();
	}
	
	
	/**
	 * Giving  progressdialog
	 */

	public void addProgressDialog(String message, DialogInterface.OnClickListener listner) {

		// Returning false from onSearchRequested keeps the search key from interrupting the
		// dialog.
		_progressDialog = new ProgressDialog(this){

			@Override
			public boolean onSearchRequested() {
				return false;
			} 
		};
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.setMessage(message);
		// Back and outside touches cannot dismiss it; only the caller's listener on the
		// cancel-labelled button or removeProgressDialog ends it.
		_progressDialog.setCancelable(false);
		_progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.lbl_cancel), listner);

		// Shown before styling because the message and button views are looked up through the
		// dialog, which creates them when shown.
		_progressDialog.show();
		Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");    	
    	TextView textView = (TextView) _progressDialog.findViewById(android.R.id.message);
    	textView.setTypeface(typeface);
    	 
    	Button btnCancel = (Button)_progressDialog.findViewById(android.R.id.button1);
    	btnCancel.setTypeface(typeface);
    	// Tablets get a larger message text size from AppConstants; the button keeps its default
    	// size.
    	if(DeviceUtils.isTabletDevice()) {
			textView.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
		}
	}

	/**
	 * Removing ProgressDialog
	 */
	public void removeProgressDialog() {
		// Posted to the UI thread and guarded by the null and isShowing check, so it is harmless
		// when no dialog exists or it was already closed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_progressDialog != null && _progressDialog.isShowing()) {
					_progressDialog.dismiss();
					_progressDialog = null;
				}

			}
		});

	}
 
	
	
	/** 
	 * Sending Registration information failing display alter dialog
	 */
	public void displayNetworkProblemAlertDialog() {
        	
		
        	// Shown with no click listener, so it does not navigate anywhere, unlike
        	// showErrorDialog.
        	ErrorDialog.showErrorDialog(this,
					getString(R.string.msg_registration_network_failure));
        	
        
	}
	
	
	/**Getting FirsName reference
	 * return This FN reference
	 */
	public EditText getETFirstName(){		
		return etFirstName;
	}

	/**Getting LastName reference
	 * return This LN reference
	 */
    public EditText getETLastName(){
    	return etLastName;
    }
    
    /**Getting EmailId reference
	 * return This EmailId reference
	 */
    public EditText getETEmail(){
    	return etEmail;
    }
    
    /**Getting EmailId Reference
	 * return This TV_EmailId reference
	 */
    public TextView getTVEmail(){
    	// Looked up on each call; this label is not cached in a field.
    	return  (TextView) findViewById(R.id.tv_email);
    }
    
    /**Getting VerifyEmailId reference
	 * return This VerifyEmailId reference
	 */
    public EditText getETEmailVerify(){
    	return etEmailVerify;
    }
    
    /**Getting VerifyPasswordId reference
	 * return This VerifyPasswordID 
	 */
    public EditText getETPasswordVerify(){
    	return etPasswordVerify;
    }
   
    /**Getting Password reference
	 * return This Password reference
	 */
    public EditText getETPassword(){
    	return etPassword;
    }

    /**
	 * Validate Create Account details.
	 */
	public void setValidityOfInput(boolean isValidInput) {
		// The controller recomputes validity, and the button state comes from getIsValidInput, not
		// from the isValidInput argument.
		_createAccountController.setIsValidInput();
		setDoneButtonEnable(_createAccountController.getIsValidInput());
	}
    
    /**
	 * Enabling Done button in CreateAccount screen 
	 *            Setting Enable Or Disable Property to Done button
	 */
	private void setDoneButtonEnable(boolean isEnabled){
		// Finds the same button again by id instead of using the btnDone field.
		ImageView btnDone = (ImageView)findViewById(R.id.btn_done);
		btnDone.setEnabled(isEnabled);
	}
	
	@Override
	public void onBackPressed() {
		// Opens login first; the default handling then finishes this activity.
		startLoginScreen();
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		// Unregistering before super.onPause stops controller notifications reaching a paused
		// screen.
		_createAccountController.unregisterNotifier();
		super.onPause();
	}
	
    @Override
    protected void onStop() {
    	super.onStop();
    	// Closes the session opened in onStart.
    	FlurryAgent.onEndSession(this);
    }
    /**
	 * method used to start ScrPerimeterSecurityNew screen.
	 */
	public void startMainActivity() {
		this.startActivity(new Intent(this,ScrPerimeterSecurityNew.class));
		// Replaces the default transition with a fade for the move to the main screen.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		finish();
	}
	
	/**
	 * method used to start java based ScrLogin screen.
	 */

	public void startLoginActivity() {
		this.startActivity(new Intent(this, ScrLogin.class));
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
	
	public void showErrorDialog(String message){
		ErrorDialog.showErrorDialog(this,message,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button clears the stored credentials and returns to login;
				// other buttons trigger nothing here.
				if (which==DialogInterface.BUTTON_POSITIVE){
					UserManagementFacade.getInstance().clearCredentials();
					finish();
					startLoginActivity();
				}
			}
		});
	}
	

}
