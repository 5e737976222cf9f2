/*
 * Stores downloaded images as files named by a cache key in the "Events" folder from IVFile.
 * putBitmap writes JPEG files on a background executor, while the getters decode on the caller's
 * thread. Because the write is asynchronous, a read right after putBitmap may find no file or only
 * part of one. Every read, and the single-image delete, treats a missing or zero-length file as
 * absent.
 */
package com.welriro.videocloudsdk.volley;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.welriro.videocloudsdk.logger.IVFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class IVImageCache
{
	//~ Methods ------------------------------------------------------------------------------------


	/**
	 * checking if bitmap image is present in cache folder or not .
	 *
	 * @param strKey string
	 *
	 * @return boolean
	 */
	private static boolean _isImagePresent(String strKey)
	{
		// The key is appended to the folder path unchanged, so a key that contains a separator
		// points into a subfolder.
		String strFilePath = IVFile.getFilePath("Events") + File.separator + strKey;
		File file = new File(strFilePath);
		if (file.exists() && file.length() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Puts the bitmap to specific folder
	 *
	 * @param bitmap Bitmap
	 *
	 * @param strKey string
	 */
	public static void putBitmap(final String strKey, final Bitmap bitmap)
	{
		// Returns at once; a failed write is only printed, so callers get no sign that the image
		// was not cached.
		AsyncTask.execute(new Runnable()
			{
				@Override
				public void run()
				{
					String strFileFolderPath = IVFile.getFilePath("Events");
					String strFilePath = strFileFolderPath + File.separator + strKey;
					FileOutputStream fileOutputStream = null;

					try
					{
						fileOutputStream = new FileOutputStream(strFilePath);
                        // Quality 100 keeps the most detail, but JPEG has no alpha, so transparent
                        // pixels are not kept.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
	}

	/**
	 * Gets the compressed bitmap from from cache folder.
	 *
	 * @param key string
	 *
	 * @return Bitmap
	 */
	public static Bitmap getCompressedBitmap(String key)
	{
		Bitmap bitmap = null;
		try
		{
			if (_isImagePresent(key))
			{
				String strFileFolderPath = IVFile.getFilePath("Events");
				String strFilePath = strFileFolderPath + File.separator + key;
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				// BitmapFactory rounds the sample size down to a power of two, so 5 acts as 4: a
				// 1000x800 file decodes to about 250x200. RGB_565 uses two bytes per pixel and has
				// no alpha.
				options.inSampleSize = 5;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeFile(strFilePath, options);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Gets the bitmap.
	 *
	 * @param strKey string
	 *
	 * @return Bitmap
	 */
	public static Bitmap getBitmap(String strKey)
	{
		Bitmap bitmap = null;
		try
		{
			if (_isImagePresent(strKey))
			{
				String strFileFolderPath = IVFile.getFilePath("Events");
				String strFilePath = strFileFolderPath + File.separator + strKey;
				File file = new File(strFilePath);

				if (file.exists())
				{
					FileInputStream fileInputStream = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(fileInputStream);
					fileInputStream.close();
				}
			}
		}
		catch (Throwable ignored)
		{
			ignored.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Clear single cache image.
	 *
	 * @param strKey string
	 */
	public static void clearCacheImage(String strKey)
	{
		try
		{
			if (_isImagePresent(strKey))
			{
				String strFileFolderPath = IVFile.getFilePath("Events");
				String strFilePath = strFileFolderPath + File.separator + strKey;
				File file = new File(strFilePath);

				if (file.exists())
				{
					file.delete();
				}
			}
		}
		catch (Exception ignored)
		{
			ignored.printStackTrace();
		}
	}

	/**
	 * Clear all cache.
	 */
	public static void clearCache()
	{
		try
		{
			String pathName = IVFile.getFilePath("Events");
			File file = new File(pathName);

			if (file.exists() && file.isDirectory())
			{
				// Only the folder's direct entries are deleted; a subfolder that is not empty
				// remains, because File.delete removes only files and empty folders.
				File[] files = file.listFiles();
				if (files != null)
				{
					for (File f : files)
					{
						if (f != null)
						{
							f.delete();
						}
					}
				}
			}
		}
		catch (Exception ignored)
		{
			ignored.printStackTrace();
		}
	}

}
