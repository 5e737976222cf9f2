// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (not served by any registry): there is no
// crash report server here, so the setting is only kept and written to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

	private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

	private boolean mCollectionEnabled;

	private FirebaseCrashlytics() {
	}

	public static FirebaseCrashlytics getInstance() {
		return sInstance;
	}

	public void setCrashlyticsCollectionEnabled(boolean enabled) {
		// Kept only in memory for this process, unlike Crashlytics, which keeps the setting across
		// app runs.
		mCollectionEnabled = enabled;
		Log.i("FirebaseCrashlytics", "crash collection " + (mCollectionEnabled ? "enabled" : "disabled"));
	}
}
