/*
 * Exercises MatchSimplifieActivity, where each set's final score is typed on one list row, under
 * Robolectric on a tablet configuration. prepare() signs in, downloads the matches and rewrites
 * each one in the database into a simplified, step 5 state with the toss and captains filled in.
 * toSimplifie() then launches the screen for the first match. score() types a set score and
 * returns the toast it caused, lastRow() finds the row being played, and match() reads the stored
 * Match back. Each test therefore compares what the screen showed with what was persisted.
 */
package com.norreren.ffvb.fdme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norreren.ffvb.fdme.AppRun;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.dao.PreMatchDAO;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Resume;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.utils.EventUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class MatchSimplifieActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
    }

    /** Signs in, downloads, saves each match as a validated simplified composition (local serves) at step 5; returns the list. */
    static ListMatchActivity prepare(int nbSet, String typeSet) {
        ListMatchActivity list = AppRun.signIn();
        AppRun.downloadMatches(list);
        DAOBase base = new DAOBase(list);
        MatchDAO dao = new MatchDAO(base);
        // All the match and prematch updates run in one DAOBase transaction. The loop relies on
        // every loaded match having a prematch with toss, local and visitor parts.
        base.beginTransaction();
        for (Match m : dao.findAll(true, false)) {
            m.setModeSimplifie(true);
            // With nbSet 2 and typeSet null, a team needs two sets, so play reaches a third set
            // played to 15. With "joues", exactly nbSet sets are played, as the draw test shows.
            m.setMatchNbSet(nbSet);
            m.setTypeSet(typeSet);
            m.setStep(5);
            // The toss gives the local team the first service, and each team's captain is player
            // 1.
            m.getPrematch().getToss().setService("local");
            m.getPrematch().getLocal().setCaptain(1);
            m.getPrematch().getVisitor().setCaptain(1);
            dao.update(m, false, null);
            // The prematch changes are written through PreMatchDAO, separately from the match row
            // update above.
            new PreMatchDAO(base).update(m.getPrematch(), true);
        }
        base.endTransaction();
        return list;
    }

    static MatchSimplifieActivity toSimplifie() {
        // Opens the screen from list row 0 of a match prepared with nbSet 2 and no set type.
        return AppRun.launch(prepare(2, null), 0, MatchSimplifieActivity.class);
    }

    /** Types the scores (left, right column) on the last row, taps its button; returns the toast it shows, or null. */
    static String score(MatchSimplifieActivity screen, String left, String right) {
        // Idling the main looper first lets pending layout and posted work finish before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = lastRow(screen);
        EditText scoreLeft = row.findViewById(R.id.scoreLeft);
        // Fails at once if the current row is not editable: its validate button must be shown and
        // the left score field enabled.
        assertTrue(row.findViewById(R.id.btnValidate).isShown() && scoreLeft.isEnabled());
        scoreLeft.setText(left);
        ((EditText) row.findViewById(R.id.scoreRight)).setText(right);
        int toasts = ShadowToast.shownToastCount();
        row.findViewById(R.id.btnValidate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing toast counts before and after the click separates a new toast from an older
        // one still reported as latest. null means this click showed none.
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
    }

    private static View lastRow(MatchSimplifieActivity screen) {
        ListView sets = screen.findViewById(R.id.listViewListSets);
        // The current set's row is the last child before any footers. For example, a count of 3
        // with one footer gives child 1. getChildAt only sees laid-out rows, so all rows must be
        // on screen.
        return sets.getChildAt(sets.getCount() - sets.getFooterViewsCount() - 1);
    }

    static Match match(android.app.Activity screen) {
        DAOBase base = new DAOBase(screen);
        base.beginTransaction();
        // Reads the match by the intent's matchId, with -1 when the extra is absent. Assertions
        // therefore see saved data, not the screen's memory.
        Match m = new MatchDAO(base).getById(screen.getIntent().getLongExtra("matchId", -1), true, false);
        base.endTransaction();
        return m;
    }

    @Test
    public void aScoreIsCheckedThenEndsTheSetAndOpensTheNext() {
        MatchSimplifieActivity screen = toSimplifie();
        // Non-numeric input and 30-10 are both refused with error_saisie. A set that goes past 25
        // must end on a two-point lead, which 30-10 is not.
        assertEquals(screen.getString(R.string.error_saisie), score(screen, "abc", "3"));
        // 20-18 and 25-24 are valid but unfinished, so the alert names set 1 and no second set is
        // stored.
        assertEquals(screen.getString(R.string.alert_set_not_finish, "1"), score(screen, "20", "18"));
        assertEquals(screen.getString(R.string.error_saisie), score(screen, "30", "10"));
        assertEquals(screen.getString(R.string.alert_set_not_finish, "1"), score(screen, "25", "24"));
        assertEquals(1, match(screen).getSets().size());

        // 26-24 is a finished set. No toast appears, set 2 is created, and set 1 stores the local
        // win, both scores and one END event marked "ok".
        assertNull(score(screen, "26", "24"));
        Match m = match(screen);
        assertEquals(2, m.getSets().size());
        Set first = m.getSets().get(0);
        assertTrue(first.getLocal().getWinner());
        assertEquals(26, first.getLocal().getScore());
        assertEquals(24, first.getVisitor().getScore());
        assertEquals(1, EventUtils.getEventsWithType(first.getEvents(), "END", "ok").size());
        // set 2: the teams change sides and the visitor serves
        assertEquals(m.getVisitor().getName(), ((TextView) lastRow(screen).findViewById(R.id.teamNameLeft)).getText().toString());
        assertTrue(m.getSets().get(1).getVisitor().getService());

        // In set 2 the visitor is in the left column, so 25-20 is a visitor win. That makes it one
        // set each, which stores a third set and shows the toss dialog.
        assertNull(score(screen, "25", "20"));
        assertEquals(3, match(screen).getSets().size());
        Dialog toss = ShadowDialog.getLatestDialog();
        assertTrue(toss.isShowing());
        toss.findViewById(R.id.buttonTossValide).performClick();
        assertFalse(toss.isShowing());
        // the tie-break is played to 15 points
        assertEquals(screen.getString(R.string.error_saisie), score(screen, "18", "10"));
        assertEquals(screen.getString(R.string.alert_set_not_finish, "3"), score(screen, "14", "12"));
        // a row recycled from set 1 for the current set offers its score again
        ListView sets = screen.findViewById(R.id.listViewListSets);
        // Asks the adapter for position 2, the third set, while passing set 1's row as
        // convertView. This checks that a recycled row gets its edit controls back.
        View recycled = sets.getAdapter().getView(2, sets.getChildAt(0), sets);
        assertTrue(recycled.findViewById(R.id.btnValidate).isShown() && recycled.findViewById(R.id.scoreLeft).isEnabled());
    }

    @Test
    public void theDecidingSetEndsTheMatchSavesTheResumeAndOpensTheResults() {
        MatchSimplifieActivity screen = toSimplifie();
        score(screen, "25", "20");
        // set 2: the local team is on the right
        assertEquals(screen.getString(R.string.alert_fin_match), score(screen, "20", "25"));
        assertTrue(screen.isFinishing());
        Match m = match(screen);
        Resume resume = m.getResume();
        assertTrue(resume.isFinished());
        assertEquals(m.getLocal().getName(), resume.getWinner().getTeam());
        assertEquals(2, resume.getWinner().getScore());
        assertEquals(0, resume.getLoser().getScore());
        // The results screen is opened with the same matchId as the scoring screen.
        assertEquals(m.get_id(), AppRun.next(screen, ResultatMatchActivity.class).getIntent().getLongExtra("matchId", -1));
    }

    @Test
    public void withPlayedSetsTheMatchEndsAfterThemEvenOnADraw() {
        MatchSimplifieActivity screen = AppRun.launch(prepare(2, "joues"), 0, MatchSimplifieActivity.class);
        score(screen, "25", "20");
        // With "joues", both sets are played. A 25-20 score in each set, with sides swapped, gives
        // one set each, and the match still ends.
        assertEquals(screen.getString(R.string.alert_fin_match), score(screen, "25", "20"));
        Resume resume = match(screen).getResume();
        // A drawn match is stored with the comment "draw" and a score of 1 for both winner and
        // loser.
        assertEquals("draw", resume.getComments());
        assertEquals(1, resume.getWinner().getScore());
        assertEquals(1, resume.getLoser().getScore());
    }

    @Test
    public void theTeamsViewOpensAndComingBackRestoresTheScreen() {
        ListMatchActivity list = prepare(2, null);
        ListView rows = list.findViewById(R.id.listMatchs);
        // The position passed is the header count, so the first match row is selected rather than
        // a header.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        list.findViewById(R.id.buttonLancerMatch).performClick();
        // The screen is built from the intent the list actually started, and its controller is
        // kept so it can be stopped and restarted later.
        ActivityController<MatchSimplifieActivity> controller =
                Robolectric.buildActivity(MatchSimplifieActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        MatchSimplifieActivity screen = controller.get();
        score(screen, "25", "20");

        screen.findViewById(R.id.buttonRetour).performClick();
        // Retour starts ConsultationEquipesActivity for a result. The intent is captured here and
        // not launched automatically.
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ConsultationEquipesActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The scoring screen is paused and stopped while the teams screen is in front, as on a
        // device.
        controller.pause().stop();
        ConsultationEquipesActivity teams = Robolectric.buildActivity(ConsultationEquipesActivity.class, sent.intent).setup().get();
        Match m = match(screen);
        assertEquals(View.GONE, teams.findViewById(R.id.remplacementLayoutLeft).getVisibility());
        teams.findViewById(R.id.buttonRetour).performClick();
        assertTrue(teams.isFinishing());

        // The teams screen's result is delivered by hand, then restart() and resume() bring the
        // scoring screen back.
        shadowOf(screen).receiveResult(sent.intent, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ListView sets = screen.findViewById(R.id.listViewListSets);
        // After returning, the list holds 3 items, set 1 keeps its 25, and the current row still
        // has the visitor on the left. The match can then end normally.
        assertEquals(3, sets.getCount());
        assertEquals("25", ((TextView) sets.getChildAt(0).findViewById(R.id.scoreLeft)).getText().toString());
        assertEquals(m.getVisitor().getName(), ((TextView) lastRow(screen).findViewById(R.id.teamNameLeft)).getText().toString());
        assertEquals(screen.getString(R.string.alert_fin_match), score(screen, "20", "25"));
    }
}
