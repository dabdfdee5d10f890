/*
 * Formats a Date as French-locale day/month/year text with 24-hour time, for display.
 */
package com.norreren.ffvb.fdme.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Readable date and time, for example "25/12/2024 18:30:05".
     */
    public static String getString(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE).format(date);
    }
}
