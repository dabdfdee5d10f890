/*
 * Shared constants for the app: intent extra keys and action names, fixed labels, match step
 * codes, state codes, row colors, timing limits and a photo size cap. Every member is static. Most
 * are final, so each one is read directly by other classes without creating an instance.
 */
package com.norreren.ffvb.fdme.global;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants {

    // INTENT EXTRAS
    
    public final static String EXTENDED_DATA_STATUS = "com.norreren.ffvb.fdme.STATUS";
    public final static String LOADPHOTOS_ACTION = "com.norreren.ffvb.fdme.LOADPHOTOS";

    public final static String TYPE_LICENCE_AUTORISEE = "TYPE_LICENCE_AUTORISEE";
    public final static String TYPE_CATEGORIES_AUTORISEES = "TYPE_CATEGORIES_AUTORISEES";
    public final static String TYPE_MUTATION_AUTORISEE = "TYPE_MUTATION_AUTORISEE";

    public final static String CONTACT = "contact@mail.example";

    public final static String TEAMMATES = "TEAMMATES";

    public final static String FORMATION_FRANCAISE = "FR";
    /**
     * The reference is final, but the ArrayList behind it can still be changed. Copying the
     * Arrays.asList view into an ArrayList means add and remove calls work on it.
     */
    public final static List<String> ETR = new ArrayList<>(Arrays.asList("ETR", "ETR_FIVB", "ETR_FIVB_ETR_REG", "ETR_FIVB_UE_REG"));

    // Details user
    public final static String MANAGER = "MANAGER";
    public final static String LOCAL = "local";
    public final static String VISITOR = "visitor";

    //Service
    public static final float SCORE_X_DIVIDER = 14.22f;
    /**
     * The double literal is cast to float, so the value stored is float precision, just like the
     * other divider.
     */
    public static final float SCORE_Y_DIVIDER = (float) 4.17;

    //Steps of match
    public static final int MATCH_STEP_DETAILS = 1;
    public static final int MATCH_STEP_COMPOSITION = 2;
    public static final int MATCH_STEP_SIGNED_COMPOSITION = 3;
    public static final int MATCH_STEP_POSITION = 4;
    public static final int MATCH_STEP_FDME = 5;
    public static final int MATCH_STEP_RESULTAT = 6;
    /**
     * These three codes sit outside the 1 to 6 sequence above, so code that walks the steps by
     * adding one will not reach them.
     */
    public static final int MATCH_STEP_FORFEIT_COMPOSITION = 31;
    public static final int MATCH_STEP_CORRECTION_COMPOSITION = 32;
    public static final int MATCH_STEP_SIGNED_CORRECTION_COMPOSITION = 33;

    // API
    public static final String PROTOCOL = "SSL";

    public static final int STATE_ACTION_STARTED = 1;
    public static final int STATE_ACTION_PROGRESS = 2;
    public static final int STATE_ACTION_COMPLETE = 3;

    /**
     * This is not final, so the array itself can be replaced. Color.parseColor runs once, when the
     * class is first loaded, and turns each hex string into a packed int color.
     */
    public static int[] COLORS = new int[]{Color.parseColor("#F2F2F2"), Color.parseColor("#FFFFFF")};

    public static final Integer NB_TIMEOUT_TEAM = 2;
    public static final Integer INTERSET_DURATION = 3;
    public static final Integer INTERSET_DURATION_LONG = 10;
    /**
     * 4 * 60 * 60 evaluates to 14400. Counted in seconds, that is four hours.
     */
    public static final Integer INTERRUPTION_DURATION_MAX = 4 * 60 * 60;

    public final static Integer MAX_PHOTO_SIZE_KO = 1000;
}
