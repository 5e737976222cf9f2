/*
 * Shows and hides one app-wide progress dialog kept in a static field, doing all dialog work on
 * the activity's UI thread through runOnUiThread. showProgressDialog first asks
 * dismissProgressDialog to close the dialog that is showing, then builds a new one with the Roboto
 * font and, on tablets, a larger message text size. Failures inside or outside the posted tasks
 * are logged and never thrown to the caller.
 */
package com.welriro.swanncloud.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.widget.TextView;

import com.welriro.swanncloud.core.AppConstants;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * CustomProgressDialog displays the customized progress dialogs
 * 
 */
public class CustomProgressDialog {
    /**
     * Shared by both methods and by every activity that calls them; it is only read or written
     * inside tasks posted to the UI thread, and is set back to null after a dismiss.
     */
    private static ProgressDialog _progressDialog;

    public static void showProgressDialog(final Activity activity,
            final String message) {
        // The dismiss task is posted before the show task, so on the UI thread the old dialog is
        // closed before this field is overwritten; otherwise the earlier dialog would lose its
        // last reference while still on screen.
        dismissProgressDialog(activity);
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _progressDialog = new ProgressDialog(activity);
                        _progressDialog.setMessage(message);
                        _progressDialog.setCanceledOnTouchOutside(false);
                        // The back key can cancel the dialog but an outside tap cannot; a
                        // cancelled dialog stays in the field but is no longer showing, so
                        // dismissProgressDialog leaves it alone.
                        _progressDialog.setCancelable(true);
                        _progressDialog.show();
                        Typeface type = Typeface.createFromAsset(
                                activity.getAssets(),
                                "fonts/Roboto-Regular.ttf");
                        // The message view exists only once show() has built the dialog's layout,
                        // which is why the font is applied after show.
                        TextView txtMsg = (TextView) _progressDialog
                                .findViewById(android.R.id.message);
                        txtMsg.setTypeface(type);
                        if (DeviceUtils.isTabletDevice()) {
                            txtMsg.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
                        }
                    } catch (Exception e) {
                        VCLog.error(
                                "GUI",
                                "CustomProgressDialog: showProgressDialog: run: Exception->"
                                        + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error(
                    "GUI",
                    "CustomProgressDialog: showProgressDialog: Exception->"
                            + e.getMessage());
        }
    }

    public static void dismissProgressDialog(final Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only a showing dialog is dismissed and cleared; a dialog that was
                        // cancelled stays referenced until the next show replaces it.
                        if (_progressDialog != null
                                && _progressDialog.isShowing()) {
                            _progressDialog.dismiss();
                            _progressDialog = null;
                        }
                    } catch (Exception e) {
                        VCLog.error(
                                "GUI",
                                "CustomProgressDialog: dismissProgressDialog: run: Exception->"
                                        + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error(
                    "GUI",
                    "CustomProgressDialog: dismissProgressDialog: Exception->"
                            + e.getMessage());
        }
    }
}
