/*
 * Lazily builds and caches a process-wide TrustManagerFactory from a BKS keystore bundled in the
 * app's assets, reached through the single instance from getInstance. The first
 * getTrustMangerFactory call picks the asset file by platform SDK level, loads it into a KeyStore,
 * and initializes a factory with the default algorithm. Later calls return the cached factory. The
 * asset is opened through IVVideoCloudSdk.appContext, so that context must be set before the first
 * call. The stored key stream is only held and returned, and the factory build never reads it.
 */
package com.welriro.videocloudsdk.datamodels;

import android.os.Build;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.TrustManagerFactory;

public class KeystoreDetails 
{
	private static KeystoreDetails _instance = null;
	private TrustManagerFactory tmf = null;
	
	private InputStream keyStream = null;
	
	private KeystoreDetails()
	{
		
	}
	
	public static KeystoreDetails getInstance()
	{
		if(_instance == null)
		{
			_instance = new KeystoreDetails();
		}
		
		return _instance;
	}
	
	public InputStream getKeyStream()
	{
		return keyStream;
	}
	
	public void setKeyStream(InputStream keyStream)
	{
		this.keyStream = keyStream;
	}
	
	public TrustManagerFactory getTrustMangerFactory()
	{
		// A failure before the factory is created leaves tmf null, so the next call tries the
		// whole load again.
		if(tmf == null)
		{
			VCLog.error("WEBSERVICES", "Creating TrustManager");
			
			InputStream in = null;
			
			try
			{
				KeyStore trusted=KeyStore.getInstance("BKS");
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) 
				{				
					//Android versions 4.2 and above
					in = IVVideoCloudSdk.appContext.getAssets().open("keystore.bks");
				}
				else
				{
					//Android versions 4.1 and below
					in = IVVideoCloudSdk.appContext.getAssets().open("keystoreh.bks");
				}
				
				trusted.load(in,"KEYSTORE_PASSWORD".toCharArray());
				tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(trusted);
			}
			catch(Exception e)
			{
				VCLog.error("WEBSERVICES", "TrustManagerFactory: getTrustMangerFactory: Exception->" + e.getMessage());				
				e.printStackTrace();
			}
			finally
			{
				try 
				{
					in.close();
				} 
				catch(Exception e) 
				{
					VCLog.error("WEBSERVICES", "TrustManagerFactory: getTrustMangerFactory: Exception->" + e.getMessage());				
					e.printStackTrace();
				}
			}
		}
		
		return tmf;
	}
}
