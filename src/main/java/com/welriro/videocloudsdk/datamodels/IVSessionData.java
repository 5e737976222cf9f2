/*
 * Holds the signed-in session's key, secret, local id and refresh token, plus a few flags, in the
 * private "IVSession" SharedPreferences file, behind one lazily created instance. String values
 * are cached in memory and reread from the file while the cached copy is empty. Setters update
 * memory and commit at once. The file opens only once IVVideoCloudSdk.appContext is set.
 */
package com.welriro.videocloudsdk.datamodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

public class IVSessionData
{
	/**
	 * Static, so the opened preferences and the single reused editor stay in place even after
	 * clearInstance drops the instance.
	 */
	private static IVSessionData _sessionData;
	private static SharedPreferences _sharedPreferences;
	private static SharedPreferences.Editor _sharedPrefEditor;

	/**
	 * In-memory caches; null or empty makes the matching getter read the stored value, with "" as
	 * the default.
	 */
	private String _sessionKey = null;
	private String _sessionSecret = null;
	private String localId = null;
	private String _refreshToken = null; 

	private final String SHARED_PREFERENCE_NAME = "IVSession";
	private final String KEY_SESSION_KEY = "SESSION_KEY";
	private final String KEY_SESSION_SECRET = "SESSION_SECRET";
	private final String KEY_LOCAL_ID = "LOCAL_ID";
	private final String KEY_REFRESH_TOKEN = "REFRESH_TOKEN";
	private final String KEY_MAC_ID          = "MAC_ID";
	private final String KEY_IS_LOGOUT_PERFORMED = "IS_LOGOUT_PERFORMED";
	private final String KEY_IS_EXTERNAL_SESSION = "IS_EXTERNAL_SESSION";

	private IVSessionData() {}

	public static IVSessionData getInstance() 
	{
		if(_sessionData == null) 
		{
			_sessionData = new IVSessionData();
			_sessionData._initSharedPreferences();
		}
		return _sessionData;
	}

	private void _initSharedPreferences() 
	{
		_sharedPreferences = _getSharedPref();
		_sharedPrefEditor = _getSharedPrefEditor();
	}

	/**
	 * Created once from the open preferences and reused for every write, which needs the
	 * preferences opened first.
	 */
	private SharedPreferences.Editor _getSharedPrefEditor() 
	{
		if(_sharedPrefEditor == null)
			_sharedPrefEditor = _getSharedPref().edit();
		return _sharedPrefEditor;
	}

	private SharedPreferences _getSharedPref() 
	{
		if (_sharedPreferences == null && IVVideoCloudSdk.appContext != null)
			_sharedPreferences = IVVideoCloudSdk.appContext.getSharedPreferences(SHARED_PREFERENCE_NAME,Context.MODE_PRIVATE);
		return _sharedPreferences;
	}

	public String getSessionKey() 
	{
		if(TextUtils.isEmpty(_sessionKey))
			_sessionKey = _getSharedPref().getString(KEY_SESSION_KEY, "");
		return _sessionKey;
	}

	public void setSessionKey(String sessionKey) 
	{
		this._sessionKey = sessionKey;
		_getSharedPrefEditor().putString(KEY_SESSION_KEY, _sessionKey).commit();
	}

	public String getSessionSecret() 
	{
		if(TextUtils.isEmpty(_sessionSecret))
			_sessionSecret = _getSharedPref().getString(KEY_SESSION_SECRET, "");
		return _sessionSecret;
	}

	public void setSessionSecret(String sessionSecret) 
	{
		this._sessionSecret = sessionSecret;
		_getSharedPrefEditor().putString(KEY_SESSION_SECRET, _sessionSecret).commit();
	}

	public String getLocalId() 
	{
		if(TextUtils.isEmpty(localId))
			localId = _getSharedPref().getString(KEY_LOCAL_ID, "");
		return localId;
	}

	public void setLocalId(String localId) 
	{
		this.localId = localId;
		_getSharedPrefEditor().putString(KEY_LOCAL_ID, localId).commit();
	}

	/**
	 * Read straight from the file on every call with no cache; false when never set.
	 */
	public boolean isExternalSession() 
	{
		return _getSharedPref().getBoolean(KEY_IS_EXTERNAL_SESSION, false);
	}

	public void setExternalSession(boolean externalSession) 
	{
		_getSharedPrefEditor().putBoolean(KEY_IS_EXTERNAL_SESSION, externalSession).commit();
	}

	public String getRefreshToken() 
	{
		if(TextUtils.isEmpty(_refreshToken))
			_refreshToken = _getSharedPref().getString(KEY_REFRESH_TOKEN, "");
		return _refreshToken;
	}

	public void setRefreshToken(String refreshToken) 
	{
		_refreshToken = refreshToken;
		_getSharedPrefEditor().putString(KEY_REFRESH_TOKEN, _refreshToken).commit();
	}

	/**
	 * Only forgets the instance: stored values stay, and the next getInstance builds a fresh
	 * object whose empty caches reload them from the file.
	 */
	public static void clearInstance() 
	{
		_sessionData = null;
	}

	/**
	 * Not cached; returns "" when no MAC id has been stored.
	 */
	public String getMACId()
	{
		return _getSharedPref().getString(KEY_MAC_ID, "");
	}

	public void setMACId(String macId)
	{
		_getSharedPrefEditor().putString(KEY_MAC_ID, macId).commit();
	}

	/**
	 * Not cached; false until setIsLogoutPerformed stores true.
	 */
	public boolean isLogoutPerformed()
	{
		return _getSharedPref().getBoolean(KEY_IS_LOGOUT_PERFORMED, false);
	}

	public void setIsLogoutPerformed(boolean isLogoutPerformed)
	{
		_getSharedPrefEditor().putBoolean(KEY_IS_LOGOUT_PERFORMED, isLogoutPerformed).commit();
	}

}
