package com.norreren.ffvb.fdme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tozny.crypto.android.AesCbcWithIntegrity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The e-mailed export is unreadable as is, and the support team decrypts it with the same key. */
@RunWith(RobolectricTestRunner.class)
public class EncryptUtilsTest {

    @Test
    public void encryptedExportDecryptsBackWithTheKey() throws Exception {
        String json = "{\"number\":\"M123\"}";

        String encrypted = EncryptUtils.aesEncrypt(json);

        assertFalse(encrypted.contains("M123"));
        assertEquals(json, AesCbcWithIntegrity.decryptString(
                new AesCbcWithIntegrity.CipherTextIvMac(encrypted), AesCbcWithIntegrity.keys(EncryptUtils.KEY)));
    }
}
