package com.norreren.ffvb.fdme.services;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Ensemble des fonctions utiles pour calculer les différents "control" de l'API
 */
public class APIServices {
    private static final String LOG_PREFIX = "APIService";
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String PRIVATE_API_KEY = "YOUR_PRIVATE_API_KEY";

    /**
     * Calcul le controle à partir de l'identifiant et des clés de l'API
     */
    public static String control(long ffvbId) {
        // The order of the concatenated input matters: the identifier in decimal, then the private
        // key, then the public key. For identifier 42 the hashed text starts with "42".
        return md5(ffvbId + PRIVATE_API_KEY + API_KEY);
    }

    /**
     * Calcul le controle pour un club
     */
    public static String controlClub(long uniqueClubId, String act, String day) {
        // Hashes the club number, then act, then day, with no separator between them.
        return md5(uniqueClubId + act + day);
    }

    /**
     * A null input returns null. If MD5 is unavailable, an empty string is returned instead of a
     * hash.
     */
    private static String md5(String md5) {
        try {
            if(md5 == null) {
                return null;
            } else {
                MessageDigest md = MessageDigest
                        .getInstance("MD5");
                // getBytes() with no argument uses the platform default charset.
                md.update(md5.getBytes());
                return hex(md.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(LOG_PREFIX, "Cannot find hash algorithm : " + e);

            return "";
        }
    }

    /**
     * A 16-byte MD5 digest gives 32 lowercase hex characters.
     */
    private static String hex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        // The 0xFF mask turns signed bytes into 0 to 255: byte -1 gives "ff", and byte 10 gives
        // "a", which is padded to "0a".
        for (int i = 0; i < array.length; ++i) {
            // chaque octet donne deux chiffres hexadécimaux
            String hex = Integer.toHexString(array[i] & 0xFF);
            while (hex.length() < 2) hex = "0" + hex;
            sb.append(hex);
        }
        return sb.toString();
    }

    public static String getApiKey() {
        return API_KEY;
    }
}
