/*
 * Requires each team to field at least a minimum number of players, with the minimum read from the
 * composition-validation values under a name chosen by match players mode. evaluate counts field
 * players through MatchUtils.countFieldPlayer, passing both the team and its pre-match
 * counterpart, and both teams must reach the minimum. getNumberMinOfFieldPlayers exposes the
 * parsed minimum, while getMessage shows the raw configured string.
 */
package com.norreren.ffvb.fdme.rules.validation.compo;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.types.EMatchPlayersMode;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.utils.MatchUtils;

public class NumberMinOfFieldPlayers extends BasicRule {
	
	private Context context;
	private RulesValues values;
	private Match match;
	
	public NumberMinOfFieldPlayers(Context context, RulesValues values, Match match)
	{
		this.context = context;
		this.values = values;
		this.match = match;
		
		//get right rule name
        if(EMatchPlayersMode._2v2.getName().equals(match.getMatchPlayersMode())){
            this.name 	= "NOMBRE_MINIMUM_JOUEUR_TERRAIN_2X2";
        }
        else if(EMatchPlayersMode._3v3.getName().equals(match.getMatchPlayersMode())){
            this.name 	= "NOMBRE_MINIMUM_JOUEUR_TERRAIN_3X3";
        }
        else if(EMatchPlayersMode._4v4.getName().equals(match.getMatchPlayersMode())){
            this.name 	= "NOMBRE_MINIMUM_JOUEUR_TERRAIN_4X4";
        }
        else{
            this.name 	= "NOMBRE_MINIMUM_JOUEUR_TERRAIN";
        }
	}
	
	@Override
	public boolean evaluate()
	{
		int numberMinOfFieldPlayers = getNumberMinOfFieldPlayers();
		// Reaching the minimum passes. Example: with minimum 6, local 6 and visitor 5 gives true
		// && false, so evaluate returns false.
		return MatchUtils.countFieldPlayer(this.match.getLocal(), this.match.getPrematch().getLocal()) >= numberMinOfFieldPlayers
                && MatchUtils.countFieldPlayer(this.match.getVisitor(), this.match.getPrematch().getVisitor()) >= numberMinOfFieldPlayers;
	}
	
	public String getMessage()
	{
		return String.format(context.getResources().getString(R.string.alert_player_min), RulesValues.getRuleValue(values.getValidationCompo(), this.name));
	}
	
	/**
	 * Parsed again on each call; a non-integer value makes parseInt throw NumberFormatException.
	 */
	public int getNumberMinOfFieldPlayers() 
	{
		return Integer.parseInt(RulesValues.getRuleValue(values.getValidationCompo(), this.name));
	}

}
