// Stand-in for Firebase Messaging's FirebaseMessagingService (not served by any registry).
// There is no Firebase here: whoever plays the push host starts the service with the intents FCM
// would deliver, and this base hands them to the app's overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

	/** Called for each data message; the default does nothing. */
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	/** Called when the registration token changes; the default does nothing. */
	public void onNewToken(String token) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Overrides run on the main thread here; Firebase calls them on a background thread.
			if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
				onNewToken(intent.getStringExtra("token"));
			} else if (ACTION_RECEIVE.equals(intent.getAction())) {
				String messageType = intent.getStringExtra("message_type");
				// Deleted-message and send notices carry a message_type other than "gcm"; they are dropped.
				if (messageType == null || "gcm".equals(messageType)) {
					Bundle extras = intent.getExtras();
					onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
				}
			}
		}
		stopSelfResult(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
