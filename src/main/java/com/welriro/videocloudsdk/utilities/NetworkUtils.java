package com.welriro.videocloudsdk.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

public class NetworkUtils
{

	/**
	 * Tells whether the device has a connected network, read from the application context given
	 * to the SDK.
	 *
	 * @return 	true when the active network is connected or connecting
	 */
	public static boolean isNetworkAvailable()
	{
		// A null appContext throws NullPointerException here instead of returning false.
		ConnectivityManager connectivityManager = (ConnectivityManager) IVVideoCloudSdk.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null and counts as unavailable; a network still connecting
		// counts as available.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
}
