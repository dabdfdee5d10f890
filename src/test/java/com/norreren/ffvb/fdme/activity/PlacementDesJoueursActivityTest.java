/*
 * Tests PlacementDesJoueursActivity, where players are assigned to court positions before each
 * set, under Robolectric on a tablet configuration. MatchSteps.toPlacement brings a signed-in
 * session to this screen. The helpers then change the match directly in the database through db()
 * and reopen the screen with restart(), so that it reads the new state. The screen field holds the
 * one controller restart() built, and it is destroyed before each rebuild and in tearDown. page(),
 * row() and tap() reach the side pages, player rows and court positions, while lastSet() and
 * sides() read back what was saved.
 */
package com.norreren.ffvb.fdme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norreren.ffvb.fdme.AppRun;
import com.norreren.ffvb.fdme.MatchSteps;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.dao.PenalityDAO;
import com.norreren.ffvb.fdme.dao.PreMatchDAO;
import com.norreren.ffvb.fdme.dao.PreMatchTeamDAO;
import com.norreren.ffvb.fdme.dao.SetDAO;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.dao.TeamDAO;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class PlacementDesJoueursActivityTest {
    /**
     * Controller of the latest screen built by restart(); it stays null in tests that never
     * restart.
     */
    private ActivityController<PlacementDesJoueursActivity> screen;

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
    }

    @After
    public void tearDown() {
        if (screen != null) screen.destroy();
    }

    @Test
    public void opensTheFirstSetFromTheTossThenTheNextSetsAfterEachEnd() {
        // first keeps the screen from the first opening; its intent carries the matchId that later
        // helpers reuse after p is replaced.
        PlacementDesJoueursActivity first = MatchSteps.toPlacement(AppRun.signIn()), p = first;
        assertEquals("Placement des joueurs - Set n°1", text(p.findViewById(R.id.view_placement_des_joueurs_title)));
        Set set = lastSet(p);
        // Set 1 follows the toss: local on G, visitor on D, local serving.
        assertEquals("G D true false", sides(set));
        // Only the serving team's page shows the service button, and the set clock stays hidden
        // for set 1.
        assertEquals(View.VISIBLE, page(p, 1).findViewById(R.id.btnService).getVisibility());
        assertEquals(View.GONE, page(p, 2).findViewById(R.id.btnService).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.countUp).getVisibility());

        // A yellow card for visitor player 3 in set 1 is stored so that set 2's results dialog can
        // list it.
        event(p, set, "PENALITY", "player", "3", "type", p.getString(R.string.carton_jaune), "team", "visitor", "set", "1");
        p = nextSet(p, true);
        assertEquals("Placement des joueurs - Set n°2", text(p.findViewById(R.id.view_placement_des_joueurs_title)));
        // Set 2 swaps both sides and service: local on D, visitor on G, visitor serving.
        assertEquals("D G false true", sides(lastSet(p)));
        TextView clock = p.findViewById(R.id.countUp);
        assertEquals(View.VISIBLE, clock.getVisibility());
        // The clock is visible for set 2 and counts up; the wait ends once it shows between one
        // and nine seconds.
        AppRun.waitFor(() -> clock.getText().toString().matches("0:0[1-9]"));
        Dialog results = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View row = listRow(results.findViewById(R.id.listResultsMatchDialog), R.id.PLeft);
        // The results row reads local points 25 and sets 1, then visitor sets 0 and points 20.
        assertEquals("25 1 | 0 20", text(row.findViewById(R.id.PLeft)) + " " + text(row.findViewById(R.id.GLeft)) + " | " + text(row.findViewById(R.id.GRight)) + " " + text(row.findViewById(R.id.PRight)));
        row = listRow(results.findViewById(R.id.listSanctionsMatchDialog), R.id.valueA);
        // The sanction row shows player 3 in set 1, with the right-team indicator visible.
        assertEquals("3 1", text(row.findViewById(R.id.valueA)) + " " + text(row.findViewById(R.id.valueSet)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.indicatorTeamRight).getVisibility());

        db(p, d -> { // three winning sets, as a match is usually played (the stand-in's match says 5)
            Match m = match(d, first);
            m.setMatchNbSet(3);
            new MatchDAO(d).update(m, false, null);
        });
        // After the local win in set 1, sets 2, 3 and 4 go to the visitor, the local team and the
        // visitor. At 2-2 set 5 decides the match, so the toss dialog opens again.
        p = nextSet(nextSet(nextSet(p, false), true), false);
        assertEquals("Placement des joueurs - Set n°5", text(p.findViewById(R.id.view_placement_des_joueurs_title)));
        Dialog toss = ShadowDialog.getLatestDialog();
        toss.findViewById(R.id.buttonSideEquipeRight).performClick();
        toss.findViewById(R.id.buttonServiceEquipeRight).performClick();
        toss.findViewById(R.id.buttonTossValide).performClick();
        // Choosing the right-hand buttons for side and service in the toss stores local on D,
        // visitor on G and visitor serving.
        assertEquals("D G false true", sides(lastSet(p)));
        assertEquals(View.VISIBLE, page(p, 1).findViewById(R.id.btnService).getVisibility());
    }

    @Test
    public void placesPlayersBothWaysAndRefusesExcludedInjuredAndLiberoPlayers() {
        PlacementDesJoueursActivity first = MatchSteps.toPlacement(AppRun.signIn());
        // Makes local player 4 a libero and player 5 injured, and gives player 6 a
        // carton_jaune_rouge penalty. restart() follows so the screen loads these.
        db(first, d -> {
            Match m = match(d, first);
            PreMatchTeam pre = new PreMatchDAO(d).getById(m.get_id_match_prematch(), true).getLocal();
            pre.setLibero(Arrays.asList(4, -1));
            new PreMatchTeamDAO(d).update(pre);
            Team local = new TeamDAO(d).getById(m.get_id_match_team_local(), false, false);
            local.setInjuried(Collections.singletonList(5));
            new TeamDAO(d).update(local, false, null);
            new PenalityDAO(d).add(new Penality(local.get_id(), 6, first.getString(R.string.carton_jaune_rouge), 1, "L6"));
        });
        PlacementDesJoueursActivity p = restart(first);
        View page = page(p, 1);
        // Selecting a row and then tapping a position places that player: after players 2 and 3,
        // the position1 view shows 2 and position4 shows 3.
        row(page, 2).performClick();
        tap(page.findViewById(R.id.position2));
        row(page, 3).performClick();
        tap(page.findViewById(R.id.position4));
        assertEquals("2 3", text(page.findViewById(R.id.position1)) + " " + text(page.findViewById(R.id.position4)));
        // Selecting player 2 again and tapping position6 moves the player, so position1 empties.
        // The stored 6 x 6 field has 3 in the fourth slot and 2 in the sixth, with -1 for empty
        // slots.
        row(page, 2).performClick();
        tap(page.findViewById(R.id.position6));
        assertEquals(" 2", text(page.findViewById(R.id.position1)) + " " + text(page.findViewById(R.id.position6)));
        assertEquals(Arrays.asList(-1, -1, -1, 3, -1, 2), lastSet(p).getLocal().getField().getFields("6 x 6"));

        // Once the empty position1 is tapped, rows 4, 5 and 6 are refused in turn with the libero,
        // injured and excluded toasts, and position1 stays empty.
        tap(page.findViewById(R.id.position1));
        for (int n = 4; n <= 6; n++) {
            row(page, n).performClick();
            assertEquals(new String[]{"Ce joueur est libéro.", "Ce joueur est blessé.", "Ce joueur est exclu."}[n - 4], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("", text(page.findViewById(R.id.position1)));
    }

    @Test
    public void doubleTapDesignatesAGameCaptainWhenTheCaptainIsOffCourt() {
        // A seventh local player is added so that six players can be placed while the captain
        // stays off court.
        PlacementDesJoueursActivity p = restart(seventhLocalPlayer(MatchSteps.toPlacement(AppRun.signIn())));
        View page = page(p, 1);
        for (int n = 2; n <= 7; n++) row(page, n).performClick();
        // Placing players 2 to 7 shows the captain layout, since no captain is on court.
        assertEquals(View.VISIBLE, page.findViewById(R.id.llCaptainLayout).getVisibility());
        // A double tap (down and up at 0 and 10 ms, then at 100 and 110 ms) on position1
        // designates player 2 as game captain. A second double tap clears it back to -1.
        tap(page.findViewById(R.id.position1), 0, 10, 100, 110);
        assertEquals(2, lastSet(p).getLocal().getDesignatedCaptain());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.llCaptainLayout).getVisibility());
        tap(page.findViewById(R.id.position1), 0, 10, 100, 110);
        assertEquals(-1, lastSet(p).getLocal().getDesignatedCaptain());
    }

    @Test
    public void validatesAFullPlacementThenSavesTheReservesAndOpensScoring() {
        PlacementDesJoueursActivity p = restart(seventhLocalPlayer(MatchSteps.toPlacement(AppRun.signIn())));
        // Validating an empty placement reports both missing requirements in a single toast.
        p.findViewById(R.id.buttonValider).performClick();
        assertEquals("Placez un joueur à chaque position.\nDésignez un capitaine en jeu.", ShadowToast.getTextOfLatestToast());
        // Clicking rows 1 to 6 on each page gives both courts a full placement, which the
        // confirmation dialog then accepts.
        for (int side = 1; side <= 2; side++) {
            for (int n = 1; n <= 6; n++) row(page(p, side), n).performClick();
        }
        p.findViewById(R.id.buttonValider).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Commencer le set ?", text(confirm.findViewById(R.id.confirmationMessage)));
        confirm.findViewById(R.id.buttonAlertValider).performClick();
        Set set = lastSet(p);
        // Local player 7, left unplaced, becomes both the initial reserve and the replacement
        // list; the visitor's reserve is empty.
        assertEquals("[7] [7] []", set.getLocal().getInitialReserve() + " " + set.getLocal().getReplacements() + " " + set.getVisitor().getInitialReserve());
        assertTrue(p.isFinishing());
        AppRun.next(p, FeuilleMatchActivity.class);
    }

    @Test
    public void signOutSignsTheUserOut() {
        PlacementDesJoueursActivity p = MatchSteps.toPlacement(AppRun.signIn());
        // Signing out from the menu and confirming clears the connected user. LoginActivity then
        // opens and stays open.
        p.onOptionsItemSelected(new RoboMenuItem(R.id.deconnexion));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        assertFalse(UserUtils.isUserConnected(p));
        LoginActivity login = AppRun.next(p, LoginActivity.class);
        assertFalse(login.isFinishing());
    }

    private PlacementDesJoueursActivity restart(PlacementDesJoueursActivity p) {
        // Destroys any previous controller first, so only one instance is alive and setup()
        // reloads everything from the database.
        if (screen != null) screen.destroy();
        screen = Robolectric.buildActivity(PlacementDesJoueursActivity.class, p.getIntent()).setup();
        return screen.get();
    }

    /** Ends the set being placed, won by the local team or not, and opens the screen again. */
    private PlacementDesJoueursActivity nextSet(PlacementDesJoueursActivity p, boolean localWins) {
        // The set is read before the update, so the lambda changes the team rows of the current
        // last set.
        Set set = lastSet(p);
        db(p, d -> {
            // The winner gets 25 and the loser 20, with the winner flag set on exactly one team.
            set.getLocal().setScore(localWins ? 25 : 20);
            set.getVisitor().setScore(localWins ? 20 : 25);
            set.getLocal().setWinner(localWins);
            set.getVisitor().setWinner(!localWins);
            new SetTeamDAO(d).update(set.getLocal(), false);
            new SetTeamDAO(d).update(set.getVisitor(), false);
        });
        // The END event carries the winner as "local" or "visitor". After it, restart() reopens
        // the screen on the next set.
        event(p, set, "END", "winner", localWins ? "local" : "visitor");
        return restart(p);
    }

    private static PlacementDesJoueursActivity seventhLocalPlayer(PlacementDesJoueursActivity p) {
        db(p, d -> {
            Licensee player = new Licensee();
            player.setNumber(7);
            player.setLicence("L7");
            player.setLastName("NOML7");
            player.setFirstName("PrenomL7");
            player = new LicenseeDAO(d).addOrGet(player, false);
            // addOrGet returns the stored licensee, so its id can be linked to the match's local
            // team.
            new LinkLicenseeTeamDAO(d).add(player.get_id(), match(d, p).get_id_match_team_local(), 1, 7, "");
        });
        return p;
    }

    /** Stores a set event as the scoring screen does (its own transaction: DAOBase must not nest). */
    private static void event(PlacementDesJoueursActivity p, Set set, String type, String... keysAndValues) {
        Map<String, Object> data = new HashMap<>();
        // The varargs are read as key, value pairs: for example "winner", "local" becomes
        // {winner=local}. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        Match[] m = new Match[1];
        // The match is read inside a db() transaction and passed out through a one-element array,
        // because a lambda cannot assign a local variable.
        db(p, d -> m[0] = match(d, p));
        // A new DAOBase with no transaction opened here is handed to addMatchEvent.
        DAOBase d = new DAOBase(p);
        EventUtils.addMatchEvent(d, new EventDAO(d), m[0], set, type, null, data);
    }

    private static void db(PlacementDesJoueursActivity p, Consumer<DAOBase> work) {
        DAOBase d = new DAOBase(p);
        // Runs work between beginTransaction and endTransaction on a new DAOBase.
        d.beginTransaction();
        work.accept(d);
        d.endTransaction();
    }

    private static Match match(DAOBase d, PlacementDesJoueursActivity p) {
        return new MatchDAO(d).getById(p.getIntent().getLongExtra("matchId", -1), false, false);
    }

    private static Set lastSet(PlacementDesJoueursActivity p) {
        Set[] last = new Set[1];
        db(p, d -> {
            // The sets come back in stored order, and the last one is the set being placed. An
            // empty list would make get(-1) throw.
            List<Set> sets = new SetDAO(d).findAllMatchSet(p.getIntent().getLongExtra("matchId", -1), true);
            last[0] = sets.get(sets.size() - 1);
        });
        return last[0];
    }

    /** Local side, visitor side, local serves, visitor serves. */
    private static String sides(Set set) {
        // For example, "G D true false" means local on G, visitor on D, and the local team
        // serving.
        return set.getLocal().getSide() + " " + set.getVisitor().getSide() + " " + set.getLocal().getService() + " " + set.getVisitor().getService();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The page of court side 1 (left) or 2 (right). */
    private static View page(PlacementDesJoueursActivity p, int side) {
        // Idles first so the pager has attached its fragments. A fragment counts only if it has a
        // view and a section_number argument equal to side.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments() != null && f.getArguments().getInt("section_number") == side) return f.getView();
        }
        throw new AssertionError("no page " + side);
    }

    /** The player list's row of that number. */
    private static View row(View page, int number) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(R.id.listViewPlaceJoueur);
        // Only laid-out children are searched, by their number text, so a player scrolled out of
        // view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.number);
            if (n != null && String.valueOf(number).contentEquals(n.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no player " + number);
    }

    /** The first row of a dialog list that holds a view of that id (headers come first). */
    private static View listRow(ListView list, int id) {
        // The first child holding that id is the first data row; header rows lack it and are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) return list.getChildAt(i);
        }
        throw new AssertionError("empty list");
    }

    /** Touches a court position: one tap, or two quick taps with times {0, 10, 100, 110}. */
    private static void tap(View v, long... times) {
        // Advancing the clock by a second keeps successive tap() calls apart, so two separate
        // calls are not read as one double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // With no times given, the default is one ACTION_DOWN at t and one ACTION_UP 10 ms later.
        if (times.length == 0) times = new long[]{0, 10};
        for (int i = 0; i < times.length; i++) {
            // Even indexes send ACTION_DOWN and odd ones ACTION_UP, all at (5, 5) inside the view,
            // with downTime t and eventTime t plus the offset.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + times[i], i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 5, 5, 0));
        }
    }
}
