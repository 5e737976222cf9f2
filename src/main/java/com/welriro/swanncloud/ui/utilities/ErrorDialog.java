/*
 * Static helpers that show an error or information dialog through DialogCreator. Every overload
 * builds and shows the dialog inside Activity.runOnUiThread, so callers may call from any thread.
 * Each overload chooses the title, message and button labels, supplies a default click listener
 * when none is given, and stores the new DialogCreator in one shared static field.
 * handleCommonError maps two shared result codes onto the single-message overload, and
 * showSSLCertificateErrorDialog sends the user to the login screen in a fresh task once the dialog
 * is acknowledged.
 */
package com.welriro.swanncloud.ui.utilities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.ui.DialogCreator;
import com.welriro.swanncloud.ui.ScrLogin;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * Error Dialog to display information/error message.
 * Exception handled while creating Dialog.
 */
public class ErrorDialog {
    /**
     * Every show call overwrites this with the newest DialogCreator. It is written only inside the
     * posted runnables, so always on the UI thread.
     */
    private static DialogCreator alertDialog = null;

    public static void showErrorDialog(final Activity activity, final String message) {
        // Only the positive button is handled; a press on any other button matches no case and the
        // listener does nothing.
        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        // Activity.runOnUiThread runs the action at once when called on the UI thread and posts it
        // otherwise. So this catch sees exceptions from inside run() only in the first case;
        // posted failures surface later on the UI thread.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new DialogCreator();
                    alertDialog.showDialog(activity, activity.getString(R.string.title_error),  message, activity.getString(R.string.btn_ok), dialogButtonClickListener);
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "ErrorDialog: showErrorDialog: Exception->" + e.getMessage());
        }
    }

    /**
     * The caller's listener is passed through as given, with no default substituted for null,
     * unlike the overloads that also take a title.
     */
    public static void showErrorDialog(final Activity activity, final String message, final DialogInterface.OnClickListener dialogButtonClickListener) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new DialogCreator();
                    alertDialog.showDialog(activity, activity.getString(R.string.title_error),  message, activity.getString(R.string.btn_ok), dialogButtonClickListener);
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "ErrorDialog: showErrorDialog: Exception->" + e.getMessage());
        }
    }

    public static void showErrorDialog(final Activity activity, final String title, final String message, DialogInterface.OnClickListener dialogButtonClickListener) {

        // A null listener is replaced by one that only dismisses on the positive button.
        if(dialogButtonClickListener == null) {
            dialogButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
        }

        // The parameter is reassigned above, so it is not effectively final and can't be captured
        // by the anonymous Runnable; the Runnable reads this final copy instead.
        final DialogInterface.OnClickListener finalDialogButtonClickListener = dialogButtonClickListener;
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new DialogCreator();
                    alertDialog.showDialog(activity, title, message, activity.getString(R.string.btn_ok), finalDialogButtonClickListener);
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "ErrorDialog: showErrorDialog: Exception->" + e.getMessage());
        }
    }

    public static void showSSLCertificateErrorDialog(Activity activity) {
        DialogInterface.OnClickListener dialogButtonClickListener = new  DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // The current activity is finished before the login screen starts.
                        // CLEAR_TASK together with NEW_TASK clears the existing task, so ScrLogin
                        // becomes its only entry.
                        activity.finish();
                        Intent i = new Intent(activity, ScrLogin.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                        break;
                }
            }
        };
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new DialogCreator();
                    // Title and message are read through the application context, while the button
                    // label comes from the activity.
                    alertDialog.showDialog(activity,
                                    VCApplication.getAppContext().getString(R.string.title_error),
                                    VCApplication.getAppContext().getString(R.string.msg_ssl_certificate_error),
                            activity.getString(R.string.btn_ok),
                            dialogButtonClickListener);
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "ErrorDialog: showErrorDialog: Exception->" + e.getMessage());
        }
    }

    /**
     * Returns true when the code is one it shows a dialog for: -1 shows the network-unavailable
     * message, -2 the communication-error message. Any other code, e.g. 0 or -3, shows nothing and
     * returns false so the caller handles it.
     */
    public static boolean handleCommonError(Activity activity, int resultCode) {
        boolean isExceptionHandled = true;
        if (resultCode == -1) {
            ErrorDialog.showErrorDialog(activity, activity.getString(R.string.msg_network_unavailable_error));
        } else if (resultCode == -2) {
            ErrorDialog.showErrorDialog(activity, activity.getString(R.string.msg_communication_error));
        } else {
            isExceptionHandled = false;
        }
        return isExceptionHandled;
    }

    public static void showErrorDialog(final Activity activity, final String title, final String message, final String posButtonTitle, final String negButtonTitle, DialogInterface.OnClickListener dialogButtonClickListener) {

        // The default listener dismisses on either the positive or the negative button; other
        // button ids are ignored.
        if(dialogButtonClickListener == null) {
            dialogButtonClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
        }

        final DialogInterface.OnClickListener finalDialogButtonClickListener = dialogButtonClickListener;
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new DialogCreator();
                    alertDialog.showDialog(activity, title, message, posButtonTitle, negButtonTitle, finalDialogButtonClickListener);
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "ErrorDialog: showErrorDialog: Exception->" + e.getMessage());
        }
    }
}
