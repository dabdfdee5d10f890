/*
 * Limits how many liberos each team's pre-match roster may hold, using a maximum read from the
 * composition-validation values. The constructor picks the rule name from the match players mode.
 * 2v2, 3v3 and 4v4 matches read their own limit, and every other mode reads the generic one.
 * evaluate and getMessage both read the value stored under that name.
 */
package com.norreren.ffvb.fdme.rules.validation.compo;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.types.EMatchPlayersMode;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.utils.TeamUtils;

public class NumberMaxOfLiberoPlayers extends BasicRule
{

    private Context context;
    private RulesValues values;
    private Match match;

    public NumberMaxOfLiberoPlayers(Context context, RulesValues values, Match match)
    {
        this.context = context;
        this.values = values;
        this.match  = match;
        
        //get right rule name
        if(EMatchPlayersMode._2v2.getName().equals(match.getMatchPlayersMode())){
            this.name 	= "NOMBRE_MAXIMUM_JOUEUR_LIBERO_2X2";
        }
        else if(EMatchPlayersMode._3v3.getName().equals(match.getMatchPlayersMode())){
            this.name 	= "NOMBRE_MAXIMUM_JOUEUR_LIBERO_3X3";
        }
        else if(EMatchPlayersMode._4v4.getName().equals(match.getMatchPlayersMode())){
            this.name 	= "NOMBRE_MAXIMUM_JOUEUR_LIBERO_4X4";
        }
        else{
            this.name 	= "NOMBRE_MAXIMUM_JOUEUR_LIBERO";
        }
    }

    @Override
    public boolean evaluate()
    {
        // parseInt throws NumberFormatException if the value is not a decimal integer. Example:
        // with limit 2, local 2 liberos and visitor 3 gives true && false, so evaluate fails; a
        // count equal to the limit passes.
        int numberMaxOfLiberoPlayers = Integer.parseInt(RulesValues.getRuleValue(values.getValidationCompo(), this.name));
        return TeamUtils.countLiberos(match.getPrematch().getLocal()) <= numberMaxOfLiberoPlayers &&
                TeamUtils.countLiberos(match.getPrematch().getVisitor()) <= numberMaxOfLiberoPlayers;
    }

    public String getMessage()
    {
        return String.format(context.getResources().getString(R.string.alert_libero_max), RulesValues.getRuleValue(values.getValidationCompo(), this.name));
    }
}
