package com.norreren.ffvb.fdme.utils;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.norreren.ffvb.fdme.FFVBApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    protected static final String LOG_PREFIX = "FileUtils";

    /**
     * Copies the whole stream, then closes both streams.
     */
    public static void copyFile(InputStream in, FileOutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Writes the decoded data to a file of that name in the app's files directory and returns its
     * path, or null when the text cannot be decoded or written.
     */
    public static String convertBase64StringToFile(String base64, String fileName) {
        File file = new File(FFVBApplication.getApp().getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return file.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(LOG_PREFIX, "Unable to write " + fileName + " : " + e);
            return null;
        }
    }

    /**
     * Writes the content to a file in the cache directory and returns a content Uri that another
     * app (a mail app) can read through the app's FileProvider, or null when it cannot be written.
     */
    public static Uri generateFileForAttachment(Activity activity, String fileName, String content) {
        File file = new File(activity.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(LOG_PREFIX, "Unable to write " + fileName + " : " + e);
            return null;
        }
        return FileProvider.getUriForFile(activity, "com.norreren.ffvb.fdme.fileprovider", file);
    }
}
