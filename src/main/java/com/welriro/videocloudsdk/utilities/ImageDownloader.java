/*
 * Downloads one image over HttpURLConnection with the same hashed session headers the web service
 * calls use, and decodes it into a Bitmap, subsampled if requested. A static list shared by all
 * instances records each URL while download runs, so isDownloading can report a fetch in progress.
 */
package com.welriro.videocloudsdk.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ImageDownloader {
	
	private final String _imageUrl;
	private Bitmap _bitmap = null;
	private final boolean _scaleDown;
	private int _scaleFactor;
	
	/**
	 * Milliseconds, applied to both the connect and the read timeout.
	 */
	private static final int CONNECTION_TIMEOUT = 15000;
	
	/**
	 * Guarded by synchronizing on the list itself. If two instances fetch the same URL at once, it
	 * appears twice and each remove drops one entry, so isDownloading stays true until both
	 * finish.
	 */
	private static ArrayList<String> _currentlyDownloadingImages = new ArrayList<String>();
	
	public ImageDownloader(String url, boolean isscale, int scaleFactor) {
		_imageUrl = url;
		_scaleDown = isscale;
		
		// Scaling with a factor of zero or less falls back to 2, and without scaling the factor is
		// stored but not used.
		if(_scaleDown && scaleFactor<=0)
			_scaleFactor = 2;
		else
			_scaleFactor = scaleFactor;
	}
	
	public static boolean isDownloading(String url) {
		synchronized (_currentlyDownloadingImages) {
			return _currentlyDownloadingImages.contains(url);
		}
	}
	
	public Bitmap download() {
		HttpURLConnection urlConnection = null;
		Bitmap bitmap = null;
		
		synchronized (_currentlyDownloadingImages) {
			_currentlyDownloadingImages.add(_imageUrl);
		}

		try {
			// With no network the body is skipped and null is returned.
			if(NetworkUtils.isNetworkAvailable()) {
				URL urlAdress = new URL(_imageUrl);
				urlConnection = (HttpURLConnection)urlAdress.openConnection();
				urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
				urlConnection.setReadTimeout(CONNECTION_TIMEOUT);

				String date = DateTimeUtils.getFormattedDateForWebservices();
				urlConnection.setRequestProperty("date", date);
				IVSessionData sessionData = IVSessionData.getInstance();
				urlConnection.setRequestProperty("sessionKey", sessionData.getSessionKey());

				String localId;
				if(IVSessionData.getInstance().isExternalSession())
					localId = sessionData.getLocalId();
				else
					localId = DeviceUtils.getDeviceMacId();

				String hashstr = EncryptionUtils.getDataShaHashed(localId+date);
				urlConnection.setRequestProperty("localId",hashstr);

				String partnerIdStr = String.valueOf(IVServerSettings.getInstance().getPartnerId());
				hashstr = EncryptionUtils.getDataShaHashed(partnerIdStr+date);
				urlConnection.setRequestProperty("partnerId",hashstr);

				hashstr = EncryptionUtils.getDataShaHashed(sessionData.getSessionSecret()+date);
				urlConnection.setRequestProperty("sessionSecret", hashstr);

				urlConnection.setRequestProperty("Accept", "*/*");

				urlConnection.setDoInput(true);
				urlConnection.connect();

				InputStream is = urlConnection.getInputStream();

				if(_scaleDown) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// An inSampleSize of 2 decodes the image at half width and half height, a
					// quarter of the pixels.
					options.inSampleSize = _scaleFactor;

					_bitmap = BitmapFactory.decodeStream(is, null, options);
				}
				else
					_bitmap = BitmapFactory.decodeStream(is);

				if(is!=null)
					is.close();

				urlConnection.disconnect();
				
				bitmap = _bitmap;
			}
		} catch (Throwable ex) {
			 // Catching Throwable also covers OutOfMemoryError from decoding, after which garbage
			 // collection is requested.
			 VCLog.error("WEBSERVICES", "GetImage: loadImageFromUrl: Exception->"+ex.getMessage());
			 System.gc();
			 Runtime.getRuntime().gc();  
			 // _bitmap outlives a call, so this returns a bitmap decoded before the failure, one
			 // from an earlier call on this instance, or null.
			 bitmap = _bitmap;
		} finally {
			if(urlConnection!=null)
				urlConnection.disconnect();
			
			synchronized (_currentlyDownloadingImages) {
				_currentlyDownloadingImages.remove(_imageUrl);
			}
		}
		
		return bitmap;
	}
}
