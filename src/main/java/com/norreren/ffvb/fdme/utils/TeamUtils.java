package com.norreren.ffvb.fdme.utils;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe répertoriant toutes les actions possibles sur les équipes
 * Et permettant d'obtenir des informations sur les équipes
 */
public class TeamUtils {

    /**
     * Vérifie si l'équipe possède l'entraineur principal
     * @param context
     * @param team
     * @return
     */
    public static boolean hasMainCoach(Context context, Team team) {
        // The main coach is the first value of encadrement_array_value, so reordering that array
        // changes this check.
        String mainCoach = context.getResources().getStringArray(R.array.encadrement_array_value)[0];

        if (team.getManagers().size() > 0) {
            for (Licensee staffMember : team.getManagers()) {
                if (staffMember.getRole().equals(mainCoach)) {
                    return true;
                }
            }
        }

        return false;
    }

    // region Comptage

    /**
     * Permet d'obtenir le nombre de libéros d'une équipe
     */
    public static Integer countLiberos(PreMatchTeam preMatchTeam) {
        // Negative numbers in the libero list are not counted.
        Integer nbLiberos = 0;
        for (Integer numberLibero : preMatchTeam.getLibero()) {
            if (numberLibero >= 0) {
                nbLiberos++;
            }
        }
        return nbLiberos;
    }

    // endregion

    // region Statut

    public static boolean isSigned(Context context, Match match) {
        // A coach signature is required only for a team that has a main coach. Both captain
        // signatures are always required.
        return (!hasMainCoach(context, match.getLocal()) || (match.getPrematch().getLocal().getSignatureCoach() != null && match.getPrematch().getLocal().getSignatureCoach().getSignature() != null))
                && (!hasMainCoach(context, match.getVisitor()) || (match.getPrematch().getVisitor().getSignatureCoach() != null && match.getPrematch().getVisitor().getSignatureCoach().getSignature() != null))
                        //Signature des capitaines
                && (match.getPrematch().getLocal().getSignatureCaptain() != null && match.getPrematch().getLocal().getSignatureCaptain().getSignature() != null)
                && (match.getPrematch().getVisitor().getSignatureCaptain() != null && match.getPrematch().getVisitor().getSignatureCaptain().getSignature() != null);
    }

    // endregion


    // region Licensee

    /**
     * Permet de retouver un joueur donné dans un ensemble de joueurs
     * Soit par son rôle, soit par son numéro, depuis un PlayerAutorisedLicence
     * @param licensees
     * @param league
     * @param roleOrNumber
     * @return
     */
    public static Licensee getLicenseeByRoleOrNumber(List<Licensee> licensees, PlayersAutorisedLicence league, String roleOrNumber) {
        // Never returns null: when nothing matches, an empty Licensee is returned. When several
        // match, the last one wins.
        Licensee licenceeResult = new Licensee();
        for (Licensee licensee : licensees) {
            Integer numberLicensee = licensee.getNumberFromAutorisedLicences(league);
            // A number of -1 never matches, and a role is never compared against "-1".
            if (numberLicensee != -1 && numberLicensee.toString().equals(roleOrNumber)
                    || (!roleOrNumber.equals("-1") && licensee.getRole() != null && licensee.getRole().equals(roleOrNumber))) {
                licenceeResult = licensee;
            }
        }
        return licenceeResult;
    }

    // endregion

    // region Team

    /**
     * Obtient le nombre de libéros blessés dans une équipe
     * @param team
     * @param preMatchTeam
     * @return
     */
    public static List<Integer> getInjuriedLiberos(Team team, PreMatchTeam preMatchTeam) {
        // Returns null if either list is null.
        List<Integer> injuriedPlayers = team.getInjuried();
        List<Integer> liberos = preMatchTeam.getLibero();
        if (injuriedPlayers == null || liberos == null) return null;
        // Copied so that retainAll does not change the team's injured list. Duplicates in the
        // injured list are kept. For example, injured [4,7,12] with liberos [7,12] gives [7,12].
        List<Integer> injurriedLiberos = new ArrayList<>(injuriedPlayers);
        //Intersection entre le tableau des joueurs blessés, et des libéros de l'équipe
        // (en ôtant les joueurs blessés n'étant pas libéros, et inversement)
        //La taille du tableau corresponds donc au nombre de libéros blessés
        injurriedLiberos.retainAll(liberos);
        return injurriedLiberos;
    }

    // endregion
}
