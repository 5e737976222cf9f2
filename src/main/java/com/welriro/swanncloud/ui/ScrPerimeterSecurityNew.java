/*
 * Hosts the main signed-in screen, where a bottom navigation bar switches one fragment container
 * between the home, device list, event list and more screens. The chosen tab is kept in the static
 * prevSelectedItemId, so tapping the current tab again does nothing, and setActiveMenuItem can
 * move the highlight without swapping fragments. onCreate builds the controller and registers its
 * notifier, and onStart records this activity in VCApplication.activityContext. onStart may also
 * jump to the event list or restart through auto-login, onResume reloads home when home or nothing
 * is showing, and onDestroy unregisters the notifier. The class also shows dialogs that lead to
 * login or app exit, and builds ExoPlayer data source factories from the user agent set in
 * onCreate.
 */
package com.welriro.swanncloud.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriro.swanncloud.FCMServerUtility;
import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.setting.ServerSetting;
import com.welriro.swanncloud.ui.controller.PerimeterSecurityControllerNew;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.IVDialog;
import com.welriro.swanncloud.utilities.player.P2PSessionManager;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class ScrPerimeterSecurityNew extends AppCompatActivity {
    /**
     * Static, so it outlives this activity instance for the life of the process. The first onStart
     * only clears it, and each later onStart runs the camera-count check. It is set back to true
     * before relaunching through auto-login and when exit is confirmed.
     */
    private static boolean _isFirstLaunch = true;
    private PerimeterSecurityControllerNew _perimeterSecurityController;

    public static final int HOME_ITEM_ID = 0;
    public static final int DEVICE_ITEM_ID = 1;
    public static final int EVENT_ITEM_ID = 2;
    public static final int USER_ITEM_ID = 3;
    public static final int MORE_ITEM_ID = 4;
    public static final int CURRENT_ITEM_ID = 5;
    /**
     * Static, and holds one of the *_ITEM_ID constants for the tab now shown. Its default of 0
     * equals HOME_ITEM_ID. The tab listener compares against it to ignore a repeated tap on the
     * current tab.
     */
    public static int prevSelectedItemId;



    /**
     * Stays null until onCreate fills it. buildHttpDataSourceFactory passes it to every HTTP data
     * source it builds.
     */
    String userAgent = null;
    BottomNavigationView navigation;
    /**
     * Returns true only when it has switched fragments, which lets the bar mark the tapped item as
     * selected. Returning false, for the current tab or an unmatched id, leaves the highlight
     * where it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // While the app is in the background, taps are rejected, so no fragment transaction is
            // started.
            if(!VCApplication.isApplicationInForeground())return false;

            switch (item.getItemId()) {
                case R.id.navigation_home:
                    if(prevSelectedItemId!=HOME_ITEM_ID){
                        prevSelectedItemId = HOME_ITEM_ID;
                    startHomeFragment();
                return true;}
                    break;
                case R.id.navigation_devices:

                    if(prevSelectedItemId!=DEVICE_ITEM_ID){prevSelectedItemId=DEVICE_ITEM_ID;

                gotoCameraList();
                return true;
            }
                    break;
                case R.id.navigation_events:
                    if(prevSelectedItemId!=EVENT_ITEM_ID){prevSelectedItemId=EVENT_ITEM_ID;

                 gotoEventsList();
                return true;
            }
                    break;

                case R.id.navigation_more:
                    if(prevSelectedItemId!=MORE_ITEM_ID){prevSelectedItemId=MORE_ITEM_ID;

                    gotoMoreScreen();
                    return true;
                }
                    break;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getSupportActionBar returns null when the theme has no action bar; the resulting
        // exception is only logged.
        try{
            getSupportActionBar().hide();
        }catch (NullPointerException ne){
            VCLog.error("GUI","ScrPerimeterSecurityNew onCreate NullPointerException "+ne.getMessage());
        }

        VCApplication.isAppRunning = true;

        VCEventList.getInstance().init();
        setContentView(R.layout.main_phone_latest);

        // The notifier registered here is registered again in every onResume and unregistered only
        // in onDestroy.
        _perimeterSecurityController = new PerimeterSecurityControllerNew(this);

        // Register Notification
        _perimeterSecurityController.registerNotifier();

        FCMServerUtility.getInstance().removeNotification();

        FontUtils.setRobotoFont(this, getWindow().getDecorView());

        // Phones are locked to portrait, while tablets keep free rotation.
        if (!DeviceUtils.isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String existingUrl = ServerSetting.getInstance().getAppVersionUrl();
        UserManagementFacade.getInstance().getAppVersion(existingUrl);
        // ExoPlayer builds this string from the app name plus version details, and the HTTP data
        // sources send it.
        userAgent = Util.getUserAgent(this, getString(R.string.app_name));


         navigation = findViewById(R.id.navigation);
        // The listener is attached only after the layout exists, and setActiveMenuItem detaches
        // and reattaches this same instance.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);



    }

    /**
     * Reads the current fragment from this activity's manager but commits through
     * VCApplication.activityContext's manager, which is this activity once onStart has run. An
     * empty container gets an add; otherwise a new FragmentHome replaces whatever is there, even
     * an existing home. The same pattern is repeated in gotoCameraList, gotoEventsList and
     * gotoMoreScreen.
     */
    public void startHomeFragment() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.ll_fragments_container);
        FragmentTransaction fragmentTransaction = VCApplication.activityContext
                .getSupportFragmentManager().beginTransaction();
        String mFragTag = "";

        if (fragment == null) {
            fragment = new FragmentHome();
            mFragTag = "Fragment_Home";
            fragmentTransaction
                    .add(R.id.ll_fragments_container, fragment, mFragTag);
        } else {
            mFragTag = "Fragment_Home";
            fragmentTransaction
                    .replace(R.id.ll_fragments_container, new FragmentHome(), mFragTag);
        }

        fragmentTransaction.commit();
    }

    public void gotoCameraList() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.ll_fragments_container);
        FragmentTransaction fragmentTransaction = VCApplication.activityContext
                .getSupportFragmentManager().beginTransaction();
        String mFragTag = "";

        if (fragment == null) {
            fragment = new FragmentCamerasList();
            mFragTag = "Fragment_Cameras_List";
            fragmentTransaction
                    .add(R.id.ll_fragments_container, fragment, mFragTag);
        } else {
            mFragTag = "Fragment_Cameras_List";
            fragmentTransaction
                    .replace(R.id.ll_fragments_container, new FragmentCamerasList(), mFragTag);
        }

        fragmentTransaction.commit();
    }

    /**
     * Unlike the other tab switches, this one commits with commitAllowingStateLoss. It therefore
     * does not throw when the activity's state has already been saved, as it may be when onStart
     * calls it.
     */
    public void gotoEventsList() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.ll_fragments_container);
        FragmentTransaction fragmentTransaction = VCApplication.activityContext
                .getSupportFragmentManager().beginTransaction();
        String mFragTag = "";

        if (fragment == null) {
            fragment = new FragmentAlertsList();
            mFragTag = "Fragment_Alert_List";
            fragmentTransaction
                    .add(R.id.ll_fragments_container, fragment, mFragTag);
        } else {
            mFragTag = "Fragment_Alert_List";
            fragmentTransaction
                    .replace(R.id.ll_fragments_container, new FragmentAlertsList(), mFragTag);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    public void gotoMoreScreen() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.ll_fragments_container);
        FragmentTransaction fragmentTransaction = VCApplication.activityContext
                .getSupportFragmentManager().beginTransaction();
        String mFragTag = "";

        if (fragment == null) {
            fragment = new FragmentMore();
            mFragTag = "Fragment_More";
            fragmentTransaction
                    .add(R.id.ll_fragments_container, fragment, mFragTag);
        } else {
            mFragTag = "Fragment_More";
            fragmentTransaction
                    .replace(R.id.ll_fragments_container, new FragmentMore(), mFragTag);
        }

        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();


        Fragment fragment = (Fragment) getSupportFragmentManager()
                .findFragmentById(R.id.ll_fragments_container);

        // Only a home screen or an empty container is rebuilt on resume. For example, returning to
        // the events tab leaves FragmentAlertsList in place, while returning to home swaps in a
        // fresh FragmentHome.
        if (fragment instanceof FragmentHome || fragment==null){
            prevSelectedItemId = HOME_ITEM_ID;
            startHomeFragment();
        }


        VCLog.info("GUI", "ScrPerimeterSecurityNew: onResume");
        _perimeterSecurityController.registerNotifier();

        //making local notifications to NULL.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every status-bar notification this app has posted whenever the main screen comes
        // to the front.
        nMgr.cancelAll();

        VCCameraList.getInstance();
    }

    @Override
    protected void onStart() {
        VCLog.info("GUI", "ScrPerimeterSecurityNew: onStart");

        // Set before anything else here, because gotoEventsList and the other tab methods build
        // their transactions from this reference.
        VCApplication.activityContext = this;
        final Intent loginIntent;

        // The flag is cleared before use, so the jump to the event list happens once per request.
        if (VCApplication.isOpenAlertsListScreen) {
            VCLog.debug("CONTROLLER", "GCM ScrPerimeterSecurityNew onStart openLiveScreen ");
            VCApplication.isOpenAlertsListScreen = false;
            gotoEventsList();
        } else {
            if (_isFirstLaunch) {
                VCLog.info("CONTROLLER",
                        "ScrPerimeterSecurityNew: onStart _isFirstLaunch");
                _isFirstLaunch = false;
            } else {
                VCLog.info("CONTROLLER",
                        "ScrPerimeterSecurityNew: onStart not  _isFirstLaunch");

                // When the loaded camera list disagrees with the expected count, the task is
                // cleared and auto-login starts over. For example, a count of 3 with 2 cameras
                // loaded triggers the restart. Setting _isFirstLaunch back to true makes the next
                // onStart of this screen skip the check.
                if (VCCameraList.getInstance().getCameraList().size() !=
                        VCCameraList.getInstance().getCamerasCount()) {
                    _isFirstLaunch = true;

                    loginIntent = new Intent(this, ScrAutoLogin.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    loginIntent
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    loginIntent
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // onStart runs on the UI thread, so runOnUiThread executes this at once:
                    // finish, then the login start.
                    runOnUiThread(new Runnable() {

                        public void run() {
                            finish();
                            startActivity(loginIntent);
                        }
                    });
                }
            }
        }

        // The base class onStart is called last, after any redirect has been set up.
        super.onStart();
    }

    /**
     * A closed main screen stops answering the SDK's events.
     */
    @Override
    protected void onDestroy() {
        _perimeterSecurityController.unregisterNotifier();
        super.onDestroy();
    }


    /**
     * Only the positive button acts. It stops all P2P sessions, runs the logout cleanup and
     * finishes this screen. startLoginActivity sits outside the try, so login still opens when
     * cleanup throws.
     */
    public void showErrorDialog(String errMsg) {

        IVDialog.showErrorDialog(this, errMsg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        VCLog.error("CONTROLLER", "Starting login screen");
                                        dialog.dismiss();
                                        P2PSessionManager.getInstance().stopAllSession();
                                        PerimeterSecurityControllerNew._cleanUpOnLogout();
                                        finish();
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                    startLoginActivity();
                                }
                            });
                        }
                    }
                });

    }

    @Override
    public void onBackPressed() {

        // Back handling is handed to the shown fragment if it is a BaseFragment. The base class
        // method is never called, so system back never finishes this activity by itself, and other
        // fragments ignore back.
        Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentById(R.id.ll_fragments_container);

        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPress();
        }
    }

    public void startLoginActivity() {
        VCLog.error("CONTROLLER", "Starting login screen in");
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required.
        // Paired with CLEAR_TASK, it removes the existing task and leaves login as its only
        // activity.
        Context context = VCApplication.getAppContext();
        Intent intent = new Intent(context, ScrLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void dismissProgressDlgAndStartLogin() {
        startLoginActivity();
    }

    // Resend verification email
    public void showEmailNotVerifiedDialog() {
        // The positive button resends the verification email using the current customer's email
        // and id. The negative button only closes the dialog.
        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                switch (button) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        UserManagementFacade.getInstance().resendVerificationEmail(IVCustomer.getInstance()
                                .getEmailId(), IVCustomer.getInstance().getCustomerId());
                        break;
                }
            }
        };

        // Posted to the UI thread so callers on background threads can show the dialog.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final DialogCreator dialogCreator = new DialogCreator();
                    final String message = ScrPerimeterSecurityNew.this.getString(R.string.msg_email_not_verified);
                    dialogCreator.showDialog(ScrPerimeterSecurityNew.this, "Email Verification", message,
                            getString(R.string.lbl_resend),
                            getString(R.string.btn_ok), dialogButtonClickListener);
                }
            });
        } catch (Exception ex) {
            VCLog.error("GENERAL", "Exception->" + ex.getMessage());
        }
    }

    /**
     * The listener is detached while the selection changes, so setSelectedItemId does not swap
     * fragments. prevSelectedItemId is still updated, so a later tap on that tab is ignored. An id
     * with no case here, such as USER_ITEM_ID (3), changes the stored id but not the highlight.
     */
    public void setActiveMenuItem(int item_Id){
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(null);
        prevSelectedItemId = item_Id;
        switch (item_Id) {
            case DEVICE_ITEM_ID:{
                navigation.setSelectedItemId(R.id.navigation_devices);
                break;
            }
            case EVENT_ITEM_ID:{
                navigation.setSelectedItemId(R.id.navigation_events);
                break;
            }

            case MORE_ITEM_ID:{
                navigation.setSelectedItemId(R.id.navigation_more);
                break;
            }
            case HOME_ITEM_ID:{
                navigation.setSelectedItemId(R.id.navigation_home);
                break;
            }
        }
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * Removes rFragment and adds the new fragment in one transaction, so the container never shows
     * both. A null tag adds the fragment untagged. The bar's visibility is then set from
     * isVisible.
     */
    public void switchToFragment(Fragment fragment, String tag,Fragment rFragment,boolean isVisible) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(rFragment);

        if(tag!=null)
            fragmentTransaction.add(R.id.ll_fragments_container, fragment,tag);
        else
            fragmentTransaction.add(R.id.ll_fragments_container, fragment);
        fragmentTransaction.commit();

        toggleBottomBarVisibility(isVisible);


    }

    /**
     * Same swap as the four-argument form, but the bottom bar's visibility is left as it is.
     */
    public void switchToFragment(Fragment fragment, String tag,Fragment rFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(rFragment);

        if(tag!=null)
            fragmentTransaction.add(R.id.ll_fragments_container, fragment,tag);
        else
            fragmentTransaction.add(R.id.ll_fragments_container, fragment);
        fragmentTransaction.commit();
    }

    public void _displayExitAlertDialog() {
        DialogInterface.OnClickListener OKClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                switch (button) {
                    case DialogInterface.BUTTON_NEGATIVE: {
                        dialog.dismiss();
                        break;
                    }
                    // Confirming exit marks the app as exiting and runs the controller's exit
                    // cleanup before the process ends.
                    case DialogInterface.BUTTON_POSITIVE:
                        _isFirstLaunch = true;
                        dialog.dismiss();

                        AppConstants.isAppExiting = true;
                        _perimeterSecurityController.cleanUpOnAppExit();
                        _startCloseAppTimer(true);
                        break;
                }
            }
        };

        DialogCreator dialog = new DialogCreator();
        dialog.showDialog(this, getString(R.string.title_info),
                getString(R.string.msg_exit_app),
                getString(R.string.btn_exit),
                getString(R.string.btn_cancel), OKClick);
    }

    /**
     * Ends the process at once with System.exit(0), without waiting; any failure is only logged.
     */
    private void _startCloseAppTimer(boolean flag) {
        VCLog.info("GUI", "ScrPerimeterSecurity: _startCloseAppTimer");

        try {
            System.exit(0);
        } catch (Exception e) {
            VCLog.error("GUI",
                    "ScrPerimeterSecurity: _startCloseAppTimer: Exception->"
                            + e.getMessage());
        }
    }

    /** Returns a {@link DataSource.Factory}. */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves local URIs itself and passes http and https URIs to the
        // HTTP factory built below. Both share one bandwidth meter.
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /** Returns a {@link HttpDataSource.Factory}. */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    /** Returns whether extension renderers should be used. */
    public boolean useExtensionRenderers() {
        return false;
    }

    /**
     * The view is looked up on the calling thread, then shown or hidden on the UI thread, so any
     * thread may call this. GONE, unlike INVISIBLE, also takes the bar out of the layout.
     */
    public void toggleBottomBarVisibility(boolean isVisible){
        BottomNavigationView navigation = findViewById(R.id.navigation);
        final boolean finalIsVisible = isVisible;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(finalIsVisible)navigation.setVisibility(View.VISIBLE);
                else navigation.setVisibility(View.GONE);
            }
        });
    }

}
