/*
 * Encodes a bitmap to PNG bytes in memory for WeChat messages.
 */
package com.quavovia.paile.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for WeChat messages.
 */
public class BitmapUtils {

    /**
     * PNG bytes of the bitmap (null for a null bitmap); with recycle true the bitmap is recycled
     * afterwards.
     */
    public static byte[] compressToBytes(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle) {
            // Recycled only after compress has copied the pixels out; the caller must not draw it
            // again.
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
