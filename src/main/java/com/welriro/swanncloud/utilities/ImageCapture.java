/*
 * Both savePic overloads follow the same path. They pick a new timestamped file in Pictures and
 * write the image as JPEG at quality 100. They then ask the media scanner to index the file and
 * return its absolute path. They return null when the folder cannot be made or the write throws an
 * IOException.
 */
package com.welriro.swanncloud.utilities;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.welriro.swanncloud.VCApplication;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves player snapshots as JPEG files in the shared Pictures folder and adds them to the media
 * store so the gallery shows them.
 */
public class ImageCapture {

    /**
     * Returns the path of the saved file, or null when it could not be written.
     */
    public static String savePic(YuvImage image) {
        // Null here means the Pictures folder is absent and could not be created, so nothing is
        // written.
        File file = _newSnapshotFile();
        if (file == null) {
            return null;
        }
        // Try-with-resources closes the stream on every path, and an IOException from opening,
        // writing or closing returns null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The rectangle spans the whole frame, so the JPEG is never cropped.
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, out);
        } catch (IOException e) {
            VCLog.error("PLAYER", "ImageCapture: savePic: Exception->" + e.getMessage());
            return null;
        }
        return _addToGallery(file);
    }

    public static String savePic(Bitmap bitmap) {
        File file = _newSnapshotFile();
        if (file == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            VCLog.error("PLAYER", "ImageCapture: savePic: Exception->" + e.getMessage());
            return null;
        }
        return _addToGallery(file);
    }

    private static File _newSnapshotFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // isDirectory is checked first, so mkdirs runs only when the folder is absent.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            VCLog.error("PLAYER", "ImageCapture: cannot create " + dir);
            return null;
        }
        // Milliseconds keep snapshots taken in the same second apart, e.g.
        // Snapshot_…_140509_123.jpg, and Locale.US keeps ASCII digits on any device locale.
        String name = "Snapshot_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name);
    }

    private static String _addToGallery(File file) {
        String path = file.getAbsolutePath();
        // The scan is asynchronous and has no callback, so the path is returned before the gallery
        // has indexed the file.
        MediaScannerConnection.scanFile(VCApplication.getAppContext(), new String[]{path}, new String[]{"image/jpeg"}, null);
        return path;
    }
}
