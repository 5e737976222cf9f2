/*
 * Wraps a smaller native object that is created from an IVP2PSession, set up with init() and then
 * given websocket requests through sendRequest; destroy frees it and zeroes m_object. Its two
 * callbacks route events to a Handler or a P2PMessageHandler the same way IVP2P does, but they log
 * which path was taken. When neither target was supplied, they log a warning and drop the event.
 */
package com.welriro.ivp2p;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class IVP2PCameraMigration {
	
	private static final String TAG="java/IVP2PCameraMigration";

	// events & status used in p2p callbacks, p2p events used the p2p callbacks
	public static final String P2P_STATUS   = "status";
	public static final String P2P_EVENT    = "event";
	public static final String P2P_WSRESPONSE = "wsrecv";
	public static final int P2P_STATUS_CALLBACK = 0;
	public static final int WEBSOCK_RECV_CALLBACK=1;

	public static final int S_OK    = 0;
	public static final int E_FAIL  = -1;
	
	/**
	 * Handle from createNativeMigrationObject, passed to each native call; it is 0 after destroy.
	 */
	private long m_object   = 0;	
	private Handler m_handle    = null;
	private P2PMessageHandler m_handler = null;
	
	/**
	 * Loads the same five libraries as IVP2P. Whichever class initializes first loads them, and
	 * the later System.loadLibrary calls for those names are ignored.
	 */
	static
	{
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("websockets");
		System.loadLibrary("ivp2p");
	}

	// constructor
	public IVP2PCameraMigration(Handler handle, IVP2PSession session)
	{
		m_handle = handle;
		m_object = createNativeMigrationObject(session);
	}
	//constructor2
	public IVP2PCameraMigration(P2PMessageHandler hdl , IVP2PSession session)
	{
		m_handler = hdl;
		m_object = createNativeMigrationObject(session);
	}
	
	
	// destructor
	public synchronized void destroy()
	{
		destroyNativeMigrationObject(m_object);
		m_object = 0;
	}
	
	/*
	 *  p2p migration functions
	 */
	public synchronized int   init() { return nativeInit(m_object);		}
	public synchronized int   sendRequest(String in,int buf_len)	{ return nativeSendWSRequest(m_object,in,buf_len); }
	
	/*
	 * Helper functions to use in p2p migration api
	 */
	
	private void statusCallback(int stat , int errorcode)
	{
	    
		// Passing a null Handler to the first constructor leaves both fields null, so the final
		// else branch runs: it logs a warning and the event is lost.
		if(m_handle != null)
		{
			Log.i(TAG, "JNI callback status : send app");
			Message m = m_handle.obtainMessage(P2P_STATUS_CALLBACK);
			Bundle b = new Bundle();
			b.putInt(P2P_EVENT, stat);
			b.putInt(P2P_STATUS,errorcode);
			m.setData(b);
			if(m_handle != null)
				m_handle.sendMessage(m);
			else
				Log.i(TAG, "JNI callback status : send app m_handle null");
		}
		else if (m_handler != null)
		{
			Log.i(TAG, "JNI callback status : using interface send app");
			Message m = new Message();
			m.what = P2P_STATUS_CALLBACK;
			Bundle b = new Bundle();
			b.putInt(P2P_EVENT,stat);
			b.putInt(P2P_STATUS,errorcode);
			m.setData(b);
			if (m_handler != null)
				m_handler.handleMessage(m);
			else
				Log.i(TAG, "JNI callback status : m_handler null");
		}
		else
		{
			Log.w (TAG, "handle is null\n");
		}
	}
	
	private void responseCallback(String inResponse , int buf_size)
	{
		if (m_handle != null)
		{
			Log.i(TAG, "JNI callback status : send app");
			Message m = m_handle.obtainMessage(WEBSOCK_RECV_CALLBACK);
			Bundle b = new Bundle();
			b.putString(P2P_WSRESPONSE, inResponse);
			m.setData(b);
			if (m_handle != null)
				m_handle.sendMessage(m);
			else
				Log.i(TAG, "JNI callback status : send app handle null");
		}
		else if (m_handler != null)
		{
			Log.i(TAG, "JNI callback status : using interface send app");
			Message m = new Message();
			m.what = WEBSOCK_RECV_CALLBACK;
			Bundle b = new Bundle();
			b.putString(P2P_WSRESPONSE, inResponse);
			m.setData(b);
			if (m_handler != null)
				m_handler.handleMessage(m);
			else
				Log.i(TAG, "JNI callback status : using interface send app handler null");
		}
		else
		{
			Log.w (TAG, "handle is null\n");
		}

	}
	
	/*
	 * Events Class for callbacks
	 */
	public class Event
	{
		/**
		 * These values differ from IVP2P.Event, where EVENT_WSREAD is 3, so events from this
		 * object must be read against this class.
		 */
		public static final int EVENT_WS					= 0;
		public static final int EVENT_WSREAD            	= 1;
	}
	// Private natives
	private native long createNativeMigrationObject(IVP2PSession handle); 
	private native void destroyNativeMigrationObject(long nativeObject);
	private native int nativeInit(long nativeObject);
	private native int nativeSendWSRequest(long nativeObject,String in,int buf_len);
}
