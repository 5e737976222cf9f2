/*
 * Resolves, and creates where missing, the folders the SDK writes to: a base folder on external
 * storage named by Logger.init, folders under the app cache, the app data directory, and a CA
 * certificate folder inside it. The path methods catch their own exceptions rather than throwing.
 * Logger calls getSdCardFilePath with the Logger subfolder on each write, so log files appear only
 * after init has set the base name.
 */
package com.welriro.videocloudsdk.logger;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;

import java.io.File;

public class IVFile {

    /**
     * Stays null until Logger.init sets it, and getSdCardFilePath returns null while it is empty.
     */
    private static String BASE_FOLDER_ON_SD_CARD;
    static void setBaseFolderNameOnSdCard(String value) {
        IVFile.BASE_FOLDER_ON_SD_CARD = value;
    }

    /*
     * Sub folders
     */
    public static final String CA_CERTIFICATES = "cacert";
    public static final String LOGGER = "Logger";
    public static final String CERTIFICATES = "Certificates";
    public static final String RECORDINGS = "Recordings";
    public static final String PLAYLISTS = "Playlists";
    public static final String EVENTS = "Events";
    public static final String TEMP = ".tmp";
    public static final String RTSP_LOGS = "rtsp";
    public static final String P2P_LOGS = "_p2p";

    /**
     * Returns false without an app context instead of throwing.
     */
    public static boolean isPermissionGranted(String permission) {
        if (IVVideoCloudSdk.appContext == null) {
            return false;
        }
        PackageManager pm = IVVideoCloudSdk.appContext.getPackageManager();
        if (pm.checkPermission(permission, IVVideoCloudSdk.appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Return a path of a file on the sdcard with the sub directory passed as the parameter
     *
     * @param subDirectory e.g. Certificates, Recordings etc.
     * @return e.g. /sdcard/[BASE_FOLDER_ON_SD_CARD]/Recordings
     */
    public static String getSdCardFilePath(String subDirectory) {


        try {
            // Checked first so nothing on external storage is touched before the base name is
            // known.
            if (TextUtils.isEmpty(BASE_FOLDER_ON_SD_CARD)) {
                return null;
            }
            String state = Environment.getExternalStorageState();
            File dir = null;
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }

            // Below KitKat the write permission is required. From KitKat on, if it is missing, the
            // app-specific external files directory is used instead of the shared storage root.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                boolean isGranted = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isGranted) {
                    dir = Environment.getExternalStorageDirectory();
                } else {
                    return null;
                }
            } else {
                boolean isGranted = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isGranted) {
                    dir = Environment.getExternalStorageDirectory();
                } else {
                    if (IVVideoCloudSdk.appContext != null) {
                        dir = IVVideoCloudSdk.appContext.getExternalFilesDir(null);
                    }
                }
            }

            String folderPath = null;
            // When the logger lock has no instance, no folders are made and null is returned. A
            // null dir, from a missing app context, throws on getAbsolutePath and is caught as
            // null.
            if (IVLoggerLock.getInstance() != null) {
                folderPath = dir.getAbsolutePath() + File.separator + BASE_FOLDER_ON_SD_CARD + File.separator;
                File folder = new File(folderPath);
                if (!folder.isDirectory()) {
                    // mkdir creates only one level, so the base folder must be made before the
                    // subfolder. Its result is ignored, and the path is returned even if creation
                    // failed.
                    folder.mkdir();
                }

                // Example: root /storage/emulated/0, base Tag and subDirectory Logger give
                // /storage/emulated/0/Tag/Logger, with no trailing separator.
                folderPath += subDirectory;
                folder = new File(folderPath);
                if (!folder.isDirectory()) {
                    folder.mkdir();
                }
            }

            return folderPath;
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getFilePath(String folderName) {
        try {
            // These folders live under the app cache directory. A null app context throws, is
            // logged and yields null.
            String rootDirPath = IVVideoCloudSdk.appContext.getCacheDir().getAbsolutePath();
            String folderPath = rootDirPath + File.separator + folderName;

            File folder = new File(folderPath);
            if (!folder.isDirectory()) {
                folder.mkdir();
            }
            return folderPath;
        } catch (Exception e) {
            VCLog.error(Category.CAT_GENERAL, "Exception->" + e.getMessage());
            return null;
        }
    }

    public static String getApplicationDirPath() {
        String adpath = null;
        try {
            PackageManager m = IVVideoCloudSdk.appContext.getPackageManager();
            adpath = IVVideoCloudSdk.appContext.getPackageName();
            PackageInfo p = m.getPackageInfo(adpath, 0);
            adpath = p.applicationInfo.dataDir;
        } catch (Exception e) {
            VCLog.error(Category.CAT_GENERAL, "Exception->" + e.getMessage());
        }
        return adpath;
    }

    public static String getCACertDirPath() {
        try {
            // The certificate folder sits directly under the app data directory as cacert.
            String folderPath = getApplicationDirPath() + File.separator + CA_CERTIFICATES;
            File folder = new File(folderPath);
            if (!folder.isDirectory()) {
                folder.mkdir();
            }
            return folderPath;
        } catch (Exception e) {
            VCLog.error(Category.CAT_GENERAL, "Exception->" + e.getMessage());
            return null;
        }
    }
}
