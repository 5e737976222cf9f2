package com.welriro.swanncloud.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.welriro.swanncloud.VCApplication;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Both queries use the application context, so they work without an Activity.
 */
public class NetworkUtils {

    /**
     * True while the device has a connected network of any type.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) VCApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected network counts. One that is still connecting reports false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * SSIDs from the last Wi-Fi scan, each once and without hidden (empty) names. The list is new on
     * each call, so callers may add to it; it is empty when Wi-Fi is off or nothing was found.
     */
    public static ArrayList<String> getAvailableWifiSsids() {
        ArrayList<String> ssids = new ArrayList<String>();
        try {
            // The Wi-Fi service is taken from the application context, so no Activity context is
            // held.
            WifiManager wifiManager = (WifiManager) VCApplication.getAppContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return ssids;
            }
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults != null) {
                for (ScanResult result : scanResults) {
                    // Several access points often share one SSID. Keeping only the first keeps the
                    // scan order and shows each network once.
                    if (!TextUtils.isEmpty(result.SSID) && !ssids.contains(result.SSID)) {
                        ssids.add(result.SSID);
                    }
                }
            }
        } catch (Exception e) {
            // Without the location permission the scan results cannot be read.
            VCLog.error("GENERAL", "NetworkUtils: getAvailableWifiSsids: Exception->" + e.getMessage());
        }
        return ssids;
    }
}
