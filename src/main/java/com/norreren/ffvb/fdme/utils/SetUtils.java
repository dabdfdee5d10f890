package com.norreren.ffvb.fdme.utils;

import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.types.EEventType;

import java.util.List;

/**
 * Set timing read from the set's "ok" events.
 */
public class SetUtils {

    /**
     * Obtient le temps de jeu d'un set donné (Heure de fin-heure de debut-temps d'interruption)
     * @param set
     * @return
     */
    public static long getSetMinutesDuration(Set set) {

        List<Event> startEvents = EventUtils.getEventsWithType(set.getEvents(), EEventType.START.getName(), "ok");
        List<Event> endEvents = EventUtils.getEventsWithType(set.getEvents(), EEventType.END.getName(), "ok");
        List<Event> anticipatedEndEvents = EventUtils.getEventsWithType(set.getEvents(), EEventType.ANTICIPATED_END.getName(), "ok");

        // Uses the first START event and the first END event. It falls back to ANTICIPATED_END,
        // and returns 0 if no start or no end exists.
        long startTime = 0;
        long endTime = 0;
        //Longueur d'un set en minutes
        long setLength = 0;
        Event startEvent, endEvent;

        if (startEvents.size() == 0) {
            return setLength;
        }
        startEvent = startEvents.get(0);

        if (endEvents.size() == 0) {
            if (anticipatedEndEvents.size() == 0) {
                return 0;
            }
            endEvent = anticipatedEndEvents.get(0);
        } else {
            endEvent = endEvents.get(0);
        }

        // Each time is floored to whole minutes separately. For example, 10:00:59 to 10:25:00
        // gives 25 minutes, not 24.
        startTime = startEvent.getDate().getTime()/60000;
        endTime = endEvent.getDate().getTime()/60000;

        //On calcul la durée de la manche (heure de fin-heure de début-temps d'interruptions)
        setLength = endTime - startTime - set.getInterruptionDuration()/60;

        // Clamped so that a long interruption never gives a negative duration.
        if (setLength<0) setLength=0;

        return setLength;

    }

    /**
     * Returns null when no "ok" event of that type exists.
     */
    public static Event getFirstSetEvent(Set set, String eventType) {
        List<Event> events = EventUtils.getEventsWithType(set.getEvents(), eventType, "ok");
        if (events.size() == 0) return null;
        else return events.get(0);
    }
}
