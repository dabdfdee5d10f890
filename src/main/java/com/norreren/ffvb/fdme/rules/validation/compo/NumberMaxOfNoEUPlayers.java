/*
 * Caps how many players on each team have a nationality listed in Constants.ETR, with the limit
 * read from the composition-validation values under NOMBRE_MAXIMUM_JOUEUR_NON_UE. evaluate counts
 * the local and visitor rosters separately and fails when either count is above the limit.
 * getMessage formats that same limit into the alert.
 */
package com.norreren.ffvb.fdme.rules.validation.compo;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;

import java.util.List;

public class NumberMaxOfNoEUPlayers extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public NumberMaxOfNoEUPlayers(Context context, RulesValues values, Match match)
    {
        this.context = context;
        this.name 	= "NOMBRE_MAXIMUM_JOUEUR_NON_UE";
        this.values = values;
        this.match   = match;
    }

    @Override
    public boolean evaluate()
    {
        // parseInt rejects a value that is not a decimal integer with NumberFormatException, so
        // the rule cannot be evaluated without a numeric setting.
        int maxNumberOfNoEUPlayers = Integer.parseInt(RulesValues.getRuleValue(this.values.getValidationCompo(), this.name));
        List<Licensee> localeTeam = match.getLocal().getTeammates();
        List<Licensee> visitorTeam = match.getVisitor().getTeammates();
        int licenseCount = 0;
        int visitorCount = 0;
        Boolean result = false;

        for (Licensee licensee : localeTeam) {
            // Null or empty nationalities are never counted; otherwise a player counts when
            // Constants.ETR.indexOf finds the nationality.
            if (licensee.getNationality() != null && !licensee.getNationality().equals("") && Constants.ETR.indexOf(licensee.getNationality()) >= 0) {
                licenseCount++;
            }
        }
        for (Licensee licensee : visitorTeam) {
            if (licensee.getNationality() != null && !licensee.getNationality().equals("") && Constants.ETR.indexOf(licensee.getNationality()) >= 0) {
                visitorCount++;
            }
        }

        // Equality passes: with a limit of 1, one listed player per team is accepted, and a second
        // on either side makes evaluate return false.
        if (licenseCount > maxNumberOfNoEUPlayers || visitorCount > maxNumberOfNoEUPlayers)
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
        return String.format(context.getResources().getString(R.string.alert_nombre_joueur_non_ue), RulesValues.getRuleValue(values.getValidationCompo(), this.name));
    }
}
