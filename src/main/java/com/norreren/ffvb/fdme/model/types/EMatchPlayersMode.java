/*
 * Player-count formats for a match, each with a display label such as "2 x 2" returned by getName.
 */
package com.norreren.ffvb.fdme.model.types;

public enum EMatchPlayersMode {
    _2v2("2 x 2"), _3v3("3 x 3"), _4v4("4 x 4"), _6v6("6 x 6");

    private String name;

    EMatchPlayersMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
