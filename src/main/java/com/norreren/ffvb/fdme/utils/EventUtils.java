package com.norreren.ffvb.fdme.utils;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Score;
import com.norreren.ffvb.fdme.model.Service;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.model.types.EEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the events of a match and reads them back. Events keep their recording order, and a
 * cancelled one keeps its place with status "cancelled".
 */
public class EventUtils {

    /**
     * Records a set event with a snapshot of the set at this moment: score, serving team and its
     * player in position I, and both teams' positions, which undo restores from.
     */
    public static void addMatchEvent(DAOBase daoBase, EventDAO eventDao, Match match, Set set, String type, Signature signature, Map<String, Object> data) {
        boolean localServes = Boolean.TRUE.equals(set.getLocal().getService());
        Event event = new Event(new Date(),
                new Score(set.getLocal().getScore(), set.getVisitor().getScore()),
                new Service(localServes ? "local" : "visitor", (localServes ? set.getLocal() : set.getVisitor()).getField().getI()),
                type, new HashMap<>(data), set.getLocal().getFields(match), set.getVisitor().getFields(match), "ok");
        event.set_id_set(set.get_id());
        event.setSignature(signature);

        daoBase.beginTransaction();
        eventDao.add(event);
        daoBase.endTransaction();

        set.getEvents().add(event);
    }

    /**
     * Records an event of the match itself, outside any set.
     */
    public static void addEvent(Context context, Match match, String type, Map<String, Object> data) {
        Event event = new Event(new Date(), new Score(), new Service(), type, new HashMap<>(data), new ArrayList<>(), new ArrayList<>(), "ok");
        event.set_id_match(match.get_id());

        DAOBase daoBase = new DAOBase(context);
        daoBase.beginTransaction();
        new EventDAO(daoBase).add(event);
        daoBase.endTransaction();

        match.getEvents().add(event);
    }

    /**
     * The events of that type, in stored order; a null status means any status.
     */
    public static List<Event> getEventsWithType(List<Event> events, String type, String status) {
        List<Event> result = new ArrayList<>();
        for (Event event : events) {
            if (type.equals(event.getType()) && (status == null || status.equals(event.getStatus()))) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * The n-th most recent event that is not cancelled (0 for the last one), or null.
     */
    public static Event getLastNotCancelledEvent(List<Event> events, int n) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (!"cancelled".equals(events.get(i).getStatus())) {
                if (n == 0) {
                    return events.get(i);
                }
                n--;
            }
        }
        return null;
    }

    /**
     * The set's replacements of that team that are not cancelled; liberoFlag "" takes them all,
     * "0" or "1" only those whose "libero" data equals it.
     */
    public static List<Event> getReplacementsEvent(Set set, String team, String liberoFlag) {
        List<Event> result = new ArrayList<>();
        for (Event event : set.getEvents()) {
            if (EEventType.REPLACEMENT.getName().equals(event.getType()) && !"cancelled".equals(event.getStatus())
                    && team.equals(event.getData().get("team"))
                    && (liberoFlag.isEmpty() || liberoFlag.equals(event.getData().get("libero")))) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * [delays of game, unfounded requests] given to the team so far: the penalty events of every
     * set whose "teamPenality" data holds the label the referee chose.
     */
    public static List<Integer> getNbRetardEtDemande(Context context, Match match, String team) {
        String retard = context.getResources().getString(R.string.label_retard_de_jeu);
        String demande = context.getResources().getString(R.string.label_demande_non_fondee);
        int nbRetard = 0;
        int nbDemande = 0;
        for (Set set : match.getSets()) {
            for (Event event : getEventsWithType(set.getEvents(), EEventType.PENALITY.getName(), "ok")) {
                if (team.equals(event.getData().get("team"))) {
                    Object label = event.getData().get("teamPenality");
                    if (retard.equals(label)) {
                        nbRetard++;
                    } else if (demande.equals(label)) {
                        nbDemande++;
                    }
                }
            }
        }
        return new ArrayList<>(Arrays.asList(nbRetard, nbDemande));
    }
}
