/*
 * Caps the number of players with a mutation licence request on each team, using a value read from
 * the composition-validation rules under NOMBRE_MAXIMUM_JOUEUR_MUTE. evaluate counts each roster
 * separately and fails if either count exceeds the cap. getMessage puts the same configured value
 * into the alert.
 */
package com.norreren.ffvb.fdme.rules.validation.compo;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;

import java.util.List;

public class NumberMaxOfMutation extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public NumberMaxOfMutation(Context context, RulesValues values, Match match)
    {
        this.context = context;
        this.name 	= "NOMBRE_MAXIMUM_JOUEUR_MUTE";
        this.values = values;
        this.match   = match;
    }

    @Override
    public boolean evaluate()
    {
        // The cap is parsed on every call; a value that is not a decimal integer makes parseInt
        // throw NumberFormatException.
        int maxNumberOfMutatedPlayers = Integer.parseInt(RulesValues.getRuleValue(values.getValidationCompo(),this.name));
        List<Licensee> localeTeam = match.getLocal().getTeammates();
        List<Licensee> visitorTeam = match.getVisitor().getTeammates();
        int licenseCount = 0;
        int visitorCount = 0;
        Boolean result   = false;

        for (Licensee licensee : localeTeam) {
            // Null requests are skipped. The test lowercases the request and looks for the
            // substring mutation anywhere in it, so that word counts in any casing.
            if (licensee.getLicenceDemande() != null && licensee.getLicenceDemande().toLowerCase().contains("mutation")) {
                licenseCount++;
            }
        }

        for (Licensee licensee : visitorTeam) {
            if (licensee.getLicenceDemande() != null && licensee.getLicenceDemande().toLowerCase().contains("mutation")) {
                visitorCount++;
            }
        }

        // Reaching the cap is allowed. Example: with cap 2, local 2 and visitor 3 gives 3 > 2, so
        // evaluate returns false.
        if (licenseCount > maxNumberOfMutatedPlayers || visitorCount > maxNumberOfMutatedPlayers)
        {
            return result;
        }
        else
        {
            result = true;
            return result;
        }
    }

    public String getMessage()
    {
        return String.format(context.getResources().getString(R.string.alert_nombre_joueur_mute), RulesValues.getRuleValue(values.getValidationCompo(), this.name));
    }
}
