/*
 * Counts the match officials whose role is "A1" or "A2" and requires at least the number stored
 * under "NOMBRE_ARBITRE_MINIMUM" in the addOfficiel values. getMessage reports that same minimum.
 */
package com.norreren.ffvb.fdme.rules.add.officials;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;

import java.util.List;

public class NumberOfMandatoryArbitrator extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public NumberOfMandatoryArbitrator(Context context, RulesValues values, Match match) {
        this.context = context;
        this.name = "NOMBRE_ARBITRE_MINIMUM";
        this.values = values;
        this.match = match;
    }

    @Override
    public boolean evaluate() {
        int numberMin = Integer.parseInt(RulesValues.getRuleValue(this.values.getAddOfficiel(), this.name));
        int numberArbitre = 0;

        List<Licensee> listOfficials = this.match.getOfficials();

        for (Licensee official : listOfficials) {
            // The constant is on the left of equals, so an official with a null role is skipped
            // rather than causing an error. With roles A1, M and A2 and a minimum of 2, the count
            // is 2 and the rule passes.
            if ("A1".equals(official.getRole()) || "A2".equals(official.getRole())) {
                numberArbitre++;
            }
        }

        return numberArbitre >= numberMin;
    }

    @Override
    public String getMessage() {
        return String.format(this.context.getResources().getString(R.string.alert_nombre_arbitre), RulesValues.getRuleValue(this.values.getAddOfficiel(), this.name));
    }
}
