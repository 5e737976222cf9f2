/*
 * Keeps the endpoints, ports and credentials the SDK talks to in a private SharedPreferences file,
 * behind one process-wide instance reached through getInstance. Each getter returns the value held
 * in memory and falls back to the stored one only when the memory copy is empty or zero. Each
 * setter updates memory and commits the value at once. The preferences file opens only when
 * IVVideoCloudSdk.appContext is set, so the context has to exist before any getter or setter runs.
 */
package com.welriro.videocloudsdk.datamodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

public class IVServerSettings {
	/**
	 * Static, so the opened preferences and the single editor are shared by every access to the
	 * singleton, and the editor is reused for all writes.
	 */
	private static IVServerSettings _instance;
	private static SharedPreferences _sharedPreferences;
	private static SharedPreferences.Editor _sharedPrefEditor;
	/**
	 * In-memory copies of the stored strings; null or empty means not yet loaded, so the next
	 * getter reads the preferences again.
	 */
	private String _crsUrl, _amsUrl;
	private String _vcsUrl, _dmsUrl, _mpUrl, _websocketUrl, _p2pUrl, _p2pUsername, _p2pPassword, _partnerId, _apiKey, _ntpUrl, _frUrl, _portalURL;
	/**
	 * Zero means not loaded, so the matching getter rereads the stored port.
	 */
	private int _websocketPort, _p2pPort;

	private final String SHARED_PREFERENCE_NAME = "IVServerSettings";
	private final String KEY_VCS_URL = "VCS_URL";
	private final String KEY_DMS_URL = "DMS_URL";
	private final String KEY_MP_URL = "MP_URL";
	private final String KEY_AMS_URL = "AMS_URL";
	private final String KEY_CRS_URL = "CRS_URL";
	private final String KEY_WEBSOCKET_URL = "WEBSOCKET_URL";
	private final String KEY_WEBSOCKET_PORT = "WEBSOCKET_PORT";
	private final String KEY_P2P_URL = "P2P_URL";
	private final String KEY_P2P_PORT = "P2P_PORT";
	private final String KEY_P2P_USERNAME = "P2P_USERNAME";
	private final String KEY_P2P_PASSWORD = "P2P_PASSWORD";
	private final String KEY_PARTNER_ID = "PARTNER_ID";
	private final String KEY_API_KEY = "API_KEY";
	private final String KEY_NTP_URL = "NTP_URL";
	private final String KEY_FR_URL = "FR_URL";
	private final String KEY_PORTAL_URL = "PORTAL_URL";

	private IVServerSettings() {}

	/**
	 * Creates the instance on first use and tries to open the preferences right away; if the
	 * context is missing at that point, later calls retry the open lazily.
	 */
	public static IVServerSettings getInstance() {
		if(_instance == null) {
			_instance = new IVServerSettings();
			_instance._initSharedPreferences();
		}
		return _instance;
	}
	
	private void _initSharedPreferences() {
		_sharedPreferences = _getSharedPref();
		_sharedPrefEditor = _getSharedPrefEditor();
	}
	
	/**
	 * Opens the file only once; while appContext is null it returns null and tries again on the
	 * next call.
	 */
	private SharedPreferences _getSharedPref() {
		if(_sharedPreferences == null && IVVideoCloudSdk.appContext != null)
			_sharedPreferences = IVVideoCloudSdk.appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return _sharedPreferences;
	}
	
	/**
	 * Builds the editor from the open preferences the first time and returns the same editor
	 * afterwards, so the preferences must already be open.
	 */
	private SharedPreferences.Editor _getSharedPrefEditor() {
		if(_sharedPrefEditor == null)
			_sharedPrefEditor = _getSharedPref().edit();
		return _sharedPrefEditor;
	}

	/**
	 * Example: with _vcsUrl null and nothing stored, this reads the default "", and since "" is
	 * still empty every later call reads the preferences again until a value is set.
	 */
	public String getVcsUrl() {
		if(TextUtils.isEmpty(_vcsUrl))
			_vcsUrl = _getSharedPref().getString(KEY_VCS_URL, "");
		return _vcsUrl;
	}
	
	/**
	 * commit writes to disk before returning, so the value is persisted when the call ends; its
	 * boolean result is not checked.
	 */
	public void setVcsUrl(String url) {
		_vcsUrl = url;
		_getSharedPrefEditor().putString(KEY_VCS_URL, _vcsUrl).commit();
	}
	
	public String getDmsUrl() {
		if(TextUtils.isEmpty(_dmsUrl))
			_dmsUrl = _getSharedPref().getString(KEY_DMS_URL, "");
		return _dmsUrl;
	}
	
	public void setDmsUrl(String url) {
		_dmsUrl = url;
		_getSharedPrefEditor().putString(KEY_DMS_URL, _dmsUrl).commit();
	}
	
	public String getMpUrl() {
		if(TextUtils.isEmpty(_mpUrl))
			_mpUrl = _getSharedPref().getString(KEY_MP_URL, "");
		return _mpUrl;
	}
	
	public void setMpUrl(String url) {
		_mpUrl = url;
		_getSharedPrefEditor().putString(KEY_MP_URL, _mpUrl).commit();
	}

	public String getAmsUrl() {
		if(TextUtils.isEmpty(_amsUrl))
			_amsUrl = _getSharedPref().getString(KEY_AMS_URL, "");
		return _amsUrl;
	}
	
	public void setAmsUrl(String url) {
		_amsUrl = url;
		_getSharedPrefEditor().putString(KEY_AMS_URL, _amsUrl).commit();
	}
	
