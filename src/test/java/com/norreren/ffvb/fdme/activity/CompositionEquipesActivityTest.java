/*
 * Robolectric tests that work the team composition screen through its buttons and dialogs as a
 * user would, then read the match back from the app's database to check what each action stored.
 * Each test signs in, opens the first downloaded match's composition through MatchSteps, and acts
 * on its views. The private helpers share the compo field: stored() and save() find the match
 * through its intent, and the view helpers look up rows in its lists. Clicks inside dialogs idle
 * the main looper so the work they post runs before the assertions.
 */
package com.norreren.ffvb.fdme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.norreren.ffvb.fdme.AppRun;
import com.norreren.ffvb.fdme.MatchSteps;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.utils.UserUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test runs on the AppRun.TABLET qualifiers, the configuration the other job tests use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class CompositionEquipesActivityTest {
    /**
     * Header views of the two player lists; their add button opens the add-player dialog for the
     * team shown on that side.
     */
    private static final int LEFT = R.id.listViewLeftPlayerHeader, RIGHT = R.id.listViewRightPlayerHeader;
    /**
     * Set by every test before any helper runs, since stored(), save(), openAdd() and the row
     * lookups all read it.
     */
    private CompositionEquipesActivity compo;

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps statics between tests, so the cached user and database are cleared and
        // permissions granted again before each test.
        AppRun.reset();
    }

    @Test
    public void renamesATeamButNotToAnEmptyName() {
        compo = MatchSteps.toComposition(AppRun.signIn());
        // The local team's rename dialog opens prefilled with the current name.
        compo.findViewById(R.id.buttonSetEquipeLocal).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(R.id.teamName);
        assertEquals("VC Stand-In", name.getText().toString());
        // An empty name sets the required-field error on the input and leaves the dialog open, so
        // nothing is saved.
        name.setText("");
        click(d, R.id.buttonModifEquipe);
        assertEquals(compo.getString(R.string.error_field_required), String.valueOf(name.getError()));
        assertTrue(d.isShowing());
        name.setText("VC Nouveau");
        click(d, R.id.buttonModifEquipe);
        assertFalse(d.isShowing());
        // The left label shows the new name behind the "(A)" marker of the local team.
        assertEquals("(A)VC Nouveau", text(compo.findViewById(android.R.id.content), R.id.textEquipeLeft));
        compo.findViewById(R.id.buttonSetEquipeVisitor).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.teamName)).setText("AS Autre");
        click(d, R.id.buttonModifEquipe);
        // Both names are read from the database, proving each rename was stored and not only
        // shown.
        Match m = stored();
        assertEquals("VC Nouveau", m.getLocal().getName());
        assertEquals("AS Autre", m.getVisitor().getName());
    }

    @Test
    public void savesTheServiceAndTheSides() {
        compo = MatchSteps.toComposition(AppRun.signIn());
        // Each service tap is saved at once, so the stored toss changes with every tap.
        compo.findViewById(R.id.imageBtnVisitorS).performClick();
        assertEquals("visitor", stored().getPrematch().getToss().getService());
        compo.findViewById(R.id.imageBtnLocalS).performClick();
        assertEquals("local", stored().getPrematch().getToss().getService());
        // Switching sides stores the visitor as the left side (G) and the local team as the right
        // (D), and the left label then shows the visitor's name with "(A)".
        compo.findViewById(R.id.switchTeamSide).performClick();
        assertEquals("visitor", stored().getPrematch().getToss().getSideG());
        assertEquals("local", stored().getPrematch().getToss().getSideD());
        assertEquals("(A) AS Volley Nord", text(compo.findViewById(android.R.id.content), R.id.textEquipeLeft));
        // The left service button now stands for the visitor team.
        compo.findViewById(R.id.imageBtnLocalS).performClick();
        assertEquals("visitor", stored().getPrematch().getToss().getService());
    }

    @Test
    public void addsAPlayerByHandWithItsChecks() {
        compo = MatchSteps.toComposition(AppRun.signIn());
        // An empty licence keeps the dialog open with the licence field marked required.
        Dialog d = MatchSteps.addPlayer(compo, LEFT, 7, "");
        assertTrue(d.isShowing());
        assertEquals(compo.getString(R.string.error_field_required), String.valueOf(((EditText) d.findViewById(R.id.licenceField)).getError()));
        // A number of -1 counts as missing, as do blank names, so all three fields get the
        // required error.
        fill(d, "-1", "", "", "L7");
        click(d, R.id.buttonNouveauLicensee);
        for (int id : new int[]{R.id.numberField, R.id.lastNameField, R.id.firstNameField}) {
            assertEquals(compo.getString(R.string.error_field_required), String.valueOf(((EditText) d.findViewById(id)).getError()));
        }
        // Ticking the identity-document box without its signature stops the add with the
        // error_signature toast.
        fill(d, "7", "NOM", "Prenom", "L7");
        ((CheckBox) d.findViewById(R.id.checkBoxPieceIdentite)).setChecked(true);
        click(d, R.id.buttonNouveauLicensee);
        assertEquals(compo.getString(R.string.error_signature), ShadowToast.getTextOfLatestToast());
        // Signing the dialog's identity slot lifts that block, and the libero box is ticked before
        // the add succeeds.
        MatchSteps.sign(d.findViewById(R.id.SignViewPieceIdentite));
        ((CheckBox) d.findViewById(R.id.checkBoxLibero)).setChecked(true);
        click(d, R.id.buttonNouveauLicensee);
        assertFalse(d.isShowing());
        Match m = stored();
        // The downloaded team starts empty, so the new player is teammate 0.
        Licensee added = m.getLocal().getTeammates().get(0);
        assertEquals("L7", added.getLicence());
        assertEquals(7, added.getNumber());
        assertTrue(added.getPI());
        // Libero numbers live in the prematch team, apart from the teammate record.
        assertTrue(m.getPrematch().getLocal().getLibero().contains(7));
        assertEquals("Joueurs (1)", text(compo.findViewById(R.id.listViewLeftPlayerHeader), R.id.name));

        // Number 7 is already used in the local team, so the number field gets error_exists.
        d = MatchSteps.addPlayer(compo, LEFT, 7, "L8");
        assertEquals(compo.getString(R.string.error_exists), String.valueOf(((EditText) d.findViewById(R.id.numberField)).getError()));
        click(d, R.id.buttonAnnulerAjoutLicensee);
        // A licence is taken in the whole match, and a second libero fills the last slot.
        d = MatchSteps.addPlayer(compo, RIGHT, 1, "L7");
        // L7 was given to a local player, so the visitor team cannot reuse it and the licence
        // field gets the error.
        assertEquals(compo.getString(R.string.error_exists), String.valueOf(((EditText) d.findViewById(R.id.licenceField)).getError()));
        click(d, R.id.buttonAnnulerAjoutLicensee);
        // Player 8 becomes the second libero; the next add dialog then opens with its libero box
        // disabled.
        assertTrue(add(LEFT, 8, "L8", true).findViewById(R.id.checkBoxLibero).isEnabled());
        assertFalse(openAdd(LEFT).findViewById(R.id.checkBoxLibero).isEnabled());
        // Liberos are kept in the order they were added: 7, then 8.
        assertEquals(java.util.Arrays.asList(7, 8), stored().getPrematch().getLocal().getLibero());
    }

    @Test
    public void addsPlayersFromTheClubAndCollectiveTabsUpToTheMaximum() {
        ListMatchActivity list = AppRun.signIn();
        // The loadlicensees menu downloads the club's licensees; the success toast shows when they
        // are stored.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.loadlicensees));
        AppRun.waitFor(() -> list.getString(R.string.success_load_licensees).equals(ShadowToast.getTextOfLatestToast()));
        compo = MatchSteps.toComposition(list);
        Dialog d = openAdd(LEFT);
        TabHost tabs = d.findViewById(android.R.id.tabhost);
        ((EditText) d.findViewById(R.id.numberField)).setText("8");
        // Tab 1 is the collective list; adding with no row selected shows the list_selection_erro
        // toast.
        tabs.setCurrentTab(1);
        click(d, R.id.buttonNouveauLicensee);
        assertEquals(compo.getString(R.string.list_selection_erro), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        ListView squad = tabs.getCurrentView().findViewById(R.id.listViewSelectLicensee);
        // The collective offers 7 licensees; the first is picked and added with the number 8 typed
        // on the manual tab.
        assertEquals(7, squad.getAdapter().getCount());
        Licensee fromSquad = (Licensee) squad.getAdapter().getItem(0);
        squad.getChildAt(0).performClick();
        click(d, R.id.buttonNouveauLicensee);
        assertFalse(d.isShowing());
        // The player taken from a list keeps the number typed in the dialog's number field.
        assertEquals(8, find(stored().getLocal().getTeammates(), fromSquad.getLicence()).getNumber());
        d = openAdd(LEFT);
        tabs = d.findViewById(android.R.id.tabhost);
        ((EditText) d.findViewById(R.id.numberField)).setText("9");
        // Tab 2 is the club list, offered only on the local side.
        tabs.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView club = tabs.getCurrentView().findViewById(R.id.listViewSelectLicensee);
        // The 11 club licensees, and the squad of the home team of the club's away match, which the download files under the club,
        // less the player taken from the collective.
        assertEquals(17, club.getAdapter().getCount());
        Licensee picked = (Licensee) club.getAdapter().getItem(0);
        club.getChildAt(0).performClick();
        click(d, R.id.buttonNouveauLicensee);
        assertFalse(d.isShowing());
        assertEquals(9, find(stored().getLocal().getTeammates(), picked.getLicence()).getNumber());
        // The club tab is the local team's only; a team is full at 14 players.
        d = openAdd(RIGHT);
        // The visitor's dialog has only two tabs, without the club one.
        assertEquals(2, ((TabHost) d.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
        d.findViewById(R.id.buttonAnnulerAjoutLicensee).performClick();
        // Twelve manual adds on top of the two from the lists bring the team to 14.
        for (int n = 1; n <= 12; n++) MatchSteps.addPlayer(compo, LEFT, 20 + n, "L" + n);
        assertEquals(14, stored().getLocal().getTeammates().size());
        // The dialog before the tap is kept to show that the tap at the maximum opens none.
        d = ShadowDialog.getLatestDialog();
        compo.findViewById(LEFT).findViewById(R.id.buttonAddRowEquipe).performClick();
        // At 14 players the add button only shows the alert_player_max toast with "14".
        assertEquals(String.format(compo.getString(R.string.alert_player_max), "14"), ShadowToast.getTextOfLatestToast());
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void addsManagersWithTheirChecksUpToTheMaximum() {
        compo = MatchSteps.toComposition(AppRun.signIn());
        // The coach's signature panel stays invisible while the team has no coach.
        assertEquals(View.INVISIBLE, compo.findViewById(R.id.SignViewCoachPanelLeft).getVisibility());
        // Empty fields at role 0; the role spinner then offers 5 roles.
        Dialog d = addManager(0, "", "");
        assertEquals(5, ((Spinner) d.findViewById(R.id.encadrementType)).getCount());
        for (int id : new int[]{R.id.lastNameField, R.id.firstNameField, R.id.licenceField}) {
            assertEquals(compo.getString(R.string.error_field_required), String.valueOf(((EditText) d.findViewById(id)).getError()));
        }
        // A licence the match already holds gets error_exists, as for players.
        fill(d, null, "ARBITRE", "Un", "5000101");
        click(d, R.id.buttonNouveauLicensee);
        assertEquals(compo.getString(R.string.error_exists), String.valueOf(((EditText) d.findViewById(R.id.licenceField)).getError()));
        fill(d, null, "COACH", "Paul", "E1");
        click(d, R.id.buttonNouveauLicensee);
        assertFalse(d.isShowing());
        Licensee coach = stored().getLocal().getManagers().get(0);
        assertEquals("E1", coach.getLicence());
        // Role index 0 of the spinner stores the role "E", which makes the coach signature panel
        // visible.
        assertEquals("E", coach.getRole());
        assertEquals(View.VISIBLE, compo.findViewById(R.id.SignViewCoachPanelLeft).getVisibility());
        // Each role taken drops out of the next dialog's spinner, so index 0 is always the first
        // role left: at i = 2 it offers 4 roles, at i = 5 only 1.
        for (int i = 2; i <= 5; i++) {
            d = addManager(0, "ADJ", "E" + i);
            assertEquals(6 - i, ((Spinner) d.findViewById(R.id.encadrementType)).getCount());
            assertFalse(d.isShowing());
        }
        assertEquals(5, stored().getLocal().getManagers().size());
        // With five managers the add button shows the alert_manager_max toast with "5".
        compo.findViewById(R.id.listViewAMLocalEncadrementHeader).findViewById(R.id.buttonAddRowEncadrement).performClick();
        assertEquals(String.format(compo.getString(R.string.alert_manager_max), "5"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsDeletesAndNamesCaptainAPlayerByHisNumber() {
        compo = MatchSteps.toComposition(AppRun.signIn());
        MatchSteps.addPlayer(compo, LEFT, 4, "L4");
        // Player number 0 is added to check that it cannot be captain.
        MatchSteps.addPlayer(compo, LEFT, 0, "L0");
        add(LEFT, 5, "L5", true);

        // Tapping a row's number names that player captain, unless the number is 0 or the player
        // is a libero; both refusals leave the captain at -1, meaning none.
        row("L0").findViewById(R.id.number).performClick();
        assertEquals(compo.getString(R.string.alert_no_captain_number), ShadowToast.getTextOfLatestToast());
        row("L5").findViewById(R.id.number).performClick();
        assertEquals(compo.getString(R.string.alert_captain_libero), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, stored().getPrematch().getLocal().getCaptain());
        row("L4").findViewById(R.id.number).performClick();
        assertEquals(4, stored().getPrematch().getLocal().getCaptain());
        // The captain's row shows "(Capitaine)" as its function.
        assertEquals("(Capitaine)", text(row("L4"), R.id.fonction));

        row("L4").findViewById(R.id.editUserButton).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.playerNumeroSet)).setText("5");
        click(d, R.id.buttonModifierJoueurSet);
        assertEquals(compo.getString(R.string.error_exists), String.valueOf(((EditText) d.findViewById(R.id.playerNumeroSet)).getError()));
        ((EditText) d.findViewById(R.id.playerNumeroSet)).setText("12");
        ((EditText) d.findViewById(R.id.playerNomSet)).setText("DURAND");
        click(d, R.id.buttonModifierJoueurSet);
        Match m = stored();
        Licensee edited = find(m.getLocal().getTeammates(), "L4");
        assertEquals(12, edited.getNumber());
        assertEquals("DURAND", edited.getLastName());
        // Renumbering the captain from 4 to 12 moves the stored captain number with him.
        assertEquals(12, m.getPrematch().getLocal().getCaptain());

        // Deletion asks for confirmation first; deleting the captain resets the captain to -1 and
        // the header counts the two players left.
        row("L4").findViewById(R.id.deleteUserButton).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.buttonAlertValider);
        m = stored();
        assertNull(find(m.getLocal().getTeammates(), "L4"));
        assertEquals(-1, m.getPrematch().getLocal().getCaptain());
        assertEquals("Joueurs (2)", text(compo.findViewById(R.id.listViewLeftPlayerHeader), R.id.name));
    }

    @Test
    public void editsAndDeletesAManager() {
        compo = MatchSteps.toComposition(AppRun.signIn());
        addManager(0, "COACH", "E1");
        View row = rowOf(R.id.listViewAMLocalEncadrement, 0);
        row.findViewById(R.id.editUserButton).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.encadrementTypeSet)).setSelection(1);
        ((EditText) d.findViewById(R.id.encadrementNomSet)).setText("");
        click(d, R.id.buttonModifierencadrementSet);
        assertEquals(compo.getString(R.string.error_field_required), String.valueOf(((EditText) d.findViewById(R.id.encadrementNomSet)).getError()));
        ((EditText) d.findViewById(R.id.encadrementNomSet)).setText("ADJOINT");
        click(d, R.id.buttonModifierencadrementSet);
        Licensee edited = stored().getLocal().getManagers().get(0);
        assertEquals("ADJOINT", edited.getLastName());
        assertEquals("EA1", edited.getRole());
        // With the team's only "E" changed to "EA1", the coach signature panel hides again.
        assertEquals(View.INVISIBLE, compo.findViewById(R.id.SignViewCoachPanelLeft).getVisibility());

        // Deleting a manager also goes through the confirmation dialog.
        rowOf(R.id.listViewAMLocalEncadrement, 0).findViewById(R.id.deleteUserButton).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.buttonAlertValider);
        assertTrue(stored().getLocal().getManagers().isEmpty());
    }

    @Test
    public void signaturesOpenOnceTheCompositionIsCompleteAndTheTossClearsThem() {
        compo = MatchSteps.toComposition(AppRun.signIn());
        // The visitor gets only five players, so the composition is not yet complete.
        for (int n = 1; n <= 6; n++) {
            MatchSteps.addPlayer(compo, LEFT, n, "L" + n);
            if (n < 6) MatchSteps.addPlayer(compo, RIGHT, n, "V" + n);
        }
        MatchSteps.captain(compo, R.id.listViewLeftPlayer);
        MatchSteps.captain(compo, R.id.listViewRightPlayer);
        // Captains named, yet the captain slot stays disabled, and choosing the service does not
        // enable it while the visitor has five players.
        assertFalse(compo.findViewById(R.id.SignViewCaptainLeft).isEnabled());
        compo.findViewById(R.id.imageBtnLocalS).performClick();
        assertFalse(compo.findViewById(R.id.SignViewCaptainLeft).isEnabled());
        MatchSteps.addPlayer(compo, RIGHT, 6, "V6");
        // The sixth visitor player completes the composition and enables the captain signature
        // slots.
        assertTrue(compo.findViewById(R.id.SignViewCaptainLeft).isEnabled());

        compo.findViewById(R.id.SignViewCaptainLeft).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Saving an empty pad is refused with the alert_signature_obligatoire toast; the dialog is
        // then cancelled.
        click(d, R.id.buttonModifSignature);
        assertEquals(compo.getString(R.string.alert_signature_obligatoire), ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.buttonAnnulerSignature).performClick();
        MatchSteps.sign(compo.findViewById(R.id.SignViewCaptainLeft));
        MatchSteps.sign(compo.findViewById(R.id.SignViewCaptainRight));
        Match m = stored();
        // Both captain signatures are stored with their images.
        assertTrue(signed(m.getPrematch().getLocal().getSignatureCaptain()) && signed(m.getPrematch().getVisitor().getSignatureCaptain()));

        // Changing the service clears both stored captain signatures and the slot's shown image.
        compo.findViewById(R.id.imageBtnVisitorS).performClick();
        m = stored();
        assertFalse(signed(m.getPrematch().getLocal().getSignatureCaptain()) || signed(m.getPrematch().getVisitor().getSignatureCaptain()));
        assertNull(((android.widget.ImageView) compo.findViewById(R.id.SignViewCaptainLeft)).getDrawable());
    }

    @Test
    public void validatesAfterShowingEveryFailingRuleThenOpensTheMatch() {
        compo = MatchSteps.toComposition(AppRun.signIn());
        // Validating an untouched composition shows one toast listing every failing rule, here
        // four, and starts no screen.
        compo.findViewById(R.id.buttonValider).performClick();
        String shown = ShadowToast.getTextOfLatestToast();
        for (String message : new String[]{String.format(compo.getString(R.string.alert_player_min), "6"),
                compo.getString(R.string.alert_capitaine_obligatoire), compo.getString(R.string.alert_toss_obligatoire),
                compo.getString(R.string.alert_signature_obligatoire_entraineur_present)}) {
            assertTrue(shown, shown.contains(message));
        }
        assertNull(shadowOf(compo).getNextStartedActivity());

        // No coach is added, so only the two captain signatures are needed.
        for (int n = 1; n <= 6; n++) {
            MatchSteps.addPlayer(compo, LEFT, n, "L" + n);
            MatchSteps.addPlayer(compo, RIGHT, n, "V" + n);
        }
        compo.findViewById(R.id.imageBtnLocalS).performClick();
        MatchSteps.captain(compo, R.id.listViewLeftPlayer);
        MatchSteps.captain(compo, R.id.listViewRightPlayer);
        MatchSteps.sign(compo.findViewById(R.id.SignViewCaptainLeft));
        MatchSteps.sign(compo.findViewById(R.id.SignViewCaptainRight));
        compo.findViewById(R.id.buttonValider).performClick();
        // Validation reopens the same screen in its validated form: the signature layout is gone
        // and the match is stored at step 3.
        CompositionEquipesActivity validated = AppRun.next(compo, CompositionEquipesActivity.class);
        assertEquals(View.GONE, validated.findViewById(R.id.SignLayout).getVisibility());
        assertEquals(3, stored().getStep());

        // Validating again on the validated screen opens the placement screen.
        validated.findViewById(R.id.buttonValider).performClick();
        AppRun.next(validated, PlacementDesJoueursActivity.class);

        Match m = stored();
        // For a match in simplified mode, validation opens MatchSimplifieActivity instead.
        m.setModeSimplifie(true);
        save(m);
        // Rebuilt from the validated intent so compo still points at the same match for stored().
        compo = Robolectric.buildActivity(CompositionEquipesActivity.class, validated.getIntent()).setup().get();
        compo.findViewById(R.id.buttonValider).performClick();
        AppRun.next(compo, MatchSimplifieActivity.class);
    }

    @Test
    public void goesBackAndSignsOut() {
        compo = MatchSteps.toComposition(AppRun.signIn());
        // Before step 3 the back button finishes the screen.
        compo.findViewById(R.id.buttonRetour).performClick();
        assertTrue(compo.isFinishing());

        // A validated composition (step 3) keeps the user on it.
        Match m = stored();
        m.setStep(3);
        save(m);
        // The match is relaunched from a freshly built match list, so the composition screen reads
        // the new step 3.
        compo = AppRun.launch(Robolectric.buildActivity(ListMatchActivity.class).setup().get(), 0, CompositionEquipesActivity.class);
        compo.onBackPressed();
        assertFalse(compo.isFinishing());

        // Signing out asks for confirmation, then opens the login screen and leaves no user
        // connected.
        compo.onOptionsItemSelected(new RoboMenuItem(R.id.deconnexion));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(compo.getString(R.string.alert_deconnexion), ((TextView) d.findViewById(R.id.confirmationMessage)).getText().toString());
        click(d, R.id.buttonAlertValider);
        AppRun.next(compo, LoginActivity.class);
        assertFalse(UserUtils.isUserConnected(compo));
    }

    private Match stored() {
        // A new DAOBase and its own transaction on each call, so every read sees what the screen
        // last saved; a missing matchId extra gives -1.
        DAOBase base = new DAOBase(compo);
        base.beginTransaction();
        Match m = new MatchDAO(base).getById(compo.getIntent().getLongExtra("matchId", -1), true, false);
        base.endTransaction();
        return m;
    }

    private void save(Match m) {
        DAOBase base = new DAOBase(compo);
        base.beginTransaction();
        // Writes the changed match back in a transaction of its own, for the screens built
        // afterwards to read.
        new MatchDAO(base).update(m, false, null);
        base.endTransaction();
    }

    private static boolean signed(com.norreren.ffvb.fdme.model.Signature s) {
        // A Signature object with no image counts as unsigned.
        return s != null && s.getSignature() != null;
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling lets the work the click posts, such as errors, toasts and list refreshes, run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void fill(Dialog d, String number, String last, String first, String licence) {
        // A null number leaves the number field alone, for the manager dialog that has none.
        if (number != null) ((EditText) d.findViewById(R.id.numberField)).setText(number);
        ((EditText) d.findViewById(R.id.lastNameField)).setText(last);
        ((EditText) d.findViewById(R.id.firstNameField)).setText(first);
        ((EditText) d.findViewById(R.id.licenceField)).setText(licence);
    }

    private Dialog openAdd(int header) {
        compo.findViewById(header).findViewById(R.id.buttonAddRowEquipe).performClick();
        // The add button shows its dialog at once, so the latest dialog is the one it opened.
        return ShadowDialog.getLatestDialog();
    }

    private Dialog add(int header, int number, String licence, boolean libero) {
        // The dialog is returned so the caller can check its state after the add, such as whether
        // its libero box is still enabled.
        Dialog d = openAdd(header);
        fill(d, String.valueOf(number), "NOM" + licence, "Prenom" + licence, licence);
        ((CheckBox) d.findViewById(R.id.checkBoxLibero)).setChecked(libero);
        click(d, R.id.buttonNouveauLicensee);
        return d;
    }

    /** Left manager list's add button, manual tab, spinner at the given role. */
    private Dialog addManager(int role, String last, String licence) {
        // The role is set before the fields are filled and the add is clicked.
        compo.findViewById(R.id.listViewAMLocalEncadrementHeader).findViewById(R.id.buttonAddRowEncadrement).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.encadrementType)).setSelection(role);
        // A blank last name blanks the first name too, so the empty case leaves all three fields
        // empty.
        fill(d, null, last, last.isEmpty() ? "" : "Prenom", licence);
        click(d, R.id.buttonNouveauLicensee);
        return d;
    }

    private View rowOf(int listId, int position) {
        // getChildAt only sees rows already laid out, so the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) compo.findViewById(listId)).getChildAt(position);
    }

    /** The left player list's row showing this licence. */
    private View row(String licence) {
        // Searches the laid-out rows by their licence text and fails the test when none matches.
        ListView players = compo.findViewById(R.id.listViewLeftPlayer);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < players.getChildCount(); i++) {
            TextView l = players.getChildAt(i).findViewById(R.id.licence);
            if (l != null && licence.contentEquals(l.getText())) return players.getChildAt(i);
        }
        throw new AssertionError("no row " + licence);
    }

    private static Licensee find(java.util.List<Licensee> licensees, String licence) {
        // Returns null when no licensee holds the licence, which the deletion check relies on.
        for (Licensee l : licensees) if (licence.equals(l.getLicence())) return l;
        return null;
    }
}
