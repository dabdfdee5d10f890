package com.norreren.ffvb.fdme.utils;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns an API date into a Date: a number is read as milliseconds since the epoch, a text as
 * "yyyy-MM-dd HH:mm:ss", the format the app stores. Unreadable text gives null.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    protected static final String LOG_PREFIX = "DateDeserializer";

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.getAsJsonPrimitive().isNumber()) {
            return new Date(json.getAsLong());
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(json.getAsString());
        } catch (ParseException e) {
            Log.i(LOG_PREFIX, "Failed to parse Date : " + e);
            return null;
        }
    }
}
