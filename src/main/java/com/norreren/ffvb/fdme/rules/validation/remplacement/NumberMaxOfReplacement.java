/*
 * Checks that no team goes over the allowed number of replacements in any set of a match. The
 * constructor picks the rule name from the match's player mode, falling back to the generic name
 * for any other mode. That name is the key used to read the limit from the replacement rule
 * values, both in evaluate and in the alert message.
 */
package com.norreren.ffvb.fdme.rules.validation.remplacement;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.types.EMatchPlayersMode;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;

public class NumberMaxOfReplacement extends BasicRule {
    private Context context;
    private Match match;
    private RulesValues values;

    public NumberMaxOfReplacement(Context context, RulesValues values, Match match) {
        this.context = context;
        this.values = values;
        this.match = match;

        if(EMatchPlayersMode._2v2.getName().equals(match.getMatchPlayersMode())) {
            name = "NOMBRE_MAXIMUM_REMPLACEMENT_2X2";
        } else if(EMatchPlayersMode._3v3.getName().equals(match.getMatchPlayersMode())) {
            name = "NOMBRE_MAXIMUM_REMPLACEMENT_3X3";
        } else if(EMatchPlayersMode._4v4.getName().equals(match.getMatchPlayersMode())) {
            name = "NOMBRE_MAXIMUM_REMPLACEMENT_4X4";
        } else {
            name = "NOMBRE_MAXIMUM_REMPLACEMENT";
        }
    }

    @Override
    public boolean evaluate() {
        int maxOfReplacement = getNumberNumberMaxOfReplacement();

        for (Set set : match.getSets()) {
            // The limit itself is allowed: with a limit of 6, seven replacements by either team in
            // a single set fail the rule. A match with no sets passes.
            if(set.getLocal().getNbReplacement() > maxOfReplacement ||
                    set.getVisitor().getNbReplacement() > maxOfReplacement ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getMessage() {
        return String.format(context.getResources().getString(R.string.alert_replacement_max), RulesValues.getRuleValue(values.getValidationRemplacement(),name));
    }

    /**
     * Retourne le nombre max de remplacements autorisé
     * @return le nombre max de remplacements autorisé
     */
    public int getNumberNumberMaxOfReplacement() {
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(RulesValues.getRuleValue(values.getValidationRemplacement(),name));
    }
}
