/*
 * Checks, before players are added, that every licensee on the local and visitor rosters has a
 * category allowed by the add-player rule values stored under TYPE_CATEGORIES_AUTORISEES. The
 * constructor fixes the rule name, and evaluate and getMessage both use it to look up the same
 * value list. evaluate stops at the first rejected licensee and scans the local roster first.
 * getMessage formats the allowed categories into a localized alert.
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

public class PlayersAutorisedCategory extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public PlayersAutorisedCategory(Context context, RulesValues values, Match match)
    {
        this.context = context;
        this.name = "TYPE_CATEGORIES_AUTORISEES";
        this.values = values;
        this.match = match;
    }

    @Override
    public boolean evaluate()
    {
        // A null list means the rule is not configured, so the loops are skipped and the method
        // returns true. An empty list also passes everyone, because the inner loop never runs and
        // result stays true.
        List<String> ruleValues = RulesValues.getRuleValues(values.getAddPlayer(), this.name);
        List<Licensee> localeTeam = match.getLocal().getTeammates();
        List<Licensee> visitorTeam = match.getVisitor().getTeammates();
        Boolean result = true;

        if (ruleValues != null)
        {
            for (Licensee licensee : localeTeam)
            {
                result = true;
                // a licensee is accepted when its category is unknown or matches any allowed one
                for (String categories : ruleValues)
                {
                    // A missing or empty category is accepted before any comparison; otherwise the
                    // comparison is exact and case-sensitive. Example: with allowed [Senior,
                    // Junior], category Cadet fails both checks, result ends false and evaluate
                    // returns false at once.
                    if (licensee.getCategory() == null || licensee.getCategory().equals("") || licensee.getCategory().equals(categories))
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
                for (String categories : ruleValues)
                {
                    if (licensee.getCategory() == null || licensee.getCategory().equals("") || licensee.getCategory().equals(categories))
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
        // The allowed values are read again and joined with a comma and space, e.g. Senior,
        // Junior, then put into the alert_player_category format string.
        return String.format(context.getResources().getString(R.string.alert_player_category), Joiner.on(", ").join(RulesValues.getRuleValues(values.getAddPlayer(), this.name)));
    }
}
