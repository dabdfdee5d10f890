/*
 * Wraps the captain check as a named rule, CAPITAINE_OBLIGATOIRE: evaluate passes exactly when
 * MatchUtils.captainsDone accepts the match, and getMessage returns a fixed localized alert.
 */
package com.norreren.ffvb.fdme.rules.validation.compo;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.utils.MatchUtils;

public class CapitaineMandatory extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public CapitaineMandatory(Context context, RulesValues values, Match match)
    {
        this.context = context;
        this.name = "CAPITAINE_OBLIGATOIRE";
        this.values = values;
        this.match  = match;
    }

    @Override
    public boolean evaluate() {
        return MatchUtils.captainsDone(match);
    }

    public String getMessage()
    {
        // Unlike the numeric rules, this message takes no format argument, so no rule value is
        // read.
        return context.getResources().getString(R.string.alert_capitaine_obligatoire);
    }
}
