package com.welriro.videocloudsdk.volley;

/**
 * Callback raised after an IVImageView download finishes, whether it succeeded or failed.
 */
public interface IVImageLoadListener
{
	//~ Methods ------------------------------------------------------------------------------------

	/**
	 * This will notify ui to refresh data
	 * @param success True if the bitmap was loaded, false on error
	 */
	public void onLoadBitmap(boolean success);
}
