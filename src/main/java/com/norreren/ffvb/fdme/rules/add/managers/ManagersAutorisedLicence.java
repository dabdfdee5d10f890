/*
 * Checks that every manager of the local team holds an authorised licence type, using the list
 * stored under "TYPE_LICENCE_AUTORISEE" in the addEncadrement values. evaluate compares each
 * licensee's manager licence type with the authorised types. getMessage builds the alert text from
 * the same list, and getAutorisedLicence exposes that list to callers.
 */
package com.norreren.ffvb.fdme.rules.add.managers;

import android.content.Context;
import android.text.TextUtils;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;

import java.util.List;

public class ManagersAutorisedLicence extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public ManagersAutorisedLicence(Context context, RulesValues values, Match match) {
        this.context = context;
        this.name = "TYPE_LICENCE_AUTORISEE";
        this.values = values;
        this.match = match;
    }

    @Override
    public boolean evaluate() {
        // A null list means the rule is not configured, so evaluate skips all checks and returns
        // true.
        List<String> autorisedLicence = RulesValues.getRuleValues(this.values.getAddEncadrement(), this.name);
        List<Licensee> listLocal = this.match.getLocal().getManagers();
        List<Licensee> listVisitor = this.match.getVisitor().getManagers();

        // ok carries over from one licensee to the next. A licensee with no licences leaves ok
        // unchanged, which is always true at that point because any false has already returned.
        Boolean ok = true;

        if (autorisedLicence != null) {
            for (Licensee licensee : listLocal) {
                if (licensee.getLicences().size() > 0) {
                    // A licensee passes when its type is unknown or matches any authorised type
                    for (String type : autorisedLicence) {
                        // The match is a substring test, so an authorised type "AB" accepts a
                        // licence type "XABY". A null or empty type also passes.
                        if (licensee.getManagerLicenceType(this) == null || licensee.getManagerLicenceType(this).isEmpty() || licensee.getManagerLicenceType(this).indexOf(type) >= 0) {
                            ok = true;
                            break;
                        }
                        // ok is set to false after each type that does not match and reset to true
                        // on a match, so after the loop it tells whether any type matched.
                        ok = false;
                    }
                }

                if (!ok) {
                    return false;
                }
            }
        }

        return true;
    }

    public List<String> getAutorisedLicence() {
        return RulesValues.getRuleValues(this.values.getAddEncadrement(), this.name);
    }

    @Override
    public String getMessage() {
        // evaluate only returns false when the list is non-null, so calling this after a failure
        // always has a list to join.
        return String.format(this.context.getResources().getString(R.string.alert_manager_licence), TextUtils.join(", ", RulesValues.getRuleValues(this.values.getAddEncadrement(), this.name)));
    }
}
