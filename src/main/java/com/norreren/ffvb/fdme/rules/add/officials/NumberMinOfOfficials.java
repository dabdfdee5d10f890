/*
 * Checks that the match has at least the number of officials stored under
 * "NOMBRE_MINIMUM_OFFICIEL" in the addOfficiel values, and reports that minimum in the alert.
 */
package com.norreren.ffvb.fdme.rules.add.officials;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;

public class NumberMinOfOfficials extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public NumberMinOfOfficials(Context context, RulesValues values, Match match) {
        this.context = context;
        this.name = "NOMBRE_MINIMUM_OFFICIEL";
        this.values = values;
        this.match = match;
    }

    @Override
    public boolean evaluate() {
        // If the entry is absent or not numeric, parseInt throws NumberFormatException. A minimum
        // of 0 always passes.
        int numberMin = Integer.parseInt(RulesValues.getRuleValue(this.values.getAddOfficiel(), this.name));

        return this.match.getOfficials().size() >= numberMin;
    }

    @Override
    public String getMessage() {
        return String.format(this.context.getResources().getString(R.string.alert_officiel_min), RulesValues.getRuleValue(this.values.getAddOfficiel(), this.name));
    }
}
