/*
 * Loads server connection settings for the app from a property file in the assets folder and keeps
 * them in a private SharedPreferences file. initialize copies each value into a field and into
 * preferences. Later getters return the field, or fill it from preferences when it is null, so
 * values stored in an earlier run are still available. Which property file to use is chosen by its
 * index in the asset listing, and that name is stored in preferences separately from the loaded
 * values.
 */
package com.welriro.swanncloud.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.welriro.swanncloud.VCApplication;
import com.welriro.swanncloud.core.AppConstants;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServerSetting
{

	/**
	 * Separate from ApplicationSettings, so server values and user settings live in different
	 * preference files.
	 */
	private final String			SHARED_PREFERENCE_NAME						= "ServerSetting";

	// key
	private final String			KEY_PORTAL_URL								= "PORTAL_URL";

	private final String			KEY_STRIPE_P_KEY							= "STRIPE_PUBLISHABLE_KEY";

	private final String			KEY_GCM_SENDER_ID							= "GCM_SENDER_ID";

	private final String			KEY_GET_SERVER_LISTING_URL					= "GET_SERVER_LISTING_URL";

	private final String			KEY_PARTNER_ID								= "PARTNER_ID";

	private final String			KEY_API_KEY									= "API_KEY";

	private final String			KEY_IS_PRODUCTION							= "IS_PRODUCTION";

	private final String			KEY_IS_PROXY_ONLY							= "IS_PROXY_ONLY";

	private final String			KEY_FLURRY_API_KEY							= "FLURRY_API_KEY";

	private final String			KEY_PROPERTY_FILE_NAME						= "PROPERTY_FILE_NAME";

	private final String			KEY_APP_VERSION_URL							= "APP_VERSION_URL";

	// variable
	private static SharedPreferences _sharedPreferences							= null;
	/**
	 * Shared by all callers; one editor is reused for every write.
	 */
	private static SharedPreferences.Editor _sharedPrefEditor					= null;
	private static ServerSetting	_instance									= null;

	private String					portalURL;
	private String					stripePKey;
	private String					fcmSenderId;
	private String					serverUrl;
	private String					partnerId;
	private String					apiKey;
	private boolean					isProduction;
	private boolean					isProxy;
	private String					flurryApiKey;
	private String					appVersionUrl;

	private ServerSetting()
	{
	}

	/**
	 * Lazily creates the singleton and opens preferences; needs the application context to exist
	 * already.
	 */
	public static ServerSetting getInstance()
	{
		if( _instance == null )
		{
			_instance = new ServerSetting();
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
	 * Loads the server settings from the given property file.
	 */
	public void initialize( String propertyFileName )
	{
		loadProperties( propertyFileName );
	}

	/**
	 * Reads the property file from assets and stores its values in the shared preferences.
	 */
	private void loadProperties( String propertyFileName )
	{
		Properties properties = new Properties();
		AssetManager assetManager = VCApplication.getAppContext().getAssets();
		try
		{
			// Files are looked up under the serverSettings folder of the assets, using the name
			// given.
			InputStream inputStream = assetManager.open( "serverSettings/" + propertyFileName );
			properties.load( inputStream );
			SharedPreferences.Editor sharedPrefEditor = _getSharedPrefEditor();
			fcmSenderId = properties.getProperty( KEY_GCM_SENDER_ID );
			sharedPrefEditor.putString( KEY_GCM_SENDER_ID, fcmSenderId ).commit();
			serverUrl = properties.getProperty( KEY_GET_SERVER_LISTING_URL );
			sharedPrefEditor.putString( KEY_GET_SERVER_LISTING_URL, serverUrl ).commit();
			partnerId = properties.getProperty( KEY_PARTNER_ID );
			sharedPrefEditor.putString( KEY_PARTNER_ID, partnerId ).commit();
			apiKey = properties.getProperty( KEY_API_KEY );
			sharedPrefEditor.putString( KEY_API_KEY, apiKey ).commit();
			isProduction = Boolean.parseBoolean( properties.getProperty( KEY_IS_PRODUCTION ) );
			// These two boolean puts have no commit of their own; the next putString commit on the
			// same editor writes them too.
			sharedPrefEditor.putBoolean( KEY_IS_PRODUCTION, isProduction );
			isProxy = Boolean.parseBoolean( properties.getProperty( KEY_IS_PROXY_ONLY ) );
			sharedPrefEditor.putBoolean( KEY_IS_PROXY_ONLY, isProxy );
			flurryApiKey = properties.getProperty( KEY_FLURRY_API_KEY );
			sharedPrefEditor.putString( KEY_FLURRY_API_KEY, flurryApiKey ).commit();
			portalURL = properties.getProperty( KEY_PORTAL_URL );
			sharedPrefEditor.putString( KEY_PORTAL_URL, portalURL ).commit();
			stripePKey = properties.getProperty( KEY_STRIPE_P_KEY );
			sharedPrefEditor.putString( KEY_STRIPE_P_KEY, stripePKey ).commit();
			appVersionUrl = properties.getProperty( KEY_APP_VERSION_URL );
			sharedPrefEditor.putString( KEY_APP_VERSION_URL, appVersionUrl ).commit();
		}
		catch( IOException e )
		{
			// If the file cannot be opened or read, the fields and stored values stay as they
			// were.
			e.printStackTrace();
		}

	}

	/**
	 * Returns the current instance without creating it, so it is null before getInstance is first
	 * called.
	 */
	public static ServerSetting get_instance()
	{
		return _instance;
	}

	public String getServerUrl()
	{
		// A field filled by loadProperties is returned as is; otherwise the stored value is read
		// once and cached.
		if( serverUrl == null )
		{
			serverUrl = _getSharedPref().getString( KEY_GET_SERVER_LISTING_URL, null );
		}
		return serverUrl;
	}

	public String getFcmSenderId()
	{
		if( fcmSenderId == null )
		{
			fcmSenderId = _getSharedPref().getString( KEY_GCM_SENDER_ID, null );
		}
		return fcmSenderId;
	}

	public String getPartnerId()
	{
		if( partnerId == null )
		{
			partnerId = _getSharedPref().getString( KEY_PARTNER_ID, null );
		}
		return partnerId;
	}

	public String getApiKey()
	{
		if( apiKey == null )
		{
			apiKey = _getSharedPref().getString( KEY_API_KEY, null );
		}
		return apiKey;
	}

	public String getFlurryApiKey()
	{
		if( flurryApiKey == null )
		{
			flurryApiKey = _getSharedPref().getString( KEY_FLURRY_API_KEY, null );
		}
		return flurryApiKey;
	}

	public String getPortalURL()
	{
		if( portalURL == null )
		{
			portalURL = _getSharedPref().getString( KEY_PORTAL_URL, null );
		}
		return portalURL;
	}

	public String getStripePKey()
	{
		if( stripePKey == null )
		{
			stripePKey = _getSharedPref().getString( KEY_STRIPE_P_KEY, null );
		}
		return stripePKey;
	}

	public String getAppVersionUrl()
	{
		if( appVersionUrl == null )
		{
			appVersionUrl = _getSharedPref().getString( KEY_APP_VERSION_URL, null );
		}
		return appVersionUrl;
	}

	public boolean isProduction()
	{
		// Unlike the string getters, this rereads preferences each time.
		isProduction = _getSharedPref().getBoolean( KEY_IS_PRODUCTION, false );
		return isProduction;
	}

	public boolean isProxy()
	{
		isProxy = _getSharedPref().getBoolean( KEY_IS_PROXY_ONLY, false );
		return isProxy;
	}

	public String getSelectedPropertyFileName()
	{
		// The first listed property file is the default when no name has been stored.
		String defaultProperty = getPropertyFileNameList()[0];
		VCLog.info( "GENERAL", "defaultProperty --> " + defaultProperty );
		String selectedProperty = _getSharedPref().getString( KEY_PROPERTY_FILE_NAME, defaultProperty );
		return selectedProperty;
	}

	public int getSelectedPropertyFileIndex()
	{
		String[] propertyNameList = getPropertyFileNameList();
		for( int i = 0; i < propertyNameList.length; i++ )
		{
			// Compares names ignoring case and returns 0 when nothing matches.
			if( propertyNameList[i].equalsIgnoreCase( getSelectedPropertyFileName() ) )
			{
				return i;
			}
		}
		return 0;
	}

	public void setSelectedPropertyFileName( int index )
	{
		// Stores only the chosen name; initialize must still be called to load that file's values.
		String propertyName = getPropertyFileNameList()[index];
		_getSharedPrefEditor().putString( KEY_PROPERTY_FILE_NAME, propertyName ).commit();
	}

	public String[] getPropertyFileNameList()
	{
		String[] list = null;
		String[] nameList = null;
		try
		{
			list = VCApplication.getAppContext().getAssets().list( AppConstants.PROPERTY_FOLDER );
			// Property files containing "V1" are left out of the list
			nameList = new String[list.length - 1];
			int iIndex = 0;
			for( int i = 0; i < list.length; i++ )
			{
				if( !list[i].contains( "V1" ) )
				{
					nameList[iIndex] = list[i];
					iIndex++;
				}
			}
			list = nameList;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return list;
	}

}
