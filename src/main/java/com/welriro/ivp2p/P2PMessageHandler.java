/*
 * Callback target that receives each event Message synchronously, without a Looper.
 */
package com.welriro.ivp2p;

import android.os.Message;

public interface P2PMessageHandler {
	public void handleMessage(Message msg);
}
