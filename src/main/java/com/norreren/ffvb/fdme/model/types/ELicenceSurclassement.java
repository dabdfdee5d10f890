/*
 * Maps each surclassement level to a French label and back, in the same way as the other licence
 * enums.
 */
package com.norreren.ffvb.fdme.model.types;

import java.util.ArrayList;
import java.util.List;

public enum  ELicenceSurclassement {
    SIMPLE("Simple"), DOUBLE("Double"),TRIPLE_REGIONAL("Triple régionale"), TRIPLE_NATIONAL("Triple nationale");

    private String name;

    ELicenceSurclassement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns all four labels in declaration order, from Simple to Triple nationale, in a new list
     * on each call.
     */
    public static List<String> getNames(boolean forFFV) {
        List<String> lstNames = new ArrayList<>();

        for(ELicenceSurclassement licenceSurclassement: ELicenceSurclassement.values()) {
            lstNames.add(licenceSurclassement.getName());
        }

        return lstNames;
    }

    /**
     * Does an exact, case-sensitive label lookup and returns null when no constant matches.
     */
    public static ELicenceSurclassement getByName(String name){
        for(ELicenceSurclassement licenceNationalite: ELicenceSurclassement.values()) {
            if(licenceNationalite.getName().equals(name)) {
                return licenceNationalite;
            }
        }

        return null;
    }

}
