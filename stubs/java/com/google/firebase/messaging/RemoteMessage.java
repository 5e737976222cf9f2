// Stand-in for Firebase Messaging's RemoteMessage (not served by any registry): a message built
// from the extras of the intent the push host delivers.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final Bundle mBundle;
	private Map<String, String> mData;

	public RemoteMessage(Bundle bundle) {
		mBundle = bundle;
	}

	/** The message's data payload: every string extra except the transport's own keys. */
	@SuppressWarnings("deprecation")
	public Map<String, String> getData() {
		if (mData == null) {
			mData = new HashMap<>();
			for (String key : mBundle.keySet()) {
				Object value = mBundle.get(key);
				if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
						&& !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
					mData.put(key, (String) value);
				}
			}
		}
		return mData;
	}
}
