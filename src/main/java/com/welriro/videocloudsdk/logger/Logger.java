/*
 * Appends log lines to one text file per day under the Logger subfolder that IVFile resolves, and
 * can delete day files that have aged out. init must run first: it stores the tag used for logcat
 * and as the base folder name, plus the device details written as a header at the top of each new
 * file. VCLog reads the tag and the two disable switches directly and calls addEntry, which
 * formats the line with a UTC timestamp, category and level and appends it.
 */
package com.welriro.videocloudsdk.logger;

import android.text.TextUtils;

import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Logger {


    /**
     * Used both to name the daily file and to parse the date back out of file names in
     * removeOlderFiles, so the two uses must stay in step.
     */
    public static final String FILE_NAME_FORMAT = "yyyy_MM_dd";

    private static final String FILE_NAME = "Logs";
    private static final String FILE_EXTENTION = ".txt";

    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    static String logTag;
    static boolean disableConsoleLogs;
    static boolean disableSDCardLogs;

    private static String _packageName;
    private static String _versionCode; // versionCode
    private static String _versionName; // versionName
    private static String _targetSdk;   // sdk version
    private static String _deviceModel; // device model
    private static String _deviceManufacturer;
    private static String _deviceId;

    public static void init(String logTag, String logPackage, String packageName, String versionCode, String versionName, String targetSdk, String deviceModel, String deviceManufacturer, String deviceId) {


        Logger.logTag = logTag;
        // Until this runs, the base folder name stays empty and getSdCardFilePath returns null, so
        // no log file is written.
        IVFile.setBaseFolderNameOnSdCard(logTag);


        _packageName = packageName;
        _versionCode = versionCode;
        _versionName = versionName;
        _targetSdk = targetSdk;
        _deviceModel = deviceModel;
        _deviceManufacturer = deviceManufacturer;
        _deviceId = deviceId;
    }

    public static void disableConsoleLogs(boolean disable) {
        disableConsoleLogs = disable;
    }

    public static void disableSDCardLogs(boolean disable) {
        disableSDCardLogs = disable;
    }

    static void addEntry(String category, String type, String logEntry) {

        if (!DeviceUtils.isSdCardPresent()) {
            return;
        }

        String logInfo = _composeLogEntry(category, type, logEntry);
       _writeToFile(logInfo);
    }

    /**
     * The string is parsed in the default time zone and reformatted in UTC. For example, a local
     * 14:30:00 in a zone two hours ahead of UTC becomes 12:30:00. An unparsable string prints a
     * trace and yields null.
     */
    public static String getUTCDateTimeString(String dateStr) {
        String utcDateTime = null;
        try {
            String myFormatString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            Date date = df.parse(dateStr);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcDateTime = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return utcDateTime;
    }

    private static String _composeLogEntry(String category, String type, String logEntry) {
        StringBuilder completeLogEntryBuilder = new StringBuilder();
        String completeLogEntry = "";
        try {
            String str =   DateTimeUtils.getFormattedTime(TIMESTAMP_FORMAT);
            // Line shape: [UTC time] [category] [type] text, ending in a newline.
            completeLogEntryBuilder.append("[").append(getUTCDateTimeString(str)).append("] [");



            completeLogEntryBuilder.append(category).append("] [");
            completeLogEntryBuilder.append(type).append("] ");
            completeLogEntryBuilder.append(logEntry).append("\n");

            completeLogEntry = completeLogEntryBuilder.toString();
        } catch (Exception ex) {
        }

        // Returns an empty string if building the entry throws, so nothing visible is appended.
        return completeLogEntry;
    }

    private static void _writeToFile(String logEntry) {

        // This local shadows the class constant and holds the full file name, Logs_ followed by
        // today's date in yyyy_MM_dd form and .txt.
        String FILE_NAME = getCurrentFileName();

        String dirPath = IVFile.getSdCardFilePath(IVFile.LOGGER);
        if (dirPath == null)
            return;

        FileOutputStream fout = null;
        boolean isAppend = true;
        String filePath = dirPath + File.separator + FILE_NAME;
        try {
            File file = new File(filePath);
            fout = new FileOutputStream(file, isAppend);
            // Opening in append mode creates the file if needed, so a zero length marks a new day
            // file, which gets the header before its first entry.
            if (file.length() == 0) {
                // Write header
                synchronized (fout) {
                    _writeHeader(fout);
                }
            }
            synchronized (fout) {
                fout.write(logEntry.getBytes());
            }
            fout.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void _writeHeader(FileOutputStream fout) {
        if (fout != null) {
            try {
                fout.write(("Package Name: " + _packageName + "\n").getBytes());
                fout.write(("Version code: " + _versionCode + "\n").getBytes());
                fout.write(("Version name: " + _versionName + "\n").getBytes());
                fout.write(("Device sdk: " + _targetSdk + "\n").getBytes());
                fout.write(("Device model: " + _deviceModel + "\n").getBytes());
                fout.write(("Device manufacturer: " + _deviceManufacturer + "\n").getBytes());
                if (!TextUtils.isEmpty(_deviceId)) {
                    fout.write(("Device id: " + _deviceId + "\n").getBytes());
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return;
    }


    private static String getCurrentFileName() {

        return FILE_NAME + "_" + DateTimeUtils.getFormattedTime(Logger.FILE_NAME_FORMAT) + FILE_EXTENTION;

    }


    public static void removeOlderFiles() {
        try {
            String dirPath = IVFile.getSdCardFilePath(IVFile.LOGGER);
            File dir = new File(dirPath);
            String currentFileName = getCurrentFileName();
            // Strips the Logs_ prefix and the four-character .txt extension, leaving the
            // yyyy_MM_dd date text.
            String currDate = currentFileName.substring(currentFileName.indexOf("_") + 1, currentFileName.length() - 4);
            if (dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    if (file != null && file.exists()) {
                        String logFileName = file.getName();
                        String date = logFileName.substring(logFileName.indexOf("_") + 1, logFileName.length() - 4);
                        // Files whose day count from DateTimeUtils is above 3 are deleted. A name
                        // without the expected shape, or a null directory path, throws and ends
                        // the whole sweep in the catch below.
                        long noOfDays = DateTimeUtils.getNoOfDaysBetween(Logger.FILE_NAME_FORMAT, currDate, date);
                        if (noOfDays > 3) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            VCLog.error(Category.CAT_GENERAL, "Logger: removeOlderFiles: Exception->" + ex.getMessage());
        }
    }
}
