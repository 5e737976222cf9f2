/*
 * Backs the "more" menu screen. MoreController handles taps on the seven icons and touches on the
 * logo, then calls this fragment's public methods. Profile, subscription, billing and advanced
 * settings each replace this fragment in ll_fragments_container. The support-call methods pick a
 * number from two parallel string arrays and either call it directly or open the dialer. Logout
 * asks for confirmation, shows a progress dialog and shuts down camera streams, sessions and push
 * notifications. dismissProgressDlgAndStartLogin closes that dialog and opens a fresh login task.
 * Controller listeners are registered in onResume and removed in onPause.
 */
package com.welriro.swanncloud.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.MoreController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.swanncloud.utilities.player.P2PSessionManager;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;

public class FragmentMore extends BaseFragment
{
    /**
     * Only one progress dialog is kept. The show and dismiss methods share this reference, and
     * they run on the UI thread.
     */
    private ProgressDialog _progressDialog;
    private MoreController _controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more, container, false);
        _controller = new MoreController(FragmentMore.this);
        View titleBar = view.findViewById(R.id.title_bar);
        TextView tvTitleBar = (TextView) titleBar.findViewById(R.id.tv_title);
        tvTitleBar.setText(R.string.title_video_cloud);
        ImageView ivLogo = (ImageView) titleBar.findViewById(R.id.iv_logo);
        ivLogo.setVisibility(View.VISIBLE);
        // The logo takes a touch listener rather than a click listener.
        ivLogo.setOnTouchListener(_controller);
        setHasOptionsMenu(false);
        _initUI(view);
        FontUtils.setRobotoFont(getActivity(), view);
        return view;
    }

    private void _initUI(View view)
    {
        ImageView ivProfile = (ImageView) view.findViewById(R.id.btn_profile);
        ivProfile.setOnClickListener(_controller);
        ImageView ivSubscription = (ImageView) view.findViewById(R.id.btn_service_plan);
        ivSubscription.setOnClickListener(_controller);
        ImageView ivLogout = (ImageView) view.findViewById(R.id.btn_logout);
        ivLogout.setOnClickListener(_controller);
        ImageView ivPhone = (ImageView) view.findViewById(R.id.btn_phone);
        ivPhone.setOnClickListener(_controller);
        ImageView ivHelp = (ImageView) view.findViewById(R.id.btn_help);
        ivHelp.setOnClickListener(_controller);
        ImageView ivEmail = (ImageView) view.findViewById(R.id.btn_email);
        ivEmail.setOnClickListener(_controller);
        ImageView ivBilling = (ImageView) view.findViewById(R.id.btn_billing);
        ivBilling.setOnClickListener(_controller);
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        // Stays empty if the package lookup fails, so the version label is then blank rather than
        // showing "V ".
        String version = "";
        try {
            version = VCApplication.getAppContext().getPackageManager().getPackageInfo(VCApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only a non-empty version gets the prefix; for example, a versionName of 2.1 is shown as
        // "V 2.1".
        if (!version.equals(""))
            version = "V " + version;
        tvVersion.setText(version);
    }

    @Override
    public void onResume() {
        // Only registers when onCreateView has created the controller; onPause mirrors this so
        // listeners are active only while the screen is resumed.
        if(_controller != null)
        {
            _controller.registerListeners();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if(_controller != null)
        {
            _controller.unregisterListeners();
        }
        super.onPause();
    }

    /**
     * To show progress dialog during logout action.
     */
    public void showProgressDialog()
    {
        try
        {
            // Dialogs must be handled on the UI thread, so this method can be called from any
            // thread. If the fragment has no activity, the failure is caught and logged by the
            // outer catch.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // An earlier dialog still showing is closed first, so its reference is not
                        // lost when the field is replaced.
                        if (_progressDialog != null && _progressDialog.isShowing())
                            _progressDialog.dismiss();

                        _progressDialog = new ProgressDialog(getActivity());
                        _progressDialog.setMessage(getString(R.string.msg_logging_out));
                        // Back can cancel the dialog, but a tap outside it cannot.
                        _progressDialog.setCancelable(true);
                        _progressDialog.setCanceledOnTouchOutside(false);
                        _progressDialog.show();
                    } catch (Exception exception) {
                        VCLog.error("CONTROLLER", "FragmentMore: showProgressDialog: run: Exception->" + exception.getMessage());
                    }
                }
            });

        }
        catch (Exception exception)
        {
            VCLog.error("CONTROLLER", "FragmentMore: showProgressDialog: Exception->" + exception.getMessage());
        }
    }

    /**
     * To dismiss progress dialog and start the login screen.
     */
    public void dismissProgressDlgAndStartLogin()
    {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (_progressDialog != null && _progressDialog.isShowing())
                                _progressDialog.dismiss();
                    } catch (Exception exception) {
                        VCLog.error("CONTROLLER", "FragmentMore: dismissProgressDlgAndStartLogin: run: Exception->" + exception.getMessage());
                    }
                }
            });
        }
        catch (Exception exception)
        {
            VCLog.error("CONTROLLER", "FragmentMore: showProgressDialog: Exception->" + exception.getMessage());
        }
        // Runs right after the dismissal is posted, not after it finishes, and runs even if
        // posting failed.
        _startLoginActivity();
    }

    /**
     * To start the activity{@link ScrLogin}
     */
    private void _startLoginActivity()
    {
        // Uses the application context, so the login screen can start even when this fragment is
        // detached.
        Context context = VCApplication.getAppContext();
        Intent loginActivityIntent = new Intent(context, ScrLogin.class);
        // NEW_TASK is needed to start from a non-activity context. Combined with CLEAR_TASK, it
        // clears the existing task, so back cannot return to the signed-in screens.
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginActivityIntent);
    }

    /**
     * To open profile fragment
     */
    public void displayProfile()
    {
        FragmentManager fragmentManager = getFragmentManager();
        BaseFragment fragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Tablets get a different account fragment from phones; both are added under the same tag.
        if( DeviceUtils.isTabletDevice() ) {
            fragment = new FragmentAccountTablet();
        }
        else {
            fragment = new FragmentAccount();
        }
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment, "Fragment_account");
        fragmentTransaction.commit();
    }

    /**
     * To start subscription
     */
    public void startSubscription()
    {
        FragmentSelectCameraForSubscription fragment = new FragmentSelectCameraForSubscription(101);
        FragmentManager fragmentManage = getFragmentManager();
        FragmentTransaction fragmentTran = fragmentManage.beginTransaction();
        fragmentTran.remove(this);
        fragmentTran.add(R.id.ll_fragments_container, fragment, "Select_Camera_For_Subscription");
        fragmentTran.commit();
    }

    /**
     * Display technical support phone numbers
     */
    public void displaySelectPhoneNumberDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_select_phone_number);
        // The two arrays are parallel: the tapped index in the display list is used to read this
        // number array, so they must keep the same order and length.
        final String[] phoneNumbers = getResources().getStringArray(R.array.tech_support_phone_numbers);
        String[] phoneNumbersDisplay = getResources().getStringArray(R.array.tech_support_phone_numbers_list);
        builder.setItems(phoneNumbersDisplay, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String phoneNumber = phoneNumbers[which];
                // ACTION_CALL places the call at once and needs the CALL_PHONE permission, which
                // checkPermAndCall asks for first.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void displayConfirmLogoutDialog()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    // Starts the logout teardown: progress dialog, camera image streams, the
                    // camera list listener, all P2P sessions, then turning off push notifications
                    // for this device. The login screen is not opened here.
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        showProgressDialog();

                        VCCameraList.getInstance().deleteImageStreamForCameras();
                        VCCameraList.getInstance().unregisterListener();
                        P2PSessionManager.getInstance().stopAllSession();
                        try {
                            // The fully qualified name is used because the SDK's DeviceUtils has
                            // the same simple name as the app's imported DeviceUtils.
                            String deviceId = new com.welriro.videocloudsdk.utilities.DeviceUtils().getDeviceId();
                            EventManagementFacade.getInstance().updatePushNotificationState(deviceId, false);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }


                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        DialogCreator creator = new DialogCreator();
        creator.showDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_confirm_logout), getString(R.string.btn_yes), getString(R.string.btn_no), dialogClickListener);
    }

    /**
     * To dismiss the progressDialog
     */
    public void dismissProgressDialog()
    {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (_progressDialog != null && _progressDialog.isShowing())
                            _progressDialog.dismiss();
                    } catch (Exception exception) {
                        VCLog.error("CONTROLLER", "FragmentMore: dismissProgressDlgAndStartLogin: run: Exception->" + exception.getMessage());
                    }
                }
            });
        }
        catch (Exception exception)
        {
            VCLog.error("CONTROLLER", "FragmentMore: dismissProgressDlgAndStartLogin: Exception->" + exception.getMessage());
        }
    }

    /**
     * Moving to the payment screens
     */
    public void startBilling()
    {
        FragmentCardDetails fragment = new FragmentCardDetails();
        FragmentManager fragmentManage = getFragmentManager();
        FragmentTransaction fragmentTran = fragmentManage.beginTransaction();
        fragmentTran.remove(this);
        fragmentTran.add(R.id.ll_fragments_container, fragment, "Fragment_Card_Details");
        fragmentTran.commit();
    }

    /**
     * To show AdvancedSettings
     */
    public void showAdvancedSettings()
    {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.add(R.id.ll_fragments_container, new FragmentAdvancedSettings(), "Fragment_Advanced_Settings_Hidden");
        ft.commit();
        // The bottom bar is hidden while advanced settings are shown.
        toggleBottomBarVisibility(false);
    }

    /**
     * Check and ask for the call permission on API >= 23
     */
    public void checkPermAndCall()
    {
        // Runtime permission checks apply from API 23; older versions grant CALL_PHONE at install,
        // so the dialog opens at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 102 is matched in onRequestPermissionsResult, which opens the
                // number dialog once permission is granted.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 102);
            }
            else
            {
                displaySelectPhoneNumberDialog();
            }
        }
        else
        {
            displaySelectPhoneNumberDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case 102: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    displaySelectPhoneNumberDialog();
                }
                break;
            }
        }
    }

    /**
     * To open the dialer
     */
    public void openDialer()
    {
        // Builds the same number list as displaySelectPhoneNumberDialog, but uses ACTION_DIAL.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_select_phone_number);
        final String[] phoneNumbers = getResources().getStringArray(R.array.tech_support_phone_numbers);
        String[] phoneNumbersDisplay = getResources().getStringArray(R.array.tech_support_phone_numbers_list);
        builder.setItems(phoneNumbersDisplay, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String phoneNumber = phoneNumbers[which];
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onBackPress() {
        // Only this host activity gets the exit confirmation; under any other activity, back does
        // nothing here.
        if(getActivity() instanceof ScrPerimeterSecurityNew) {
            ScrPerimeterSecurityNew scrPerimeterSecurityNew = (ScrPerimeterSecurityNew) getActivity();
            scrPerimeterSecurityNew._displayExitAlertDialog();
        }
    }
}
