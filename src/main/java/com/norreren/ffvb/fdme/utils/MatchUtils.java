/*
 * Static helpers that answer match-rule questions from a Match's sets, events, pre-match data and
 * penalties, and write the final result. They cover set and match end, tie-break, exclusions,
 * replacements, liberos and reserves. The class keeps no match state: every answer is read from
 * the model objects passed in. Event data is read as maps whose "in", "out", "player", "team" and
 * "type" values are turned into strings and often parsed as ints, and a team is chosen either by
 * the role strings "local"/"visitor" or by comparing a side id with set.getLocal().getSide().
 * Several helpers build on others: setIsFinish relies on isTieBreak and countNbSetWin,
 * checkReserve on getCompletReplacement and playerIsExcluded, getLastReplacement on
 * getReplaceableFieldPlayer, and saveEndMatchResume on the win and interruption totals before it
 * writes the resume inside a DAO transaction.
 */
package com.norreren.ffvb.fdme.utils;

import android.content.Context;
import android.util.Log;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.ResumeDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.model.types.EMatchPlayersMode;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchUtils {
    /**
     * Tag used for every Log.e call in this class.
     */
    protected static final String LOG_PREFIX = "MatchUtils";

    /**
     * Returns end minus start, converted from milliseconds to the requested unit; TimeUnit.convert
     * truncates, so 90500 ms gives 90 in SECONDS. A null start is taken as now, so an end date in
     * the past gives a negative result. The end date must not be null.
     */
    public static long interruptionDuration(Date dateDebutInterruption, Date dateFinInterruption, TimeUnit timeUnit) {
        if (dateDebutInterruption == null) {
            dateDebutInterruption = new Date();
        }
        long diff = dateFinInterruption.getTime() - dateDebutInterruption.getTime();
        return timeUnit.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Splits a second count into hours, minutes and seconds and leaves out each zero part. For
     * example, 3725 gives "1h 2min 5s", 3600 gives "1h " with its trailing space, and 0 gives "".
     */
    public static String readableDuration(long sec) {
        long hour = sec / 3600;
        long min = sec % 3600 / 60;
        sec = sec % 60;

        String result = String.format("%1$s%2$s%3$s",
                (hour == 0) ? "" : hour + "h ",
                (min == 0) ? "" : min + "min ",
                (sec == 0) ? "" : sec + "s");

        return result;
    }

    /**
     * A set ends once either score reaches the point target and the gap is at least
     * getMatchNbPointEcart. The target is the tie-break target when isTieBreak holds and the
     * normal set target otherwise. With a target of 25 and a gap of 2, 25-24 is not finished and
     * 26-24 is; there is no upper cap.
     */
    public static Boolean setIsFinish(Match match, Set set) {
        if (isTieBreak(match)) {
            if ((set.getLocal().getScore() >= match.getMatchNbPointTieBreak() || set.getVisitor().getScore() >= match.getMatchNbPointTieBreak()) && Math.abs(set.getLocal().getScore() - set.getVisitor().getScore()) >= match.getMatchNbPointEcart()) {
                return true;
            }
        } else {
            if ((set.getLocal().getScore() >= match.getMatchNbPointSet() || set.getVisitor().getScore() >= match.getMatchNbPointSet()) && Math.abs(set.getLocal().getScore() - set.getVisitor().getScore()) >= match.getMatchNbPointEcart()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tie-break is decided only from the winner flags already stored on the match's sets. With
     * getMatchNbSet of 3, a 2-2 count is a tie-break and 1-1 or 2-1 is not.
     */
    public static boolean isTieBreak(Match match) {
        int nbSetWinLocal = countNbSetWin(match.getSets(), "local");
        int nbSetWinVisitor = countNbSetWin(match.getSets(), "visitor");
        if ((nbSetWinLocal == nbSetWinVisitor) && (nbSetWinLocal == match.getMatchNbSet() - 1)) {
            return true;
        }
        return false;
    }

    /**
     * Counts sets whose winner flag is set for the given role; any side string other than "local"
     * or "visitor" matches no case and yields 0.
     */
    public static int countNbSetWin(List<Set> sets, String side) {
        int i = 0;
        for (Set set : sets) {
            switch (side) {
                case "local":
                    if (set.getLocal().getWinner()) {
                        i++;
                    }
                    break;
                case "visitor":
                    if (set.getVisitor().getWinner()) {
                        i++;
                    }
                    break;
            }
        }
        return i;
    }

    /**
     * Scans every set of the match, not only the given one; the set argument only serves to turn
     * the side id into "local" or "visitor". Returns the id of the first claim event that is not
     * cancelled and whose "team" value matches that role, or -1 when there is none.
     */
    public static long hasClaim(Match match, Set set, String side) {
        for (Set setToCheck : match.getSets()) {
            for (Event event : setToCheck.getEvents()) {
                if (!event.getStatus().equals("cancelled")) {
                    if (event.getType().equals(EEventType.CLAIM.getName()) && event.getData().get("team").equals(side.equals(set.getLocal().getSide()) ? "local" : "visitor")) {
                        return event.get_id();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Collects the interruption events in list order with no status filter and looks only at the
     * last one. Its date is returned only if its "type" value is "arret"; null covers both "no
     * interruption" and "latest interruption of another type".
     */
    public static Date getStartInterruptionDate(Set set) {
        List<Event> events = new ArrayList<>();

        for (Event event : set.getEvents()) {
            if (event.getType().equals(EEventType.INTERRUPTION.getName())) {
                events.add(event);
            }
        }

        if (events.size() > 0) {
            Event event = events.get(events.size() - 1);

            if (event.getData().get("type").equals("arret")) {
                return event.getDate();
            }
        }

        return null;
    }

    /**
     * A carton_jaune_rouge penalty excludes the player whatever the set. A carton_jaunerouge
     * penalty excludes the player only when its set number equals the given set's number. With a
     * null set, only the first kind is checked, which is how checkNbPlayer calls it.
     */
    public static boolean playerIsExcluded(Context context, Set set, List<Penality> penalities, int playerNumber) {
        for (Penality penality : penalities) {
            if (penality.getNumber() == playerNumber) {
                if (penality.getType().compareTo(context.getResources().getString(R.string.carton_jaune_rouge)) == 0)
                    return true;
                if (set != null) {
                    if (penality.getType().compareTo(context.getResources().getString(R.string.carton_jaunerouge)) == 0 && penality.getNumSet() == set.getSet())
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * When typeSet equals the second entry of type_set_value, the match ends once getMatchNbSet
     * sets exist. Otherwise, including when typeSet is null, it ends when either side has won
     * exactly getMatchNbSet sets.
     */
    public static Boolean matchIsFinish(Context context, Match match) {
        if (match.getTypeSet() != null && match.getTypeSet().equals(context.getResources().getStringArray(R.array.type_set_value)[1])) {
            if (match.getSets().size() == match.getMatchNbSet()) {
                return true;
            }
        } else {
            if (countNbSetWin(match.getSets(), "visitor") == match.getMatchNbSet() || countNbSetWin(match.getSets(), "local") == match.getMatchNbSet()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sums the stored interruption duration of each set, in whatever unit Set keeps it;
     * saveEndMatchResume compares this total with Constants.INTERRUPTION_DURATION_MAX.
     */
    public static long getInterruptionDuration(Match match) {
        long d = 0;

        for (Set set : match.getSets()) {
            d += set.getInterruptionDuration();
        }

        return d;
    }

    /**
     * Handles each replacement event where playerId is the "in" or the "out" player, in event
     * order. If either player of that event is now on the field, the "in" player is added only
     * when playerId went out. Otherwise, when playerId came in, its "out" partner is added if
     * allowReletes is true and -1 is added if it is false; when playerId went out, the "in"
     * partner is added. For example, event in=7 out=3, playerId "3" and field [7] give [7].
     */
    public static List<Integer> getReplaceableFieldPlayer(List<Integer> idPlayersOnField, List<Event> eventsReplacingPlayer, String playerId, boolean allowReletes) {
        List<Integer> replaceableField = new ArrayList<>();

        for (Event event : eventsReplacingPlayer) {
            // Matching uses string comparison, but both values must also parse as ints further
            // down or Integer.parseInt throws.
            if (playerId.compareTo(event.getData().get("in").toString()) == 0 || playerId.compareTo(event.getData().get("out").toString()) == 0) {
                if (idPlayersOnField.indexOf(Integer.parseInt(event.getData().get("in").toString())) >= 0 ||
                        idPlayersOnField.indexOf(Integer.parseInt(event.getData().get("out").toString())) >= 0) {
                    if (playerId.compareTo(event.getData().get("out").toString()) == 0) {
                        replaceableField.add(Integer.parseInt(event.getData().get("in").toString()));
                    }

                } else {
                    if (playerId.compareTo(event.getData().get("in").toString()) == 0) {
                        if (allowReletes)
                            replaceableField.add(Integer.parseInt(event.getData().get("out").toString()));
                        else
                            replaceableField.add(-1);
                    } else {
                        replaceableField.add(Integer.parseInt(event.getData().get("in").toString()));
                    }
                }
            }
        }
        return replaceableField;
    }

    /**
     * Keeps, in their original order, the events where playerId is either the "in" or the "out"
     * player.
     */
    public static List<Event> getReplacementPlayer(List<Event> eventsReplacingPlayer, String playerId) {
        List<Event> replacingField = new ArrayList<>();

        for (Event event : eventsReplacingPlayer) {
            if (playerId.compareTo(event.getData().get("in").toString()) == 0 || playerId.compareTo(event.getData().get("out").toString()) == 0) {
                replacingField.add(event);
            }
        }
        return replacingField;
    }

    /**
     * Walks the set's replacement events from newest to oldest and follows a chain through
     * liberos. With an older event in=10 out=4 and a newer one in=12 out=10, where 10 is a libero,
     * playerID 12 moves to 10 and then returns 4. Returns -1 if the chain ends without reaching a
     * non-libero.
     */
    public static Integer getSubstituteForLibero(Match match, Set set, int playerID, String teamSide) {
        List<Event> events = EventUtils.getReplacementsEvent(set, teamSide, "");
        PreMatchTeam preMatchTeam = (teamSide.equals("local") ? match.getPrematch().getLocal() : match.getPrematch().getVisitor());
        List<Integer> libero = preMatchTeam.getLibero();

        for (int i = events.size() - 1; i >= 0; i--) {
            if (Integer.toString(playerID).compareTo(events.get(i).getData().get("in").toString()) == 0) {
                Integer idP = NumberUtils.parseInt(events.get(i).getData().get("out").toString());

                // An out value of zero or less is returned as it is, without being checked against
                // the libero list.
                if (idP <= 0 || !libero.contains(idP)) {
                    return idP;
                } else {
                    // Keeps scanning older events, now looking for the event that brought this
                    // libero in.
                    playerID = idP;
                }
            }
        }
        return -1;
    }

    /**
     * Returns -1 when there is no last uncancelled event for the player or when its type differs
     * from typeEvent. Otherwise returns the parsed "player" value; any failure while reading or
     * parsing it is logged and leaves 0.
     */
    public static int getLastEventPlayer(List<Event> events, String typeEvent, int idPlayer) {
        Event lastEvent = EventUtils.getLastNotCancelledEvent(events, idPlayer);
        int id = 0;

        if (lastEvent != null && lastEvent.getType().equals(typeEvent)) {
            try {
                id = Integer.parseInt(lastEvent.getData().get("player").toString());
            } catch (NumberFormatException nfe) {
                Log.e(LOG_PREFIX, "NumberFormatException : " + nfe);
            } catch (Exception e) {
                Log.e(LOG_PREFIX, "Exception : " + e);
            }
        } else {
            return -1;
        }
        return id;
    }

    /**
     * Considers only events where neither player is in the given list (checkReserve passes the
     * set's players here). A number's first appearance goes to includeIn and its second to
     * includeOut, so the result holds numbers seen at least twice. For example, (in 7, out 3) then
     * (in 3, out 7) returns [3, 7].
     */
    public static List<Integer> getCompletReplacement(List<Integer> idPlayersOnField, List<Event> eventsReplacingPlayer) {
        List<Integer> includeIn = new ArrayList<>();
        List<Integer> includeOut = new ArrayList<>();

        for (Event event : eventsReplacingPlayer) {
            int _in = Integer.parseInt(event.getData().get("in").toString());
            int _out = Integer.parseInt(event.getData().get("out").toString());

            if (idPlayersOnField.indexOf(_in) < 0 && idPlayersOnField.indexOf(_out) < 0) {
                // traitement du IN de l'event
                if (includeIn.indexOf(_in) < 0) {
                    includeIn.add(_in);
                } else if (includeOut.indexOf(_in) < 0) {
                    includeOut.add(_in);
                }

                // traitement du OUT de l'event
                if (includeIn.indexOf(_out) < 0) {
                    includeIn.add(_out);
                } else {
                    if (includeOut.indexOf(_out) < 0) {
                        includeOut.add(_out);
                    }
                }
            }
        }
        return includeOut;
    }

    /**
     * When removeLirbero is true, every replacement event of the team in the set is counted. When
     * it is false, events with a libero on either side and events flagged "exceptional" are left
     * out.
     */
    public static int countNbTeamReplacement(Match match, Set set, String teamSide, boolean removeLirbero) {
        List<Event> events = EventUtils.getReplacementsEvent(set, teamSide, "");
        if (!removeLirbero) {
            PreMatchTeam preMatchTeam = (teamSide.equals("local") ? match.getPrematch().getLocal() : match.getPrematch().getVisitor());
            List<Integer> libero = preMatchTeam.getLibero();
            List<Event> filteredEvents = new ArrayList<>();
            for (Event e : events) {
                if (!libero.contains(Integer.parseInt(e.getData().get("out").toString())) && !libero.contains(Integer.parseInt(e.getData().get("in").toString()))) {
                    Boolean exceptional = false;
                    try {
                        // Boolean.valueOf is true only for "true" in any case; any failure while
                        // reading the flag is logged and the event counts as not exceptional.
                        exceptional = Boolean.valueOf(e.getData().get("exceptional").toString());
                    } catch (Exception ex) {
                        Log.e(LOG_PREFIX, "Cast Boolean exception : " + ex.getMessage());
                    }
                    if (!exceptional) {
                        filteredEvents.add(e);
                    }
                }
            }
            events = filteredEvents;
        }

        return events.size();
    }

    /**
     * Uses the first START event of the first set and the end event of the last set, and returns
     * -1 if either is missing. Each timestamp is truncated to whole minutes before the
     * subtraction, so a 10:00:50 start and a 10:01:10 end give 1.
     */
    public static long getMatchMinutesDuration(Match match) {
        Event startEvent = getFirstMatchEvent(match, EEventType.START.getName());
        Event endEvent = getEndMatchEvent(match, EEventType.END.getName());
        if (startEvent == null || endEvent == null) {
            return -1;
        }
        return (endEvent.getDate().getTime() / 60000) - (startEvent.getDate().getTime() / 60000);
    }

    /**
     * Looks only at the last set and returns the first event of the type with status "ok". Only
     * for END is ANTICIPATED_END used as a fallback; any other type gives null when nothing
     * matches, as does an empty set list.
     */
    public static Event getEndMatchEvent(Match match, String eventType) {
        if (match.getSets().size() == 0) {
            return null;
        }

        Set set = match.getSets().get(match.getSets().size() - 1);
        List<Event> eventList = EventUtils.getEventsWithType(set.getEvents(), eventType, "ok");
        if (eventList.size() == 0) {
            if (eventType.equals(EEventType.END.getName())) {
                eventList = EventUtils.getEventsWithType(set.getEvents(),
                        EEventType.ANTICIPATED_END.getName(), "ok");
                if (eventList.size() == 0) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return eventList.get(0);
    }

    /**
     * Looks only at the first set and returns the first event of the type with status "ok", or
     * null.
     */
    public static Event getFirstMatchEvent(Match match, String eventType) {
        if (match.getSets().size() == 0) {
            return null;
        }

        Set set = match.getSets().get(0);
        List<Event> eventList = EventUtils.getEventsWithType(set.getEvents(), eventType, "ok");
        if (eventList.size() == 0) {
            return null;
        }
        return eventList.get(0);
    }

    /**
     * True as soon as one reserve is not excluded in this set, not on the field and not in a
     * completed replacement pair. teamIsAllIn replaces the completed-pair list with an empty one,
     * so that test never removes anyone.
     */
    public static boolean checkReserve(Context context, Set set, List<Penality> penalities, List<Integer> idPlayersOnField, List<Integer> reserves, List<Integer> playersSet, List<Event> eventsReplacingPlayer, boolean teamIsAllIn) {
        List<Integer> completReplacement = teamIsAllIn ? new ArrayList<Integer>() : getCompletReplacement(playersSet, eventsReplacingPlayer);
        for (Integer idReserve : reserves) {
            if (!playerIsExcluded(context, set, penalities, idReserve) && !idPlayersOnField.contains(idReserve) && !completReplacement.contains(idReserve)) {
                return true;
            }
        }
        return false;
    }

    public static List<Integer> getAvailableReservePlayer(Match match, Set set, List<Integer> idPlayersOnField, List<Integer> reserves, String teamSide) {
        // Works on a copy, so the caller's reserve list is not changed by the removals below.
        List<Integer> availableReserves = new ArrayList<>(reserves);
        for (Integer idPlayerInField : idPlayersOnField) {
            // Only on-field ids that are also in the team's set alignment have their substitute
            // looked up.
            if (teamSide.compareTo("local") == 0 ? set.getLocal().getFields(match).contains(idPlayerInField) : set.getVisitor().getFields(match).contains(idPlayerInField)) {
                Integer idSub = MatchUtils.getSubstituteForLibero(match, set, idPlayerInField, teamSide);
                if (idSub >= 0 && availableReserves.contains(idSub)) {
                    // idSub is an Integer, so this calls remove(Object) and deletes that number,
                    // not the element at that index.
                    availableReserves.remove(idSub);
                }
            }
        }

        return availableReserves;
    }

    /**
     * Starts from the number of ids and subtracts one per libero and one per player excluded for
     * the whole match or injured; a libero who is also excluded or injured is subtracted twice.
     * Returns the surplus over the rule's minimum on the field: 8 ids, 1 libero, 1 injured and a
     * minimum of 6 give 0, and a negative result means the team is short.
     */
    public static int checkNbPlayer(Context context, Match match, RulesValues rules, List<Integer> idPlayers, List<Penality> penalities, List<Integer> idLiberos, List<Integer> idInjuried) {
        int _nbPlayer = idPlayers.size();
        for (Integer id : idPlayers) {
            if (idLiberos.indexOf(id) >= 0) {
                _nbPlayer--;
            }
            if (playerIsExcluded(context, null, penalities, id) || idInjuried.contains(id)) {
                _nbPlayer--;
            }
        }
        return _nbPlayer - MatchUtils.getNbMinJoueurTerrain(match, rules);
    }

    /**
     * Sorts the caller's list in place, then moves excluded players and then injured players to
     * the end, each group in ascending order. A player who is both is treated as excluded. For
     * example, [9, 4, 12, 2] with 4 excluded and 12 injured becomes [2, 9, 4, 12].
     */
    public static List<Integer> sortReplacements(Context context, Set set, List<Integer> idAvailableReserve, Team team) {
        Collections.sort(idAvailableReserve);

        List<Integer> replacementSuspendu = new ArrayList<>();
        List<Integer> replacementInjuried = new ArrayList<>();

        Iterator<Integer> itr = idAvailableReserve.iterator();

        while (itr.hasNext()) {
            Integer id = itr.next();
            if (playerIsExcluded(context, set, team.getPenalities(), id)) {
                replacementSuspendu.add(id);
                itr.remove();
            } else if (team.getInjuried().contains(id)) {
                replacementInjuried.add(id);
                itr.remove();
            }
        }
        idAvailableReserve.addAll(replacementSuspendu);
        idAvailableReserve.addAll(replacementInjuried);

        return idAvailableReserve;
    }

    /**
     * A captain value of -1 means no captain has been chosen for that team.
     */
    public static boolean captainsDone(Match match) {
        return !(match.getPrematch().getLocal().getCaptain() == -1 || match.getPrematch().getVisitor().getCaptain() == -1);
    }

    /**
     * Returns "local&visitor" when both captains are set, "local" or "visitor" when only one is,
     * and "" when neither is.
     */
    public static String whichTeamHasCaptain(Match match) {
        if (match.getPrematch().getLocal().getCaptain() == -1 || match.getPrematch().getVisitor().getCaptain() == -1) {
            if (match.getPrematch().getLocal().getCaptain() != -1) {
                return "local";
            } else if (match.getPrematch().getVisitor().getCaptain() != -1) {
                return "visitor";
            } else {
                return "";
            }
        }
        return "local&visitor";
    }

    /**
     * Same result strings as whichTeamHasCaptain, here based on whether each team has at least
     * nbPlayerCurrRule teammates.
     */
    public static String whichTeamHasAllPlayers(Match match, int nbPlayerCurrRule) {
        if (match.getLocal().getTeammates().size() < nbPlayerCurrRule || match.getVisitor().getTeammates().size() < nbPlayerCurrRule) {
            if (match.getLocal().getTeammates().size() >= nbPlayerCurrRule) {
                return "local";
            } else if (match.getVisitor().getTeammates().size() >= nbPlayerCurrRule) {
                return "visitor";
            } else {
                return "";
            }
        }
        return "local&visitor";
    }

    public static boolean tossDone(Match match) {
        // The toss is done only when both side values and the service value are all non-empty
        // strings.
        return !(match.getPrematch().getToss().getSideG().equals("") || match.getPrematch().getToss().getSideD().equals("") || match.getPrematch().getToss().getService().equals(""));
    }

    public static int countFieldPlayer(Team team, PreMatchTeam preMatchTeam) {
        // Each -1 entry in the libero list counts as an empty slot, so the count is 2 minus those
        // entries. For example, [5, -1] gives 1 libero, and 10 teammates then give 9 field
        // players.
        Integer nbLiberos = 2 - Collections.frequency(preMatchTeam.getLibero(), -1);
        return team.getTeammates().size() - nbLiberos;
    }

    /**
     * teamID is a side id compared with the local set side, not a role string, and oldPlayerID
     * must parse as an int. An empty field list plus allowReletes makes each event that involves
     * oldPlayerID add its other player, oldest first. Returns -1 when no such event exists.
     */
    public static Integer getLastReplacement(Match match, Set set, String teamID, String oldPlayerID) {
        List<Event> events = EventUtils.getReplacementsEvent(set, (set.getLocal().getSide().equals(teamID) ? "local" : "visitor"), "");
        List<Integer> replacingField = getReplaceableFieldPlayer(new ArrayList<Integer>(), events, oldPlayerID, true);
        if (replacingField.size() > 0) {
            int nb = replacingField.size() - 1;
            PreMatchTeam preMatchTeam = (set.getLocal().getSide().equals(teamID) ? match.getPrematch().getLocal() : match.getPrematch().getVisitor());
            List<Integer> libero = preMatchTeam.getLibero();
            List<Integer> alignement = (set.getLocal().getSide().equals(teamID) ? set.getLocal() : set.getVisitor()).getFields(match);
            int replacingPlayer;
            // For a libero, the newest candidate not in the current alignment is chosen; for
            // others, the newest candidate who is not a libero. If none fits, the loop stops on
            // the oldest candidate and returns it anyway.
            if (libero.contains(Integer.parseInt(oldPlayerID))) {
                while (true) {
                    replacingPlayer = replacingField.get(nb);
                    nb--;
                    if (nb < 0 || !alignement.contains(replacingPlayer))
                        break;
                }
            } else {
                while (true) {
                    replacingPlayer = replacingField.get(nb);
                    nb--;
                    if (nb < 0 || !libero.contains(replacingPlayer))
                        break;
                }
            }
            return replacingPlayer;
        }
        return -1;
    }

    /**
     * teamID here must be exactly "local" or "visitor"; any other value returns false. The result
     * is true when the team's set alignment shares at least one number with the given libero list.
     */
    public static boolean hasLiberoOnField(Match match, String teamID, Set set, List<Integer> liberos) {
        if (teamID.equals("local")) {
            if (!Collections.disjoint(set.getLocal().getFields(match), liberos))
                return true;
        } else if (teamID.equals("visitor")) {
            if (!Collections.disjoint(set.getVisitor().getFields(match), liberos))
                return true;
        }

        return false;
    }

    /**
     * Returns false if any teammate of either team has number 0 under the given licence
     * authorisation; the loops do not stop early.
     */
    public static boolean checkPlayerNumber(Match match, PlayersAutorisedLicence autorisation) {
        boolean result = true;

        for (Licensee l : match.getLocal().getTeammates()) {
            if (l.getNumberFromAutorisedLicences(autorisation) == 0) {
                result = false;
            }
        }

        for (Licensee l : match.getVisitor().getTeammates()) {
            if (l.getNumberFromAutorisedLicences(autorisation) == 0) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns the seconds elapsed since the END event of the second-to-last set, or since its
     * ANTICIPATED_END when there is no END. Returns 0 when neither exists or when this is the
     * first set; the set list must not be empty.
     */
    public static long howLongPrevSetIsFinished(Match match) {
        // Si 1er set, on sort de la fonction
        if (match.getSets().size() == 1) {
            return 0;
        }

        // Look if set:end exist
        Set set = match.getSets().get(match.getSets().size() - 2);
        List<Event> eventList = EventUtils.getEventsWithType(set.getEvents(), EEventType.END.getName(), "ok");
        if (eventList.size() == 0) {
            eventList =
                    EventUtils.getEventsWithType(set.getEvents(), EEventType.ANTICIPATED_END.getName(), "ok");
            if (eventList.size() == 0) {
                return 0;
            }
        }

        Date endOfSetDate = eventList.get(0).getDate();
        Date currDate = new Date();

        return (currDate.getTime() - endOfSetDate.getTime()) / 1000;
    }

    /**
     * Builds the licensees who may not be picked for this team and role. A player pick excludes
     * the team's own players, the other team's players and managers, and the officials. An
     * encadrant pick excludes the team's own managers plus those same others. An official pick
     * excludes both teams' players and managers. Unknown ids or roles give an empty list, and
     * duplicates are kept.
     */
    public static List<Licensee> licenseesAlreadyAdded(Match match, String teamID, String role) {
        List<Licensee> limitedLicensees = new ArrayList<>();
        if (teamID.equals("local")) {
            if (role.equals("player")) {
                limitedLicensees.addAll(match.getLocal().getTeammates());
                limitedLicensees.addAll(match.getVisitor().getTeammates());
                limitedLicensees.addAll(match.getVisitor().getManagers());
                limitedLicensees.addAll(match.getOfficials());
            } else if (role.equals("encadrant")) {
                limitedLicensees.addAll(match.getLocal().getManagers());
                limitedLicensees.addAll(match.getVisitor().getTeammates());
                limitedLicensees.addAll(match.getVisitor().getManagers());
                limitedLicensees.addAll(match.getOfficials());
            }
        } else if (teamID.equals("visitor")) {
            if (role.equals("player")) {
                limitedLicensees.addAll(match.getVisitor().getTeammates());
                limitedLicensees.addAll(match.getLocal().getTeammates());
                limitedLicensees.addAll(match.getLocal().getManagers());
                limitedLicensees.addAll(match.getOfficials());
            } else if (role.equals("encadrant")) {
                limitedLicensees.addAll(match.getVisitor().getManagers());
                limitedLicensees.addAll(match.getLocal().getTeammates());
                limitedLicensees.addAll(match.getLocal().getManagers());
                limitedLicensees.addAll(match.getOfficials());
            }
        } else if (teamID.equals("official")) {
            limitedLicensees.addAll(match.getVisitor().getTeammates());
            limitedLicensees.addAll(match.getVisitor().getManagers());
            limitedLicensees.addAll(match.getLocal().getTeammates());
            limitedLicensees.addAll(match.getLocal().getManagers());
        }

        return limitedLicensees;
    }

    public static void saveEndMatchResume(DAOBase daoBase, ResumeDAO resumeDao, Match match) {
        int nbSetLocal = MatchUtils.countNbSetWin(match.getSets(), "local");
        int nbSetVisitor = MatchUtils.countNbSetWin(match.getSets(), "visitor");

        // The cases are checked in order: anticipated end, then a total interruption time at or
        // above the maximum, then the set counts. Each of the first two blanks both teams and both
        // scores.
        if (match.isAnticipatedEnd()) {
            match.getResume().setComments("anticipated end");

            match.getResume().getWinner().setTeam("");
            match.getResume().getWinner().setScore(0);

            match.getResume().getLoser().setTeam("");
            match.getResume().getLoser().setScore(0);
        } else if (MatchUtils.getInterruptionDuration(match) >= Constants.INTERRUPTION_DURATION_MAX) {
            match.getResume().setComments("over interruption duration");

            match.getResume().getWinner().setTeam("");
            match.getResume().getWinner().setScore(0);

            match.getResume().getLoser().setTeam("");
            match.getResume().getLoser().setScore(0);
        } else if (nbSetLocal > nbSetVisitor) {
            match.getResume().getWinner().setTeam(match.getLocal().getName());
            match.getResume().getWinner().setScore(nbSetLocal);

            match.getResume().getLoser().setTeam(match.getVisitor().getName());
            match.getResume().getLoser().setScore(nbSetVisitor);
        } else if (nbSetLocal < nbSetVisitor) {
            match.getResume().getWinner().setTeam(match.getVisitor().getName());
            match.getResume().getWinner().setScore(nbSetVisitor);

            match.getResume().getLoser().setTeam(match.getLocal().getName());
            match.getResume().getLoser().setScore(nbSetLocal);
        } else if (nbSetLocal == nbSetVisitor) {
            match.getResume().setComments("draw");

            match.getResume().getWinner().setTeam(match.getVisitor().getName());
            match.getResume().getWinner().setScore(nbSetVisitor);

            match.getResume().getLoser().setTeam(match.getLocal().getName());
            match.getResume().getLoser().setScore(nbSetLocal);
        }
        // The resume is marked finished in every case before it is saved.
        match.getResume().setFinished(true);

        // The update runs between beginTransaction and endTransaction on the shared DAO base.
        daoBase.beginTransaction();
        resumeDao.update(match.getResume(), true);
        daoBase.endTransaction();
    }

    /**
     * mois is raised by one before the comparison, so a mois of 8 or more starts a new season
     * "annee/annee+1", while a mois of 7 gives "annee-1/annee".
     */
    public static String getSaisonMatch(int annee, int mois) {
        if (mois + 1 >= 9) {
            return annee + "/" + (annee + 1);
        } else {
            return (annee - 1) + "/" + (annee);
        }
    }

    /**
     * The rule key follows the players mode (2v2, 3v3 or 4v4), and any other mode uses the general
     * key. Integer.parseInt throws if the rule value is not numeric.
     */
    public static Integer getNbMaxLibero(Match match, RulesValues rules) {
        if (EMatchPlayersMode._2v2.getName().equals(match.getMatchPlayersMode())) {
            return Integer.parseInt(RulesValues.getRuleValue(rules.getValidationCompo(), "NOMBRE_MAXIMUM_JOUEUR_LIBERO_2X2"));
        } else if (EMatchPlayersMode._3v3.getName().equals(match.getMatchPlayersMode())) {
            return Integer.parseInt(RulesValues.getRuleValue(rules.getValidationCompo(), "NOMBRE_MAXIMUM_JOUEUR_LIBERO_3X3"));
        } else if (EMatchPlayersMode._4v4.getName().equals(match.getMatchPlayersMode())) {
            return Integer.parseInt(RulesValues.getRuleValue(rules.getValidationCompo(), "NOMBRE_MAXIMUM_JOUEUR_LIBERO_4X4"));
        }

        return Integer.parseInt(RulesValues.getRuleValue(rules.getValidationCompo(), "NOMBRE_MAXIMUM_JOUEUR_LIBERO"));
    }

    /**
     * Same mode-to-key choice as getNbMaxLibero, here for the minimum number of players on the
     * field.
     */
    public static Integer getNbMinJoueurTerrain(Match match, RulesValues rules) {
        if (EMatchPlayersMode._2v2.getName().equals(match.getMatchPlayersMode())) {
            return Integer.parseInt(RulesValues.getRuleValue(rules.getValidationCompo(), "NOMBRE_MINIMUM_JOUEUR_TERRAIN_2X2"));
        } else if (EMatchPlayersMode._3v3.getName().equals(match.getMatchPlayersMode())) {
            return Integer.parseInt(RulesValues.getRuleValue(rules.getValidationCompo(), "NOMBRE_MINIMUM_JOUEUR_TERRAIN_3X3"));
        } else if (EMatchPlayersMode._4v4.getName().equals(match.getMatchPlayersMode())) {
            return Integer.parseInt(RulesValues.getRuleValue(rules.getValidationCompo(), "NOMBRE_MINIMUM_JOUEUR_TERRAIN_4X4"));
        }

        return Integer.parseInt(RulesValues.getRuleValue(rules.getValidationCompo(), "NOMBRE_MINIMUM_JOUEUR_TERRAIN"));
    }

    /**
     * division_value and division are read as parallel arrays: the stored value's index in the
     * first gives the label in the second, and "" is returned when the value is not found.
     */
    public static String getLabelDivision(Context context, Match m) {
        String labelDivision = "";

        List<String> divisionValuesList = Arrays.asList(context.getResources().getStringArray(R.array.division_value));
        int indexOfDiv = divisionValuesList.indexOf(m.getDivision());

        if (indexOfDiv >= 0) {
            labelDivision = context.getResources().getStringArray(R.array.division)[indexOfDiv];
        }

        return labelDivision;
    }

    /**
     * Same parallel-array lookup as getLabelDivision, using category_value and category.
     */
    public static String getLabelCategory(Context context, Match m) {
        String labelCategory = "";

        List<String> divisionValuesList = Arrays.asList(context.getResources().getStringArray(R.array.category_value));
        int indexOfCateg = divisionValuesList.indexOf(m.getCategory());

        if (indexOfCateg >= 0) {
            labelCategory = context.getResources().getStringArray(R.array.category)[indexOfCateg];
        }

        return labelCategory;
    }
}
