/*
 * Checks that every licensee on both rosters holds a licence type allowed by the add-player values
 * stored under TYPE_LICENCE_AUTORISEE. A licence type passes when it contains any allowed value as
 * a substring, not only when it equals one. getAutorisedLicence exposes the same value list. The
 * rule instance itself is passed to each licensee's getPlayerLicenceType and to
 * PlayerNumberValidity.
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

public class PlayersAutorisedLicence extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public PlayersAutorisedLicence(Context context, RulesValues values, Match match) {
        this.context = context;
        this.name = "TYPE_LICENCE_AUTORISEE";
        this.values = values;
        this.match = match;
    }

    /**
     * Returns the same list that evaluate reads from the add-player values.
     */
    public List<String> getAutorisedLicence()
    {
        return RulesValues.getRuleValues(values.getAddPlayer(), this.name);
    }

    @Override
    public boolean evaluate() {

        List<String> ruleValues = RulesValues.getRuleValues(values.getAddPlayer(), this.name);
        List<Licensee> localeTeam = match.getLocal().getTeammates();
        List<Licensee> visitorTeam = match.getVisitor().getTeammates();
        Boolean result;

        // A null list accepts everyone. An empty list does too, because the inner loop never sets
        // result to false.
        if (ruleValues != null) {
            for (Licensee licensee : localeTeam) {
                result = true;
                // a licensee is accepted when its licence type is unknown or contains any allowed one
                for (String ruleValue : ruleValues) {
                    // indexOf >= 0 here and contains on the visitor side both test for a
                    // substring. Example: licence type AB with allowed [B] passes, while type C
                    // with allowed [A, B] fails both checks and evaluate returns false. A null or
                    // empty licence type is accepted.
                    if (licensee.getPlayerLicenceType(this) == null || licensee.getPlayerLicenceType(this).isEmpty() || licensee.getPlayerLicenceType(this).indexOf(ruleValue) >= 0) {
                        result = true;
                        break;
                    }
                    result = false;
                }
                if (result == false) {
                    return false;
                }
            }

            for (Licensee licensee : visitorTeam) {
                result = true;
                for (String ruleValue : ruleValues) {
                    if (licensee.getPlayerLicenceType(this) == null || licensee.getPlayerLicenceType(this).isEmpty() || licensee.getPlayerLicenceType(this).contains(ruleValue)) {
                        result = true;
                        break;
                    }
                    result = false;
                }
                if (result == false) {
                    return false;
                }
            }
        }
        return true;

    }

    public String getMessage() {
        // Joins the allowed licence types with a comma and space and puts them into the
        // alert_player_licence format string.
        return String.format(context.getResources().getString(R.string.alert_player_licence), Joiner.on(", ").join(RulesValues.getRuleValues(values.getAddPlayer(), this.name)));
    }
}
