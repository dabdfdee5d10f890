/*
 * Counts the match officials whose role is "M" or "MA" and requires at least the number stored
 * under "NOMBRE_MARQUEUR_MINIMUM" in the addOfficiel values. getMessage reports that same minimum.
 */
package com.norreren.ffvb.fdme.rules.add.officials;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;

import java.util.List;

public class NumberOfMandatoryScorer extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public NumberOfMandatoryScorer(Context context, RulesValues values, Match match) {
        this.context = context;
        this.name = "NOMBRE_MARQUEUR_MINIMUM";
        this.values = values;
        this.match = match;
    }

    @Override
    public boolean evaluate() {
        int numberMin = Integer.parseInt(RulesValues.getRuleValue(this.values.getAddOfficiel(), this.name));
        int numberMarqueur = 0;

        List<Licensee> listOfficials = this.match.getOfficials();

        for (Licensee official : listOfficials) {
            // The constant is on the left of equals, so an official with a null role is skipped
            // without error. With roles M, A1 and MA and a minimum of 1, the count is 2 and the
            // rule passes.
            if ("M".equals(official.getRole()) || "MA".equals(official.getRole())) {
                numberMarqueur++;
            }
        }

        return numberMarqueur >= numberMin;
    }

    @Override
    public String getMessage() {
        return String.format(this.context.getResources().getString(R.string.alert_nombre_marqueur), RulesValues.getRuleValue(this.values.getAddOfficiel(), this.name));
    }
}