	public String getCrsUrl() {
		if(TextUtils.isEmpty(_crsUrl))
			_crsUrl = _getSharedPref().getString(KEY_CRS_URL, "");
		return _crsUrl;
	}
	
	public void setCrsUrl(String url) {
		_crsUrl = url;
		_getSharedPrefEditor().putString(KEY_CRS_URL, _crsUrl).commit();
	}
	
	public String getWebsocketUrl() {
		if(TextUtils.isEmpty(_websocketUrl))
			_websocketUrl = _getSharedPref().getString(KEY_WEBSOCKET_URL, "");
		return _websocketUrl;
	}
	
	public void setWebsocketUrl(String url) {
		_websocketUrl = url;
		_getSharedPrefEditor().putString(KEY_WEBSOCKET_URL, _websocketUrl).commit();
	}
	
	/**
	 * The default 9222 applies only when no port is stored; a stored 0 is returned as 0 and, being
	 * zero, is reread on each call.
	 */
	public int getWebsocketPort() {
		if(_websocketPort == 0)
			_websocketPort = _getSharedPref().getInt(KEY_WEBSOCKET_PORT, 9222);
		return _websocketPort;
	}
	
	public void setWebsocketPort(int port) {
		_websocketPort = port;
		_getSharedPrefEditor().putInt(KEY_WEBSOCKET_PORT, _websocketPort).commit();
	}
	
	public String getP2pUrl() {
		if(TextUtils.isEmpty(_p2pUrl))
			_p2pUrl = _getSharedPref().getString(KEY_P2P_URL, "");
		return _p2pUrl;
	}
	
	public void setP2pUrl(String url) {
		_p2pUrl = url;
		_getSharedPrefEditor().putString(KEY_P2P_URL, _p2pUrl).commit();
	}
	
	/**
	 * Same rule as the websocket port, with 3478 as the default when the key is absent.
	 */
	public int getP2pPort() {
		if(_p2pPort == 0)
			_p2pPort = _getSharedPref().getInt(KEY_P2P_PORT, 3478);
		return _p2pPort;
	}
	
	public void setP2pPort(int port) {
		_p2pPort = port;
		_getSharedPrefEditor().putInt(KEY_P2P_PORT, _p2pPort).commit();
	}
	
	public String getP2pUsername() {
		if(TextUtils.isEmpty(_p2pUsername))
			_p2pUsername = _getSharedPref().getString(KEY_P2P_USERNAME, "");
		return _p2pUsername;
	}
	
	public void setP2pUsername(String username) {
		_p2pUsername = username;
		_getSharedPrefEditor().putString(KEY_P2P_USERNAME, _p2pUsername).commit();
	}
	
	public String getP2pPassword() {
		if(TextUtils.isEmpty(_p2pPassword))
			_p2pPassword = _getSharedPref().getString(KEY_P2P_PASSWORD, "");
		return _p2pPassword;
	}
	
	public void setP2pPassword(String password) {
		_p2pPassword = password;
		_getSharedPrefEditor().putString(KEY_P2P_PASSWORD, _p2pPassword).commit();
	}
	
	public String getPartnerId() {
		if(TextUtils.isEmpty(_partnerId))
			_partnerId = _getSharedPref().getString(KEY_PARTNER_ID, "");
		return _partnerId;
	}
	
	public void setPartnerId(String id) {
		_partnerId = id;
		_getSharedPrefEditor().putString(KEY_PARTNER_ID, _partnerId).commit();
	}
	
	public String getApiKey() {
		if(TextUtils.isEmpty(_apiKey))
			_apiKey = _getSharedPref().getString(KEY_API_KEY, "");
		return _apiKey;
	}
	
	public void setApiKey(String apiKey) {
		_apiKey = apiKey;
		_getSharedPrefEditor().putString(KEY_API_KEY, _apiKey).commit();
	}
	
	public String getNtpUrl() {
		if(TextUtils.isEmpty(_ntpUrl))
			_ntpUrl = _getSharedPref().getString(KEY_NTP_URL, "");
		return _ntpUrl;
	}
	
	public void setNtpUrl(String ntpUrl) {
		_ntpUrl = ntpUrl;
		_getSharedPrefEditor().putString(KEY_NTP_URL, _ntpUrl).commit();
	}
	
	public String getFRUrl() {
		if(TextUtils.isEmpty(_frUrl))
			_frUrl = _getSharedPref().getString(KEY_FR_URL, "");
		return _frUrl;
	}

	public void setFRUrl(String frUrl) {
		_frUrl = frUrl;
		_getSharedPrefEditor().putString(KEY_FR_URL, _frUrl).commit();
	}

	public String getPortalURL() {
		if (TextUtils.isEmpty(_portalURL))
			_portalURL = _getSharedPref().getString(KEY_PORTAL_URL, "");
		return _portalURL;
	}

	public void setPortalURL(String portalURL) {
		_portalURL = portalURL;
		_getSharedPrefEditor().putString(KEY_PORTAL_URL, _portalURL).commit();
	}

	//This function clears all persisted server data
	public void clearServerURLs() {
		setP2pPassword(null);
		setP2pUsername(null);
		setP2pPort(0);
		setP2pUrl(null);
		setWebsocketPort(0);
		setWebsocketUrl(null);
		setCrsUrl(null);
		setAmsUrl(null);
		setMpUrl(null);
		setVcsUrl(null);
		setDmsUrl(null);
		setApiKey(null);
		setFRUrl(null);
		setNtpUrl(null);
		setPartnerId(null);
	}

}
