/*
 * Checks the match's official count against the maximum stored under "NOMBRE_MAXIMUM_OFFICIEL" in
 * the addOfficiel values. The action string chooses between a check made before an addition and a
 * check of the final list.
 */
package com.norreren.ffvb.fdme.rules.add.officials;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;

public class NumberMaxOfOfficials extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;
    private String action = "";
    public NumberMaxOfOfficials(Context context, RulesValues values, Match match, String action) {
        this.context = context;
        this.name = "NOMBRE_MAXIMUM_OFFICIEL";
        this.values = values;
        this.match = match;
        this.action = action;
    }

    @Override
    public boolean evaluate() {
        int numberMax = Integer.parseInt(RulesValues.getRuleValue(this.values.getAddOfficiel(), this.name));

        // For "addOrGet", the test uses >= because one more official will be added. With a maximum
        // of 4 and 4 officials, the result is false. Any other action only fails above the
        // maximum, so 5 fails and 4 passes.
        if (action.equals("addOrGet")) {
            return this.match.getOfficials().size() >= numberMax ? false : true;
        }
        return this.match.getOfficials().size() > numberMax ? false : true;
    }

    @Override
    public String getMessage() {
        return String.format(this.context.getResources().getString(R.string.alert_officiel_max), RulesValues.getRuleValue(this.values.getAddOfficiel(), this.name));
    }
}
