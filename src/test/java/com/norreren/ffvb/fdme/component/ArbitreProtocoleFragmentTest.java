/*
 * Robolectric tests for the referee protocol panel, which the lock button opens on the details,
 * placement, composition and scoring screens. A test unlocks the panel with the referee password
 * and taps one protocol action. It then checks which buttons the menu shows on that screen, the
 * events stored on the match or on its last set, the flags on the match and its resume, and the
 * screen that opens next. The helpers read the match fresh from the database through the DAOs
 * inside a transaction. describe turns each event into a short string, so a whole event sequence
 * can be checked in one assertion. The server starts once for the class and AppRun.reset runs
 * before each test.
 */
package com.norreren.ffvb.fdme.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norreren.ffvb.fdme.AppRun;
import com.norreren.ffvb.fdme.MatchSteps;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.activity.CompositionEquipesActivity;
import com.norreren.ffvb.fdme.activity.DetailsMatchActivity;
import com.norreren.ffvb.fdme.activity.FeuilleMatchActivity;
import com.norreren.ffvb.fdme.activity.ListMatchActivity;
import com.norreren.ffvb.fdme.activity.PlacementDesJoueursActivity;
import com.norreren.ffvb.fdme.activity.ResultatMatchActivity;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.dao.ResumeDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class ArbitreProtocoleFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
    }

    /**
     * Clicks the lock button, types the password and validates. It returns the latest dialog: the
     * protocol menu when the password is accepted, or the password dialog itself when it is
     * refused, because a wrong password only shows a toast.
     */
    private static Dialog unlock(Activity screen, String password) {
        screen.findViewById(R.id.buttonLock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.arbitrePassword)).setText(password);
        dialog.findViewById(R.id.buttonAlertValider).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Unlocks the panel, taps the protocol button; returns the dialog it opens. */
    private static Dialog protocole(Activity screen, int button) {
        unlock(screen, "2580").findViewById(button).performClick();
        // Idles the main looper so that anything the click posted has run before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(View v) {
        // View.performClick calls the listener even on a disabled view, so this assertion keeps
        // the test from tapping a button that a user could not tap.
        assertTrue("disabled " + v, v.isEnabled());
        v.performClick();
        // Advances the main looper clock by 800 ms so that work the tap posts with a delay up to
        // that length has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Match match(Activity screen) {
        DAOBase db = new DAOBase(screen);
        db.beginTransaction();
        // Reads the match id from the intent that started the screen, with -1 when it is absent.
        Match m = new MatchDAO(db).getById(screen.getIntent().getLongExtra("matchId", -1), true, false);
        // The resume is loaded by its own id and attached, so assertions through getResume see the
        // stored values.
        m.setResume(new ResumeDAO(db).getById(m.get_id_match_resume(), true));
        db.endTransaction();
        return m;
    }

    /** Events as "TYPE team: comment status" (team, comment and a status other than ok when present). */
    private static List<String> describe(List<Event> events) {
        List<String> types = new ArrayList<>();
        for (Event e : events) {
            Object team = e.getData().get("team"), comment = e.getData().get("comment");
            // Worked example: a CLAIM with team "visitor", no comment and status "cancelled" gives
            // "CLAIM visitor cancelled", while an ok COMMENT with comment "x" and no team gives
            // "COMMENT: x".
            types.add(e.getType() + (team == null ? "" : " " + team) + (comment == null ? "" : ": " + comment) + ("ok".equals(e.getStatus()) ? "" : " " + e.getStatus()));
        }
        return types;
    }

    private static List<String> matchEvents(Activity screen) {
        return describe(match(screen).getEvents());
    }

    private static List<Event> lastSetEvents(Activity screen) {
        List<Set> sets = match(screen).getSets();
        // The last set is the one in play; a match with no sets makes this index -1 and the call
        // throws.
        return sets.get(sets.size() - 1).getEvents();
    }

    private static DetailsMatchActivity details() {
        // Signs in, downloads the seeded matches and opens the details of the first one in the
        // list.
        ListMatchActivity list = AppRun.signIn();
        AppRun.downloadMatches(list);
        return AppRun.launch(list, 0, DetailsMatchActivity.class);
    }

    /** The edit button of the list's first player row. */
    private static View editButton(Activity screen, int listId) {
        // Idles first so the ListView has laid out its children. Rows without an edit button, such
        // as headers, are skipped, and the first row that has one wins.
        shadowOf(Looper.getMainLooper()).idle();
        ListView players = screen.findViewById(listId);
        for (int i = 0; i < players.getChildCount(); i++) {
            View edit = players.getChildAt(i).findViewById(R.id.editUserButton);
            if (edit != null) return edit;
        }
        throw new AssertionError("no player row");
    }

    @Test
    public void unlockNeedsTheRefereePasswordAndShowsTheScreensButtons() {
        DetailsMatchActivity details = details();
        // A wrong password shows the incorrect-password toast and leaves the password dialog open
        // for a retry.
        Dialog password = unlock(details, "1234");
        assertEquals("Mot de passe incorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.arbitrePassword)).setText("2580");
        password.findViewById(R.id.buttonAlertValider).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing() && !password.isShowing());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnProtocoleCommentaire).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnProtocoleFinMatch).getVisibility());
        // On the details screen only comment and end-of-match are offered; these six actions
        // belong to later steps and stay hidden.
        for (int id : new int[]{R.id.btnProtocoleForfait, R.id.btnProtocoleReclamation, R.id.btnProtocoleCorrection,
                R.id.btnProtocoleModificationNumero, R.id.btnProtocoleChangementCote, R.id.btnProtocolePauseMatch}) {
            assertEquals(View.GONE, menu.findViewById(id).getVisibility());
        }
    }

    @Test
    public void commentIsRefusedEmptyAndRecordedAsACommentEvent() {
        DetailsMatchActivity details = details();
        Dialog comment = protocole(details, R.id.btnProtocoleCommentaire);
        // An empty comment sets an error on the field and keeps the dialog open instead of storing
        // an event.
        comment.findViewById(R.id.buttonValiderCommentaire).performClick();
        assertNotNull(((EditText) comment.findViewById(R.id.textCommentaires)).getError());
        assertTrue(comment.isShowing());
        ((EditText) comment.findViewById(R.id.textCommentaires)).setText("Filet trop bas");
        comment.findViewById(R.id.buttonValiderCommentaire).performClick();
        assertEquals("Commentaire enregistré", ShadowToast.getTextOfLatestToast());
        // The details screen prefixes the comment with "Détails du match : ".
        assertEquals("[COMMENT: Détails du match : Filet trop bas]", matchEvents(details).toString());
    }

    @Test
    public void anticipatedEndRecordsTheEventFinishesTheResumeAndOpensTheResults() {
        DetailsMatchActivity details = details();
        protocole(details, R.id.btnProtocoleFinMatch).findViewById(R.id.buttonFinMatch).performClick();
        Match m = match(details);
        assertTrue(m.isAnticipatedEnd());
        assertTrue(m.getResume().isFinished());
        // No set has started, so the single ANTICIPATED_END event is stored on the match itself
        // rather than on a set.
        assertEquals("[ANTICIPATED_END]", describe(m.getEvents()).toString());
        assertNotNull(AppRun.next(details, ResultatMatchActivity.class));
    }

    @Test
    public void anticipatedEndFromThePlacementScreenFinishesTheResume() {
        PlacementDesJoueursActivity placement = MatchSteps.toPlacement(AppRun.signIn());
        protocole(placement, R.id.btnProtocoleFinMatch).findViewById(R.id.buttonFinMatch).performClick();
        Match m = match(placement);
        assertTrue(m.getResume().isFinished());
        // Ended from placement, the resume is also marked finished, with the comment "anticipated
        // end".
        assertEquals("anticipated end", m.getResume().getComments());
        assertNotNull(AppRun.next(placement, ResultatMatchActivity.class));
    }

    @Test
    public void claimOnePerTeamConfirmedOrWithdrawnAtTheEnd() {
        FeuilleMatchActivity scoring = MatchSteps.toScoring(AppRun.signIn());
        // Starting the set first makes the protocol events below belong to the last set, as
        // lastSetEvents expects.
        tap(scoring.findViewById(R.id.buttonStartSet));
        Dialog menu = unlock(scoring, "2580");
        // During play, forfeit, number modification, correction and resume-match are all hidden;
        // resume is hidden because the match is not paused.
        for (int id : new int[]{R.id.btnProtocoleForfait, R.id.btnProtocoleModificationNumero, R.id.btnProtocoleCorrection, R.id.btnProtocoleReprendreMatch}) {
            assertEquals(View.GONE, menu.findViewById(id).getVisibility());
        }
        // The first claim comes from the menu already unlocked above, for the left team.
        menu.findViewById(R.id.btnProtocoleReclamation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonReclamationEquipeLeft).performClick();
        // A second claim for the same team is refused with error_reclamation, so each team holds
        // at most one open claim.
        protocole(scoring, R.id.btnProtocoleReclamation).findViewById(R.id.buttonReclamationEquipeLeft).performClick();
        assertEquals(scoring.getString(R.string.error_reclamation), ShadowToast.getTextOfLatestToast());
        protocole(scoring, R.id.btnProtocoleReclamation).findViewById(R.id.buttonReclamationEquipeRight).performClick();
        // Ending the match with open claims opens one comment dialog per claim. An empty comment
        // is refused, a written one confirms the claim, and cancelling withdraws it.
        protocole(scoring, R.id.btnProtocoleFinMatch).findViewById(R.id.buttonFinMatch).performClick();
        Dialog claim = ShadowDialog.getLatestDialog();
        claim.findViewById(R.id.buttonValiderCommentaire).performClick();
        assertTrue(claim.isShowing());
        ((EditText) claim.findViewById(R.id.textCommentaires)).setText("Filet touché");
        claim.findViewById(R.id.buttonValiderCommentaire).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAnnulerCommentaire).performClick();
        // Left is the local team and right the visitor here, so the confirmed claim is local and
        // the withdrawn one visitor.
        assertEquals("[START, CLAIM local: Filet touché, CLAIM visitor cancelled, ANTICIPATED_END]", describe(lastSetEvents(scoring)).toString());
        assertNotNull(AppRun.next(scoring, ResultatMatchActivity.class));
    }

    @Test
    public void scoringActionsAreEachRecordedAsTheirEvent() {
        FeuilleMatchActivity scoring = MatchSteps.toScoring(AppRun.signIn());
        tap(scoring.findViewById(R.id.buttonStartSet));
        protocole(scoring, R.id.btnProtocoleChangementCote);
        // After the side switch the visitor is shown on the left.
        assertEquals("(B) AS Volley Nord", text(scoring, R.id.txtEquipeLeft));
        protocole(scoring, R.id.btnProtocoleChangementService);
        Dialog rotation = protocole(scoring, R.id.btnProtocoleRotationEquipe);
        // The rotation dialog first takes the team on the right (local after the switch) and
        // rotates it in the normal direction, so positions 1 and 2 now read 2 and 3.
        rotation.findViewById(R.id.buttonRotationEquipeRight).performClick();
        rotation.findViewById(R.id.buttonRotationRight).performClick();
        assertEquals("23", text(scoring, R.id.position1Right) + text(scoring, R.id.position2Right));
        protocole(scoring, R.id.btnProtocoleRotationEquipe).findViewById(R.id.buttonRotationLeft).performClick();
        // Rotating the left team (the visitor) goes the other way: 1..6 becomes 6,1,2,3,4,5. This
        // is recorded as "sens inverse" and stored on the visitor's field of the last set.
        assertEquals("612345", text(scoring, R.id.position1Left) + text(scoring, R.id.position2Left) + text(scoring, R.id.position3Left)
                + text(scoring, R.id.position4Left) + text(scoring, R.id.position5Left) + text(scoring, R.id.position6Left));
        List<Set> sets = match(scoring).getSets();
        assertEquals("[6, 1, 2, 3, 4, 5]", sets.get(sets.size() - 1).getVisitor().getField().getFields("6 x 6").toString());
        protocole(scoring, R.id.btnProtocolePositionnementJoueur);
        // In positioning mode, tapping two positions swaps their players: 6 and 1 become 1 and 6,
        // and the event names the visitor's players 6 / 1.
        tap(scoring.findViewById(R.id.position1Left));
        tap(scoring.findViewById(R.id.position2Left));
        assertEquals("16", text(scoring, R.id.position1Left) + text(scoring, R.id.position2Left));
        Dialog score = protocole(scoring, R.id.btnProtocoleEditScore);
        ((EditText) score.findViewById(R.id.teamLeftScore)).setText("");
        score.findViewById(R.id.buttonEditScoreValider).performClick();
        assertEquals(scoring.getString(R.string.alert_champs_obligatoires), ShadowToast.getTextOfLatestToast());
        ((EditText) score.findViewById(R.id.teamLeftScore)).setText("3");
        ((EditText) score.findViewById(R.id.teamRightScore)).setText("5");
        score.findViewById(R.id.buttonEditScoreValider).performClick();
        // Left shows 3 and right 5 on screen, but the EDIT_SCORE event stores "5 - 3" because
        // local sits on the right after the switch.
        assertEquals("3-5", text(scoring, R.id.scoreEquipeLeft) + "-" + text(scoring, R.id.scoreEquipeRight));
        // Reset sets both scores back to 0 and records its own EDIT_SCORE event with "0 - 0".
        protocole(scoring, R.id.btnProtocoleResetScore);
        assertEquals("0-0", text(scoring, R.id.scoreEquipeLeft) + "-" + text(scoring, R.id.scoreEquipeRight));
        assertEquals("[START, SWITCH_SIDE: VC Stand-In à droite, AS Volley Nord à gauche, SWITCH_SERVICE: Service donné à AS Volley Nord,"
                + " TEAM_ROTATE local: Rotation de l'équipe VC Stand-In (sens normal), TEAM_ROTATE visitor: Rotation de l'équipe AS Volley Nord (sens inverse),"
                + " SET_POSITION visitor: AS Volley Nord : joueur 6 / 1, EDIT_SCORE: Score modifié : 5 - 3, EDIT_SCORE: Score modifié : 0 - 0]",
                describe(lastSetEvents(scoring)).toString());
    }

    @Test
    public void pauseLocksTheMatchAndResumeEndsItPastTheInterruptionLimit() {
        FeuilleMatchActivity scoring = MatchSteps.toScoring(AppRun.signIn());
        tap(scoring.findViewById(R.id.buttonStartSet));
        protocole(scoring, R.id.btnProtocolePauseMatch);
        assertTrue(match(scoring).isPaused());
        // While paused, the score buttons are disabled.
        assertFalse(scoring.findViewById(R.id.addScoreButtonLeft).isEnabled());
        Dialog menu = unlock(scoring, "2580");
        // During a pause the menu replaces the pause button with the resume button.
        assertEquals(View.GONE, menu.findViewById(R.id.btnProtocolePauseMatch).getVisibility());
        menu.findViewById(R.id.btnProtocoleReprendreMatch).performClick();
        assertFalse(match(scoring).isPaused());
        assertTrue(scoring.findViewById(R.id.addScoreButtonLeft).isEnabled());
        // Paused again, and the screen reopened four hours later.
        protocole(scoring, R.id.btnProtocolePauseMatch);
        List<Event> events = lastSetEvents(scoring);
        Event pause = events.get(events.size() - 1);
        // Moves the pause event back by 4 × 3600 × 1000 = 14,400,000 ms and stores it, so that the
        // pause appears to have begun four hours earlier.
        pause.setDate(new Date(pause.getDate().getTime() - 4 * 3600 * 1000L));
        DAOBase db = new DAOBase(scoring);
        db.beginTransaction();
        new EventDAO(db).update(pause, false);
        db.endTransaction();
        // A new activity built from the same intent reads the backdated pause from storage.
        FeuilleMatchActivity later = Robolectric.buildActivity(FeuilleMatchActivity.class, scoring.getIntent()).setup().get();
        // Resuming after an interruption longer than the limit the screen applies ends the match.
        // This stores the comment "over interruption duration" and opens the results.
        protocole(later, R.id.btnProtocoleReprendreMatch);
        assertEquals("[START, INTERRUPTION: Interruption du match, INTERRUPTION: Reprise du match, INTERRUPTION: Interruption du match, INTERRUPTION: Reprise du match]",
                describe(lastSetEvents(later)).toString());
        assertEquals("over interruption duration", match(later).getResume().getComments());
        assertNotNull(AppRun.next(later, ResultatMatchActivity.class));
    }

    @Test
    public void forfeitGivesEverySetToTheCompleteTeamAndAsksItsSignatures() {
        CompositionEquipesActivity compo = MatchSteps.toComposition(AppRun.signIn());
        // Six players and a captain for the left team only, so the left side is the complete team
        // that wins the forfeit.
        for (int n = 1; n <= 6; n++) MatchSteps.addPlayer(compo, R.id.listViewLeftPlayerHeader, n, "L" + n);
        MatchSteps.captain(compo, R.id.listViewLeftPlayer);
        protocole(compo, R.id.btnProtocoleForfait).findViewById(R.id.buttonForfait).performClick();
        Match m = match(compo);
        assertTrue(m.isForfeit());
        assertEquals("VC Stand-In", m.getResume().getWinner().getTeam());
        // A forfeit fills five sets, each scored 25-0 for the winner.
        assertEquals(5, m.getSets().size());
        for (Set set : m.getSets()) assertEquals("25-0", set.getLocal().getScore() + "-" + set.getVisitor().getScore());
        // The composition screen reopens in forfeit mode to collect the winning team's signatures.
        CompositionEquipesActivity forfeit = AppRun.next(compo, CompositionEquipesActivity.class);
        assertTrue(CompositionEquipesActivity.isForfeit());
        forfeit.findViewById(R.id.buttonValider).performClick();
        // Validating before signing is refused with the message asking for the signatures, coach
        // included when present.
        assertEquals(forfeit.getString(R.string.alert_signature_obligatoire_entraineur_present), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.SignViewCaptainLeft, R.id.SignViewCoachLeft}) {
            // Signs only the signature views the screen shows, whichever of captain and coach
            // those are.
            if (((View) forfeit.findViewById(id).getParent()).getVisibility() == View.VISIBLE) MatchSteps.sign(forfeit.findViewById(id));
        }
        forfeit.findViewById(R.id.buttonValider).performClick();
        assertNotNull(AppRun.next(forfeit, ResultatMatchActivity.class));
    }

    @Test
    public void numberModificationOnTheValidatedCompositionIsRecordedAsAComment() {
        ListMatchActivity list = AppRun.signIn();
        CompositionEquipesActivity compo = MatchSteps.toComposition(list);
        MatchSteps.addPlayer(compo, R.id.listViewLeftPlayerHeader, 1, "L1");
        // The match, still selected in the list, relaunched at step 3 opens the validated composition.
        DAOBase db = new DAOBase(compo);
        db.beginTransaction();
        Match m = new MatchDAO(db).getById(compo.getIntent().getLongExtra("matchId", -1), false, false);
        m.setStep(3);
        new MatchDAO(db).update(m, false, null);
        db.endTransaction();
        list.findViewById(R.id.buttonLancerMatch).performClick();
        CompositionEquipesActivity validated = AppRun.next(list, CompositionEquipesActivity.class);
        // On the validated composition the edit button is hidden until the protocol action unlocks
        // it.
        assertEquals(View.INVISIBLE, editButton(validated, R.id.listViewLeftPlayer).getVisibility());
        protocole(validated, R.id.btnProtocoleModificationNumero);
        editButton(validated, R.id.listViewLeftPlayer).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Only the number can change: the name field is disabled.
        assertFalse(edit.findViewById(R.id.playerNomSet).isEnabled());
        ((EditText) edit.findViewById(R.id.playerNumeroSet)).setText("12");
        edit.findViewById(R.id.buttonModifierJoueurSet).performClick();
        // The change is stored as a COMMENT on the match instead of an edit event.
        assertEquals("[COMMENT: Composition des équipes : VC Stand-In : le numéro 1 devient 12]", matchEvents(validated).toString());
        // The edit button is hidden again once the number has been changed.
        assertEquals(View.INVISIBLE, editButton(validated, R.id.listViewLeftPlayer).getVisibility());
    }

    @Test
    public void correctionReopensTheCompositionAndTheScoringScreenAsksASignedCommentOnReturn() {
        FeuilleMatchActivity scoring = MatchSteps.toScoring(AppRun.signIn());
        // Confirming the correction reopens the composition screen in correction mode.
        protocole(scoring, R.id.btnProtocoleCorrection).findViewById(R.id.buttonAlertValider).performClick();
        CompositionEquipesActivity correction = AppRun.next(scoring, CompositionEquipesActivity.class);
        assertTrue(CompositionEquipesActivity.isCorrection());
        // Step 32 is the value stored while a correction is open.
        assertEquals(32, match(correction).getStep());
        MatchSteps.addPlayer(correction, R.id.listViewLeftPlayerHeader, 7, "L7");
        // Adding player 7 during correction records a CORRECTION event for the local team.
        assertEquals(1, matchEvents(correction).size());
        assertTrue(matchEvents(correction).get(0).startsWith("CORRECTION local"));
        MatchSteps.addManager(correction, "C1");
        ((ListView) correction.findViewById(R.id.listViewAMLocalEncadrement)).getChildAt(0).findViewById(R.id.deleteUserButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        List<Event> corrections = match(correction).getEvents();
        // Deleting the manager just added records an event whose "from" holds the removed
        // manager's label.
        assertEquals("E NOMC1 PrenomC1", corrections.get(corrections.size() - 1).getData().get("from"));
        // Both teams' visible captain and coach views must be signed before the correction is
        // validated.
        for (int id : new int[]{R.id.SignViewCaptainLeft, R.id.SignViewCoachLeft, R.id.SignViewCaptainRight, R.id.SignViewCoachRight}) {
            if (((View) correction.findViewById(id).getParent()).getVisibility() == View.VISIBLE) MatchSteps.sign(correction.findViewById(id));
        }
        correction.findViewById(R.id.buttonValider).performClick();
        // The composition, then placement with its confirmation dialog, lead back to the scoring
        // screen.
        CompositionEquipesActivity validated = AppRun.next(correction, CompositionEquipesActivity.class);
        validated.findViewById(R.id.buttonValider).performClick();
        PlacementDesJoueursActivity placement = AppRun.next(validated, PlacementDesJoueursActivity.class);
        placement.findViewById(R.id.buttonValider).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        FeuilleMatchActivity back = AppRun.next(placement, FeuilleMatchActivity.class);
        Dialog comment = ShadowDialog.getLatestDialog();
        EditText text = comment.findViewById(R.id.textCommentairesCorrection);
        // On return, the correction comment is required first: an empty text sets an error on the
        // field.
        comment.findViewById(R.id.buttonValiderCommentaireCorrection).performClick();
        assertNotNull(text.getError());
        text.setText("Numéro 7 ajouté");
        comment.findViewById(R.id.buttonValiderCommentaireCorrection).performClick();
        // A written comment without a signature is refused with alert_signature_obligatoire.
        assertEquals(back.getString(R.string.alert_signature_obligatoire), ShadowToast.getTextOfLatestToast());
        MatchSteps.draw(comment.findViewById(R.id.signature_view));
        comment.findViewById(R.id.buttonValiderCommentaireCorrection).performClick();
        assertFalse(comment.isShowing());
        List<Event> events = lastSetEvents(back);
        // The signed comment is stored as a COMMENT event on the last set, with the drawn
        // signature attached.
        assertEquals("[COMMENT: Numéro 7 ajouté]", describe(events).toString());
        assertNotNull(events.get(0).getSignature());
        // Pausing and resuming the screen must not open a new dialog once the correction comment
        // is signed.
        new Instrumentation().callActivityOnPause(back);
        new Instrumentation().callActivityOnResume(back);
        assertSame("the signed correction is not asked again", comment, ShadowDialog.getLatestDialog());
    }
}
