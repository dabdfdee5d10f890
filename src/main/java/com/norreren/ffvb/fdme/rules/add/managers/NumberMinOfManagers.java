/*
 * Checks that both the local and the visiting team have at least the number of managers stored
 * under "NOMBRE_MINIMUM_ENCADRANT" in the addEncadrement values. getMessage reports that same
 * minimum.
 */
package com.norreren.ffvb.fdme.rules.add.managers;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;

import java.util.List;

public class NumberMinOfManagers extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public NumberMinOfManagers(Context context, RulesValues values, Match match) {
        this.context = context;
        this.name = "NOMBRE_MINIMUM_ENCADRANT";
        this.values = values;
        this.match = match;
    }

    @Override
    public boolean evaluate() {
        // If the entry is absent or not numeric, parseInt throws NumberFormatException.
        int numberMin = Integer.parseInt(RulesValues.getRuleValue(this.values.getAddEncadrement(), this.name));
        List<Licensee> listLocal = this.match.getLocal().getManagers();
        List<Licensee> listVisitor = this.match.getVisitor().getManagers();

        // Either team falling short fails the rule. With a minimum of 1, one local manager and no
        // visiting manager, the result is false. The message does not say which team failed.
        if (listLocal.size() < numberMin) {
            return false;
        } else if (listVisitor.size() < numberMin) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getMessage() {
        return String.format(this.context.getResources().getString(R.string.alert_manager_min), RulesValues.getRuleValue(this.values.getAddEncadrement(), this.name));
    }
}
