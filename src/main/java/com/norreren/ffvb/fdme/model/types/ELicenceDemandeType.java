/*
 * Lists the kinds of licence request, each with a French display label that getName returns.
 */
package com.norreren.ffvb.fdme.model.types;

public enum ELicenceDemandeType {
    CREATION("Création"), RENOUVELLEMENT("Renouvellement"), MUTATION_NATIONALE("Mutation Tous Niveaux"), MUTATION_REGIONALE("Mutation Régionale");

    private String name;

    ELicenceDemandeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
