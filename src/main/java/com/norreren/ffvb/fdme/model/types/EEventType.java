/*
 * Lists the kinds of match event, from START to END. Each label equals its constant name, so
 * getName() gives the same text as name().
 */
package com.norreren.ffvb.fdme.model.types;

public enum EEventType {

    START("START"),

    TIMEOUT("TIMEOUT"),

    CORRECTION("CORRECTION"),

    SWITCH_SIDE("SWITCH_SIDE"),

    SWITCH_SERVICE("SWITCH_SERVICE"),

    DESIGNATED_CAPTAIN("DESIGNATED_CAPTAIN"),

    DESIGNATED_LIBERO("DESIGNATED_LIBERO"),

    COMMENT("COMMENT"),

    INJURY("INJURY"),

    PENALITY("PENALITY"),

    SET_POSITION("SET_POSITION"),

    REPLACEMENT("REPLACEMENT"),

    INTERRUPTION("INTERRUPTION"),

    CLAIM("CLAIM"),

    TEAM_ROTATE("TEAM_ROTATE"),

    EDIT_SCORE("EDIT_SCORE"),

    SCORE("SCORE"),

    ANTICIPATED_END("ANTICIPATED_END"),

    END("END");

    /**
     * Set once from the constructor argument and never changed afterwards.
     */
    private String name;

    EEventType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
