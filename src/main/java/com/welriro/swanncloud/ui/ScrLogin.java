/*
 * Login screen that reads a username and password and gives its forgot-password, log-in and
 * create-account buttons to one LoginController. onCreate pre-fills the username from the stored
 * user email, shows a login-failed dialog when the intent carries showError, and shows the app
 * version. The controller uses the getters, the progress-dialog methods and the navigation
 * methods, each of which starts another screen and finishes this one. Notifications are registered
 * in onResume and unregistered only in onDestroy.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.ui.controller.LoginController;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

/**
 * It will be used to implement features  to login to the camera server and authenticate
 */
public class ScrLogin extends Activity {

	/**
	 * Created in onCreate and shared by the forgot-password, log-in and create-account buttons;
	 * onResume and onDestroy depend on it being non-null.
	 */
	private LoginController _loginController = null;
	/**
	 * Set by addProgressDialog and reset to null by removeProgressDialog after dismissing it.
	 */
	private ProgressDialog _progressDialog;
	
	/**
	 * Initialization
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);        
        // Tablets are locked to landscape; other devices keep the default orientation.
        if(DeviceUtils.isTabletDevice()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
       
        final TextView tvTitle = (TextView) findViewById(R.id.title_bar).findViewById(R.id.tv_title);
        tvTitle.setText(R.string.lbl_login);
        Intent intent = getIntent();
        // Defaults to false, so a plain launch without the extra shows no error dialog.
        boolean showError = intent.getBooleanExtra("showError", false);
       
        VCLog.info("GUI", "ScrLogin: onCreate: showLoginFailedDialog->"+showError);

        if(showError) {
        	ErrorDialog.showErrorDialog(ScrLogin.this, getString(R.string.msg_login_failed));
		}

        //Set custom font
        FontUtils.setRobotoFont(this, (ViewGroup)getWindow().getDecorView());
        
        TextView tvVersionNumber = (TextView) findViewById(R.id.tv_version);
        // Stays empty if the package lookup fails, and then no prefix is added; otherwise a
        // versionName X is shown as "V X".
        String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        if(!versionName.equals("")){
        	versionName = "V " + versionName;
        }
        tvVersionNumber.setText(versionName);
        
        /**
    	 * Initializing _loginController
    	 */    	
    	_loginController = new LoginController(this);
    	EditText etUsername = (EditText)findViewById(R.id.et_username);
    	String userEmail = UserManagementFacade.getInstance().getUserEmail();
    	etUsername.setText(userEmail);
    	// A known email means the user only needs to type the password, so focus moves there.
    	if(userEmail!=null && !userEmail.isEmpty()){
    		EditText etPassword = (EditText) findViewById(R.id.et_password);
    		etPassword.requestFocus();   		
    	}
    	ImageView btnForgotPassword = (ImageView)findViewById(R.id.btn_forgot_password);
        btnForgotPassword.setOnClickListener(_loginController);
        
        ImageView btnLogin = (ImageView)findViewById(R.id.btn_log_in);
        btnLogin.setOnClickListener(_loginController);
        
        ImageView btnCreateAccount = (ImageView)findViewById(R.id.btn_create_account);
        btnCreateAccount.setOnClickListener(_loginController);
        
    }
    
	@Override
	protected void onResume() {
		// Paired with unregisterNotifier in onDestroy, so notifications can still arrive while the
		// screen is paused.
		_loginController.registerNotifier();
		super.onResume();
	}
    
    /**
	 * Getting user name
	 * @return name of the user.
	 */
    public String getUsername() {
		EditText et = (EditText)findViewById(R.id.et_username);  
		return et.getText().toString();
    }
    /**
	 * Gets password
	 * used to extract entered password by the user
	 * input param None
	 * return value entered password
	 */
    public String getPassword() {
    	EditText et = (EditText)findViewById(R.id.et_password);
		return et.getText().toString();
    }
    
    public void setUsername(String userName) {
    	((EditText)findViewById(R.id.et_username)).setText(userName);
    }
    
    public void setPassword(String password){
    	((EditText)findViewById(R.id.et_password)).setText(password);
    }

	/**
	 * method used to start ScrPerimeterSecurityNew screen.
	 */
	public void startMainActivity() {
		startActivity(new Intent(this,ScrPerimeterSecurityNew.class));
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		finish();
	}
    
    
	/**
	 * Giving  progressdialog
	 */
	public void addProgressDialog(String message, DialogInterface.OnClickListener listner) {
		_progressDialog = new ProgressDialog(this){
			@Override
			public boolean onSearchRequested() {
				return false;
			} 
		};
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.setMessage(message);
		_progressDialog.setCancelable(false);
		_progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.lbl_cancel), listner);
		// Shown before styling because the message and button views exist only once the dialog is
		// shown.
		_progressDialog.show();
       
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
    	TextView textView = (TextView) _progressDialog.findViewById(android.R.id.message);
    	textView.setTypeface(typeface);
    	Button btnCancel = (Button) _progressDialog.findViewById(android.R.id.button1);
    	btnCancel.setTypeface(typeface);
    	
		// Tablets get a larger message text size; the button keeps its default size.
		if(DeviceUtils.isTabletDevice()) {
			textView.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
		}
	}

	/**
	 * Removing ProgressDialog
	 */
	public void removeProgressDialog() {
		// Posted to the UI thread and guarded by the null and isShowing check, so repeated calls
		// are harmless.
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
	 * Hiding SoftKeyboard
	 */
	public void hideSoftKeyboard() {
		try{
			// getCurrentFocus can return null when no view has focus; any exception here is logged
			// and the keyboard is left as it is.
			InputMethodManager inputManager =  (InputMethodManager)VCApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception x){
			VCLog.error("GUI", "ScrLogin: hideSoftKeyboard: Exception->"+x.getMessage());
		}
	}
	
	/**
	 * onDestroy method
	 * used to stop receiving notifications from controller 
	 */
    @Override
    protected void onDestroy() {
    	VCLog.info("GUI", "ScrLogin: onDestroy");
    	// The only unregistration point, so the controller can reach this screen until it is
    	// destroyed.
    	_loginController.unregisterNotifier();
        super.onDestroy();
    }
    
    /** 
	 * Sending Authenticaion information failing display alter dialog
	 */
	public void displayNetworkProblemAlertDialog() {
        	// Shown with no click listener, so the user stays on this screen.
        	ErrorDialog.showErrorDialog(this, getString(R.string.msg_network_unavailable_error));
	}
	
	/**
	 * Start ResetPassword activity
	 */
    public void startResetPassword(){
    	Intent intentStartRstPassScreen = new Intent(this,ScrResetPassword.class);
		startActivity(intentStartRstPassScreen);
		// Finishing removes login from the back stack; the reset and create-account screens start
		// login again on back.
		finish();
    }
    

	/**
	 * Start CreateAccount activity
	 */
    public void startCreateAccount(){
    	Intent intentStartCreateAcntScreen = new Intent(this,ScrCreateAccount.class);
		startActivity(intentStartCreateAcntScreen);
		// Finishing here pairs with ScrCreateAccount, which starts a new login screen when the
		// user goes back.
		finish();
    }
}
