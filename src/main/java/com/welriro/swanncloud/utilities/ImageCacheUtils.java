/*
 * Stores event images as JPEG files in the "Events" directory given by IVFile and reads them back
 * as Bitmaps. Every method joins that directory, the separator and the caller's filename, so a
 * name written by cacheImage is found by getCachedImage and getImageFilePath. Failures are logged
 * and swallowed rather than thrown.
 */
package com.welriro.swanncloud.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welriro.videocloudsdk.logger.IVFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageCacheUtils {
	
	private static final String LOG_TAG = "VideoCloud";
	
	/**
	 * A zero-length file counts as absent, so an empty file is never handed to the decoder.
	 */
	private static boolean _isImagePresent(String filename) {
		boolean isPresent = false;
		
		String filePath = IVFile.getFilePath("Events") + File.separator + filename;
		File imageFile= new File(filePath);
		if(imageFile.exists() && imageFile.length() > 0) {
			isPresent = true;
		}
		
		return isPresent;
	}

	public static void cacheImage(String filename, Bitmap bitmap) {
		String filePath = IVFile.getFilePath("Events") + File.separator + filename;
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(filePath);
			// Quality 100 is the highest JPEG setting; an existing file with the same name is
			// overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			stream.flush();
			stream.close();
		} catch (Exception e) {
			Log.e(LOG_TAG, "ImageCacheUtils: cacheImage: Exception->" + e.getMessage());
		}
	}
	
	/**
	 * Returns null when the file is missing, empty or cannot be decoded; catching Throwable also
	 * covers an OutOfMemoryError while decoding a large image.
	 */
	public static Bitmap getCachedImage(String filename) {
		Bitmap bitmap = null;
		
		try {
			if(_isImagePresent(filename)) {
				String filePath = IVFile.getFilePath("Events") + File.separator + filename;
				File imgFile = new  File(filePath);
				if(imgFile.exists()){
		
					FileInputStream fis = new FileInputStream(imgFile);
					bitmap = BitmapFactory.decodeStream(fis);
					fis.close();
				}
			}
		} catch(Throwable cause) {
			Log.e(LOG_TAG, "ImageCacheUtils: getCachedImage: Exception->" + cause.getMessage());
		}
		
		return bitmap;
	}
	
	/**
	 * Deletes only direct children; File.delete fails on a non-empty subdirectory, and each result
	 * is ignored.
	 */
	public static void clearCache() {
		try {
			String filePath = IVFile.getFilePath("Events");
			
			File eventsDir = new File(filePath);
			if(eventsDir.exists() && eventsDir.isDirectory()) {
				File[] files  = eventsDir.listFiles();
				if(files != null) {
					for(File file : files) {
						if(file != null) {
							file.delete();
						}
					}
				}
			}
		} catch(Exception e) {
			Log.e(LOG_TAG, "ImageCacheUtils: getCachedImage: Exception->" + e.getMessage());
		}
	}
	
	/**
	 * Builds the path without checking that the file exists.
	 */
	public static String getImageFilePath(String filename) {
		String filePath = IVFile.getFilePath("Events") + File.separator + filename;
		return filePath;
	}
}
