/*
 * Runs the launch screen. onCreate shows the splash layout and locks tablets to landscape. On
 * first launch it may open the system write-settings page. It then either asks for missing runtime
 * permissions or calls launchApp, or, with no network, shows an error dialog that closes the
 * activity. Permission denials cycle through the info dialog until READ_PHONE_STATE is granted or
 * the user quits. Each public start method opens the next screen and finishes this one.
 */
package com.welriro.swanncloud.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.flurry.android.FlurryAgent;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.core.VCAuthentication;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.swanncloud.ui.controller.SplashController;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

public class ScrSplash extends Activity {
    // 3 sec to display Splash
	private final int SPLASH_TIME = 3000;
    /**
     * Set only in launchApp, so it stays null when there is no network or permissions are still
     * pending. startSplashTimer must not run before launchApp.
     */
    private SplashController _splashController = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		if (DeviceUtils.isTabletDevice())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        //first launch
        if(VCAuthentication.getInstance().isFirstLaunch()) {
            if (Build.VERSION.SDK_INT >= 23) {
                // Both checks must fail before the settings page opens. onCreate carries on
                // afterwards, so the permission request below may be made while that page is in
                // front.
                if (!Settings.System.canWrite(ScrSplash.this) && !DeviceUtils.isPermissionGranted(Manifest.permission.WRITE_SETTINGS))
                    launchWriteSettingsScreen();
            }
        }


        // The app and SDK are initialized only when a network is present; without one nothing else
        // starts.
        if(NetworkUtils.isNetworkAvailable()){
            ((VCApplication) VCApplication.getAppContext()).initApplicationAndSDK();
            if (Build.VERSION.SDK_INT >= 23) {
                checkPermAndCall(DeviceUtils.getAllPermissionsNotEnabled());
            }else {
                launchApp();
            }
        } else {
            showErrorDialog("Unable to connect to server,please check you internet connection");
        }

        //not first launch
        VCAuthentication.getInstance().setFirstLaunch(false);

	}

	/**
	 * Waits on a background thread, then calls selectScreen on the UI thread. The loop runs once:
	 * waited goes from 0 to 3000, which ends it. An interrupt skips selectScreen.
	 */
	public void startSplashTimer() {

		// thread for displaying the SplashScreen
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while (waited < SPLASH_TIME) {
						sleep(SPLASH_TIME);
						waited += SPLASH_TIME;
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							_splashController.selectScreen();
						}

					});

				} catch (InterruptedException e) {
				}
			}
		};
		splashTread.start();
	}

	/**
	 * Finishing keeps Back from returning to the splash.
	 */
	public void startLoginActivity() {
        Intent intent = new Intent(ScrSplash.this, ScrLogin.class);
        startActivity(intent);
        finish();
	}

    public void startAutoLoginActivity() {
        Intent intent = new Intent(ScrSplash.this, ScrAutoLogin.class);
        startActivity(intent);
        finish();
    }

	/**
	 * Only the positive button dismisses the dialog and closes the activity.
	 */
	public void showErrorDialog(String error) {
		ErrorDialog.showErrorDialog(ScrSplash.this, error, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					dialog.dismiss();
					ScrSplash.this.finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        FlurryAgent.onEndSession(this);
        // Listeners exist only if launchApp created the controller.
        if (_splashController != null) {
            _splashController.unregisterListeners();
        }

	}

    /**
     * Request code 100 is the one onRequestPermissionsResult matches. A null or empty array means
     * nothing is missing, so the app launches at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkPermAndCall(String[] permissions) {
        //check if all needed permissions are granted
        if (permissions != null && permissions.length > 0) {
            //some permissions are not granted, ask the user
            this.requestPermissions(permissions, 100);
        } else {
            launchApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] _permissions, int[] grantResults) {
        // Starts true, so another request code, or the empty results of a cancelled request, still
        // launches the app.
        boolean isGranted = true;
        if (requestCode == 100) {
            for (int i = 0; i < grantResults.length; i++) {

                // Only a denied READ_PHONE_STATE blocks launch. PERMISSION_DENIED is -1, so < 0
                // catches it, and denials of other permissions are ignored.
                if (_permissions[i].equals(Manifest.permission.READ_PHONE_STATE)
                        && grantResults[i] < 0) isGranted = false;

            }
        }
        if (isGranted) {
            launchApp();
        } else {
            showInfoDialog(getString(R.string.msg_permission_alert));
        }
    }

    /**
     * Each call builds a new SplashController, starts a Flurry session with the configured key and
     * requests the server list from the configured URL.
     */
    private void launchApp() {
        //Initialize listener object and register listeners
        _splashController = new SplashController(ScrSplash.this);
        FlurryAgent.onStartSession(ScrSplash.this, ServerSetting.getInstance().getFlurryApiKey());
        _splashController.registerListeners();

        //Request the server list
        SessionManagementFacade.getInstance().getServerList(ServerSetting.getInstance().getServerUrl());
    }


    /**
     * Yes re-reads which permissions are still missing and asks again, no closes the activity, and
     * other buttons do nothing.
     */
    DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onClick(DialogInterface dialog, int button) {
            switch (button) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    checkPermAndCall(DeviceUtils.getAllPermissionsNotEnabled());
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    finish();
                    break;
            }
        }
    };

    /**
     * Posted to the UI thread so it can be called from any thread.
     */
    public void showInfoDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DialogCreator dialogCreator = new DialogCreator();
                dialogCreator.showDialog(ScrSplash.this, getString(R.string.title_info), msg, getString(R.string.btn_yes), getString(R.string.btn_no), dialogButtonClickListener);

            }
        });

    }

    /**
     * Re-checks both conditions, so it does nothing when writing is already allowed. The package
     * URI points the page at this app, and any exception is dropped so startup continues.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void launchWriteSettingsScreen() {
        try {
            VCLog.info("GUI", "check: ScrSplash: launchWriteSettingsScreen");
            if (!Settings.System.canWrite(ScrSplash.this) && !DeviceUtils.isPermissionGranted(Manifest.permission.WRITE_SETTINGS)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posted to the UI thread so callers off the main thread can use it.
     */
    public void startMainActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ScrSplash.this, ScrPerimeterSecurityNew.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
