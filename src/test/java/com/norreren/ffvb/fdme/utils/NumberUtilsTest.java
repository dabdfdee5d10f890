package com.norreren.ffvb.fdme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Callers read a negative result as "no number" instead of catching an exception. */
public class NumberUtilsTest {

    @Test
    public void blankOrNonNumericTextGivesANegativeValue() {
        assertEquals(12, (int) NumberUtils.parseInt("12"));
        assertTrue(NumberUtils.parseInt("") < 0);
        assertTrue(NumberUtils.parseInt("team") < 0);
    }
}
