/*
 * Enforces a maximum roster size per team, with the limit chosen by match players mode. The action
 * string given to the constructor changes the test. addLocal and addVisitor check whether one more
 * player may be added to that team, and any other action checks both current rosters. getMessage
 * puts the same configured limit into the alert.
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

public class NumberMaxOfTeamPlayers extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;
    /**
     * Matched exactly against addLocal and addVisitor; any other string selects the check of both
     * full rosters.
     */
    private String action				= "";

    public NumberMaxOfTeamPlayers(Context context, RulesValues values, Match match, String action)
    {
        this.context = context;
        this.values = values;
        this.match   = match;
        this.action  = action;

        if(EMatchPlayersMode._2v2.getName().equals(match.getMatchPlayersMode())){
            this.name = "NOMBRE_MAXIMUM_JOUEUR_EQUIPE_2X2";
        }
        else if(EMatchPlayersMode._3v3.getName().equals(match.getMatchPlayersMode())){
            this.name = "NOMBRE_MAXIMUM_JOUEUR_EQUIPE_3X3";
        }
        else if(EMatchPlayersMode._4v4.getName().equals(match.getMatchPlayersMode())){
            this.name = "NOMBRE_MAXIMUM_JOUEUR_EQUIPE_4X4";
        }
        else{
            this.name = "NOMBRE_MAXIMUM_JOUEUR_EQUIPE";
        }
    }

    @Override
    public boolean evaluate()
    {
        Boolean result = true;
        // The limit is parsed on each call, and a non-integer value makes parseInt throw
        // NumberFormatException.
        int maxNumber = Integer.parseInt(RulesValues.getRuleValue(values.getValidationCompo(), this.name));
        List<Licensee> localeTeam = match.getLocal().getTeammates();
        List<Licensee> visitorTeam = match.getVisitor().getTeammates();

        if (this.action.equals("addLocal"))
        {
            // Uses >= because the new player is not yet on the roster. Example: with limit 12 and
            // 12 local players, the addition is refused because it would make 13.
            if (localeTeam.size() >= maxNumber)
            {
                return false;
            }
        }

        else if (this.action.equals("addVisitor"))
        {
            if (visitorTeam.size() >= maxNumber)
            {
                return false;
            }
        }

        else
        {
            // Here the rosters are already built, so only strictly more than the limit fails: 12
            // players with limit 12 passes.
            if (localeTeam.size() > maxNumber || visitorTeam.size() > maxNumber)
            {
                return false;
            }
        }

        return result;
    }

    public String getMessage()
    {
        return String.format(context.getResources().getString(R.string.alert_player_max), RulesValues.getRuleValue(values.getValidationCompo(), this.name));
    }
}
