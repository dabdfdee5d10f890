/*
 * Lists the kinds of correction. Each label is the same text as its constant name, so getName
 * matches name().
 */
package com.norreren.ffvb.fdme.model.types;

public enum ECorrectionType {
    EDIT("EDIT"), ADD("ADD"), DELETE("DELETE"), CAPTAIN_CHANGE("CAPTAIN_CHANGE"), POSITION("POSITION");

    private String name;

    ECorrectionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
