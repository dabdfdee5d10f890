/*
 * Exercises EventUtils on Set and Match models. addMatchEvent must record an event whose score,
 * service and positions are copied from the set at that moment, both in the set's event list and
 * in the row read back through EventDAO. The list readers must skip "cancelled" events and keep
 * stored order, and getNbRetardEtDemande must total one team's penalties over every set.
 */
package com.norreren.ffvb.fdme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Field;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Score;
import com.norreren.ffvb.fdme.model.Service;
import com.norreren.ffvb.fdme.model.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** The snapshots undo restores from, and the event reads and counts the match sheet rests on. */
@RunWith(RobolectricTestRunner.class)
public class EventUtilsTest {

    /**
     * Reads keyValues two at a time, so ("team", "local", "libero", "0") gives {team=local,
     * libero=0}; an odd count throws ArrayIndexOutOfBoundsException. Score, service and position
     * lists are left empty.
     */
    private static Event event(String type, String status, String... keyValues) {
        HashMap<String, Object> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return new Event(new Date(), new Score(), new Service(), type, data, new ArrayList<>(), new ArrayList<>(), status);
    }

    @Test
    public void setEventIsSavedWithASnapshotOfTheSet() {
        DAOBase daoBase = new DAOBase(RuntimeEnvironment.getApplication());
        Set set = new Set();
        set.set_id(4);
        set.getLocal().setScore(12);
        set.getVisitor().setScore(10);
        // The visitor serves, so the event's service must name "visitor" and player 7, the first
        // value given to the visitor's Field.
        set.getVisitor().setService(true);
        set.getLocal().setField(new Field(1, 2, 3, 4, 5, 6));
        set.getVisitor().setField(new Field(7, 8, 9, 10, 11, 12));
        HashMap<String, Object> data = new HashMap<>();
        data.put("team", "visitor");
        data.put("previous", 5);

        EventUtils.addMatchEvent(daoBase, new EventDAO(daoBase), new Match(), set, "SCORE", null, data);
        // Changing a visitor position and the data's team after the call, while still expecting
        // the old values, checks that the event keeps copies rather than the live field and map.
        set.getVisitor().getField().setI(8);
        data.put("team", "local");

        Event event = set.getEvents().get(0);
        daoBase.beginTransaction();
        Event stored = new EventDAO(daoBase).getById(event.get_id(), true);
        daoBase.endTransaction();
        // "previous" is compared through its text and NumberUtils.parseInt, so the check holds
        // whether it comes back as a number or as a string after storage.
        for (Event e : Arrays.asList(event, stored)) {
            assertEquals(12, e.getScore().getLocal());
            assertEquals(10, e.getScore().getVisitor());
            assertEquals("visitor", e.getService().getTeam());
            assertEquals(7, e.getService().getPlayer());
            assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), e.getLocalPosition());
            assertEquals(Arrays.asList(7, 8, 9, 10, 11, 12), e.getVisitorPosition());
            assertEquals("visitor", e.getData().get("team"));
            assertEquals(5, (int) NumberUtils.parseInt(e.getData().get("previous").toString()));
            assertEquals("ok", e.getStatus());
        }
        assertEquals(4, stored.get_id_set());
    }

    @Test
    public void readsSkipCancelledEventsAndKeepStoredOrder() {
        Event score = event("SCORE", "ok", "team", "local");
        Event cancelledScore = event("SCORE", "cancelled", "team", "local");
        Event player = event("REPLACEMENT", "ok", "team", "local", "libero", "0");
        Event libero = event("REPLACEMENT", "ok", "team", "local", "libero", "1");
        Event visitor = event("REPLACEMENT", "ok", "team", "visitor", "libero", "0");
        Set set = new Set();
        set.setEvents(new ArrayList<>(Arrays.asList(score, player, event("REPLACEMENT", "cancelled", "team", "local", "libero", "0"),
                libero, visitor, cancelledScore)));
        List<Event> events = set.getEvents();

        // Stored order is score, player, cancelled replacement, libero, visitor, cancelledScore.
        // The index counts back over non-cancelled events only: 0 is visitor, 1 libero, 2 player,
        // 3 score, so 4 runs out and gives null.
        assertSame(visitor, EventUtils.getLastNotCancelledEvent(events, 0));
        assertSame(libero, EventUtils.getLastNotCancelledEvent(events, 1));
        assertNull(EventUtils.getLastNotCancelledEvent(events, 4));
        // A status keeps only events with that status; null keeps both SCORE events in stored
        // order.
        assertEquals(Collections.singletonList(score), EventUtils.getEventsWithType(events, "SCORE", "ok"));
        assertEquals(Arrays.asList(score, cancelledScore), EventUtils.getEventsWithType(events, "SCORE", null));
        // Only local, non-cancelled replacements come back; an empty libero argument keeps libero
        // "0" and "1", while "1" keeps only the libero one.
        assertEquals(Arrays.asList(player, libero), EventUtils.getReplacementsEvent(set, "local", ""));
        assertEquals(Collections.singletonList(libero), EventUtils.getReplacementsEvent(set, "local", "1"));
    }

    @Test
    public void countsTheTeamsDelaysAndUnfoundedRequestsOverEverySet() {
        Context context = RuntimeEnvironment.getApplication();
        String delay = context.getString(R.string.label_retard_de_jeu);
        String request = context.getString(R.string.label_demande_non_fondee);
        Set first = new Set();
        first.getEvents().add(event("PENALITY", "ok", "team", "local", "teamPenality", delay));
        first.getEvents().add(event("PENALITY", "ok", "team", "visitor", "teamPenality", delay));
        Set second = new Set();
        second.getEvents().add(event("PENALITY", "cancelled", "team", "local", "teamPenality", delay));
        second.getEvents().add(event("PENALITY", "ok", "team", "local", "teamPenality", request));
        second.getEvents().add(event("PENALITY", "ok", "team", "local", "teamPenality", delay));
        Match match = new Match();
        match.getSets().addAll(Arrays.asList(first, second));

        // Local totals: one delay in each set (the cancelled one skipped) makes 2, plus one
        // unfounded request; the visitor's delay is not counted.
        assertEquals(Arrays.asList(2, 1), EventUtils.getNbRetardEtDemande(context, match, "local"));
    }
}
