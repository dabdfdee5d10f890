/*
 * Checks that every match official holds an authorised licence type, using the list stored under
 * "TYPE_LICENCE_AUTORISEE" in the addOfficiel values. It uses the same rule name as the manager
 * check but reads a different list, so the two settings are kept apart. getMessage joins the
 * allowed types with Guava's Joiner to build the alert.
 */
package com.norreren.ffvb.fdme.rules.add.officials;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.google.common.base.Joiner;

import java.util.List;

public class OfficialsAutorisedLicence extends BasicRule {

    private Context context;
    private RulesValues values;
    private Match match;

    public OfficialsAutorisedLicence(Context context, RulesValues values, Match match) {
        this.context = context;
        this.name = "TYPE_LICENCE_AUTORISEE";
        this.values = values;
        this.match = match;
    }

    @Override
    public boolean evaluate() {
        List<String> autorisedLicence = RulesValues.getRuleValues(this.values.getAddOfficiel(), this.name);
        List<Licensee> listOfficials = this.match.getOfficials();

        Boolean ok = true;

        // A null list means the rule is not configured for officials, so every official is
        // accepted.
        if (autorisedLicence != null) {
            for (Licensee licensee : listOfficials) {
                if (licensee.getLicences().size() > 0) {
                    // A licensee passes when its type is unknown or matches any authorised type
                    for (String type : autorisedLicence) {
                        // The match is a substring test, so an authorised type "AB" accepts an
                        // official licence type "XABY". A null or empty type passes. An official
                        // with no licences keeps the previous ok, which is still true.
                        if (licensee.getOfficialLicenceType(this) == null || licensee.getOfficialLicenceType(this).isEmpty() || licensee.getOfficialLicenceType(this).indexOf(type) >= 0) {
                            ok = true;
                            break;
                        }
                        // ok is set to false after each type that does not match and reset to true
                        // on a match, so after the loop it tells whether any authorised type
                        // matched.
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
        return RulesValues.getRuleValues(this.values.getAddOfficiel(), this.name);
    }

    @Override
    public String getMessage() {
        // evaluate only returns false when the list exists, so after a failure Joiner always has a
        // non-null list to join.
        return String.format(this.context.getResources().getString(R.string.alert_officiel_licence), Joiner.on(", ").join(RulesValues.getRuleValues(this.values.getAddOfficiel(), this.name)));
    }
}
