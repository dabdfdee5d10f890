package com.norreren.ffvb.fdme.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Conversions between bitmaps and the base64 text or files the app stores them in.
 */
public class ImageUtils {

    /**
     * PNG keeps the signature strokes and transparency lossless.
     */
    public static String getStringBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap getImage(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Null when the path is null or the file cannot be decoded.
     */
    public static Bitmap getImageFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
