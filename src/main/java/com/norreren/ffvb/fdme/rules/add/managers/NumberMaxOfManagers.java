/*
 * Checks the manager count of each team against the maximum stored under
 * "NOMBRE_MAXIMUM_ENCADRANT" in the addEncadrement values. The action string passed to the
 * constructor chooses which team is checked and whether the check counts a manager about to be
 * added.
 */
package com.norreren.ffvb.fdme.rules.add.managers;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;

import java.util.List;

public class NumberMaxOfManagers extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;
    private String action = "";

    public NumberMaxOfManagers(Context context, RulesValues values, Match match, String action) {
        this.context = context;
        this.name = "NOMBRE_MAXIMUM_ENCADRANT";
        this.values = values;
        this.match = match;
        this.action = action;
    }

    @Override
    public boolean evaluate() {
        // If the entry is absent or not numeric, parseInt throws NumberFormatException before any
        // count is checked.
        int numberMax = Integer.parseInt(RulesValues.getRuleValue(this.values.getAddEncadrement(), this.name));
        List<Licensee> listLocal = this.match.getLocal().getManagers();
        List<Licensee> listVisitor = this.match.getVisitor().getManagers();

        // When adding, the test uses >= because one more manager will be added. With a maximum of
        // 2 and 2 local managers, the result is false, which blocks a third. The action must be
        // non-null, since equals is called on it.
        if (this.action.equals("addLocal")) {
            return listLocal.size() >= numberMax ? false : true;
        } else if (this.action.equals("addVisitor")) {
            return listVisitor.size() >= numberMax ? false : true;
        } else {
            // For any other action, the lists already hold the final staff, so only going past the
            // maximum fails. With a maximum of 2, a count of 3 fails and a count of 2 passes.
            return listLocal.size() > numberMax || listVisitor.size() > numberMax ? false : true;
        }
    }

    @Override
    public String getMessage() {
        return String.format(this.context.getResources().getString(R.string.alert_manager_max), RulesValues.getRuleValue(this.values.getAddEncadrement(), this.name));
    }
}
