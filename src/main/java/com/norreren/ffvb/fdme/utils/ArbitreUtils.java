package com.norreren.ffvb.fdme.utils;

public class ArbitreUtils {

    private static final String ARBITRE_PASSWORD = "2580";

    /**
     * The password the referee types to open the protocol menu.
     */
    public static String GetArbitrePassword() {
        return ARBITRE_PASSWORD;
    }
}
