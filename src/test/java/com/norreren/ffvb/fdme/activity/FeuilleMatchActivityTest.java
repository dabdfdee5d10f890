/*
 * Plays the scoring screen through its rallies under Robolectric. Each test reaches it through
 * scoring(), which signs in, downloads matches, lets the test change the first match in the
 * database, then follows the MatchSteps route with or without a bench. Tests tap as a user would,
 * answer the latest dialog and advance the main looper clock for timers. They then compare the
 * views with the match reloaded through MatchDAO, mostly its last set and the events whose status
 * is "ok". Every tap requires an enabled view and idles 800 ms, which lets the score buttons come
 * back between points.
 */
package com.norreren.ffvb.fdme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.norreren.ffvb.fdme.AppRun;
import com.norreren.ffvb.fdme.MatchSteps;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.utils.EventUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Runs with the AppRun.TABLET qualifiers; the server starts once per class and AppRun.reset runs
 * before every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class FeuilleMatchActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
    }

    /**
     * A match dated an hour earlier makes the start of the set ask for a late-start comment, which
     * offers no cancel button. Score and time-out buttons stay disabled until the set starts.
     */
    @Test
    public void startSetRecordsStartEnablesPlayAndAsksLateComment() {
        FeuilleMatchActivity s = scoring(false, m -> m.setDate(new Date(System.currentTimeMillis() - 3600000)));
        int[] play = {R.id.addScoreButtonLeft, R.id.addScoreButtonRight, R.id.buttonTempsMortLeft, R.id.buttonTempsMortRight};
        for (int id : play) assertFalse(s.findViewById(id).isEnabled());
        tap(s, R.id.buttonStartSet);
        for (int id : play) assertTrue(s.findViewById(id).isEnabled());
        assertNotEquals(View.VISIBLE, s.findViewById(R.id.buttonStartSet).getVisibility());
        Dialog late = dialog();
        assertEquals(s.getString(R.string.txt_protocole_commentaire_retard_match), shadowOf(late).getTitle());
        assertNotEquals(View.VISIBLE, late.findViewById(R.id.buttonAnnulerCommentaire).getVisibility());
        comment("arrivée tardive");
        // types() keeps only events with status "ok", in stored order, so the start and the late
        // comment are all there is.
        assertEquals(Arrays.asList("START", "COMMENT"), types(set(s)));
    }

    /**
     * The first right point passes the service to the right side. The second right point is scored
     * while already serving, so the visitor has rotated only once: positions [2,3,4,5,6,1], with
     * player 2 now shown at position 1, while the local lineup stays 1 to 6.
     */
    @Test
    public void pointScoresAndSideOutRotatesTheTeamThatGetsTheService() {
        FeuilleMatchActivity s = scoring(false, m -> { });
        tap(s, R.id.buttonStartSet);
        tap(s, R.id.addScoreButtonRight);
        assertEquals("1", text(s, R.id.scoreEquipeRight));
        assertEquals(View.VISIBLE, s.findViewById(R.id.btnServiceRight).getVisibility());
        assertNotEquals(View.VISIBLE, s.findViewById(R.id.btnServiceLeft).getVisibility());
        tap(s, R.id.addScoreButtonRight);
        Match m = match(s);
        Set set = m.getSets().get(0);
        assertEquals(2, set.getVisitor().getScore());
        assertTrue(set.getVisitor().getService());
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 1), set.getVisitor().getFields(m));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), set.getLocal().getFields(m));
        assertEquals("2", text(s, R.id.position1Right));
        assertEquals(Arrays.asList("START", "SCORE", "SCORE"), types(set));
    }

    @Test
    public void technicalTimeOutsAndEndOfSetOpenThePlacementOfTheNextSet() {
        FeuilleMatchActivity s = scoring(false, m -> { });
        tap(s, R.id.buttonStartSet);
        points(s, R.id.addScoreButtonLeft, 8);
        // Eight local points bring the technical time-out: the counter shows and scoring is
        // blocked until 61 s of looper time pass.
        assertEquals(View.VISIBLE, s.findViewById(R.id.timeout_counter).getVisibility());
        assertEquals(s.getString(R.string.timeout), text(s, R.id.timeoutDetails));
        assertFalse(s.findViewById(R.id.addScoreButtonLeft).isEnabled());
        wait(61);
        assertNotEquals(View.VISIBLE, s.findViewById(R.id.timeout_counter).getVisibility());
        points(s, R.id.addScoreButtonLeft, 8);
        // This running time-out is cancelled instead of waited out, and the score then reads 15.
        tap(s, R.id.buttonAnnulerTimeout);
        assertEquals("15", text(s, R.id.scoreEquipeLeft));
        points(s, R.id.addScoreButtonLeft, 1);
        wait(61);
        // From 16, nine points reach 25 and ask to confirm the end of the set; cancelling takes
        // the last point back, to 24.
        points(s, R.id.addScoreButtonLeft, 9);
        Dialog end = dialog();
        assertEquals(s.getString(R.string.alert_fin_set), text(end, R.id.confirmationMessage));
        tap(end.findViewById(R.id.buttonAlertAnnuler));
        assertEquals(24, set(s).getLocal().getScore());
        points(s, R.id.addScoreButtonLeft, 1);
        // Confirming at 25 closes the set for the local team. Of the three time-outs only the two
        // not cancelled are counted, since events() keeps status ok.
        answer(R.id.buttonAlertValider);
        Set set = set(s);
        assertEquals(25, set.getLocal().getScore());
        assertTrue(set.getLocal().getWinner());
        assertEquals(2, events(set, EEventType.TIMEOUT).size());
        assertEquals("local", events(set, EEventType.END).get(0).getData().get("winner"));
        // The end of the set leads to placement for set two; MatchSteps.place returns that set's
        // scoring screen, whose interval timer is kept before the screen is paused.
        FeuilleMatchActivity second = MatchSteps.place(AppRun.next(s, PlacementDesJoueursActivity.class));
        Timer interval = second.timer;
        new Instrumentation().callActivityOnPause(second);
        // the interval timer of a screen that is away is cancelled: nothing more can run on it
        assertThrows(IllegalStateException.class, () -> interval.schedule(new TimerTask() {
            public void run() { }
        }, 0));
    }

    /**
     * With one set to play, sides change at 8 points.
     */
    @Test
    public void tieBreakChangesSidesAtEightAndEndOfMatchAsksClaimsThenShowsResults() {
        FeuilleMatchActivity s = scoring(false, m -> m.setMatchNbSet(1));
        tap(s, R.id.buttonStartSet);
        // askClaim is called directly. The event stored right after START ends up cancelled once
        // the claim dialog at the end of the match is dismissed with its cancel button.
        s.askClaim("D");
        points(s, R.id.addScoreButtonLeft, 8);
        assertEquals(s.getString(R.string.alert_changement_cote), text(dialog(), R.id.confirmationMessage));
        answer(R.id.buttonAlertValider);
        // After the change the local team is on side "D" and its 8 points show on the right, so
        // the left button now scores for the visitor.
        assertEquals("D", set(s).getLocal().getSide());
        assertEquals("8", text(s, R.id.scoreEquipeRight));
        // The visitor reaches 14 and the local team 8 + 7 = 15, yet no END is recorded at 15-14.
        // The next right point makes 16-14 and asks to confirm the end.
        points(s, R.id.addScoreButtonLeft, 14);
        points(s, R.id.addScoreButtonRight, 7);
        assertEquals(1, events(set(s), EEventType.SWITCH_SIDE).size());
        assertTrue(events(set(s), EEventType.END).isEmpty());
        points(s, R.id.addScoreButtonRight, 1);
        answer(R.id.buttonAlertValider);
        Dialog claim = dialog();
        // The claim dialog is titled with the visitor's name and dismissed with its cancel button.
        assertTrue(shadowOf(claim).getTitle().toString().endsWith(s.currentMatch.getVisitor().getName()));
        tap(claim.findViewById(R.id.buttonAnnulerCommentaire));
        Match m = match(s);
        assertEquals("cancelled", m.getSets().get(0).getEvents().get(1).getStatus());
        // The resume marks the match finished, won by the local team with a score of 1.
        assertTrue(m.getResume().isFinished());
        assertEquals(m.getLocal().getName(), m.getResume().getWinner().getTeam());
        assertEquals(1, m.getResume().getWinner().getScore());
        AppRun.next(s, ResultatMatchActivity.class);
    }

    /**
     * The bench route gives local reserves 7 to 10. After one rally 7 replaces 2; 2 may not come
     * back before another rally, hence the toast.
     */
    @Test
    public void substitutionIsConfirmedRefusedBeforeARallyAndLimited() {
        FeuilleMatchActivity s = scoring(true, m -> { });
        tap(s, R.id.buttonStartSet);
        points(s, R.id.addScoreButtonLeft, 1);
        tap(find(s, "remplacantLeft%d", "7"));
        tap(find(s, "position%dLeft", "2"));
        assertEquals(s.getString(R.string.confirm_remplacement, "7", "2"), text(s, R.id.textViewconfirmRemplacement));
        tap(s, R.id.confirmeRemplacement);
        assertEquals("7", text(s, R.id.position2Left));
        tap(find(s, "remplacantLeft%d", "2"));
        assertEquals(s.getString(R.string.alert_replacement_point), ShadowToast.getTextOfLatestToast());
        // Three replacements are made now. After the next rally the three players return, and the
        // fifth and sixth replacements each raise a dialog titled with their count.
        substitute(s, "8", "3");
        substitute(s, "9", "4");
        points(s, R.id.addScoreButtonLeft, 1);
        substitute(s, "2", "7");
        substitute(s, "3", "8");
        assertEquals(s.getString(R.string.alert_titre_changement_N, "5"), shadowOf(dialog()).getTitle());
        answer(R.id.buttonAlertOK);
        substitute(s, "4", "9");
        assertEquals(s.getString(R.string.alert_titre_changement_N, "6"), shadowOf(dialog()).getTitle());
        answer(R.id.buttonAlertOK);
        // With six used, a seventh is refused by toast; the lineup is back to 1 to 6 and six
        // REPLACEMENT events stay ok.
        tap(find(s, "remplacantLeft%d", "10"));
        assertEquals(s.getString(R.string.alert_equipe_replacement), ShadowToast.getTextOfLatestToast());
        Set set = set(s);
        assertEquals(6, set.getLocal().getNbReplacement());
        assertEquals(6, events(set, EEventType.REPLACEMENT).size());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), set.getLocal().getFields(s.currentMatch));
    }

    @Test
    public void liberoTooltipHandReplacementAutomaticExitAndPendingPick() {
        FeuilleMatchActivity s = scoring(true, m -> { });
        // Before the set, local reserve 7 is declared injured; the visitor's libero is 7, and
        // starting the set shows a tooltip about the libero change.
        exceptional(s, R.id.buttonExceptionalEventLeft, R.id.btnBlessureEvtEx);
        tap(find(s, "remplacantLeft%d", "7"));
        comment("7 blessé");
        tap(s, R.id.buttonStartSet);
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertEquals(s.getString(R.string.txt_demande_changement_libero_tooltip), ((TextView) ((ViewGroup) tooltip.getContentView()).getChildAt(0)).getText().toString());
        // While the libero is being placed, position 4 is disabled; it takes position 5.
        tap(s, R.id.liberoRight1);
        assertFalse(s.findViewById(R.id.position4Right).isEnabled());
        tap(s, R.id.position5Right);
        assertEquals("7", text(s, R.id.position5Right));
        // The visitor wins the rally and rotates to [2,3,4,5,6,1]. The libero leaves with that
        // rotation, recorded as 5>7, and neither libero move counts as a replacement.
        tap(s, R.id.addScoreButtonRight);
        answer(R.id.buttonAlertOK);
        Set set = set(s);
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 1), set.getVisitor().getFields(s.currentMatch));
        assertEquals(0, set.getVisitor().getNbReplacement());
        assertEquals(Arrays.asList("7>5", "5>7"), replacements(set));
        points(s, R.id.addScoreButtonLeft, 1);
        // The libero goes in again at position 5 and is then declared injured. The next visitor
        // point opens the pending pick of a player for the libero's place and blocks scoring.
        tap(s, R.id.liberoRight1);
        tap(s, R.id.position5Right);
        exceptional(s, R.id.buttonExceptionalEventRight, R.id.btnBlessureEvtEx);
        tap(s, R.id.liberoRight1Replace);
        comment("6 blessé");
        tap(s, R.id.addScoreButtonRight);
        answer(R.id.buttonAlertOK);
        assertEquals(View.VISIBLE, s.findViewById(R.id.remplaceLiberoLayout).getVisibility());
        assertFalse(s.findViewById(R.id.addScoreButtonLeft).isEnabled());
        // Cancelling the pick takes back that point, leaving the visitor on 1. Scoring again
        // reopens the pick, and reserve 8 is chosen: it is shown at position 4 and recorded as
        // 8>7.
        tap(s, R.id.annuleRemplacementLibero);
        assertEquals("1", text(s, R.id.scoreEquipeRight));
        tap(s, R.id.addScoreButtonRight);
        answer(R.id.buttonAlertOK);
        tap(find(s, "remplacantRight%d", "8"));
        assertEquals("8", text(s, R.id.position4Right));
        assertEquals(Arrays.asList("7>5", "5>7", "7>6", "8>7"), replacements(set(s)));
    }

    /**
     * A team time-out blocks scoring while its counter shows, and can be cancelled or waited out.
     */
    @Test
    public void teamTimeOutCountsThirtySecondsAtMostTwiceAndCanBeCancelled() {
        FeuilleMatchActivity s = scoring(false, m -> { });
        tap(s, R.id.buttonStartSet);
        Button timeout = s.findViewById(R.id.buttonTempsMortRight);
        tap(timeout);
        assertEquals(View.VISIBLE, s.findViewById(R.id.timeout_counter).getVisibility());
        assertFalse(s.findViewById(R.id.addScoreButtonLeft).isEnabled());
        // Cancelling ends it at once, re-enables scoring and marks the event after START as
        // cancelled.
        tap(s, R.id.buttonAnnulerTimeout);
        assertNotEquals(View.VISIBLE, s.findViewById(R.id.timeout_counter).getVisibility());
        assertTrue(s.findViewById(R.id.addScoreButtonLeft).isEnabled());
        assertEquals("cancelled", set(s).getEvents().get(1).getStatus());
        tap(timeout);
        // The counter still shows at 29 s and is gone at 31 s; only this completed time-out is
        // counted.
        wait(29);
        assertEquals(View.VISIBLE, s.findViewById(R.id.timeout_counter).getVisibility());
        wait(2);
        assertNotEquals(View.VISIBLE, s.findViewById(R.id.timeout_counter).getVisibility());
        assertEquals(1, set(s).getVisitor().getNbTimeout());
        tap(timeout);
        wait(31);
        // The second time-out ends with a warning dialog, and the button then reports none left.
        assertEquals(s.getString(R.string.alert_titre_second_timeout), shadowOf(dialog()).getTitle());
        answer(R.id.buttonAlertOK);
        assertTrue(timeout.getText().toString().contains("0 restant"));
        // performClick is used directly, so the press goes through whether or not the button is
        // enabled; no counter appears and both counts stay at 2.
        timeout.performClick();
        idle();
        assertNotEquals(View.VISIBLE, s.findViewById(R.id.timeout_counter).getVisibility());
        assertEquals(2, set(s).getVisitor().getNbTimeout());
        assertEquals(2, events(set(s), EEventType.TIMEOUT).size());
    }

    /**
     * The coach, picked from a staff list, gets a yellow card. Player 4 gets a red card, which
     * gives the visitor a point, and player 5 a yellow-red card, which forces a replacement.
     */
    @Test
    public void sanctionsOfCoachPlayersAndTeamWithPointAndForcedReplacement() {
        FeuilleMatchActivity s = scoring(true, m -> { });
        tap(s, R.id.buttonStartSet);
        exceptional(s, R.id.buttonExceptionalEventLeft, R.id.btnSanctionEvtEx);
        tap(s, R.id.coachLeft);
        Dialog staff = dialog();
        // Idling lets the staff list lay out its rows before the first one is clicked.
        idle();
        ((ListView) staff.findViewById(R.id.listViewSelectLicensee)).getChildAt(0).performClick();
        tap(staff.findViewById(R.id.buttonValiderSelectionEncadrement));
        answer(R.id.btnYellow);
        exceptional(s, R.id.buttonExceptionalEventLeft, R.id.btnSanctionEvtEx);
        tap(s, R.id.position4Left);
        answer(R.id.btnRed);
        assertEquals("1", text(s, R.id.scoreEquipeRight));
        exceptional(s, R.id.buttonExceptionalEventLeft, R.id.btnSanctionEvtEx);
        tap(s, R.id.position5Left);
        answer(R.id.btnYellowRed1);
        // While the replacement for 5 is pending, court positions are disabled; reserve 9 takes
        // position 5, and 5 cannot come back.
        assertEquals(View.VISIBLE, s.findViewById(R.id.exclutRemplacantLayout).getVisibility());
        assertFalse(s.findViewById(R.id.position1Left).isEnabled());
        tap(find(s, "remplacantLeft%d", "9"));
        assertEquals("9", text(s, R.id.position5Left));
        tap(find(s, "remplacantLeft%d", "5"));
        assertEquals(s.getString(R.string.feuille_match_joueur_exclut), ShadowToast.getTextOfLatestToast());
        // Two delay sanctions are given to the whole team; the expected list shows the first with
        // no card and the second with a yellow card.
        for (int delay = 0; delay < 2; delay++) {
            exceptional(s, R.id.buttonExceptionalEventLeft, R.id.btnSanctionEvtEx);
            tap(s, R.id.txtEquipeLeft);
            answer(R.id.btnRetardJeu);
        }
        // Each PENALITY becomes player:type:teamPenality. The coach is recorded as player -2 with
        // licence C1, and the team as "team".
        List<String> cards = events(set(s), EEventType.PENALITY).stream()
                .map(e -> e.getData().get("player") + ":" + e.getData().get("type") + ":" + e.getData().get("teamPenality")).collect(Collectors.toList());
        String delay = s.getString(R.string.label_retard_de_jeu);
        assertEquals("C1", events(set(s), EEventType.PENALITY).get(0).getData().get("licence"));
        assertEquals(Arrays.asList("-2:" + s.getString(R.string.carton_jaune) + ":", "4:" + s.getString(R.string.carton_rouge) + ":", "5:" + s.getString(R.string.carton_jaunerouge) + ":",
                "team::" + delay, "team:" + s.getString(R.string.carton_jaune) + ":" + delay), cards);
        assertEquals(Arrays.asList("9>5"), replacements(set(s)));
        // All five sanctions are stored on the local team of the reloaded match.
        assertEquals(5, match(s).getLocal().getPenalities().size());
    }

    /**
     * Injured player 3 gets reserve 7 and cannot come back. An exceptional replacement of 4 by 8
     * is flagged in its event, and only one replacement counts for the team.
     */
    @Test
    public void injuriesExceptionalSubstitutionNewLiberoAndTeamLeftIncomplete() {
        FeuilleMatchActivity s = scoring(true, m -> { });
        tap(s, R.id.buttonStartSet);
        exceptional(s, R.id.buttonExceptionalEventLeft, R.id.btnBlessureEvtEx);
        tap(s, R.id.position3Left);
        comment("cheville");
        assertEquals(View.VISIBLE, s.findViewById(R.id.blessureRemplacantLayout).getVisibility());
        tap(find(s, "remplacantLeft%d", "7"));
        assertEquals("7", text(s, R.id.position3Left));
        tap(find(s, "remplacantLeft%d", "3"));
        assertEquals(s.getString(R.string.feuille_match_joueur_blesse), ShadowToast.getTextOfLatestToast());
        exceptional(s, R.id.buttonExceptionalEventLeft, R.id.btnRemplacementEvtEx);
        tap(find(s, "remplacantLeft%d", "8"));
        tap(s, R.id.position4Left);
        tap(s, R.id.confirmeRemplacement);
        assertEquals("8", text(s, R.id.position4Left));
        assertEquals("true", String.valueOf(events(set(s), EEventType.REPLACEMENT).get(1).getData().get("exceptional")));
        assertEquals(1, set(s).getLocal().getNbReplacement());
        // The visitor's libero is injured, and reserve 8 is designated as the new libero, stored
        // in the prematch data as [8, -1].
        exceptional(s, R.id.buttonExceptionalEventRight, R.id.btnBlessureEvtEx);
        tap(s, R.id.liberoRight1);
        comment("genou");
        exceptional(s, R.id.buttonExceptionalEventRight, R.id.btnDesignationLiberoEvtEx);
        tap(find(s, "remplacantRight%d", "8"));
        assertEquals("8", text(s, R.id.liberoRight1));
        assertEquals(Arrays.asList(8, -1), match(s).getPrematch().getVisitor().getLibero());
        // With no reserve left, an injured visitor player leaves the team incomplete. After
        // confirming and commenting, the set ends at 25 for the local team and the results screen
        // follows.
        exceptional(s, R.id.buttonExceptionalEventRight, R.id.btnBlessureEvtEx);
        tap(s, R.id.position2Right);
        comment("épaule");
        assertEquals(s.getString(R.string.alert_no_reserve_player), text(dialog(), R.id.confirmationMessage));
        answer(R.id.buttonAlertValider);
        comment("équipe incomplète");
        Set first = match(s).getSets().get(0);
        assertEquals("local", events(first, EEventType.END).get(0).getData().get("winner"));
        assertEquals(25, first.getLocal().getScore());
        AppRun.next(s, ResultatMatchActivity.class);
    }

    /**
     * Player 1 leaving the local court makes the screen ask for a game captain; scoring and
     * position 1 on the right stay disabled until a player is tapped.
     */
    @Test
    public void designatedGameCaptainWhenTheCaptainLeavesTheCourt() {
        FeuilleMatchActivity s = scoring(true, m -> { });
        tap(s, R.id.buttonStartSet);
        substitute(s, "7", "1");
        assertEquals(View.VISIBLE, s.findViewById(R.id.choisirCapitaineDesigne).getVisibility());
        assertFalse(s.findViewById(R.id.position1Right).isEnabled());
        assertFalse(s.findViewById(R.id.addScoreButtonLeft).isEnabled());
        tap(s, R.id.position3Left);
        assertNotEquals(View.VISIBLE, s.findViewById(R.id.choisirCapitaineDesigne).getVisibility());
        // Tapping position 3 makes player 3 the designated captain, both on the set and in a
        // DESIGNATED_CAPTAIN event.
        assertEquals(3, set(s).getLocal().getDesignatedCaptain());
        assertEquals("3", events(set(s), EEventType.DESIGNATED_CAPTAIN).get(0).getData().get("player"));
    }

    @Test
    public void undoRevertsPointSubstitutionAndCardButNotStartOrInterruption() {
        FeuilleMatchActivity s = scoring(true, m -> { });
        tap(s, R.id.buttonStartSet);
        // Undoing the visitor's point restores the score to 0, the service to the local team and
        // the visitor's lineup to 1 to 6.
        tap(s, R.id.addScoreButtonRight);
        undo(s);
        Set set = set(s);
        assertEquals(0, set.getVisitor().getScore());
        assertTrue(set.getLocal().getService());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), set.getVisitor().getFields(s.currentMatch));
        assertEquals("1", text(s, R.id.position1Right));
        substitute(s, "7", "2");
        undo(s);
        assertEquals("2", text(s, R.id.position2Left));
        assertEquals(0, set(s).getLocal().getNbReplacement());
        // Undoing the red card removes both the penalty and the point it gave; only START is then
        // left among the ok events.
        exceptional(s, R.id.buttonExceptionalEventLeft, R.id.btnSanctionEvtEx);
        tap(s, R.id.position4Left);
        answer(R.id.btnRed);
        undo(s);
        assertEquals("0", text(s, R.id.scoreEquipeRight));
        assertTrue(match(s).getLocal().getPenalities().isEmpty());
        assertEquals(Arrays.asList("START"), types(set(s)));
        // START itself cannot be undone, nor an interruption started and stopped through
        // interruptionMatch. Both are refused by toast, and the events stay.
        undo(s);
        assertEquals(s.getString(R.string.alert_start_annulation_start), ShadowToast.getTextOfLatestToast());
        s.interruptionMatch(true);
        s.interruptionMatch(false);
        undo(s);
        assertEquals(s.getString(R.string.alert_start_annulation_interruption), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("START", "INTERRUPTION", "INTERRUPTION"), types(set(s)));
    }

    @Test
    public void historyDrawerListsTheSetAndTheMatchEventsAndLegendShows() {
        // The settings add a pre-match comment event to the match before it is written back, so it
        // is stored with the match.
        FeuilleMatchActivity s = scoring(false, m -> {
            HashMap<String, Object> note = new HashMap<>();
            note.put("type", RuntimeEnvironment.getApplication().getString(R.string.txt_avant_match));
            note.put("comment", "terrain glissant");
            EventUtils.addEvent(RuntimeEnvironment.getApplication(), m, EEventType.COMMENT.getName(), note);
        });
        tap(s, R.id.buttonStartSet);
        tap(s, R.id.addScoreButtonRight);
        // The history drawer lists set 1 newest first: the visitor's point, then the set start.
        // The set button is labelled from "1", "0" and "1".
        tap(s, R.id.showHistoriqueResult);
        ListView history = s.findViewById(R.id.nav_histo_list_view);
        assertEquals(Arrays.asList(s.getString(R.string.histo_score, s.currentMatch.getVisitor().getName()), s.getString(R.string.histo_debut_set, "1")), rows(history));
        assertEquals(s.getString(R.string.histo_bouton_set, "1", "0", "1"), text(history, R.id.histo_set1));
        // The pre-match button switches the list to match events, with the stored comment at
        // adapter position 1; back on set 1 the list again holds 3 items.
        tap(history.findViewById(R.id.histo_avant_match));
        assertEquals("terrain glissant", ((TextView) history.getAdapter().getView(1, null, history).findViewById(R.id.histoDetail)).getText().toString());
        tap(history.findViewById(R.id.histo_set1));
        assertEquals(3, history.getCount());
        // The legend opens from the menu and closes with its own button.
        shadowOf(s).clickMenuItem(R.id.legende);
        Dialog legend = dialog();
        assertEquals(s.getString(R.string.txt_protocole_legende), shadowOf(legend).getTitle());
        tap(legend.findViewById(R.id.buttonFermerLegend));
        assertFalse(legend.isShowing());
    }

    @Test
    public void teamsViewShowsRostersAndOfficialsAndComingBackRestoresTheSheet() {
        FeuilleMatchActivity s = scoring(true, m -> { });
        // One substitution (7 for 2) and a red card for 4, then the back button starts the teams
        // screen for a result.
        tap(s, R.id.buttonStartSet);
        substitute(s, "7", "2");
        exceptional(s, R.id.buttonExceptionalEventLeft, R.id.btnSanctionEvtEx);
        tap(s, R.id.position4Left);
        answer(R.id.btnRed);
        tap(s, R.id.buttonRetour);
        // The scoring screen is paused and stopped by hand, then the teams screen is built from
        // the intent that was started for a result.
        Instrumentation android = new Instrumentation();
        android.callActivityOnPause(s);
        android.callActivityOnStop(s);
        Intent intent = shadowOf(s).getNextStartedActivityForResult().intent;
        ConsultationEquipesActivity teams = Robolectric.buildActivity(ConsultationEquipesActivity.class, intent).setup().get();
        assertEquals("(A) " + s.currentMatch.getLocal().getName(), text(teams, R.id.textEquipeLeft));
        ListView local = teams.findViewById(R.id.listViewLeftPlayer);
        // For this bench route the lists hold 11 local rows, 9 visitor rows and 2 local staff
        // rows.
        assertEquals(11, local.getCount());
        assertEquals(9, ((ListView) teams.findViewById(R.id.listViewRightPlayer)).getCount());
        assertEquals(2, ((ListView) teams.findViewById(R.id.listViewAMLocalEncadrement)).getCount());
        // Row 3 is player 4, showing the red indicator and not the yellow one.
        View four = local.getAdapter().getView(3, null, local);
        assertEquals("4", text(four, R.id.number));
        assertEquals(View.VISIBLE, four.findViewById(R.id.penalityIndicatorRed).getVisibility());
        assertNotEquals(View.VISIBLE, four.findViewById(R.id.penalityIndicatorYellow).getVisibility());
        // Row 0 of the local replacements shows 7 in and 2 out.
        ListView replacements = teams.findViewById(R.id.listViewLeftRemplacement);
        assertEquals(2, replacements.getCount());
        View row = replacements.getAdapter().getView(0, null, replacements);
        assertEquals("7", ((TextView) row.findViewById(R.id.moveInNumber)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.moveOutNumber)).getText().toString());
        shadowOf(teams).clickMenuItem(R.id.officials);
        assertEquals(s.getString(R.string.txt_protocole_officials), shadowOf(dialog()).getTitle());
        answer(R.id.buttonFermerOfficials);
        tap(teams.findViewById(R.id.buttonRetour));
        assertTrue(teams.isFinishing());
        // The teams screen's result is handed back, then restart, start and resume bring the sheet
        // back with 7 still at position 2 and scoring working.
        shadowOf(s).receiveResult(intent, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
        android.callActivityOnRestart(s);
        android.callActivityOnStart(s);
        android.callActivityOnResume(s);
        assertEquals("7", text(s, R.id.position2Left));
        tap(s, R.id.addScoreButtonLeft);
        assertEquals("1", text(s, R.id.scoreEquipeLeft));
        assertEquals(1, set(s).getLocal().getScore());
    }

    // --- route and helpers ---

    /**
     * The first match at the scoring screen, its match data first set as the details screen stores
     * them. Without bench: MatchSteps.toScoring (six players a team). With bench: the same route with
     * local players 1-10 (7-10 in reserve) and a coach, visitor 1-8, 7 the visitor's libero, 8 in reserve.
     */
    static FeuilleMatchActivity scoring(boolean bench, Consumer<Match> settings) {
        // The first match is read in one transaction, changed by settings and written back in
        // another before the route, so later screens load it with those settings.
        ListMatchActivity list = AppRun.signIn();
        AppRun.downloadMatches(list);
        DAOBase base = new DAOBase(list);
        base.beginTransaction();
        Match first = new MatchDAO(base).getById(list.listMatch.get(0).get_id(), false, false);
        base.endTransaction();
        settings.accept(first);
        base.beginTransaction();
        new MatchDAO(base).update(first, false, null);
        base.endTransaction();
        // Without a bench, the standard MatchSteps route gives six players a team.
        if (!bench) return MatchSteps.toScoring(list);
        CompositionEquipesActivity compo = MatchSteps.toComposition(list);
        for (int n = 1; n <= 10; n++) MatchSteps.addPlayer(compo, R.id.listViewLeftPlayerHeader, n, "L" + n);
        for (int n = 1; n <= 8; n++) MatchSteps.addPlayer(compo, R.id.listViewRightPlayerHeader, n, "V" + n);
        ListView visitors = compo.findViewById(R.id.listViewRightPlayer);
        idle();
        // Laying the list out 5000 px tall gives every visitor row a child view, so the row
        // showing 7 can be found; its edit dialog then marks that player as libero.
        visitors.layout(0, 0, visitors.getWidth(), 5000);
        for (int i = 0; i < visitors.getChildCount(); i++) {
            TextView number = visitors.getChildAt(i).findViewById(R.id.number);
            if (number != null && "7".contentEquals(number.getText())) visitors.getChildAt(i).findViewById(R.id.editUserButton).performClick();
        }
        Dialog player = dialog();
        ((CheckBox) player.findViewById(R.id.checkBoxLibero)).setChecked(true);
        player.findViewById(R.id.buttonModifierJoueurSet).performClick();
        // The coach licence C1 is what the sanction test later finds on the coach's penalty.
        MatchSteps.addManager(compo, "C1");
        return MatchSteps.place(MatchSteps.validate(compo));
    }

    /** A user's tap: only on an enabled view, then the screen settles (the score buttons come back after 700 ms). */
    static void tap(View v) {
        assertTrue("disabled: " + v, v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    static void tap(android.app.Activity a, int id) {
        tap(a.findViewById(id));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps a button of the most recent dialog, so the enabled check of tap applies here too.
     */
    static void answer(int button) {
        tap(dialog().findViewById(button));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper clock by that many seconds, running the tasks that fall due in
     * between.
     */
    static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void points(FeuilleMatchActivity s, int button, int n) {
        for (int i = 0; i < n; i++) tap(s.findViewById(button));
    }

    /** The button of the pattern (e.g. "remplacantLeft%d", "position%dRight") showing this number. */
    static Button find(FeuilleMatchActivity s, String pattern, String number) {
        // Tries the six ids made from the pattern with numbers 1 to 6, through getIdentifier, and
        // returns the first button whose label equals the number.
        for (int i = 1; i <= 6; i++) {
            Button b = s.findViewById(s.getResources().getIdentifier(String.format(pattern, i), "id", s.getPackageName()));
            if (number.contentEquals(b.getText())) return b;
        }
        throw new AssertionError("no " + pattern + " showing " + number);
    }

    /**
     * The reserve showing in, then the court position showing out, then confirmation, all on the
     * left team.
     */
    static void substitute(FeuilleMatchActivity s, String in, String out) {
        tap(find(s, "remplacantLeft%d", in));
        tap(find(s, "position%dLeft", out));
        tap(s, R.id.confirmeRemplacement);
    }

    static void exceptional(FeuilleMatchActivity s, int side, int action) {
        tap(s.findViewById(side));
        answer((action));
    }

    /**
     * Presses the cancel button, then confirms in the alert.
     */
    static void undo(FeuilleMatchActivity s) {
        tap(s, R.id.buttonAnnuler);
        answer(R.id.buttonAlertValider);
    }

    static void comment(String text) {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.textCommentaires)).setText(text);
        tap(d.findViewById(R.id.buttonValiderCommentaire));
    }

    static String text(Object from, int id) {
        // Accepts a dialog, a view or an activity; anything else fails the activity cast.
        View v = from instanceof Dialog ? ((Dialog) from).findViewById(id) : from instanceof View ? ((View) from).findViewById(id) : ((android.app.Activity) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static List<String> rows(ListView list) {
        idle();
        // Builds each row afresh from the adapter, skipping header views, and returns the
        // histoAction texts.
        return java.util.stream.IntStream.range(list.getHeaderViewsCount(), list.getCount())
                .mapToObj(i -> ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.histoAction)).getText().toString()).collect(Collectors.toList());
    }

    static Match match(FeuilleMatchActivity s) {
        DAOBase base = new DAOBase(s);
        base.beginTransaction();
        // Reloads from the database, so checks see what was stored rather than the screen's
        // in-memory match.
        Match m = new MatchDAO(base).getById(s.currentMatch.get_id(), true, false);
        base.endTransaction();
        return m;
    }

    static Set set(FeuilleMatchActivity s) {
        List<Set> sets = match(s).getSets();
        // The last set in the list is the one in play.
        return sets.get(sets.size() - 1);
    }

    static List<String> types(Set set) {
        // Events whose status is not "ok", such as cancelled ones, are dropped.
        return set.getEvents().stream().filter(e -> "ok".equals(e.getStatus())).map(Event::getType).collect(Collectors.toList());
    }

    static List<Event> events(Set set, EEventType type) {
        return EventUtils.getEventsWithType(set.getEvents(), type.getName(), "ok");
    }

    /** "in>out" of the set's replacements still in force. */
    static List<String> replacements(Set set) {
        // Goes through events(), so only ok REPLACEMENT events count, in stored order.
        return events(set, EEventType.REPLACEMENT).stream().map(e -> e.getData().get("in") + ">" + e.getData().get("out")).collect(Collectors.toList());
    }
}
