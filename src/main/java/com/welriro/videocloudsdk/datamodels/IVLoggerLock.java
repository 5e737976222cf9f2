package com.welriro.videocloudsdk.datamodels;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriro.ivp2p.IVP2P;
import com.welriro.videocloudsdk.IVVideoCloudSdk;

/**
 * Process-wide singleton that persists the SDK log switch in its own preferences file and forwards
 * it to the P2P library.
 */
public class IVLoggerLock {
	private static IVLoggerLock logger;
	private static SharedPreferences _sharedPreferences;
	private static SharedPreferences.Editor _sharedPrefEditor;
	private final String SHARED_PREFERENCE_NAME = "IVLoggerLock";
    private final String KEY_ENABLE_LOG = "ENABLE_LOG";
	
	private IVLoggerLock() {}
	
	/**
	 * Creates the instance on first call and is not synchronized. If the app context is not yet
	 * set, the preferences stay null until a later call finds it.
	 */
	public static IVLoggerLock getInstance() {
		if(logger == null) {
			logger = new IVLoggerLock();
			logger._initSharedPreferences();
		}
		return logger;
	}
	
	private void _initSharedPreferences() {
		_sharedPreferences = _getSharedPref();
		_sharedPrefEditor = _getSharedPrefEditor();
	}
	
	private SharedPreferences.Editor _getSharedPrefEditor() {
		// Both the preferences and the context are checked first, so a missing context leaves the
		// editor null instead of throwing.
		if(_sharedPrefEditor == null && _getSharedPref() != null)
			_sharedPrefEditor = _getSharedPref().edit();
		return _sharedPrefEditor;
	}
	
	private SharedPreferences _getSharedPref() {
		if (_sharedPreferences == null && IVVideoCloudSdk.appContext != null)
			_sharedPreferences = IVVideoCloudSdk.appContext.getSharedPreferences(SHARED_PREFERENCE_NAME,Context.MODE_PRIVATE);
		return _sharedPreferences;
	}

	/**
	 * Check SDK logging is enable or not
	 * @return true if SDK logging is enable otherwise false
	 */
	public boolean isLogsEnabled() {
		// Reports false when no context is available, the same as the stored default.
		if(_getSharedPref() != null)
			return _getSharedPref().getBoolean(KEY_ENABLE_LOG, false);
		return false;
	}
	
	/**
	 * Method enableLogs - Enable/Disable SDK logs
	 * @param - enableLogs  - set value true for enable SDK logs
							  set value false for disable SDK logs
	 */
	public void enableLogs(boolean enableLogs) {
		// The P2P library is told the new state even when nothing could be persisted, so its
		// logging can differ from what is read back later.
		if(_getSharedPrefEditor() != null)
			_getSharedPrefEditor().putBoolean(KEY_ENABLE_LOG, enableLogs).commit();
		IVP2P.enableLogging(enableLogs);
	}
}
