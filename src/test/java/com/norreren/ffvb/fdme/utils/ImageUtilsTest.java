/*
 * Encodes a drawn bitmap through Signature into its stored text and decodes it back; size, the one
 * black pixel and an untouched neighbour must all survive.
 */
package com.norreren.ffvb.fdme.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.norreren.ffvb.fdme.model.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A signature is stored as base64 text and must come back as the drawn image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Test
    public void signatureBitmapSurvivesTheBase64RoundTrip() {
        Bitmap drawn = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        drawn.setPixel(3, 5, Color.BLACK);

        Bitmap read = new Signature(new Signature(drawn).getSignature()).getSignatureAsBitmap();

        assertEquals(40, read.getWidth());
        assertEquals(20, read.getHeight());
        assertEquals(Color.BLACK, read.getPixel(3, 5));
        // An untouched pixel of a new ARGB_8888 bitmap is transparent, so this checks that the
        // round trip keeps alpha rather than flattening it.
        assertEquals(Color.TRANSPARENT, read.getPixel(4, 5));
    }
}
