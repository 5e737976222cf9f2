package com.welriro.swanncloud.utilities;

import android.os.Handler;
import android.os.Looper;

/**
 * Handlers for the app's repeating StoppableRunnable tasks. Tasks run on the main thread.
 */
public class VCRunnableUtils {

    /**
     * Each call returns a new main-thread Handler. stopHandler must be given the one the runnable
     * was posted with, because removeCallbacks only removes that handler's posts.
     */
    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Removes the pending posts and marks the runnable stopped, so a run already in progress does
     * not post it again. Either argument may be null.
     */
    public static void stopHandler(Handler handler, StoppableRunnable runnable) {
        if (runnable == null) {
            return;
        }
        runnable.stopRunnable();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
