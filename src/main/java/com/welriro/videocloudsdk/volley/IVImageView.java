package com.welriro.videocloudsdk.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

import java.util.Map;

/**
 * ImageView that shows a cached or default bitmap, then downloads the URL, updating both the view
 * and the disk cache.
 */
public class IVImageView extends ImageView
{

	//~ Instance fields ----------------------------------------------------------------------------

	private String cacheKey;
	private Bitmap defaultBitmap;
	private boolean enableLogs;
	private boolean isCircular;
	private boolean isReloadNew;
	private boolean isRoundedCorner;
	private boolean isShowCachedImage;
	private IVImageLoadListener ivImageLoadListener;
	private boolean showCompressed;

	//~ Constructors -------------------------------------------------------------------------------

	/**
	 * Instantiates a new IVImage view.
	 *
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public IVImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	//~ Methods ------------------------------------------------------------------------------------

	/**
	 * Sets the is circular.
	 *
	 * @param isCircular boolean
	 */
	public void setIsCircular(boolean isCircular)
	{
		this.isCircular = isCircular;
	}

	/**
	 * Sets the show compressed.
	 *
	 * @param showCompressed boolean
	 */
	public void setShowCompressed(boolean showCompressed)
	{
		this.showCompressed = showCompressed;
	}

	/**
	 * Sets the rounded corner.
	 *
	 * @param isRoundedCorner boolean
	 */
	public void setRoundedCorner(boolean isRoundedCorner)
	{
		this.isRoundedCorner = isRoundedCorner;
	}

	/**
	 * Sets the IVImageLoadListener.
	 *
	 * @param ivImageLoadListener IVImageLoadListener
	 */
	public void setIvImageLoadListener(IVImageLoadListener ivImageLoadListener)
	{
		this.ivImageLoadListener = ivImageLoadListener;
	}

	/**
	 * Gets the IVImageLoadListener.
	 *
	 * @return IVImageLoadListener
	 */
	public IVImageLoadListener getIvImageLoadListener()
	{
		return this.ivImageLoadListener;
	}

	/**
	 * To set image related param to reuse specified imageview.
	 *
	 * @param 	cacheKey Unique cache key
	 * @param 	defaultBitmap Default bitmap
	 * @param 	isShowCachedImage Flag for displaying cached image or not
	 */
	public void setImageParams(String cacheKey, Bitmap defaultBitmap, boolean isShowCachedImage)
	{
		this.cacheKey = cacheKey;
		this.defaultBitmap = defaultBitmap;
		this.isShowCachedImage = isShowCachedImage;
	}

	/**
	 * Sets the reload new.
	 *
	 * @param isReloadNew boolean
	 */
	public void setReloadNew(boolean isReloadNew)
	{
		this.isReloadNew = isReloadNew;
	}

	/**
	 * Checks if is reload new.
	 *
	 * @return true, if is reload new
	 */
	public boolean isReloadNew()
	{
		return isReloadNew;
	}

	/**
	 * Enable logs.
	 *
	 * @param logs boolean
	 */
	public void enableLogs(boolean logs)
	{
		this.enableLogs = logs;
	}

	/**
	 * Sets the image url.
	 *
	 * @param imageUrl String
	 */
	public void setImageUrl(String imageUrl)
	{
		Bitmap bitmap = null;
		if (isShowCachedImage)
		{
			if (showCompressed)
			{
				bitmap = IVImageCache.getCompressedBitmap(cacheKey);
			}
			else
			{
				bitmap = IVImageCache.getBitmap(cacheKey);
			}

			// A cache miss shows the default bitmap while the download runs.
			if (null == bitmap)
			{
				setBitmap(defaultBitmap);
			}

			if (null != bitmap)
			{
				setBitmap(bitmap);
				// A cached hit ends here unless a reload is requested.
				if (!isReloadNew)
				{
					return;
				}
			}
		}
		else
		{
			setBitmap(defaultBitmap);
		}

		// Skips the request while the same key is downloading or a session reload is in flight, so
		// the view keeps the cached or default image and no retry happens later.
		if (!TextUtils.isEmpty(imageUrl)
				&& !IVImageLoader.currentlyDownloadingImages.contains(cacheKey)
				&& !IVVolley.getInstance().isRequestExist("ReloadSession"))
		{

			final String requestKey = cacheKey;
			Response.Listener<Bitmap> mListener = new Response.Listener<Bitmap>()
			{
				@Override
				public void onResponse(Bitmap response)
				{
					// Clearing the key first lets a later call download it again.
					IVImageLoader.currentlyDownloadingImages.remove(requestKey);
					if (TextUtils.equals(requestKey, cacheKey))
					{
						setBitmap(response);
					}
					IVImageCache.putBitmap(requestKey, response);
					if (null != ivImageLoadListener)
					{
						ivImageLoadListener.onLoadBitmap(true);
					}
					if (enableLogs)
					{
						VCLog.error("WEBSERVICES", "IVImageView:onResponse");
					}
				}
			};

			Response.ErrorListener mErrorListener = new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					int statusCode = -2;

					try
					{
						// The status code is read whether or not logs are enabled, so a 403
						// triggers the session reload below.
						NetworkResponse networkResponse = error.networkResponse;
						if (null != networkResponse)
						{
							statusCode = networkResponse.statusCode;
						}

						if (enableLogs)
						{
							VCLog.error("WEBSERVICES", "IVImageView:onErrorResponse-> " + error.getMessage()
									+ " statusCode-> " + statusCode);
						}
					}catch (Exception ex) {
						ex.printStackTrace();
					}

					try
					{
						IVImageLoader.currentlyDownloadingImages.remove(requestKey);
						if (null != ivImageLoadListener)
						{
							ivImageLoadListener.onLoadBitmap(false);
						}
					} catch (Exception ex2) {
						ex2.printStackTrace();
					}

					if (statusCode == 403 && !IVVolley.getInstance().isRequestExist("ReloadSession"))
					{
						SessionManagementFacade.getInstance().reloadSession();
					}
				}
			};

			ImageRequest request = new ImageRequest(imageUrl, mListener, 0, 0, null, mErrorListener)
			{
				@Override
				public Map<String, String> getHeaders()
				{
					return IVImageLoader.getRequestHeaders();
				}
			};

			// The key is marked before queueing, so a second call made before the request runs is
			// skipped.
			IVImageLoader.currentlyDownloadingImages.add(cacheKey);
			IVVolley.getInstance().addToImageRequestQueue(request, IVImageLoader.DEFUALT_TAG);
		}
	}

	/**
	 * Sets the bitmap.
	 *
	 * @param bitmap Bitmap
	 */
	public void setBitmap(Bitmap bitmap)
	{
		// Circular takes priority over rounded corners when both are set.
		if (isCircular)
		{
			bitmap = IVImageLoader.getCircularBitmap(bitmap);
		}
		else if (isRoundedCorner)
		{
			bitmap = IVImageLoader.getRoundedCornerBitmap(bitmap);
		}

		setImageBitmap(bitmap);
		invalidate();
	}

}
