package com.norreren.ffvb.fdme.utils;

import android.util.Log;

import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * Encrypts exported matches with AES-CBC and an HMAC. The support team decrypts them with the same
 * key, in AesCbcWithIntegrity's "aesKey:hmacKey" base64 form.
 */
public class EncryptUtils {

    protected static final String LOG_PREFIX = "EncryptUtils";

    static final String KEY = "9+vSWdOiGEkz2NRIsjHZNg==:NWAVOa9VVhInt/7tKzho3rQQ2iXGGDHujtEiG9LoiaA=";

    /**
     * Returns the "iv:mac:ciphertext" text, or null when encryption fails.
     */
    public static String aesEncrypt(String text) {
        try {
            return AesCbcWithIntegrity.encrypt(text, AesCbcWithIntegrity.keys(KEY)).toString();
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            Log.e(LOG_PREFIX, "Unable to encrypt : " + e);
            return null;
        }
    }
}
