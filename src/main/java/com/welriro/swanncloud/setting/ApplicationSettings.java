/*
 * Keeps per-user app settings in one private SharedPreferences file behind a lazily created
 * singleton. getInstance opens the file through the application context, so the context must exist
 * before first use. Most getters read straight from preferences with a fixed default, and each
 * setter writes through one shared editor and commits at once. Arm state is the exception:
 * per-device flags are kept as "deviceId;true" or "deviceId;false" strings in a single string set,
 * cached in memory after the first read.
 */
package com.welriro.swanncloud.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriro.swanncloud.VCApplication;

import java.util.HashSet;
import java.util.Set;

public class ApplicationSettings
{

	/**
	 * Name of the preferences file; every key below is stored in it.
	 */
	private final String			SHARED_PREFERENCE_NAME			= "ApplicationSettings";

	// This stores check state i.e. On or Off
	public static final String		KEY_ARMED						= "ARMED";

	// key for show streaming info
	public static final String		KEY_SHOW_STREAMING_INFO			= "SHOW_STREAMING_INFO";

	/**
	 * The FCM registration id, needed to set push notification preference. 
	 * This can be sent to the server to enable push notifications
	 */
	public static final String		KEY_FCM_REGISTRATION_ID			= "FCM_REGISTRATION_ID";

	public static final String		KEY_SAVE_LOGS					= "SAVE_LOGS";

	/** Key to track if this is the first login */
	public static final String		KEY_IS_FIRST_LOGIN				= "IS_FIRST_LOGIN";

	/** Key to track if enabled player buffering */
	public static final String		KEY_PLAYER_BUFFERING			= "PLAYER_BUFFERING";

	public static final String		KEY_APP_VERSION					= "APP_VERSION";

	public static final String		KEY_UPDATE_CANCELLED_COUNT		= "UPDATE_CANCELLED_COUNT";

	public static final int			MAX_UPDATE_CANCELLED_COUNT		= 5;

	/** indicating if the password is changed or not */
	public static final String		KEY_IS_PASSWORD_CHANGED			= "IS_PASSWORD_CHANGED";

	/** indicating if the logout is preformed or not */
	public static final String		KEY_IS_LOGOUT_PERFORMED			= "IS_LOGOUT_PERFORMED";

	public static final String		KEY_IS_NEW_CERT_AVAILABLE		= "IS_NEW_CERT_AVAILABLE";

	public static final String		KEY_PLAYER_LATENCY				= "PLAYER_LATENCY";
	
	public static final String		KEY_LAST_PURCHASE_INFORMATION	= "LAST_PURCHASE_INFORMATION";

	/**
	 * Static and shared, so the singleton and its helpers all use one preferences object and one
	 * reused editor.
	 */
	private static SharedPreferences _sharedPreferences = null;
	private static SharedPreferences.Editor _sharedPrefEditor = null;

	private static ApplicationSettings _instance = null;

	private boolean					_showStreamingInfo;

	private boolean					_saveLogs;

	private boolean					_isPlayerBufferingEnabled;

	/**
	 * Starts as null, so the first arm read or write loads the stored states from preferences.
	 */
	private Set<String>				armStatus						= null;

	private ApplicationSettings()
	{
	}

	/**
	 * Creates the instance and opens preferences on first call only; this check is not
	 * synchronized.
	 */
	public static ApplicationSettings getInstance()
	{
		if( _instance == null )
		{
			_instance = new ApplicationSettings();
			_instance._initSharedPreferences();
		}
		return _instance;
	}

	private void _initSharedPreferences()
	{
		_sharedPreferences = _getSharedPref();
		_sharedPrefEditor = _getSharedPrefEditor();
	}

	private SharedPreferences _getSharedPref()
	{
		if( _sharedPreferences == null )
		{
			_sharedPreferences = VCApplication.getAppContext().getSharedPreferences( SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE );
		}
		return _sharedPreferences;
	}

	private SharedPreferences.Editor _getSharedPrefEditor()
	{
		if( _sharedPrefEditor == null )
		{
			_sharedPrefEditor = _getSharedPref().edit();
		}
		return _sharedPrefEditor;
	}

	/**
	 * Rereads preferences on every call, so the field only mirrors the last value read or set.
	 */
	public boolean showStreamingInfo()
	{
		_showStreamingInfo = _getSharedPref().getBoolean( KEY_SHOW_STREAMING_INFO, false );
		return _showStreamingInfo;
	}

	public void setShowStreamingInfo( boolean value )
	{
		_showStreamingInfo = value;
		_getSharedPrefEditor().putBoolean( KEY_SHOW_STREAMING_INFO, _showStreamingInfo ).commit();
	}

	// Arm Disarm condition
	public boolean isArmed( String deviceId )
	{
		if( deviceId == null )
		{
			return false;
		}
		// Loads the stored set once; after that the cached set is used, and setArmed keeps it up
		// to date.
		if( armStatus == null )
		{
			armStatus = _getSharedPref().getStringSet( KEY_ARMED, null );
		}
		if( armStatus != null && armStatus.size() > 0 )
		{
			for( String key : armStatus )
			{
				// Each entry must split into exactly a device id and a flag; other entries are
				// ignored here.
				String values[] = key.split( ";" );
				if( values != null && values.length == 2 )
				{
					if( deviceId.equals( values[0] ) )
					{
						// For example, an entry "cam1;false" makes isArmed("cam1") return false.
						return ( Boolean.parseBoolean( values[1] ) );
						
					}
				}
			}
		}
		// A device with no stored entry counts as armed.
		return true;
	}

