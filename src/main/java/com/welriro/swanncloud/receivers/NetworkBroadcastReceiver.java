/*
 * Turns Android connectivity broadcasts into notifications about which network the device is
 * using. Wi-Fi supplicant changes, Wi-Fi state changes and general connectivity changes all go
 * through one decision path. Wi-Fi wins when present, mobile data is checked next, and otherwise
 * the device counts as having no connection. A static last-network value is kept across broadcasts
 * so a mobile connection is reported once per change instead of on every broadcast.
 */
package com.welriro.swanncloud.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class NetworkBroadcastReceiver extends BroadcastReceiver
{
	private static final int		NETWORK_TYPE_WIFI	 = 101;
	
	private static final int		NETWORK_TYPE_MOBILE	 = 102;
	
	private static final int		NETWORK_TYPE_NONE	 = 103;

	/**
	 * Static, so it persists across receiver instances; it starts at 0, which matches none of the
	 * three type codes, so the first mobile connection is always reported.
	 */
	private static int				_previousNetworkType;

	@Override
	public void onReceive( final Context context, Intent intent )
	{
		String action = intent.getAction();
		VCLog.debug( "RECEIVERS", "NetworkBroadcastReceiver: onReceive: action->" + action );
		if( action == null )
		{
			return;
		}
		if( action.equals( ConnectivityManager.CONNECTIVITY_ACTION ) || action.equals( WifiManager.NETWORK_STATE_CHANGED_ACTION ) || action.equals( WifiManager.SUPPLICANT_STATE_CHANGED_ACTION ) )
		{
			try
			{
				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
				NetworkInfo wifi = connManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
				NetworkInfo mobile = connManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
				// Every notification in this method goes through this one notifier.
				final EventNotifier notifier = NotifierFactory.getInstance().getNotifier( 10003 );
				if( wifi != null )
				{
					if( action.equals( WifiManager.SUPPLICANT_STATE_CHANGED_ACTION ) )
					{

						// Only a COMPLETED supplicant state counts as a new Wi-Fi link and is
						// reported; every supplicant broadcast then returns at once, so the mobile
						// check is skipped.
						SupplicantState supplicantState = (SupplicantState) intent.getParcelableExtra( WifiManager.EXTRA_NEW_STATE );
						VCLog.debug( "RECEIVERS", "NetworkBroadcastReceiver: onReceive: supplicantState->" + supplicantState.toString() );
						if( supplicantState == SupplicantState.COMPLETED )
						{
							_previousNetworkType = NetworkBroadcastReceiver.NETWORK_TYPE_WIFI;
							new Thread( new Runnable()
							{
								@Override
								public void run()
								{
									// Wi-Fi connection established
									notifier.eventNotify( 10009, null );
								}
							} ).start();
						}
						return;
					}
					else
					{
						VCLog.debug( "RECEIVERS", "NetworkBroadcastReceiver: onReceive: wifi.isConnected( )->" + wifi.isConnected() + " wifi.state->" + wifi.getState().toString() );
						// A connected Wi-Fi link is recorded without a notification, and the
						// mobile check is skipped.
						if( wifi.isConnected() )
						{
							_previousNetworkType = NetworkBroadcastReceiver.NETWORK_TYPE_WIFI;
							return;
						}
					}
				}
				if( mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED )
				{
					// Reports mobile only on a change to mobile, so repeated broadcasts while
					// already on mobile stay silent.
					if( _previousNetworkType != NetworkBroadcastReceiver.NETWORK_TYPE_MOBILE )
					{
						_previousNetworkType = NetworkBroadcastReceiver.NETWORK_TYPE_MOBILE;
						new Thread( new Runnable()
						{
							@Override
							public void run()
							{
								// Mobile data connection established
								notifier.eventNotify( 10010, null );
							}
						} ).start();
					}
					return;
				}
				// Unlike the other two cases, no connection is reported every time it is seen, and
				// on the calling thread rather than a new one.
				_previousNetworkType = NETWORK_TYPE_NONE;
				// No connection available
				notifier.eventNotify( 10011, null );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}

		}
	}
}
