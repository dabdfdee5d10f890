package com.norreren.ffvb.fdme.utils;

import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Licence checks and summaries of the licensees of a match.
 */
public class LicenseeUtils {

    /**
     * True when a licensee of the list holds this licence, other than exceptLicence, the licence
     * of the licensee being edited (null when adding).
     */
    public static boolean licenseeExists(List<Licensee> licensees, String licence, String exceptLicence) {
        for (Licensee licensee : licensees) {
            if (licence.equals(licensee.getLicence()) && !licence.equals(exceptLicence)) {
                return true;
            }
        }
        return false;
    }

    public static List<Licensee> getOfficialsWithLicence(List<Licensee> officials, String licence) {
        List<Licensee> result = new ArrayList<>();
        for (Licensee official : officials) {
            if (licence.equals(official.getLicence())) {
                result.add(official);
            }
        }
        return result;
    }

    /**
     * An official may hold a licence already used in the match only as a referee (A1, A2) beside
     * the marker (M), or as the marker beside a referee.
     */
    public static boolean officialCanBeAdded(List<Licensee> officialsWithLicence, String role) {
        if (officialsWithLicence.isEmpty()) {
            return true;
        }
        if (officialsWithLicence.size() > 1) {
            return false;
        }
        String otherRole = officialsWithLicence.get(0).getRole();
        if ("A1".equals(role) || "A2".equals(role)) {
            return "M".equals(otherRole);
        }
        return "M".equals(role) && ("A1".equals(otherRole) || "A2".equals(otherRole));
    }

    /**
     * The first licensee with this role, or null.
     */
    public static Licensee getLicenseeWithRole(List<Licensee> licensees, String role) {
        for (Licensee licensee : licensees) {
            if (role.equals(licensee.getRole())) {
                return licensee;
            }
        }
        return null;
    }

    /**
     * "number LASTNAME Firstname", followed by " (libéro)" for a libero, of the player with that
     * number, or "" when the team has none.
     */
    public static String getTeammateResume(Match match, Boolean isLocal, int number) {
        Team team = isLocal ? match.getLocal() : match.getVisitor();
        PreMatchTeam preMatchTeam = isLocal ? match.getPrematch().getLocal() : match.getPrematch().getVisitor();
        for (Licensee licensee : team.getTeammates()) {
            if (licensee.getNumber() == number) {
                return String.format("%1$s %2$s %3$s%4$s", number + "", licensee.getLastName(), licensee.getFirstName(),
                        preMatchTeam.getLibero().contains(number) ? " (libéro)" : "");
            }
        }
        return "";
    }

    /**
     * "role LASTNAME Firstname" of the team's manager with that role, or "" when there is none.
     */
    public static String getManagerResume(Match match, Boolean isLocal, String role) {
        Licensee manager = getLicenseeWithRole((isLocal ? match.getLocal() : match.getVisitor()).getManagers(), role);
        return manager == null ? "" : String.format("%1$s %2$s %3$s", role, manager.getLastName(), manager.getFirstName());
    }
}
