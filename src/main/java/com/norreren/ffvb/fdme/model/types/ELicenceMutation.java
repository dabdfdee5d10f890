/*
 * Maps each mutation kind to a French label and back.
 */
package com.norreren.ffvb.fdme.model.types;

import java.util.ArrayList;
import java.util.List;

public enum ELicenceMutation {
    REGIONALE("Régionale"), NATIONALE("Nationale"), EXCEPTIONNELLE("Exceptionnelle");

    private String name;

    ELicenceMutation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the three labels in declaration order, in a new list on each call.
     */
    public static List<String> getNames() {
        List<String> lstNames = new ArrayList<>();

        for(ELicenceMutation licenceMutation: ELicenceMutation.values()) {
            lstNames.add(licenceMutation.getName());
        }

        return lstNames;
    }

    /**
     * Matches the label exactly, so case and accents must agree. An unknown or null name returns
     * null.
     */
    public static ELicenceMutation getByName(String name){
        for(ELicenceMutation licenceMutation: ELicenceMutation.values()) {
            if(licenceMutation.getName().equals(name)) {
                return licenceMutation;
            }
        }

        return null;
    }
}
