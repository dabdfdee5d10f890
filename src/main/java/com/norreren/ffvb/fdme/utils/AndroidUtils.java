package com.norreren.ffvb.fdme.utils;

public class AndroidUtils {

    /**
     * Size in KB of the data a base64 text decodes to: 4 characters give 3 bytes, less the "="
     * padding.
     */
    public static double calcBase64SizeInKOctets(String base64) {
        int padding = base64.endsWith("==") ? 2 : base64.endsWith("=") ? 1 : 0;
        return (base64.length() * 3 / 4 - padding) / 1024.0;
    }
}
