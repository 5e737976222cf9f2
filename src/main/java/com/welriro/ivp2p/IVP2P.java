/*
 * Wraps one native peer-to-peer session object behind a Java API and sends the native library's
 * events back to the app. A constructor creates the native object from an IVP2PSession and keeps
 * its handle in m_object. Every instance call passes that handle to a matching native method under
 * the object's lock, and destroy releases it. Events return through statusCallback and
 * responseCallback, which pack them into a Message for either an Android Handler or a
 * P2PMessageHandler. The nested classes hold the integer codes for events, states, connection
 * kinds and errors, each with a toString for logging.
 */
package com.welriro.ivp2p;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class IVP2P {
    
    private static final String TAG="java/IVP2P";

    // events & status used in p2p callbacks, p2p events used the p2p callbacks
    public static final String P2P_STATUS   = "status";
    public static final String P2P_EVENT    = "event";
    public static final String P2P_WSRESPONSE = "wsrecv";
    /**
     * Used as Message.what: 0 marks a status callback carrying the event and status ints, and 1
     * marks a websocket response carrying the string stored under P2P_WSRESPONSE.
     */
    public static final int P2P_STATUS_CALLBACK = 0;
    public static final int WEBSOCK_RECV_CALLBACK=1;

    public static final int S_OK    = 0;
    public static final int E_FAIL  = -1;

    /**
     * Native handle returned by createNativeObject and passed to every native instance method; it
     * is 0 until creation returns and again after destroy.
     */
    private long m_object   = 0;
    public int connectionType = 0;  
    public String url   = null; 
    /**
     * Each constructor sets only one of m_handle and m_handler. The callbacks test m_handle first,
     * so a Handler would take precedence if both were non-null.
     */
    private Handler m_handle    = null;
    private P2PMessageHandler m_handler = null;


    
    /**
     * Runs once when the class is initialized, so the native methods below are bound before any
     * constructor runs. A missing library throws UnsatisfiedLinkError here. System.loadLibrary
     * ignores repeat calls for a name already loaded, so IVP2PCameraMigration loading the same
     * five names loads each only once.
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
    public IVP2P(Handler handle, IVP2PSession session)
    {
	// Events then go through this Handler's queue and arrive on its Looper's thread.
	m_handle = handle;
	m_object = createNativeObject(session);
    }
    public IVP2P(P2PMessageHandler hdl , IVP2PSession session)
    {
        // Events then go to hdl.handleMessage directly, on whichever thread runs the callback.
        m_handler = hdl;
        m_object = createNativeObject(session);
    }

    // dectructor
    public synchronized void destroy()
    {
	// Clearing m_object after the free means later calls pass 0 rather than the freed handle.
	destroyNativeObject(m_object);
	m_object = 0;
    }

    /**
     * Each wrapper holds the lock for the whole native call and returns its int result unchanged,
     * so native calls on one instance run one at a time.
     */
    public synchronized int   prepare() { return nativePrepare(m_object);}
    /**
     * The two overloads reach different native entry points: this one passes url and deviceid,
     * while the no-argument form passes only the handle.
     */
    public synchronized int wsconnect(String url,String deviceid) { return nativeWsconnect(m_object,url,deviceid);}
    public synchronized int wsconnect() { return nativeWsconnect2(m_object);}
    public synchronized int wsclose() { return nativeWsclose(m_object);}
    public synchronized int connect() { return nativeConnect(m_object); }
    public synchronized int disconnect() { return nativeDisconnect(m_object); }
	
   
    public synchronized int startStreaming() { return nativeStartStreaming(m_object); }
    public synchronized int startStreaming(String streamingUrl , String uuid , String sid) { return nativeStartStreaming2(m_object , streamingUrl, uuid , sid ); }
    public synchronized int stopStreaming() { return nativeStopStreaming(m_object); }

    public synchronized int startPushToTalk() { return nativeStartPushToTalk(m_object); }
    public synchronized int stopPushToTalk() { return nativeStopPushToTalk(m_object); }
	
    // static functions
    public static void enableLogging(boolean isEnabled) { nativeEnableLogging(isEnabled); }
    public static void enableEncryption(boolean isEnabled) { nativeEnableEncryption(isEnabled);}
    /**
     * buf_len is passed through as given rather than taken from the string, so the caller supplies
     * the length the native side uses.
     */
    public synchronized int  sendRequest(String in,int buf_len){ return nativeSendRequest(m_object,in,buf_len);}    
    /**
     * The length comes from the array itself, so a null array throws NullPointerException here,
     * before the native call.
     */
    public synchronized int  sendAudio(byte[] in) { return nativeSendAudio(m_object,in, in.length); }
    public synchronized void updateAuthenticationObject(String key , String value , String tool , String userData) { nativeUpdateAuthenticationObject(m_object, key, value, tool, userData); }
    /**
     * This and the other getters take the same lock as destroy(), so they do not run while
     * m_object is being cleared on another thread.
     */
    public synchronized int getConnectionType() { return (int)nativeGetConnectionType(m_object); }
    public synchronized String getUrl() { return (String)nativeGetUrl(m_object); }
    public synchronized int getState() { return (int)nativeGetState(m_object); }
    public synchronized long getNegotiationTime() { return (long)nativeGetNegotiationTime(m_object); }
    public synchronized int startPlaybackStreaming(String streamingUrl , String streamName) { return nativeStartPlaybackStreaming(m_object, streamingUrl, streamName); }
    public synchronized int stopPlaybackStreaming() { return nativeStopPlaybackStreaming(m_object); }
    public synchronized String getPlaybackUrl() { return (String)nativeGetPlaybackUrl(m_object); }
    /**
     * new String(char[]) copies the returned characters, so the native result must be non-null or
     * a NullPointerException is thrown.
     */
    public synchronized String getGetConnectedClientId(){
        char[] retid = nativeGetConnectedClientId(m_object);
        String clientId = new String(retid);
        return clientId;
    }
    public synchronized  int enableABR(boolean flag){ return (int)nativeEnableABR(m_object,flag);}

    /**
     * No Java code calls this, so it is entered from the native library. Because it is not
     * synchronized, it does not wait for the lock held by a method such as connect(). With a
     * Handler, obtainMessage sets what and target, and sendMessage queues the message. With a
     * P2PMessageHandler, a new Message is built and handled at once on the calling thread.
     * Example: stat 1 (EVENT_P2P) and errorcode -65535 give a Bundle with event=1 and
     * status=-65535.
     */
    private void statusCallback(int stat , int errorcode)
    {
	if(m_handle != null)
	{
	    if(m_handle != null)
	    {
		Message m = m_handle.obtainMessage(P2P_STATUS_CALLBACK);
		Bundle b = new Bundle();
		b.putInt(P2P_EVENT, stat);
		b.putInt(P2P_STATUS,errorcode);
		m.setData(b);
		if(m_handle != null)
		m_handle.sendMessage(m);
	    }    
	}
    else if(m_handler != null)
    {
        Message m = new Message();
        m.what = P2P_STATUS_CALLBACK;
        Bundle b = new Bundle();
        b.putInt(P2P_EVENT,stat);
        b.putInt(P2P_STATUS,errorcode);
        m.setData(b);
        if(m_handler != null)
            m_handler.handleMessage(m);
    }
    }
   
    /**
     * Dispatches the same way as statusCallback. Only inResponse is delivered, under
     * P2P_WSRESPONSE with what set to 1, and buf_size is not placed in the message.
     */
    private void responseCallback(String inResponse , int buf_size)
    {
    if(m_handle != null)
    {
    if(m_handle != null)
        {
            Message m = m_handle.obtainMessage(WEBSOCK_RECV_CALLBACK);
            Bundle b = new Bundle();
            b.putString(P2P_WSRESPONSE, inResponse);
            m.setData(b);
            if(m_handle != null)
                m_handle.sendMessage(m);
        }

    }
    else if(m_handler != null)
    {
        Message m = new Message();
        m.what = WEBSOCK_RECV_CALLBACK;
        Bundle b = new Bundle();
        b.putString(P2P_WSRESPONSE,inResponse);
        m.setData(b);
        if(m_handler != null)
            m_handler.handleMessage(m);
    }
    
    }
    

    // events and state received in callbacks
    public class Event
    {
	/**
	 * Matched by value rather than by declaration order: EVENT_PLAYBACK_STREAM is 6 and
	 * EVENT_PTT_MAX_CLIENT_REACHED is 7.
	 */
	public static final int EVENT_WS					= 0;
	public static final int EVENT_P2P					= 1;
	public static final int EVENT_STREAM                = 2;
	public static final int EVENT_WSREAD            	= 3;

	public static final int EVENT_PTT_START				= 4;
	public static final int EVENT_PTT_STOP				= 5;
	public static final int EVENT_PTT_MAX_CLIENT_REACHED = 7;
	public static final int EVENT_PLAYBACK_STREAM       = 6;
    }
    public static class State
    {
	/**
	 * toString gives each constant's text for 0 to 6, and any other value gets the same text as
	 * STATE_UNKNOWN.
	 */
	public static final int STATE_IDLE                  = 0;
	public static final int STATE_INPROGRESS            = 1;
	public static final int STATE_CONNECTED             = 2;
	public static final int STATE_DISCONNECT_INPROGRESS = 3;
	public static final int STATE_DISCONNECTED          = 4;
	public static final int STATE_ERROR                 = 5;
	public static final int STATE_UNKNOWN                = 6;

	public static String toString(int value)
	{
	    switch(value)
	    {
	    case STATE_IDLE:
		return "STATE_IDLE";
	    case STATE_INPROGRESS:
		return "STATE_INPROGRESS";
	    case STATE_CONNECTED:
		return "STATE_CONNECTED";
	    case STATE_DISCONNECT_INPROGRESS:
		return "STATE_DISCONNECT_INPROGRESS";
	    case STATE_DISCONNECTED:
		return "STATE_DISCONNECTED";
	    case STATE_ERROR:
		return "STATE_ERROR";
	    case STATE_UNKNOWN:
		return "STATE_UNKOWN";
	    }
	    return "STATE_UNKOWN";
	}
    }

    public static class ConnType
    {
	public static final int UNKNOWN           = 0;
	public static final int LOCAL_TRAVERSAL   = 1;
	/**
	 * 3 - 1 evaluates to 2, so the four named kinds are 1 to 4. UNKNOWN (0) has no case in
	 * toString and, like any other unlisted value, reaches the final return.
	 */
	public static final int NAT_TRAVERSAL     = 3 -1;
	public static final int PROXY_TRAVERSAL   = 4;
	public static final int RELAY_TRAVERSAL   = 3;

	public static String toString(int value)
	{
	    switch(value)
	    {
	    case LOCAL_TRAVERSAL:
		return "LOCAL";
	    case RELAY_TRAVERSAL:
		return "RELAY";
	    case NAT_TRAVERSAL:
		return "PUBLIC";
	    case PROXY_TRAVERSAL:
		return "PROXY";
	    }
	    return "UNKNWON";
	}
    }

    public static class Error
    {
	/**
	 * Each error is this offset plus an index, so all error codes are negative and distinct from
	 * P2P_SUCCESS (0). For example, P2P_FAILED is -65536, P2P_NEGOTIATION_FAILED is -65535 and
	 * P2P_NO_DATA_ON_SOCKET is -65516.
	 */
	private final static int  offset = -65536;
	public final static int   P2P_SUCCESS							= 0;
	public final static int   P2P_FAILED							= 0 + offset;
	public final static int   P2P_NEGOTIATION_FAILED				= 1 + offset;
	public final static int   P2P_REMOTE_PEER_CLOSED_SESSION		= 2 + offset;
	public final static int   P2P_INTERNAL_ERROR					= 3 + offset;
	public final static int   P2P_SESSION_FAILED					= 4 + offset;
	public final static int   P2P_KEEPALIVE_TIMEOUT					= 5 + offset;
	public final static int   P2P_REQUEST_TIMEOUT					= 6 + offset;
	public final static int   P2P_INVALID_RESPONSE					= 7 + offset;
	public final static int   P2P_SOCKET_FAILURE					= 8 + offset;
	public final static int   P2P_INVALID_RTSP_RESPONSE				= 9 + offset;
	public final static int   P2P_NO_HEART_BEAT_FROM_CAMERA			= 10 + offset;
	public final static int   P2P_REACH_MAX_CLIENTS					= 11 + offset;
	public final static int   P2P_JNI_ERROR							= 12 + offset;
	public final static int   P2P_BAD_REQUEST						= 13 + offset;
	public final static int   P2P_SIGNAL_PROCESS_FAILED				= 14 + offset;
	public final static int   P2P_STOP_CALLED						= 15 + offset;
	public final static int   P2P_GENERAL_SETUP_ERROR				= 16 + offset;
	public final static int   P2P_ICESESSION_ERROR					= 17 + offset;
	public final static int   P2P_AUTHENTICATION_FAILED				= 18 + offset;
	public final static int   P2P_STREAM_NOT_FOUND_ON_PROXY_SERVER	= 19 + offset;
	public final static int   P2P_NO_DATA_ON_SOCKET					= 20 + offset;
	
	/**
	 * Index 22 gives -65514, and index 21 below gives -65515.
	 */
	public final static int   P2P_MAX_CLIENT_REACHED				= 22 + offset;
	public final static int   P2P_UNKNOWN_ERROR                     = 21 + offset;

	/**
	 * P2P_UNKNOWN_ERROR (-65515) has no case of its own; like any unlisted value, it reaches the
	 * final return, which yields the same text.
	 */
	public static String toString(int value)
	{
	    switch(value)
	    {
	    case P2P_SUCCESS:
		return "P2P_SUCCESS";
	    case P2P_FAILED:
		return "P2P_FAILED";
	    case P2P_NEGOTIATION_FAILED:
		return "P2P_NEGOTIATION_FAILED";
	    case P2P_REMOTE_PEER_CLOSED_SESSION:
		return "P2P_REMOTE_PEER_CLOSED_SESSION";
	    case P2P_INTERNAL_ERROR:
		return "P2P_INTERNAL_ERROR";
	    case P2P_SESSION_FAILED:
		return "P2P_SESSION_FAILED";
	    case P2P_KEEPALIVE_TIMEOUT:
		return "P2P_KEEPALIVE_TIMEOUT";
	    case P2P_REQUEST_TIMEOUT:
		return "P2P_REQUEST_TIMEOUT";
	    case P2P_INVALID_RESPONSE:
		return "P2P_INVALID_RESPONSE";
	    case P2P_SOCKET_FAILURE:
		return "P2P_SOCKET_FAILURE";
	    case P2P_INVALID_RTSP_RESPONSE:
		return "P2P_INVALID_RTSP_RESPONSE";
	    case P2P_NO_HEART_BEAT_FROM_CAMERA:
		return "P2P_NO_HEART_BEAT_FROM_CAMERA";
	    case P2P_REACH_MAX_CLIENTS:
		return "P2P_REACH_MAX_CLIENTS";
	    case P2P_JNI_ERROR:
		return "P2P_JNI_ERROR";
	    case P2P_MAX_CLIENT_REACHED:
		return "P2P_MAX_CLIENT_REACHED";
	    case P2P_GENERAL_SETUP_ERROR:
		return "P2P_GENERAL_SETUP_ERROR";
	    case P2P_STREAM_NOT_FOUND_ON_PROXY_SERVER:
		return "P2P_STREAM_NOT_FOUND_ON_PROXY_SERVER";
	    case P2P_NO_DATA_ON_SOCKET:
		return "P2P_NO_DATA_ON_SOCKET";
	    case P2P_AUTHENTICATION_FAILED:
		return "P2P_AUTHENTICATION_FAILED";
	    case P2P_ICESESSION_ERROR:
		return "P2P_ICESESSION_ERROR";
	    case P2P_STOP_CALLED:
		return "P2P_STOP_CALLED";
	    case P2P_SIGNAL_PROCESS_FAILED:
		return "P2P_SIGNAL_PROCESS_FAILED";
	    case P2P_BAD_REQUEST:
		return "P2P_BAD_REQUEST";
		
	    }
	    return "P2P_UNKNOWN_ERROR";
	}

    }
    // Private natives
    private native long createNativeObject(IVP2PSession handle);
    /**
     * Each instance native takes the m_object handle as its first argument, while the two static
     * natives at the end take none.
     */
    private native void destroyNativeObject(long nativeObject);
    private native int nativePrepare(long nativeObject);
    private native int	nativeWsconnect(long nativeObject,String url,String deviceid1);
    private native int	nativeWsconnect2(long nativeObject);
    private native int	nativeWsclose(long nativeObject);
    private native int nativeStartStreaming(long nativeObject);
    private native int nativeStartStreaming2(long nativeObject, String streamingUrl , String uuid , String sid );
    private native int nativeStopStreaming(long nativeObject);
    private native int nativeConnect(long nativeObject);
    private native int nativeDisconnect(long nativeObject);
    private native int nativeStartPushToTalk(long nativeObject);
    private native int nativeStopPushToTalk(long nativeObject);
    private native int  nativeSendRequest(long nativeObject,String in,int buf_len);
    private native int  nativeSendAudio(long nativeObject,byte[] buf, int buf_len);
    private native  void nativeUpdateAuthenticationObject(long nativeObject,String key , String value , String tool , String userData);
    private native  int nativeGetConnectionType(long nativeObject);
    private native String nativeGetUrl(long nativeObject);
    private native int nativeGetState(long nativeObject);
    private native long nativeGetNegotiationTime(long nativeObject);
    private native int nativeStartPlaybackStreaming(long nativeObject ,String streamingUrl , String streamName);
    private native int nativeStopPlaybackStreaming(long nativeObject);
    private native String nativeGetPlaybackUrl(long nativeObject);
    private native int nativeEnableABR(long nativeObject, boolean flag);
    private native char[] nativeGetConnectedClientId(long nativeObject);

    private static native void nativeEnableLogging(boolean flag);
    private static native void nativeEnableEncryption(boolean flag);
}
