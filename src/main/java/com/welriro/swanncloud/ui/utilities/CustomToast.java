package com.welriro.swanncloud.ui.utilities;

import android.app.Activity;
import android.widget.Toast;

import com.welriro.videocloudsdk.logger.VCLog;

/**
 * Short toasts that callers on any thread may show: the toast is posted to the activity's UI
 * thread. A detached screen (null activity) shows nothing.
 */
public class CustomToast {

    public static void showToast(final Activity activity, final int resId) {
        if (activity == null) {
            return;
        }
        // The string is resolved on the calling thread. Only the toast itself is posted to the UI
        // thread.
        showToast(activity, activity.getString(resId));
    }

    public static void showToast(final Activity activity, final String message) {
        if (activity == null) {
            return;
        }
        // This catches only failures while posting. An exception inside run() happens later on the
        // UI thread and is not caught here.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "CustomToast: showToast: Exception->" + e.getMessage());
        }
    }
}
