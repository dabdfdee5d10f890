/*
 * Gson deserializer for Integer that reads any JSON value as text and parses it, returning 0
 * instead of failing when the text is not a valid int.
 */
package com.norreren.ffvb.fdme.component;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class IntegerDeserializer implements JsonDeserializer<Integer> {

    protected static final String LOG_PREFIX = "IntegerDeserializer";

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Stays 0 for text such as "", "abc", "12.5" or numbers outside int range.
        int foundInteger = 0;
        String stringObject = json.getAsString();

        try {
            foundInteger = Integer.parseInt(stringObject);
        } catch (Exception e) {
            Log.i(LOG_PREFIX, "Failed to parse Integer : " + e);
        }

        return foundInteger;
    }
}
