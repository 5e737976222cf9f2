/*
 * Downloads images through Volley and reshapes bitmaps for display. getBitmap queues an
 * ImageRequest through IVVolley and blocks on a RequestFuture, tracking the URL in a static list
 * that IVImageView also reads and writes, keyed there by cache key. Requests built here and in
 * IVImageView take their headers from getRequestHeaders, which hashes session values together with
 * the current timestamp. The circular and rounded-corner helpers draw into new ARGB_8888 bitmaps
 * and return null for null input.
 */
package com.welriro.videocloudsdk.volley;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.EncryptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IVImageLoader extends ImageLoader
{

	//~ Static fields/initializers -----------------------------------------------------------------

	public static final String DEFUALT_TAG = "DownloadImage";

	/**
	 * Contains currently downloading image keys
	 */
	public static ArrayList<String> currentlyDownloadingImages = new ArrayList<>();

	//~ Instance fields ----------------------------------------------------------------------------

	private RequestQueue requestQueue = null;

	//~ Constructors -------------------------------------------------------------------------------

	/**
	 * Instantiates a new IV image loader.
	 *
	 * @param queue RequestQueue
	 */
	public IVImageLoader(RequestQueue queue)
	{
		super(queue, null);
		this.requestQueue = queue;
	}

	/**
	 * Checks if is downloading.
	 *
	 * @param strImageUrl String
	 *
	 * @return true, if is downloading
	 */
	public boolean isDownloading(String strImageUrl)
	{
		// Matching is exact string equality, so a URL added by getBitmap and a cache key added by
		// IVImageView only match when the strings are identical.
		return currentlyDownloadingImages.contains(strImageUrl);
	}

	/**
	 * Gets the bitmap from server.
	 *
	 * @param strImageUrl the imageurl
	 *
	 * @return Bitmap
	 */
	public Bitmap getBitmap(String strImageUrl)
	{
		Bitmap response = null;
		// The URL stays in the list until the wait below ends, so isDownloading is true for the
		// whole request; on error the result is null, and the URL is still removed.
		currentlyDownloadingImages.add(strImageUrl);
		RequestFuture<Bitmap> future = RequestFuture.newFuture();
		// A maximum width and height of zero mean Volley keeps the full decoded size; the same
		// future is both the success and the error listener.
		ImageRequest request = new ImageRequest(strImageUrl, future, 0, 0,
				ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, future)
		{

			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError
			{
				return IVImageLoader.getRequestHeaders();
			}
		};

		IVVolley.getInstance().addToImageRequestQueue(request, DEFUALT_TAG);

		try
		{
			// Blocks until the request completes
			response = future.get();
		}
		catch (Exception ignored)
		{
			ignored.printStackTrace();
		}
		currentlyDownloadingImages.remove(strImageUrl);

		return response;
	}

	/**
	 * Return circular bitmap
	 *
	 * @param bitmap 	Input bitmap
	 * @return 			Circular bitmap
	 */
	public static Bitmap getCircularBitmap(Bitmap bitmap)
	{
		Bitmap output = null;
		if (bitmap != null)
		{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// The output is a square with sides equal to the shorter edge, and the shader is
			// anchored top-left. A 200x100 input gives a 100x100 circle cut from its left half,
			// because a radius of 50, half the side, turns the rounded square into a circle.
			int size = Math.min(width, height);
			int radius = size / 2;
			output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);

			RectF rect = new RectF(0, 0, size, size);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}

		return output;
	}

	/**
	 * This will return rounded corner bitmap like border image
	 *
	 * @param bitmap Bitmap
	 *
	 * @return Bitmap
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap)
	{
		Bitmap output = null;
		if (bitmap != null)
		{
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			// Clears to transparent, then draws an opaque rounded mask with a 15-pixel radius.
			// SRC_IN then keeps the source bitmap only where the mask was drawn, so the corners
			// stay transparent and the mask colour itself never shows.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			{
				int round_radius = 15;
				canvas.drawRoundRect(rectF, round_radius, round_radius, paint);
			}
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		}
		return output;
	}

	/**
	 * return headers details to get image from server
	 *
	 * @return Request headers
	 */
	public static HashMap<String, String> getRequestHeaders()
	{
		VCLog.error("WEBSERVICES", "IVImageLoader:getRequestHeaders");
		HashMap<String, String> headers = new HashMap<>();
		IVSessionData ivSessionData = IVSessionData.getInstance();

		// One local-time timestamp in yyyy-MM-dd'T'HH:mm:ss form is sent as the date header and is
		// also appended to each value before hashing, so the hashed headers change every second.
		String strDateToDecryptData = DateTimeUtils.getFormattedDateForWebservices();

		headers.put("date", strDateToDecryptData);
		headers.put("sessionKey", ivSessionData.getSessionKey());
		// External sessions use their stored local ID, and other sessions use the device MAC
		// address from DeviceUtils.
		String strLocalId = ivSessionData.isExternalSession() ? ivSessionData.getLocalId() : DeviceUtils.getDeviceMacId();
		headers.put("localId", EncryptionUtils.getDataShaHashed(strLocalId + strDateToDecryptData));
		headers.put("partnerId", EncryptionUtils.getDataShaHashed((IVServerSettings.getInstance().getPartnerId()) + strDateToDecryptData));
		headers.put("sessionSecret", EncryptionUtils.getDataShaHashed((ivSessionData.getSessionSecret()) + strDateToDecryptData));

		headers.put("Accept", "*/*");

		return headers;
	}
}
