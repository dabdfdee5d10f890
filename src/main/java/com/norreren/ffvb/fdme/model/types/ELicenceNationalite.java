/*
 * Maps nationality categories to French labels, picks which labels apply to a licence type, and
 * maps a label back to its constant.
 */
package com.norreren.ffvb.fdme.model.types;

import java.util.ArrayList;
import java.util.List;

public enum ELicenceNationalite {
    FR("Française"), AFR("Assimilé Français"), ETR("Etrangère (UE / Hors UE)"),
    ETR_FIVB("ETR / FIVB (UE / Hors UE)"), ETR_FIVB_ETR_REG("ETR / FIVB-ETR-REG (Hors UE)"), ETR_FIVB_UE_REG("ETR / FIVB-UE-REG (UE)");

    private String name;

    ELicenceNationalite(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * COMPETITION_VOLLEYBALL gives only two labels, those of FR and AFR. Any other type gives all
     * six in declaration order. A null licenceType throws, since equals is called on it.
     */
    public static List<String> getNames(ELicenceType licenceType) {
        List<String> lstNames = new ArrayList<>();

        if(licenceType.equals(ELicenceType.COMPETITION_VOLLEYBALL)) {
            lstNames.add(FR.getName());
            lstNames.add(AFR.getName());
        } else {
            lstNames.add(FR.getName());
            lstNames.add(AFR.getName());
            lstNames.add(ETR.getName());
            lstNames.add(ETR_FIVB.getName());
            lstNames.add(ETR_FIVB_ETR_REG.getName());
            lstNames.add(ETR_FIVB_UE_REG.getName());
        }

        return lstNames;
    }

    /**
     * Needs an exact label match. It returns null when nothing matches, including for a null name,
     * because equals(null) is false.
     */
    public static ELicenceNationalite getByName(String name){
        for(ELicenceNationalite licenceNationalite: ELicenceNationalite.values()) {
            if(licenceNationalite.getName().equals(name)) {
                return licenceNationalite;
            }
        }

        return null;
    }
}
