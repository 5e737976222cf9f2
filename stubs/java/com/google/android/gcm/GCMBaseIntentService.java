// Stand-in for the GCM client library's GCMBaseIntentService (not served by any registry): an
// IntentService that hands the GCM intents (REGISTRATION replies, RECEIVE messages) to the app's
// callbacks, keeping the registration id through GCMRegistrar.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

@SuppressWarnings("deprecation")
public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + Arrays.toString(senderIds));
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context, GCMRegistrar.clearRegistrationId(context));
			} else if (error != null) {
				// Unlike the GCM library, SERVICE_NOT_AVAILABLE is not retried here; every error
				// reaches onError.
				onError(context, error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			// Only plain messages reach onMessage; "deleted_messages" notices are dropped.
			if (intent.getStringExtra("message_type") == null) {
				onMessage(context, intent);
			}
		}
	}
}
