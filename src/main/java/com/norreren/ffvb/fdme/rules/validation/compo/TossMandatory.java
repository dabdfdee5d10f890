/*
 * Validation rule named TOSS_OBLIGATOIRE that passes only when MatchUtils reports the toss done
 * for the given match, and otherwise supplies the alert_toss_obligatoire text from the app
 * resources.
 */
package com.norreren.ffvb.fdme.rules.validation.compo;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.utils.MatchUtils;

public class TossMandatory extends BasicRule {
    private Context context;
    private RulesValues values;
    private Match match;

    public TossMandatory(Context poContext,RulesValues values,Match match ) {
        context = poContext;
        name = "TOSS_OBLIGATOIRE";
        this.values = values;
        this.match = match;
    }

    @Override
    public boolean evaluate() {
        // The match is read on each call rather than cached, so changes made to it after
        // construction are seen.
        return MatchUtils.tossDone(match);
    }

    @Override
    public String getMessage() {
        return context.getResources().getString(R.string.alert_toss_obligatoire);
    }
}
