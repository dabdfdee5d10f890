/*
 * Checks that Gson, with IntegerDeserializer registered for int, reads a quoted whole number as
 * its value and turns a quoted decimal or an empty string into 0.
 */
package com.norreren.ffvb.fdme.component;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The API's ints are read leniently, as FFVBApplication's Gson reads them. */
@RunWith(RobolectricTestRunner.class)
public class IntegerDeserializerTest {

    static class Numbered { int number; }

    @Test
    public void readsNumbersAndTurnsBadTextIntoZero() {
        Gson gson = new GsonBuilder().registerTypeAdapter(int.class, new IntegerDeserializer()).setLenient().create();
        assertEquals(12, gson.fromJson("{\"number\":\"12\"}", Numbered.class).number);
        // 12.5 is not truncated to 12: a value that is not a whole number falls back to 0 as a
        // whole.
        assertEquals(0, gson.fromJson("{\"number\":\"12.5\"}", Numbered.class).number);
        assertEquals(0, gson.fromJson("{\"number\":\"\"}", Numbered.class).number);
    }
}
