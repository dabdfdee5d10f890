/*
 * Checks that every licensee on the local and visitor rosters has a licence request, read with
 * getLicenceDemande, that the add-player values under TYPE_MUTATION_AUTORISEE allow. The same rule
 * name drives both evaluate and getMessage, so the alert lists the values that were checked. The
 * local roster is scanned before the visitor roster, and the first rejected licensee ends the
 * check with false.
 */
package com.norreren.ffvb.fdme.rules.add.players;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.google.common.base.Joiner;

import java.util.List;

public class PlayersAutorisedMutation extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public PlayersAutorisedMutation(Context context, RulesValues values, Match match)
    {
        this.context = context;
        this.name = "TYPE_MUTATION_AUTORISEE";
        this.values = values;
        this.match = match;
    }

    @Override
    public boolean evaluate() {
        // When the rule has no configured list, the loops are skipped and true is returned. An
        // empty list also accepts everyone, because result is reset to true for each licensee and
        // never set to false.
        List<String> ruleValues = RulesValues.getRuleValues(values.getAddPlayer(), this.name);
        List<Licensee> localeTeam = match.getLocal().getTeammates();
        List<Licensee> visitorTeam = match.getVisitor().getTeammates();
        Boolean  result = true;

        if (ruleValues != null)
        {
            for (Licensee licensee : localeTeam)
            {
                result = true;
                // a licensee is accepted when its licence request is unknown or matches any allowed one
                for (String mutations : ruleValues)
                {
                    // A missing or empty request counts as allowed; otherwise the match must be
                    // exact and case-sensitive. Example: with allowed [A], request B sets result
                    // to false, so evaluate returns false.
                    if (licensee.getLicenceDemande() == null || licensee.getLicenceDemande().equals("") || licensee.getLicenceDemande().equals(mutations))
                    {
                        result = true;
                        break;
                    }
                    result = false;
                }
                if (result == false)
                {
                    return false;
                }
            }

            for (Licensee licensee : visitorTeam)
            {
                result = true;
                for (String mutations : ruleValues)
                {
                    if (licensee.getLicenceDemande() == null || licensee.getLicenceDemande().equals("") || licensee.getLicenceDemande().equals(mutations))
                    {
                        result = true;
                        break;
                    }
                    result = false;
                }
                if (result == false)
                {
                    return false;
                }
            }
        }
        return true;
    }

    public String getMessage()
    {
        // Lists the allowed requests, joined by a comma and space, in the
        // alert_player_licence_demandes string.
        return String.format(context.getResources().getString(R.string.alert_player_licence_demandes), Joiner.on(", ").join(RulesValues.getRuleValues(values.getAddPlayer(), this.name)));
    }
}
