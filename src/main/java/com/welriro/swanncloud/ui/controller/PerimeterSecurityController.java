/*
 * Handles notifications for the ScrPerimeterSecurity screen from notifiers 1 and 2. Events 104 and
 * 106 show an error dialog unless the common error handler takes the code; event 205 may show the
 * email-not-verified dialog once per controller; event 217 compares the server's version code with
 * the installed one and offers an update dialog that can lead to the store. The screen is held in
 * a static field replaced by each new controller, and registerNotifier must be balanced by
 * unregisterNotifier.
 */
package com.welriro.swanncloud.ui.controller;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.DialogCreator;
import com.welriro.swanncloud.ui.ScrPerimeterSecurity;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.player.P2PSessionManager;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Vector;

public class PerimeterSecurityController implements IEventListener {

    private static ScrPerimeterSecurity _perimeterSecurity;
    /**
     * Set to true by the constructor and to false after the first 205 event, whether or not the
     * dialog was shown.
     */
    public static boolean showEmailVerificationDlg = true;

    public PerimeterSecurityController(ScrPerimeterSecurity perimeterSecurity) {
        _perimeterSecurity = perimeterSecurity;
        showEmailVerificationDlg = true;
    }

    /**
     * Stops all camera player sessions and clears the cached camera and event lists.
     */
    public void cleanUp() {
        // Runs in this order: listener removed, all player sessions stopped, then the camera and
        // event lists emptied.
        VCCameraList.getInstance().unregisterListener();
        P2PSessionManager.getInstance().stopAllSession();
        VCCameraList.getInstance().clear();
        VCEventList.getInstance().clearEventList();
    }

    @Override
    public int eventNotify(int iEventId, Object objPacket) {
        VCLog.info("CONTROLLER", "PerimeterSecurityController: eventNotify: eventType->" + iEventId);
        switch (iEventId) {

            case 104: {
                // The packet must be a Vector holding an Integer code at index 0 and a String at
                // index 1; any other shape throws ClassCastException or an index error.
                Vector<Object> params = (Vector<Object>) objPacket;
                int errCode = (Integer) params.get(0);
                // The common handler gets the first chance; only codes it does not handle produce
                // the message below.
                boolean isCommonErrorHandled = ErrorDialog.handleCommonError(_perimeterSecurity, errCode);
                if (!isCommonErrorHandled) {
                    String msg = _perimeterSecurity.getString(R.string.msg_problem_in_starting_session);
                    String desc = (String) params.get(1);
                    // For example, a description "timeout" gives the resource text followed by "
                    // timeout"; a null or empty one leaves the text alone.
                    if (!TextUtils.isEmpty(desc)) {
                        msg += " " + desc;
                    }
                    _perimeterSecurity.showErrorDialog(msg);
                }
                break;
            }

            case 106: {
                Vector<Object> params = (Vector<Object>) objPacket;
                int errCode = (Integer) params.get(0);
                boolean isCommonErrorHandled = ErrorDialog.handleCommonError(_perimeterSecurity, errCode);
                if (!isCommonErrorHandled) {
                    String msg = _perimeterSecurity.getString(R.string.msg_login_failed);
                    String desc = (String) params.get(1);
                    if (!TextUtils.isEmpty(desc)) {
                        msg += " " + desc;
                    }

                    _perimeterSecurity.showErrorDialog(msg);
                }
                break;
            }

            case 205: {
                if (!UserManagementFacade.getInstance().isEmailVerified() && showEmailVerificationDlg) {
                    _perimeterSecurity.showEmailNotVerifiedDialog();
                }
                // Cleared even when the email is verified, so later 205 events never show the
                // dialog until a new controller is built.
                showEmailVerificationDlg = false;
                break;
            }

            case 217: {
                Vector<Object> responseData = (Vector<Object>) objPacket;
                int serverAppVersionCode = (Integer) responseData.get(0);
                String serverUpdateMode = (String) responseData.get(1);

                // Stays 0 if the package lookup fails, so any positive server version code then
                // opens the update dialog.
                int currentAppVersionCode = 0;
                try {
                    PackageInfo pInfo = VCApplication.getAppContext().getPackageManager().getPackageInfo(VCApplication.getAppContext().getPackageName(), 0);
                    currentAppVersionCode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // For example, server 42 against installed 40 shows the dialog; an equal or lower
                // code resets the cancel allowance instead.
                if (serverAppVersionCode > currentAppVersionCode) {
                    _displayUpdateAppDialog(serverUpdateMode);
                } else {
                    // Restores the allowance to 5, so the next optional update offers its cancel
                    // button again.
                    ApplicationSettings.getInstance().setUpdateCancelledCount(5);
                }
                break;
            }

            default:
                break;
        }

        // Every event id, handled or not, returns 3.
        return 3;
    }

    public void registerNotifier() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(1);
        // Both notifiers are registered with 1000; unregisterNotifier removes the listener from
        // the same two.
        notifier.registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(2).registerListener(this, 1000);
    }

    public void unregisterNotifier() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(1);
        notifier.unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
    }

    /**
     * Builds two listeners, and the UI-thread block picks one by update mode and remaining
     * allowance.
     */
    private void _displayUpdateAppDialog(final String updateMode) {
        final DialogInterface.OnClickListener updateDialogOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        int count = ApplicationSettings.getInstance().getUpdateCancelledCount();
                        // Each press uses one cancel from the stored allowance, for example 3
                        // becomes 2; at 0 this listener neither decrements nor dismisses.
                        if (count > 0) {
                            ApplicationSettings.getInstance().setUpdateCancelledCount(--count);
                            dialog.dismiss();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        _gotoPlaystore();
                        break;

                    default:
                        break;
                }
            }
        };

        final DialogInterface.OnClickListener updateDialogOnClickListenerOneButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        _gotoPlaystore();
                        break;

                    default:
                        break;
                }
            }
        };

        _perimeterSecurity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogCreator dialogCreator = new DialogCreator();
                String title = _perimeterSecurity.getString(R.string.title_info);
                String msg = _perimeterSecurity.getString(R.string.msg_update_available);

                int count = ApplicationSettings.getInstance().getUpdateCancelledCount();
                // Only an "optional" mode (any case) with allowance above 0 gets the two-button
                // dialog; any other mode, or an empty allowance, gets one store button and no way
                // to cancel.
                if ("optional".equalsIgnoreCase(updateMode) && count > 0) {
                    // The allowance is formatted into the cancel label, so it shows how many
                    // cancels remain.
                    String negativeButtonTitle = String.format(_perimeterSecurity.getString(R.string.btn_cancel_update), count);
                    String positiveButtonTitle = _perimeterSecurity.getString(R.string.btn_playstore);
                    dialogCreator.showDialog(_perimeterSecurity, title, msg, negativeButtonTitle, positiveButtonTitle, updateDialogOnClickListener);
                } else {
                    String positiveButtonTitle = _perimeterSecurity.getString(R.string.btn_playstore);
                    dialogCreator.showDialog(_perimeterSecurity, title, msg, positiveButtonTitle, updateDialogOnClickListenerOneButton);
                }
            }
        });
    }

    private void _gotoPlaystore() {
        final String appPackageName = VCApplication.getAppContext().getPackageName();
        try {
            // Tries the store app's market scheme first; if no activity handles it,
            // ActivityNotFoundException leads to the web store page for the same package id.
            Intent playstoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            _perimeterSecurity.startActivity(playstoreIntent);
        } catch (ActivityNotFoundException anfe) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            _perimeterSecurity.startActivity(browserIntent);
        }
    }

}
