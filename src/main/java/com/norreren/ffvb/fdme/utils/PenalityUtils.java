package com.norreren.ffvb.fdme.utils;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.Set;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Card rules for a team or player. A card type is matched by comparing it with localized string
 * resources, so stored types must come from the same resource strings.
 */
public class PenalityUtils {

    /**
     * Vérifie si un joueur est exclu durant une manche
     * @param context
     * @param set
     * @param penalities
     * @param number
     * @return
     */
    public static boolean playerIsExcluded(Context context, Set set, List<Penality> penalities, int number) {
        // A carton_jaune_rouge penalty excludes the player in every set. A carton_jaunerouge
        // penalty excludes the player only in the set it was given in. Only the player number is
        // compared, not the licence.
        for (Penality penality : penalities) {

            if (penality.getNumber() == number && (
                    (penality.getType().compareTo(context.getResources().getString(R.string.carton_jaune_rouge)) == 0) ||
                    (penality.getType().compareTo(context.getResources().getString(R.string.carton_jaunerouge)) == 0 && penality.getNumSet() == set.getSet()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Permet d'obtenir le nombre de chaque carton en fonction d'une manche donnée
     * (ou de l'ensemble de la partie si l'argument SetNumber est à -1
     * @param context
     * @param match
     * @param setNumber
     * @param teamType
     * @param eventsWithFault
     * @param orderDependency
     * @return
     */
    public static List<Integer> countEachPenality(Context context, Match match, int setNumber, String teamType, boolean eventsWithFault, boolean orderDependency) {

        // Any teamType other than "local" reads the visitor team.
        List<Penality> penalities;

        if (teamType.compareTo("local") == 0 ) {
            penalities = match.getLocal().getPenalities();
        } else {
            penalities = match.getVisitor().getPenalities();
        }

        int nbRetard = 0;
        int nbDemande = 0;

        //On gère les fautes liées à l'équipe (Jouant un rôle sur le coefficient et donc sur les sanctions
        if (!eventsWithFault) {
            // The helper returns the delay count at index 0 and the request count at index 1. The
            // result list below puts them the other way round.
            List<Integer> nbRetEtDem = EventUtils.getNbRetardEtDemande(context, match, teamType);
            nbDemande = nbRetEtDem.get(1);
            nbRetard = nbRetEtDem.get(0);
        }

        // The list is walked in stored order. With orderDependency, a card counts only if every
        // lower card was seen earlier in the list. For example, the order red, yellow counts as 1
        // yellow and 0 red.
        int jaunes = 0, rouges = 0, jr = 0, jrr = 0;
        for (Penality penality : penalities) {
            // With eventsWithFault, penalties whose licence is "team" are skipped, and the delay
            // and request counts stay 0.
            if (!(eventsWithFault && penality.getLicence()  != null && penality.getLicence().equals("team"))) {
                // Any setNumber of 0 or below covers the whole match, not only -1.
                if (setNumber <= 0 || setNumber == penality.getNumSet()) {
                    if (penality.getType().compareTo(context.getResources().getString(R.string.carton_jaune)) == 0) {
                        jaunes++;
                    } else if (penality.getType().compareTo(context.getResources().getString(R.string.carton_rouge)) == 0 && (!orderDependency || jaunes >= 1)) {
                            rouges++;
                    } else if (penality.getType().compareTo(context.getResources().getString(R.string.carton_jaunerouge)) == 0 && (!orderDependency || (jaunes >= 1 && rouges >= 1))) {
                            jr++;
                    } else if (penality.getType().compareTo(context.getResources().getString(R.string.carton_jaune_rouge)) == 0 && (!orderDependency || (jaunes >= 1 && rouges >= 1 && jr >= 1))) {
                            jrr++;
                    }
                }
            }
        }

        // Fixed order: yellow, red, jaunerouge, jaune_rouge, requests, delays. Callers read it by
        // index.
        return new ArrayList<>(Arrays.asList(jaunes, rouges, jr, jrr, nbDemande, nbRetard));
    }

    /**
     * Permet d'obtenir le niveau de sanction d'une équipe
     * En fonction des fautes liées à l'équipe
     * Mode stricte => Si les sanctions doivent suivre un ordre respectant les règles
     * (jaune, puis éventuellement rouge, puis jaune rouge, puis jr-jr)
     * @param context
     * @param match
     * @param setNumber
     * @param teamType
     * @return
     */
    public static int getTeamSanctionLevel(Context context, Match match, int setNumber, String teamType) {
        // Strict mode: team-licence penalties are left out, and cards out of order are dropped.
        List<Integer> nbPenalities = countEachPenality(context, match, setNumber, teamType, true, true);
        return getTeamSanctionLevel(nbPenalities.get(0),
                nbPenalities.get(1), nbPenalities.get(2), nbPenalities.get(3));
    }

    /**
     * Permet d'obtenir le niveau de sanction d'une équipe à partir d'un evenement
     * @param context
     * @param event
     * @return
     */
    public static int getEventSanctionLevel(Context context, Event event) {

        // Returns 0 when the event, its data or its type is missing, or when the type is not a
        // card.
        int sanctionLevel = 0;
        if (event != null && event.getData() != null && event.getData().get("type") != null) {
            String type = event.getData().get("type").toString();
            if (type.compareTo(context.getResources().getString(R.string.carton_jaune)) == 0) {
                sanctionLevel = 1;
            } else if (type.compareTo(context.getResources().getString(R.string.carton_rouge)) == 0) {
                sanctionLevel = 2;
            } else if (type.compareTo(context.getResources().getString(R.string.carton_jaunerouge)) == 0) {
                sanctionLevel = 3;
            } else if (type.compareTo(context.getResources().getString(R.string.carton_jaune_rouge)) == 0) {
                sanctionLevel = 4;
            }
        }

        return sanctionLevel;
    }

    /**
     * Permet d'obtenir le niveau de sanction d'un joueur
     * @param context
     * @param penalities
     * @param licenceOrNumber
     * @param setNumber
     * @return
     */
    public static int getPlayerSanctionLevel(Context context, List<Penality> penalities, String licenceOrNumber, int setNumber) {
        // Keeps the highest level found, so the order of the list does not matter. A player
        // matches by shirt number as text or by licence.
        int sanctionLevel = 0;
        for (Penality penality : penalities) {
            if (setNumber <= 0 || setNumber == penality.getNumSet()) {
                if (licenceOrNumber.equals("" + penality.getNumber()) || licenceOrNumber.equals(penality.getLicence())) {
                    if (penality.getType().compareTo(context.getResources().getString(R.string.carton_jaune)) == 0  && sanctionLevel < 1) {
                        sanctionLevel = 1;
                    } else if (penality.getType().compareTo(context.getResources().getString(R.string.carton_rouge)) == 0  && sanctionLevel < 2) {
                        sanctionLevel = 2;
                    } else if (penality.getType().compareTo(context.getResources().getString(R.string.carton_jaunerouge)) == 0  && sanctionLevel < 3) {
                        sanctionLevel = 3;
                    } else if (penality.getType().compareTo(context.getResources().getString(R.string.carton_jaune_rouge)) == 0  && sanctionLevel < 4) {
                        sanctionLevel = 4;
                    }
                }
            }
        }
        return sanctionLevel;
    }

    /**
     * Permet d'obtenir le niveau de sanction d'une équipe
     * En celon le nombre de jaunes, rouges, jauneRouges et jaunerouge
     * Et respectant le nombre de fautes admissibles avant de monter d'un niveau de sanction
     * (une par défaut)
     * @param jaunes
     * @param rouges
     * @param jaunerouges
     * @param jaunerouge_rouges
     * @return
     */
    public static int getTeamSanctionLevel(int jaunes, int rouges, int jaunerouges, int jaunerouge_rouges) {

        // A level is reached only when every lower count is at least 1. For example, (1,1,0,3)
        // gives 2 and (0,2,1,1) gives 0.
        int sanctionLevel = 0;
        if (jaunes >= 1) {
            sanctionLevel = 1;
            if (rouges >= 1) {
                sanctionLevel = 2;
                if (jaunerouges >= 1) {
                    sanctionLevel = 3;
                    if (jaunerouge_rouges >= 1) {
                        sanctionLevel = 4;
                    }
                }
            }
        }

        return sanctionLevel;
    }
}
