/*
 * Scales, stores and locates images. processBitmap does all the scaling, and scaleBitmap only
 * turns an int factor into its float ratio. saveBitmap and getPathFromUri reach the cache folders
 * and the content resolver through MyApplication.instance, so it must be non-null when they run.
 */
package com.quavovia.common.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavovia.paile.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for the avatar and comment pictures.
 */
public class ImageUtil {

    /**
     * Shrinks the bitmap to 1/times of its width and height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int times) {
        return processBitmap(bitmap, (float) times);
    }

    /**
     * Shrinks the bitmap to 1/ratio of its width and height (at least 1 px each); a null bitmap or
     * a ratio of at most 1 returns it as it is.
     */
    public static Bitmap processBitmap(Bitmap bitmap, float ratio) {
        // A ratio of 1 or less would not shrink anything, so the same object comes back and no new
        // bitmap is made.
        if (bitmap == null || ratio <= 1f) {
            return bitmap;
        }
        // Example: 1080 x 720 with ratio 3 gives 360 x 240; a 2 px side with ratio 5 rounds to 0
        // and is raised to 1, since createScaledBitmap rejects a size of 0.
        int width = Math.max(1, Math.round(bitmap.getWidth() / ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() / ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as a JPEG named fileName into the app's external cache folder (the
     * internal one when there is none) and returns the file, or null when it could not be written.
     */
    public static File saveBitmap(Bitmap bitmap, String fileName) {
        File dir = MyApplication.instance.getExternalCacheDir();
        if (dir == null) {
            dir = MyApplication.instance.getCacheDir();
        }
        // A file with the same name is overwritten, because FileOutputStream truncates it.
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally, so the stream is released on success and on failure alike; a
            // close error is swallowed so it cannot replace the return value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The file path behind a picked picture: a file:// uri gives its path, a content:// uri the
     * MediaStore DATA column; null when there is none.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries the path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = MyApplication.instance.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The provider may lack the DATA column, giving -1; the path then stays null.
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }
}