	// To Arm disarm the camera.
	public void setArmed( String deviceId, boolean value )
	{
		if( deviceId == null )
		{
			return;
		}
		if( armStatus == null )
		{
			armStatus = _getSharedPref().getStringSet( KEY_ARMED, null );
		}

		// Builds a new set instead of changing the set that preferences returned.
		Set<String> tempArmedStatus = new HashSet<String>();
		if( armStatus != null && armStatus.size() > 0 )
		{
			boolean newDeviceId = false;
			for( String key : armStatus )
			{
				String values[] = key.split( ";" );
				if( values != null && values.length == 2 )
				{
					if( deviceId.equals( values[0] ) )
					{
						// newDeviceId turns true when an existing entry matches, so the pair is
						// appended only for a device not seen before; a match such as "cam1;true"
						// becomes "cam1;false".
						newDeviceId = true;
						key = deviceId + ";" + value;
					}
				}
				// Entries that do not match, including ones in an unexpected format, are carried
				// over unchanged.
				tempArmedStatus.add( key );
			}
			if( !newDeviceId )
			{
				tempArmedStatus.add( deviceId + ";" + value );
			}
			armStatus = tempArmedStatus;
		}
		else
		{
			armStatus = new HashSet<String>();
			String temp = deviceId + ";" + value;
			armStatus.add( temp );
		}
		// Stores the whole set under one key, replacing the previous set.
		_getSharedPrefEditor().putStringSet( KEY_ARMED, armStatus ).commit();
	}

	public int getPlayerLatency()
	{
		// 700 is returned until a latency has been stored.
		return _getSharedPref().getInt( KEY_PLAYER_LATENCY, 700 );
	}

	public void setPlayerLatency( int playerLatencyValue )
	{
		_getSharedPrefEditor().putInt( KEY_PLAYER_LATENCY, playerLatencyValue ).commit();
	}
	
	public String getLastPurchaseInfo( )
	{
		return _getSharedPref().getString( KEY_LAST_PURCHASE_INFORMATION, null );
	}

	public void setLastPurchaseInfo( String purchaseInfo )
	{
		_getSharedPrefEditor().putString( KEY_LAST_PURCHASE_INFORMATION, purchaseInfo ).commit();
	}

	/**
	 * @return boolean is first login.
	 */
	public boolean isFirstLogin()
	{
		_isPlayerBufferingEnabled = _getSharedPref().getBoolean( KEY_IS_FIRST_LOGIN, true );
		return _isPlayerBufferingEnabled;
	}

	/**
	 * @return boolean is player buffering enabled
	 */
	public boolean isPlayerBufferingEnabled()
	{
		_isPlayerBufferingEnabled = _getSharedPref().getBoolean( KEY_PLAYER_BUFFERING, true );
		return _isPlayerBufferingEnabled;
	}

	/**
	 * @param value
	 *            set player buffering enabled/disabled
	 */
	public void setPlayerBufferingEnabled( boolean value )
	{
		_isPlayerBufferingEnabled = value;
		_getSharedPrefEditor().putBoolean( KEY_PLAYER_BUFFERING, _isPlayerBufferingEnabled ).commit();
	}

	/**
	 * @param value
	 *            set is first login flag
	 */
	public void setIsFirstLogin( boolean value )
	{
		_getSharedPrefEditor().putBoolean( KEY_IS_FIRST_LOGIN, value ).commit();
	}

	public String getApplicationVersion()
	{
		return _getSharedPref().getString( KEY_APP_VERSION, "" );
	}

	public void setApplicationVersion( String applicationVersion )
	{
		_getSharedPrefEditor().putString( KEY_APP_VERSION, applicationVersion ).commit();
	}

	public int getUpdateCancelledCount()
	{
		// Before any value is stored, this returns the maximum, 5.
		return _getSharedPref().getInt( KEY_UPDATE_CANCELLED_COUNT, MAX_UPDATE_CANCELLED_COUNT );
	}

	public void setUpdateCancelledCount( int value )
	{
		// Negative counts are clamped, so -2 is stored as 0.
		value = value < 0 ? 0 : value;
		_getSharedPrefEditor().putInt( KEY_UPDATE_CANCELLED_COUNT, value ).commit();
	}

	public String getFcmRegistrationId()
	{
		return _getSharedPref().getString( KEY_FCM_REGISTRATION_ID, "" );
	}

	public void setFcmRegistrationId( String regId )
	{
		_getSharedPrefEditor().putString( KEY_FCM_REGISTRATION_ID, regId ).commit();
	}

	/**
	 * @return indication of password changed.
	 */
	public boolean isPasswordChanged()
	{
		return _getSharedPref().getBoolean( KEY_IS_PASSWORD_CHANGED, false );
	}

	public void setIsPasswordChanged( boolean value )
	{
		_getSharedPrefEditor().putBoolean( KEY_IS_PASSWORD_CHANGED, value ).commit();
	}

	/**
	 * @return indication of logout preformed.
	 */
	public boolean isLogoutPreformed()
	{
		return _getSharedPref().getBoolean( KEY_IS_LOGOUT_PERFORMED, false );
	}

	public void setIsLogoutPreformed( boolean value )
	{
		_getSharedPrefEditor().putBoolean( KEY_IS_LOGOUT_PERFORMED, value ).commit();
	}

	public void SetIsNewCertAvailable( boolean value )
	{
		_getSharedPrefEditor().putBoolean( KEY_IS_NEW_CERT_AVAILABLE, value ).commit();
	}

	public boolean isNewCertAvailable()
	{
		// Defaults to true, so the flag reads as set until it is first written as false.
		return _getSharedPref().getBoolean( KEY_IS_NEW_CERT_AVAILABLE, true );
	}
}
