/*
 * Static queries about the device and app environment: screen size class, SIM presence, installed
 * packages, SDK level, permission state and file locations, mostly read through VCApplication's
 * application context. The path helpers build directories under the app's external files area or
 * its private data directory and create the last directory level on demand. The two directory
 * helpers return null when a step throws. getCACertDirPath builds on getApplicationDirPath.
 * getAllPermissionsNotEnabled calls isPermissionGranted for each candidate and picks its list by
 * the first-launch flag from VCAuthentication.
 */
package com.welriro.swanncloud.utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.core.VCAuthentication;
import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {
    /**
     * Package names of other apps, suitable for isAppInstalled.
     */
    public static final String EMAIL_APP_PACKAGE = "com.google.android.gm";
    public static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";
    public static final String YOUTUBE_APP_PACKAGE = "com.google.android.youtube";

    public static boolean isTabletDevice(){
        boolean result = false;

        int screenLayout = VCApplication.getAppContext().getResources().getConfiguration().screenLayout;
        // Keeps only the size-class bits, dropping the long/short, layout-direction and round
        // flags packed into the same int.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        // Only the extra-large size class (value 4) counts as a tablet; large, normal, small and
        // undefined all give false.
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                result = false;
                break;
            case 4: // SCREENLAYOUT_SIZE_XLARGE
                result = true;
                break;
            default:
                result = false;

        }
        return result;
    }

    /**
     * To verify if Sim is present
     */
    @SuppressLint("MissingPermission")
    public static boolean isSimPresent(){
        TelephonyManager telephonyManager = ((TelephonyManager)VCApplication.getAppContext().
                getSystemService(Context.TELEPHONY_SERVICE));
        // A missing telephony service or a null or empty SIM serial both count as no SIM.
        if(telephonyManager != null){
            return !TextUtils.isEmpty(telephonyManager.getSimSerialNumber());
        }
        return false;
    }

    public static boolean isAppInstalled(String packageName) {
        PackageManager packageManager = VCApplication.getAppContext().getPackageManager();
        boolean installed;
        // getPackageInfo throws NameNotFoundException for a package that isn't installed, which
        // becomes false; other exceptions are not caught here.
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static String getSdCardPath(){
        // This is the root of the primary shared external storage, not an app-specific folder.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Android current OS major version
     *
     * @return Android SDK version as an int
     */
    public static int getDeviceOsVersion() {
        // This is the API level, e.g. 29, not the user-facing release number.
        return Build.VERSION.SDK_INT;
    }

    /**
     * To check whether give permission is enabled or not
     */
    public static boolean isPermissionGranted(String permission){
        boolean result = false;
        // Checks the grant for this app's own package; any result other than PERMISSION_GRANTED
        // gives false.
        int code = VCApplication.getAppContext().getPackageManager().checkPermission(permission,
                VCApplication.getAppContext().getPackageName());
        if(code == PackageManager.PERMISSION_GRANTED){
            result = true;
        }
        return result;
    }

    public static String[] getAllPermissionsNotEnabled(){
        List<String> permissionNameList = new ArrayList<>();
        // On first launch eleven permissions are checked; afterwards only READ_PHONE_STATE is
        // checked. The array keeps the check order and is empty when everything checked is
        // granted, e.g. a later launch with READ_PHONE_STATE granted.
        if(VCAuthentication.getInstance().isFirstLaunch()) {
            if (!isPermissionGranted(Manifest.permission.INTERNET))
                permissionNameList.add(Manifest.permission.INTERNET);
            if (!isPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE))
                permissionNameList.add(Manifest.permission.ACCESS_NETWORK_STATE);
            if (!isPermissionGranted(Manifest.permission.ACCESS_WIFI_STATE))
                permissionNameList.add(Manifest.permission.ACCESS_WIFI_STATE);
            if (!isPermissionGranted(Manifest.permission.VIBRATE))
                permissionNameList.add(Manifest.permission.VIBRATE);
            if (!isPermissionGranted(Manifest.permission.CALL_PHONE))
                permissionNameList.add(Manifest.permission.CALL_PHONE);
            if (!isPermissionGranted(Manifest.permission.READ_PHONE_STATE))
                permissionNameList.add(Manifest.permission.READ_PHONE_STATE);
            if (!isPermissionGranted(Manifest.permission.RECORD_AUDIO))
                permissionNameList.add(Manifest.permission.RECORD_AUDIO);
            if (!isPermissionGranted(Manifest.permission.WAKE_LOCK))
                permissionNameList.add(Manifest.permission.WAKE_LOCK);
            if (!isPermissionGranted(Manifest.permission.GET_TASKS))
                permissionNameList.add(Manifest.permission.GET_TASKS);
            if (!isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION))
                permissionNameList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!isPermissionGranted(Manifest.permission.WRITE_SETTINGS))
                permissionNameList.add(Manifest.permission.WRITE_SETTINGS);
        } else{
            if (!isPermissionGranted(Manifest.permission.READ_PHONE_STATE))
                permissionNameList.add(Manifest.permission.READ_PHONE_STATE);
        }
        return permissionNameList.toArray(new String[permissionNameList.size()]);
    }

    public static Uri getFileOutputUri(String fileName){
        final String SB_CAMERA_PATH = "";
        Uri outputFileUri = null;
        // An empty name selects the root of the app-specific external files directory. It is null
        // when that storage isn't available, and the method then returns null.
        File dir = VCApplication.getAppContext().getExternalFilesDir(SB_CAMERA_PATH);
        if (dir != null) {
            File outFile = new File(dir.getPath(), fileName);
            // FileProvider throws unless this authority matches a provider declared in the
            // manifest that covers this path. The context here is VCApplication.activityContext,
            // not the application context used for the directory.
            outputFileUri = FileProvider.getUriForFile(VCApplication.activityContext,
                    "com.welriro.swanncloud.provider"
                    , outFile);
        }
        VCLog.debug("GUI", "FragmentAccount getCaptureImageOutputUri is " + outputFileUri);
        return outputFileUri;
    }

    public static String getSdCardInternalFilePath(String childPath) {
        try {
            // childPath is appended with no separator, so it should begin with one: "/snapshots"
            // gives the external files directory plus /snapshots. A null external files directory
            // throws here, and the catch then returns null.
            String sdCardPath = IVVideoCloudSdk.appContext.getExternalFilesDir("").getPath() + childPath;
            File file = new File(sdCardPath);
            if (!file.isDirectory()) {
                // mkdir creates only the last level and its result is ignored, so the path is
                // returned even if creation failed.
                file.mkdir();
            }
            return sdCardPath;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCACertDirPath() {
        try {
            // If getApplicationDirPath fell back to the bare package name, this becomes a relative
            // path of the package name plus /cacert.
            String mCACerDir = getApplicationDirPath()+ File.separator +"cacert";
            File mCACerDirDir = new File(mCACerDir);
            if(!mCACerDirDir.isDirectory())
            {
                mCACerDirDir.mkdir();
            }
            return mCACerDir;
        } catch (Exception e) {
            VCLog.error ("GENERAL", "Exception->" + e.getMessage());
            return null;
        }

    }
    /**
     * Get Application Directory from Android OS
     * (falls back to the package name if the package info can't be read)
     */

    public static String getApplicationDirPath() {
        String packageDataDir = null;
        try {
            PackageManager pm = VCApplication.getAppContext().getPackageManager();
            // The package name is stored before getPackageInfo runs, so a failure there still
            // returns it. The result is null only if getting the context or the package name
            // throws.
            packageDataDir = VCApplication.getAppContext().getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageDataDir, 0);
            packageDataDir = packageInfo.applicationInfo.dataDir;
        } catch (Exception exception) {
            VCLog.error("GENERAL", "Exception->" + exception.getMessage());
        }
        return packageDataDir;
    }


}
