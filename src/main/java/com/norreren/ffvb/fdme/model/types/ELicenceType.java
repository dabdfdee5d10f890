/*
 * Maps licence types to French labels, narrows the list for beach volley, and maps a label back to
 * its constant.
 */
package com.norreren.ffvb.fdme.model.types;

import java.util.ArrayList;
import java.util.List;

public enum ELicenceType {
    COMPETITION_VOLLEYBALL("Compétition Volley-Ball"), COMPETITION_BEACH_VOLLEY("Compétition Beach Volley"), ENCADREMENT("Encadrement"),
    DIRIGEANT("Dirigeant"), COMPET_LIB("Compèt Lib"), VPT("Volley Pour Tous"), EVENEMENTIEL("Événementiel"), COMPETITION_PARA_VOLLEY("Para volley");

    private String name;

    ELicenceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * With beachVolley true the list holds only three labels: competition volley-ball, competition
     * beach volley and encadrement. Otherwise it holds all eight in declaration order.
     */
    public static List<String> getNames(boolean beachVolley) {
        List<String> lstNames = new ArrayList<>();

        if(beachVolley) {
            lstNames.add(COMPETITION_VOLLEYBALL.getName());
            lstNames.add(COMPETITION_BEACH_VOLLEY.getName());
            lstNames.add(ENCADREMENT.getName());
        } else {
            for(ELicenceType licenceType: ELicenceType.values()) {
                lstNames.add(licenceType.getName());
            }
        }

        return lstNames;
    }

    /**
     * Returns the constant whose label equals name exactly, or null. Callers passing the result to
     * ELicenceNationalite.getNames must first rule out null.
     */
    public static ELicenceType getByName(String name){
        for(ELicenceType licenceType: ELicenceType.values()) {
            if(licenceType.getName().equals(name)) {
                return licenceType;
            }
        }

        return null;
    }
}
