/*
 * Runs the automatic sign-in screen. The constructor subscribes to notifiers 1 and 6; topic 111
 * opens the main screen and topic 112 shows an error. Cancel drops both subscriptions, returns to
 * the login screen and clears stored credentials.
 */
package com.welriro.swanncloud.ui.controller;

import android.text.TextUtils;
import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.ScrAutoLogin;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Vector;

public class AutoLoginController implements View.OnClickListener, IEventListener {
	private ScrAutoLogin _autoLoginActivity;

	public AutoLoginController(ScrAutoLogin activity) {
		_autoLoginActivity = activity;
		NotifierFactory.getInstance().getNotifier(1)
				.registerListener(this, 500);
		NotifierFactory.getInstance().getNotifier(6)
				.registerListener(this, 1000);
	}

	public void doLogin() {
		
		// When a customer id is already present, the main screen opens at once; otherwise this
		// call does nothing.
		if (!TextUtils.isEmpty(IVCustomer.getInstance().getCustomerId())) {
			_autoLoginActivity.startMainActivity();
		}
	}

	@Override
	public int eventNotify(int topic, Object arg1) {
		VCLog.info("CONTROLLER", "AutoLoginController: eventNotify: eventType->" + topic);
		int result = 2;

		switch (topic) {
		case 111:
			_autoLoginActivity.disableCancelButton();
			_autoLoginActivity.runOnUiThread(new Runnable() {
				public void run() {
					_autoLoginActivity.startMainActivity();
				}
			});
			break;

		case 112:
			Vector<Object> objects = (Vector<Object>) arg1;

			// Element 0 of the Vector is the error code. Codes that ErrorDialog.handleCommonError
			// does not handle fall back to a generic sign-in error dialog.
			int errorCode = (int) objects.get(0);
			if (!ErrorDialog.handleCommonError(_autoLoginActivity, errorCode)) {
				_autoLoginActivity.showErrorDialog(_autoLoginActivity.getString(R.string.msg_problem_in_signing_in));
			}

			break;

		default:
			result = 3;
		}
		return result;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_cancel) {
			// Unsubscribing first stops a later topic 111 from opening the main screen after
			// cancel.
			unregisterNotifier();
			_autoLoginActivity.startLoginActivity();
			UserManagementFacade.getInstance().clearCredentials();
		}
	}

	/**
	 * Must undo both registrations made in the constructor.
	 */
	public void unregisterNotifier() {
		NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(6).unRegisterListener(this);
	}
}
