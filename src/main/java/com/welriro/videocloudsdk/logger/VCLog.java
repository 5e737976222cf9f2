package com.welriro.videocloudsdk.logger;

import android.util.Log;

import com.welriro.videocloudsdk.datamodels.IVLoggerLock;

/**
 * Each level writes to logcat and to the log file, only when the logger lock exists and reports
 * logs enabled, and each unless Logger's switch for it turns it off.
 */
public class VCLog {

    public static void info(String category, String logEntry) {
        if (IVLoggerLock.getInstance()!=null && IVLoggerLock.getInstance().isLogsEnabled()) {
            if (!Logger.disableConsoleLogs)
                Log.i(Logger.logTag, logEntry);
            if (!Logger.disableSDCardLogs)
                Logger.addEntry(category, "I", logEntry);
        }
    }

    public static void debug(String category, String logEntry) {
        if (IVLoggerLock.getInstance()!=null && IVLoggerLock.getInstance().isLogsEnabled()) {
            if (!Logger.disableConsoleLogs)
                Log.d(Logger.logTag, logEntry);
            if (!Logger.disableSDCardLogs)
                Logger.addEntry(category, "D", logEntry);
        }
    }

    public static void error(String category, String logEntry) {
        if (IVLoggerLock.getInstance()!=null && IVLoggerLock.getInstance().isLogsEnabled()) {
            if (!Logger.disableConsoleLogs)
                Log.e(Logger.logTag, logEntry);
            if (!Logger.disableSDCardLogs)
                Logger.addEntry(category, "E", logEntry);
        }
    }

}
