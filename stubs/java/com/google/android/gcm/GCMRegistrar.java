// Stand-in for the GCM client library's GCMRegistrar (not served by any registry). There is no GCM
// server here: register makes a registration id locally and delivers it to the app's
// <package>.GCMIntentService as the REGISTRATION reply GCM would send; the id is kept in
// SharedPreferences.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		// Only the API level is checked; the library also throws when the Google Services
		// Framework is not installed.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws IllegalStateException when the service that receives the GCM intents is not declared. */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(new ComponentName(context, getServiceClassName(context)), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No service " + getServiceClassName(context) + " declared in the manifest");
		}
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		Intent reply = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		reply.setClassName(context, getServiceClassName(context));
		boolean validSenders = true;
		for (String senderId : senderIds) {
			validSenders &= !TextUtils.isEmpty(senderId);
		}
		if (validSenders) {
			reply.putExtra("registration_id", UUID.randomUUID().toString());
		} else {
			reply.putExtra("error", "INVALID_SENDER");
		}
		context.startService(reply);
	}

	static void setRegistrationId(Context context, String registrationId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	/** Clears the stored id and returns the one it held. */
	static String clearRegistrationId(Context context) {
		String old = getRegistrationId(context);
		setRegistrationId(context, "");
		return old;
	}

	private static String getServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
