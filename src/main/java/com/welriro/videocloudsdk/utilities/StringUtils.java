package com.welriro.videocloudsdk.utilities;

import android.text.TextUtils;

import java.net.URLEncoder;

public class StringUtils
{

	/**
	 * This method is used to trim given string.
	 *
	 * @param 	strValue 	String to trim
	 *
	 * @return 	Trimmed String
	 */
	public static String trimValue(String strValue)
	{
		// Null and "" come back unchanged, so a null input returns null.
		if (TextUtils.isEmpty(strValue))
		{
			return strValue;
		}

		return strValue.trim();
	}

	/**
	 * This method URL-encodes the given string as UTF-8.
	 *
	 * @param 	strUrl 	String to encode
	 *
	 * @return 	Url Encoded String, or null if encoding fails
	 */
	public static String encodeParam(String strUrl)
	{
		try
		{
			// Form-encodes the value, so spaces become "+". Returns null on failure.
			return URLEncoder.encode(strUrl, "UTF-8");
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
