package com.welriro.videocloudsdk.logger;

import android.util.Log;

import com.welriro.videocloudsdk.datamodels.IVLoggerLock;

/**
 * Each level writes to logcat and to the log file, only when the logger lock exists and reports
 * logs enabled.
 */
public class VCLog {

    public static void info(String category, String logEntry) {
        if (IVLoggerLock.getInstance()!=null && IVLoggerLock.getInstance().isLogsEnabled()) {
            Log.i(Logger.logTag, logEntry);
            Logger.addEntry(category, "I", logEntry);
        }
    }

    public static void debug(String category, String logEntry) {
        if (IVLoggerLock.getInstance()!=null && IVLoggerLock.getInstance().isLogsEnabled()) {
            Log.d(Logger.logTag, logEntry);
            Logger.addEntry(category, "D", logEntry);
        }
    }

    public static void error(String category, String logEntry) {
        if (IVLoggerLock.getInstance()!=null && IVLoggerLock.getInstance().isLogsEnabled()) {
            Log.e(Logger.logTag, logEntry);
            Logger.addEntry(category, "E", logEntry);
        }
    }

}
