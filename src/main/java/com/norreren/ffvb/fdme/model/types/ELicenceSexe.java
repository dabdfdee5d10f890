/*
 * Two sex categories, each with a French label returned by getName.
 */
package com.norreren.ffvb.fdme.model.types;

public enum ELicenceSexe {
    HOMME("Homme"), FEMME("Femme");

    private String name;

    ELicenceSexe(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
