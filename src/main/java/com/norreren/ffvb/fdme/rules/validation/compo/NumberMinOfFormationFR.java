/*
 * Requires each roster to include at least a minimum number of players counted as French, with the
 * minimum read from the composition-validation values under a name chosen by match players mode.
 * evaluate counts the local and visitor rosters separately and fails if either falls short.
 * getMessage puts the same configured value into the alert. The value is parsed on each call, so a
 * non-integer setting makes parseInt throw NumberFormatException.
 */
package com.norreren.ffvb.fdme.rules.validation.compo;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.types.EMatchPlayersMode;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;

import java.util.List;

public class NumberMinOfFormationFR extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public NumberMinOfFormationFR(Context context, RulesValues values, Match match)
    {
        this.context = context;
        this.values = values;
        this.match = match;

        //get right rule name
        if(EMatchPlayersMode._2v2.getName().equals(match.getMatchPlayersMode())){
            this.name 	= "NOMBRE_MINIMUM_JOUEUR_FORMATION_FRANCAISE_2X2";
        }
        else if(EMatchPlayersMode._3v3.getName().equals(match.getMatchPlayersMode())){
            this.name 	= "NOMBRE_MINIMUM_JOUEUR_FORMATION_FRANCAISE_3X3";
        }
        else if(EMatchPlayersMode._4v4.getName().equals(match.getMatchPlayersMode())){
            this.name 	= "NOMBRE_MINIMUM_JOUEUR_FORMATION_FRANCAISE_4X4";
        }
        else{
            this.name 	= "NOMBRE_MINIMUM_JOUEUR_FORMATION_FRANCAISE";
        }
    }

    @Override
    public boolean evaluate()
    {
        // This value is the minimum that each team's count must reach; the counts are compared to
        // it with <.
        int maxNumberOfNoFRAPlayers = Integer.parseInt(RulesValues.getRuleValue(values.getValidationCompo(), this.name));
        List<Licensee> localeTeam = match.getLocal().getTeammates();
        List<Licensee> visitorTeam = match.getVisitor().getTeammates();

        int licenseCount = 0;
        int visitorCount = 0;
        Boolean result = false;

        for (Licensee licensee : localeTeam) {
            // A null or empty nationality counts as FR, so players with no recorded nationality
            // help meet the minimum. Any other value must equal FR exactly.
            if (licensee.getNationality() == null || licensee.getNationality().equals("") || licensee.getNationality().equals("FR")) {
                licenseCount++;
            }
        }
        for (Licensee licensee : visitorTeam) {
            if (licensee.getNationality() == null || licensee.getNationality().equals("") || licensee.getNationality().equals("FR")) {
                visitorCount++;
            }
        }

        // Example: with minimum 4, local count 4 and visitor count 3, 3 < 4 makes evaluate return
        // false, while exactly 4 on both sides passes.
        if (licenseCount < maxNumberOfNoFRAPlayers || visitorCount < maxNumberOfNoFRAPlayers)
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
        return String.format(context.getResources().getString(R.string.alert_nombre_joueur_formation_fr), RulesValues.getRuleValue(values.getValidationCompo(), this.name));
    }

}
