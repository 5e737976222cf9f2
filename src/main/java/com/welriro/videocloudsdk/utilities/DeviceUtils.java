/*
 * Reads device identity values from Android platform APIs and network interfaces. The MAC address
 * is taken from IVSessionData and read from the network interfaces, through getWifiMacAddress,
 * only when the stored value is empty; the result is written back to the session for later calls.
 * Device ID, model, manufacturer and OS release come from system settings and Build fields, and
 * failures here reach callers only as null or empty results.
 */
package com.welriro.videocloudsdk.utilities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtils
{

	private static String _deviceMacId;

	public static String getDeviceMacId()
	{
		// The static field is overwritten on every call, so it only mirrors the session value; an
		// empty scan result is stored as well, so the next call scans the interfaces again.
		_deviceMacId = IVSessionData.getInstance().getMACId();
		VCLog.info("GENERAL", "DeviceInfo: initLocalId: wifiSsid->" + _deviceMacId);
		if (TextUtils.isEmpty(_deviceMacId))
		{

			_deviceMacId = getWifiMacAddress();
			IVSessionData.getInstance().setMACId(_deviceMacId);

			VCLog.info("GENERAL", "DeviceInfo: initLocalId: wifiSsid->" + _deviceMacId);
		}

		return _deviceMacId;
	}

	/**
	 * Looks for wlan0 first and, if that gives nothing, for dummy0 with a non-empty hardware
	 * address. Returns "" if wlan0 exists but has no hardware address, or if an exception is
	 * thrown before a match.
	 */
	public static String getWifiMacAddress() {

		List<NetworkInterface> interfaces = null;
		String strInterfaceSubName = "";
		try {

			interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface networkInterface : interfaces)
			{
				if (networkInterface.getName().equalsIgnoreCase("wlan0"))
				{
					byte[] macBytes = networkInterface.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						// A byte passed to %02X is printed unsigned, so bytes {0x0A, (byte)0xFF}
						// give "0A:FF:", and removing the trailing colon gives "0A:FF".
						res1.append(String.format("%02X:", b));
					}

					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}

					strInterfaceSubName = res1.toString();
				}
			}

			// Fall back to the dummy0 interface when wlan0 gave no address
			if(TextUtils.isEmpty(strInterfaceSubName)) {
				for (NetworkInterface networkInterface : interfaces)
				{
					if (networkInterface.getName().equalsIgnoreCase("dummy0") && networkInterface.getHardwareAddress() != null
									&& networkInterface.getHardwareAddress().length > 0) {
						byte[] macBytes = networkInterface.getHardwareAddress();
						if (macBytes == null) {
							return "";
						}

						StringBuilder res1 = new StringBuilder();
						for (byte b : macBytes) {
							res1.append(String.format("%02X:", b));
						}

						if (res1.length() > 0) {
							res1.deleteCharAt(res1.length() - 1);
						}

						strInterfaceSubName = res1.toString();
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		VCLog.error("WEBSERVICES", "getWifiMacAddress-> " + strInterfaceSubName);
		return strInterfaceSubName;
	}

	public String getDeviceModel()
	{
		// Uses the user-visible device name from global settings, and falls back to Build.MODEL
		// when that is null or empty.
		String deviceId = Settings.Global.getString(IVVideoCloudSdk.appContext.getContentResolver(), Settings.Global.DEVICE_NAME);
		return TextUtils.isEmpty(deviceId) ? Build.MODEL : deviceId;
	}

	public String getDeviceManufacturer()
	{
		return Build.MANUFACTURER;
	}

	public String getDeviceSdkVersion()
	{
		return Build.VERSION.RELEASE;
	}

	@SuppressLint("MissingPermission")
	public static String getDeviceId()
	{
		String deviceId = null;
		try
		{
			// Below API 26 the telephony device ID is used, and from 26 on the Settings.Secure
			// ANDROID_ID. Returns null if the telephony service is missing or a call throws.
			if (Build.VERSION.SDK_INT < 26)
			{
				TelephonyManager tm = (TelephonyManager)IVVideoCloudSdk.appContext.getSystemService("phone");

				if (tm != null)
				{
					deviceId = tm.getDeviceId();
					VCLog.debug("GENERAL", "DeviceUtils getDeviceId deviceId below 26" + deviceId);
				}
			}
			else
			{
				deviceId = Settings.Secure.getString(IVVideoCloudSdk.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				VCLog.debug("GENERAL", "DeviceUtils getDeviceId deviceId above 26" + deviceId);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return deviceId;
	}

	public static boolean isSdCardPresent()
	{
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

}
