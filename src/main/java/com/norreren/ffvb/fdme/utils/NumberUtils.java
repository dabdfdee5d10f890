package com.norreren.ffvb.fdme.utils;

/**
 * Number parsing for text typed or stored by the app.
 */
public class NumberUtils {

    /**
     * Returns -1 for null, blank or non-numeric text, which callers treat as "no number".
     */
    public static Integer parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
