/*
 * Robolectric tests for the match results screen. The ended helper plays a simplified match
 * through the helpers of MatchSimplifieActivityTest and AppRun. Each test then checks something
 * the results screen does: the result line and the set and sanction lists, the refusal of an
 * unknown match id, the signature rules, the reminder alarm and its notification, sending from the
 * match list, and the referee comment. Every test reads the match back from storage through
 * MatchSimplifieActivityTest.match instead of trusting what the screen shows.
 */
package com.norreren.ffvb.fdme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norreren.ffvb.fdme.AppRun;
import com.norreren.ffvb.fdme.MatchSteps;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Resume;
import com.norreren.ffvb.fdme.services.NotificationService;
import com.norreren.ffvb.fdme.utils.EventUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class ResultatMatchActivityTest {

    /**
     * The server starts once for the whole class; each test then talks to the same instance
     * through AppRun.api.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    /**
     * Runs before each test so that no test depends on what an earlier test stored or showed.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.reset();
    }

    /** A simplified match won 2-0 by the local team; returns the results screen it opens. */
    private static ResultatMatchActivity ended() {
        MatchSimplifieActivity play = MatchSimplifieActivityTest.toSimplifie();
        MatchSimplifieActivityTest.score(play, "25", "20");
        MatchSimplifieActivityTest.score(play, "20", "25");
        // AppRun.next returns the ResultatMatchActivity that the scoring screen starts after the
        // deciding set.
        return AppRun.next(play, ResultatMatchActivity.class);
    }

    /**
     * Looks up the id under any root view, so it works on the window's decor view, on a whole
     * ListView (where the first matching row wins) and on a single row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWinnerTheSetsAndTheSanctionsAtStep6() {
        ResultatMatchActivity screen = ended();
        Match m = MatchSimplifieActivityTest.match(screen);
        // Step 6 is the stage stored for a match whose results screen is open.
        assertEquals(6, m.getStep());
        String local = m.getLocal().getName(), visitor = m.getVisitor().getName();
        // The winner line has the form "<local> 2 - 0 <visitor>", with the set count taken from
        // the two sets played above.
        assertEquals(local + " 2 - 0 " + visitor, text(screen.getWindow().getDecorView(), R.id.resultatWinner));
        ListView sets = screen.findViewById(R.id.listResultsMatch);
        // Subtracting the header views leaves only the rows of sets, two here.
        assertEquals(2, sets.getCount() - sets.getHeaderViewsCount());
        assertEquals(local, text(sets, R.id.equipeLeftName));

        // a yellow card given in set 1, as the scoring screen records it; the list opens the screen again at step 6
        DAOBase base = new DAOBase(screen);
        // The keys player, type, team and set match the data map the scoring screen gives
        // EventUtils.addMatchEvent for a PENALITY event.
        Map<String, Object> card = new HashMap<>();
        card.put("player", "3");
        card.put("type", screen.getString(R.string.carton_jaune));
        card.put("team", "local");
        card.put("set", "1");
        EventUtils.addMatchEvent(base, new EventDAO(base), m, m.getSets().get(0), "PENALITY", null, card);
        screen.findViewById(R.id.buttonRetour).performClick();
        ListMatchActivity list = AppRun.next(screen, ListMatchActivity.class);
        screen = AppRun.launch(list, 0, ResultatMatchActivity.class);
        ListView sanctions = screen.findViewById(R.id.listSanctionsMatch);
        // Idling the main looper lets the adapter lay out its rows; without it getChildAt below
        // would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sanctions.getCount() - sanctions.getHeaderViewsCount());
        // The first child after the headers is the only sanction row, and its valueA field holds
        // the player number "3" from the card.
        assertEquals("3", text(sanctions.getChildAt(sanctions.getHeaderViewsCount()), R.id.valueA));
    }

    @Test
    public void anUnknownMatchIsRefused() {
        // An id that no seeded match uses; the screen shows alert_match and finishes during setup
        // instead of showing a result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultatMatchActivity.class).putExtra("matchId", 999L);
        ResultatMatchActivity screen = Robolectric.buildActivity(ResultatMatchActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.alert_match), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSignedResultIsSavedRemindedAndSentFromTheList() {
        ResultatMatchActivity screen = ended();
        String number = MatchSimplifieActivityTest.match(screen).getNumber();
        // the seed's officials are a 1st referee and a scorer: no 2nd referee signs
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.SignViewArbitrator2).getParent()).getVisibility());
        // Only the two captains sign here, so validation must fail on the missing officials'
        // signatures and leave the resume unsigned.
        MatchSteps.sign(screen.findViewById(R.id.SignViewCaptainLocal));
        MatchSteps.sign(screen.findViewById(R.id.SignViewCaptainVisitor));
        screen.findViewById(R.id.buttonValider).performClick();
        assertEquals(screen.getString(R.string.alert_signature_obligatoire), ShadowToast.getTextOfLatestToast());
        assertFalse(MatchSimplifieActivityTest.match(screen).getResume().isSigned());

        // With the 1st referee and the scorer signed as well, every visible signature is present
        // and validation stores the resume, the appreciation text and the signatures.
        MatchSteps.sign(screen.findViewById(R.id.SignViewArbitrator));
        MatchSteps.sign(screen.findViewById(R.id.SignViewScorer));
        ((EditText) screen.findViewById(R.id.appreciationLocal)).setText("Bon match");
        screen.findViewById(R.id.buttonValider).performClick();
        Resume resume = MatchSimplifieActivityTest.match(screen).getResume();
        assertTrue(resume.isSigned());
        assertEquals("Bon match", resume.getLocalCaptainAppreciation());
        assertNotNull(resume.getLocalCaptain().getSignature());
        assertNotNull(resume.getOfficialScorer().getSignature());

        ShadowAlarmManager alarms = shadowOf(screen.getSystemService(AlarmManager.class));
        // The next scheduled alarm's PendingIntent holds the reminder intent, which must target
        // NotificationService.
        Intent reminder = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NotificationService.class.getName(), reminder.getComponent().getClassName());
        // Robolectric delivers no explicit broadcast to a manifest receiver: hand it over as Android would
        new NotificationService().onReceive(screen, reminder);
        Notification shown = shadowOf(screen.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(screen.getString(R.string.ffvb_envoi_resultat), shadowOf(shown).getContentText().toString());

        // After validation the results screen moves on to the match list.
        ListMatchActivity list = AppRun.next(screen, ListMatchActivity.class);
        ListView rows = list.findViewById(R.id.listMatchs);
        // Clicking the first row after the headers selects the match, and the sendmatch menu item
        // then sends that selected match.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.sendmatch));
        // Sending runs off the test thread, so the test waits until the server stub has recorded a
        // result before it reads the payload.
        AppRun.waitFor(() -> !AppRun.api.results.isEmpty());
        // The sent JSON carries the match number and the resume's isSigned flag as stored above.
        assertEquals(number, AppRun.api.results.get(0).get("number").getAsString());
        assertTrue(AppRun.api.results.get(0).getAsJsonObject("resume").get("isSigned").getAsBoolean());
    }

    @Test
    public void theRefereeCommentIsRecordedAsACommentEvent() {
        ResultatMatchActivity screen = ended();
        screen.findViewById(R.id.buttonLock).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.arbitrePassword)).setText("2580");
        password.findViewById(R.id.buttonAlertValider).performClick();
        Dialog protocole = ShadowDialog.getLatestDialog();
        // On the results screen the protocol menu hides the end-of-match and forfeit buttons,
        // since the match is already over.
        assertEquals(View.GONE, protocole.findViewById(R.id.btnProtocoleFinMatch).getVisibility());
        assertEquals(View.GONE, protocole.findViewById(R.id.btnProtocoleForfait).getVisibility());
        protocole.findViewById(R.id.btnProtocoleCommentaire).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.textCommentaires)).setText("Salle froide");
        comment.findViewById(R.id.buttonValiderCommentaire).performClick();
        assertEquals(screen.getString(R.string.txt_commentaire_enregistre), ShadowToast.getTextOfLatestToast());
        List<Event> comments = EventUtils.getEventsWithType(MatchSimplifieActivityTest.match(screen).getEvents(), "COMMENT", "ok");
        assertEquals(1, comments.size());
        // The screen prefixes the comment with its own label, "Résultat du match : ", before
        // storing it in the event data.
        assertEquals("Résultat du match : Salle froide", comments.get(0).getData().get("comment"));
    }
}
