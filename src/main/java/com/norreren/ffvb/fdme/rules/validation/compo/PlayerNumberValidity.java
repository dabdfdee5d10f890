/*
 * Turns MatchUtils.checkPlayerNumber into a named rule, PLAYER_NUMBER_VALIDITY. evaluate passes
 * the match and the PlayersAutorisedLicence rule given at construction, then returns the verdict.
 * getMessage returns a fixed localized alert.
 */
package com.norreren.ffvb.fdme.rules.validation.compo;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.utils.MatchUtils;

public class PlayerNumberValidity extends BasicRule
{
    private Context context;
    private RulesValues values;
    private Match match;
    /**
     * Given by the caller and passed unchanged to MatchUtils.checkPlayerNumber on each evaluate.
     */
    private PlayersAutorisedLicence playersAutorisedLicence;
    
    public PlayerNumberValidity(Context context, RulesValues values, Match match, PlayersAutorisedLicence playersAutorisedLicence)
    {
        this.context = context;
        this.name = "PLAYER_NUMBER_VALIDITY";
        this.values = values;
        this.match = match;
        this.playersAutorisedLicence = playersAutorisedLicence;

    }
    @Override
    public boolean evaluate() {
        return MatchUtils.checkPlayerNumber(match, playersAutorisedLicence);
    }

    public String getMessage()
    {
        return context.getResources().getString(R.string.alert_player_number_validity);
    }
}
