package com.welriro.videocloudsdk.utilities;

import java.security.MessageDigest;

public class EncryptionUtils
{

	/**
	 * Hashes the given text for the signed request headers (localId, partnerId, sessionSecret).
	 * Callers append the date sent in the "date" header before hashing, so the server can compute
	 * the same value.
	 *
	 * @param 	data 	Text to hash
	 *
	 * @return 	SHA-256 of the UTF-8 bytes as lower-case hex, or null if hashing fails
	 */
	public static String getDataShaHashed(String data)
	{
		try
		{
			// Null data throws NullPointerException here, which the catch turns into a null
			// result.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				// %x treats a byte as unsigned and %02x pads to two digits, so 0x0a gives "0a" and
				// -1 gives "ff"; the result is always 64 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
