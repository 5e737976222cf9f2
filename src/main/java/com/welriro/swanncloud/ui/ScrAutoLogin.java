/*
 * Shows the stored user email and starts an automatic login through AutoLoginController, or shows
 * a network error dialog if no network is available. The public methods are the controller's way
 * back into the screen. startMainActivity opens the main screen, showErrorDialog reports a
 * message, and disableCancelButton locks the cancel icon. When the user confirms an error, the
 * stored credentials are cleared and the login screen is opened.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.AutoLoginController;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class ScrAutoLogin extends Activity {

	private AutoLoginController _autoLoginController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		VCLog.info("GUI", "ScrAutoLogin: onCreate: ");
		setContentView(R.layout.auto_login_phone);
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		FontUtils.setRobotoFont(this, rootView);
		// Built after the layout is set and before the cancel button below registers it as its
		// click listener.
		_autoLoginController = new AutoLoginController(this);
		((TextView) findViewById(R.id.title_bar).findViewById(R.id.tv_title))
				.setText(R.string.title_auto_login);

		ImageView ivBack = (ImageView) findViewById(R.id.btn_cancel);
		ivBack.setOnClickListener(_autoLoginController);
		((TextView) findViewById(R.id.tv_log_in_email))
				.setText(UserManagementFacade.getInstance().getUserEmail());
		if (!NetworkUtils.isNetworkAvailable()) {
			displayNetworkProblemAlertDialog();
		} else {
			_autoLoginController.doLogin();
		}
	}

	public void displayNetworkProblemAlertDialog() {
		VCLog.info("GUI",
				"ScrAutoLogin: displayNetworkProblemAlertDialog");
		ErrorDialog.showErrorDialog(
				this,
				this.getString(R.string.msg_network_unavailable_error));
	}

	public void startMainActivity() {
		Intent intent = new Intent(this, ScrPerimeterSecurityNew.class);
		// CLEAR_TASK together with NEW_TASK empties the current task, so pressing Back on the main
		// screen does not return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		finish();
	}

	public void showErrorDialog(String errMsg) {
		ErrorDialog.showErrorDialog(this, errMsg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button clears the saved credentials, closes this
						// screen and opens the login screen.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							UserManagementFacade.getInstance().clearCredentials();
							finish();
							startLoginActivity();
						}
					}
				});
	}

	public void startLoginActivity() {
		Intent intent = new Intent(this, ScrLogin.class);
		startActivity(intent);
		finish();
	}

	public void disableCancelButton() {
		// Wrapped in runOnUiThread so the controller can call this from a background thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ImageView cancelButton = (ImageView) findViewById(R.id.btn_cancel);
				cancelButton.setEnabled(false);
			}
		});
	}

	@Override
	protected void onDestroy() {
		VCLog.info("GUI", "ScrAutoLogin: onDestroy");
		// The controller is unregistered only if onCreate got far enough to create it.
		if (_autoLoginController != null) {
			_autoLoginController.unregisterNotifier();
		}
		super.onDestroy();
	}
}
