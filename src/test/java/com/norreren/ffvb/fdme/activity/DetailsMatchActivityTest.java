/*
 * Drives the match details screen end to end under Robolectric. Each test signs in through AppRun
 * against a server started once per class. It reaches DetailsMatchActivity either by creating a
 * local match in the list screen's dialog or by downloading the API matches, then taps views and
 * dialogs. It checks both the widgets and what the DAOs read back from the database. Static
 * helpers find the shown match's id from its number label, read the officials linked to it, count
 * official rows, pick spinner items by label and scroll to a licensee's row.
 */
package com.norreren.ffvb.fdme.activity;

import static com.norreren.ffvb.fdme.AppRun.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.norreren.ffvb.fdme.AppRun;
import com.norreren.ffvb.fdme.MatchSteps;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeMatchDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.dao.TeamDAO;
import com.norreren.ffvb.fdme.dao.TechnicalTimeOutDAO;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.utils.UserUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Every test runs with the AppRun.TABLET qualifiers, so resources and layouts resolve for that
 * configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class DetailsMatchActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    /**
     * AppRun.reset runs before each test while the server from server() starts only once for the
     * class, so no test may rely on data left by another.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.reset();
    }

    /**
     * A hand-made match shows the settings button that the API match hides. With no officials its
     * validation is refused, and once simplified mode is switched on the same validation goes
     * through to team composition.
     */
    @Test
    public void editsTheSettingsOfALocalMatchAndSimplifiedModeSkipsTheOfficialRules() {
        ListMatchActivity list = AppRun.signIn();
        list.findViewById(R.id.buttonValider).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        type(create, R.id.matchNumero, "L-1");
        type(create, R.id.matchDate, "samedi");
        type(create, R.id.matchPoule, "P");
        type(create, R.id.matchLocal, "Home");
        type(create, R.id.matchVisitor, "Away");
        create.findViewById(R.id.buttonModifierMatch).performClick();
        DetailsMatchActivity details = AppRun.next(list, DetailsMatchActivity.class);
        assertEquals(View.VISIBLE, details.findViewById(R.id.buttonSetMatch).getVisibility());
        details.findViewById(R.id.buttonValider).performClick();
        // There are still no officials, so the minimum of two is reported and no screen is
        // started.
        assertTrue(toast().contains("Nombre minimum d'officiels : 2"));

        details.findViewById(R.id.buttonSetMatch).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // An empty local team name and four sets are both rejected: the dialog stays open and each
        // field carries an error.
        type(edit, R.id.matchLocal, "");
        type(edit, R.id.matchNbSet, "4");
        edit.findViewById(R.id.buttonModifierMatch).performClick();
        assertTrue(edit.isShowing());
        assertNotNull(((EditText) edit.findViewById(R.id.matchLocal)).getError());
        assertEquals("Nombre de sets invalide", ((EditText) edit.findViewById(R.id.matchNbSet)).getError().toString());

        type(edit, R.id.matchLocal, "Home Club");
        type(edit, R.id.matchNbSet, "3");
        // The switch state is read before the click, so the final check holds whichever way the
        // technical time-out starts.
        boolean timeOut = ((CompoundButton) edit.findViewById(R.id.switchTempsMortTechnique)).isChecked();
        edit.findViewById(R.id.switchTempsMortTechnique).performClick();
        edit.findViewById(R.id.switchModeSimplifie).performClick();
        edit.findViewById(R.id.buttonModifierMatch).performClick();
        assertFalse(edit.isShowing());
        assertEquals("Home Club", text(details, R.id.detailsMatchRecapLocal));
        // The settings are checked through the DAOs, not only on screen: the local team record is
        // renamed and the technical time-out flag is the inverse of the one read above.
        Match saved = db(b -> new MatchDAO(b).getByNumber("L-1", false, false));
        assertTrue(saved.isModeSimplifie());
        assertEquals("Home Club", db(b -> new TeamDAO(b).getById(saved.get_id_match_team_local(), false, false)).getName());
        assertTrue(db(b -> new TechnicalTimeOutDAO(b).getById(saved.get_id_match_technical_timeout())).isActif() != timeOut);

        // The match still has no officials, yet validation now starts team composition because
        // simplified mode skips that rule.
        details.findViewById(R.id.buttonValider).performClick();
        assertStarted(details, CompositionEquipesActivity.class);
    }

    /**
     * The API match starts with three officials (5000101, 5000102, 5000103). Each refused submit
     * keeps the dialog open, and the last one adds a fourth row.
     */
    @Test
    public void addsAnOfficialByHandWithTheChecks() {
        DetailsMatchActivity details = openApiMatch();
        details.findViewById(R.id.buttonAddRowOfficiel).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        Spinner role = add.findViewById(R.id.officielType);
        // The hand-entry dialog offers exactly two roles.
        assertEquals(2, role.getCount());
        View validate = add.findViewById(R.id.buttonNouveauLicensee);
        validate.performClick();
        assertNotNull(((EditText) add.findViewById(R.id.licenceField)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.firstNameField)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.lastNameField)).getError());

        type(add, R.id.lastNameField, "Fournier");
        type(add, R.id.firstNameField, "Ugolin");
        type(add, R.id.licenceField, "2000101");
        // 2000101 was linked as a player by openApiMatch, so the licence check reports it as
        // existing.
        validate.performClick();
        assertEquals("Existe déjà", ((EditText) add.findViewById(R.id.licenceField)).getError().toString());

        // 5000101 already holds a role on this match, so taking it as second referee is refused
        // with a toast.
        select(role, "2e arbitre");
        type(add, R.id.licenceField, "5000101");
        validate.performClick();
        assertEquals("Cet officiel occupe déjà une autre fonction.", toast());

        type(add, R.id.licenceField, "5000102");
        // Ticking the identity document box makes a signature mandatory; MatchSteps.sign draws one
        // on the signature view before the next submit.
        add.findViewById(R.id.checkBoxPieceIdentite).performClick();
        validate.performClick();
        assertEquals("La signature de la pièce d'identité est obligatoire.", toast());
        MatchSteps.sign(add.findViewById(R.id.SignViewPieceIdentite));
        validate.performClick();
        assertFalse(add.isShowing());

        // Three starting officials plus this one give 4 rows, and 5000102 is then listed both as M
        // and as A2.
        assertEquals(4, rows(details));
        List<String> roles = new ArrayList<>();
        for (Licensee l : officials(details)) roles.add(l.getRole() + l.getLicence());
        assertTrue(roles.toString(), roles.contains("A25000102") && roles.contains("M5000102"));
        // The stored licensee keeps the typed first name, the identity flag and the signature.
        Licensee stored = db(b -> new LicenseeDAO(b).getByLicence("5000102", true, false));
        assertEquals("Ugolin", stored.getFirstName());
        assertTrue(stored.getPI());
        assertNotNull(stored.getSignature());
    }

    /**
     * Club licensees are loaded from the menu, and the test waits until 2000112 is in the database
     * before opening the first match.
     */
    @Test
    public void addsAnOfficialFromTheClubUpToTheMaximum() {
        ListMatchActivity list = AppRun.signIn();
        AppRun.downloadMatches(list);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.loadlicensees));
        AppRun.waitFor(() -> db(b -> new LicenseeDAO(b).getByLicence("2000112", false, false)) != null);
        DetailsMatchActivity details = AppRun.launch(list, 0, DetailsMatchActivity.class);

        for (String licence : new String[]{"2000110", "2000111"}) {
            details.findViewById(R.id.buttonAddRowOfficiel).performClick();
            Dialog add = ShadowDialog.getLatestDialog();
            TabHost tabs = add.findViewById(android.R.id.tabhost);
            // The second tab lists club licensees; validating it with no row picked only shows a
            // toast.
            tabs.getTabWidget().getChildTabViewAt(1).performClick();
            View validate = add.findViewById(R.id.buttonListNouveauLicensee);
            validate.performClick();
            assertEquals("Aucune sélection", toast());
            rowWith(add.findViewById(R.id.listViewSelectLicensee), licence).performClick();
            validate.performClick();
            assertFalse(add.isShowing());
        }
        // Three starting officials plus two picked give 5, the maximum, so a further click opens
        // no dialog.
        assertEquals(5, rows(details));
        List<String> roles = new ArrayList<>();
        for (Licensee l : officials(details)) roles.add(l.getRole() + l.getLicence());
        assertTrue(roles.toString(), roles.contains("A22000110") && roles.contains("MA2000111"));

        // Clearing the shadow's latest dialog lets the null check prove that the click opened
        // none.
        ShadowDialog.reset();
        details.findViewById(R.id.buttonAddRowOfficiel).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Nombre maximum d'officiels : 5", toast());
    }

    /**
     * Editing uses the same duplicate-licence check: moving 5000102 onto 2000101 is refused. The
     * original licence is then saved with a new first name and role, both on the row and in the
     * database.
     */
    @Test
    public void editsThenDeletesAnOfficial() {
        DetailsMatchActivity details = openApiMatch();
        ListView list = details.findViewById(R.id.listViewRecapOfficiel);
        rowWith(list, "5000102").findViewById(R.id.editUserButton).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        View validate = edit.findViewById(R.id.buttonModifierofficielSet);
        type(edit, R.id.officielLicenceSet, "2000101");
        validate.performClick();
        assertEquals("Existe déjà", ((EditText) edit.findViewById(R.id.officielLicenceSet)).getError().toString());
        type(edit, R.id.officielLicenceSet, "5000102");
        type(edit, R.id.officielPrenomSet, "Ugolin");
        select(edit.findViewById(R.id.officielTypeSet), "Marqueur assistant");
        validate.performClick();
        assertFalse(edit.isShowing());
        // After choosing "Marqueur assistant", the row's number view shows the stored role code
        // MA.
        assertEquals("MA", ((TextView) rowWith(list, "5000102").findViewById(R.id.number)).getText().toString());
        List<Licensee> stored = officials(details);
        Licensee ugolin = stored.stream().filter(l -> l.getLicence().equals("5000102")).findFirst().get();
        assertEquals("MA", ugolin.getRole());
        assertEquals("Ugolin", ugolin.getFirstName());

        // Deleting needs the confirmation dialog; three rows minus the deleted one leave 2 on
        // screen and 2 links in the database.
        rowWith(list, "5000103").findViewById(R.id.deleteUserButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        assertEquals(2, rows(details));
        assertEquals(2, officials(details).size());
        assertTrue(officials(details).stream().noneMatch(l -> l.getLicence().equals("5000103")));
    }

    /**
     * The popup shows the default person drawable and closes when that image is tapped.
     */
    @Test
    public void tappingAnOfficialShowsItsPhotoUntilTapped() {
        DetailsMatchActivity details = openApiMatch();
        rowWith(details.findViewById(R.id.listViewRecapOfficiel), "5000101").performClick();
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        ImageView photo = tip.getContentView().findViewById(R.id.imageContainer);
        assertEquals(R.drawable.ic_person_black_24dp, shadowOf(photo.getDrawable()).getCreatedFromResId());
        photo.performClick();
        assertFalse(tip.isShowing());
    }

    /**
     * With its three starting officials the API match validates at once. The same button is then
     * refused first by the room-manager rule and then by the official and marker minimums, each
     * reported as a toast.
     */
    @Test
    public void validatesTheDetailsWithTheOfficialRules() {
        DetailsMatchActivity details = openApiMatch();
        assertEquals(View.GONE, details.findViewById(R.id.buttonSetMatch).getVisibility());
        View validate = details.findViewById(R.id.buttonValider);
        validate.performClick();
        Intent next = assertStarted(details, CompositionEquipesActivity.class);
        // -2 is only the fallback, so a missing extra would show up as -2 instead of the match id.
        assertEquals(matchId(details), next.getLongExtra("matchId", -2));

        ListView list = details.findViewById(R.id.listViewRecapOfficiel);
        // After this switch and the removal of 5000103, validation asks for a room manager.
        details.findViewById(R.id.switchResponsableDeSalle).performClick();
        rowWith(list, "5000103").findViewById(R.id.deleteUserButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        validate.performClick();
        assertEquals("Un responsable de salle est obligatoire.", toast());

        // The switch is turned back off, then 5000102 is removed, leaving one official. Both
        // missing minimums are reported in a single toast, one per line.
        details.findViewById(R.id.switchResponsableDeSalle).performClick();
        rowWith(list, "5000102").findViewById(R.id.deleteUserButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        validate.performClick();
        assertEquals("Nombre minimum d'officiels : 2\nNombre minimum de marqueurs : 1", toast());
        // assertStarted already consumed the first started intent, so null here proves the refused
        // validations started nothing.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /**
     * Sign-out needs confirmation, then leads to the login screen with the user disconnected and
     * this screen finishing.
     */
    @Test
    public void signsOutFromTheMenu() {
        DetailsMatchActivity details = openApiMatch();
        shadowOf(details).clickMenuItem(R.id.deconnexion);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        assertStarted(details, LoginActivity.class);
        assertFalse(UserUtils.isUserConnected(details));
        assertTrue(details.isFinishing());
    }

    /** Match 2601001 from the API, with player 2000101 in its local team as the composition screen puts it. */
    private static DetailsMatchActivity openApiMatch() {
        ListMatchActivity list = AppRun.signIn();
        AppRun.downloadMatches(list);
        // The player link is written straight to the database before launch, so licence 2000101 is
        // already taken when the screen opens.
        db(b -> {
            long team = new MatchDAO(b).getByNumber("2601001", false, false).get_id_match_team_local();
            long player = new LicenseeDAO(b).addOrGet(new Licensee("2000101", "Alice", "MARTIN", 1, ""), false).get_id();
            return new LinkLicenseeTeamDAO(b).add(player, team, 1, 1, "");
        });
        // Row 0 of the list is expected to be match 2601001; the assertion below catches any other
        // order.
        DetailsMatchActivity details = AppRun.launch(list, 0, DetailsMatchActivity.class);
        assertEquals("2601001", text(details, R.id.detailsMatchNumero));
        return details;
    }

    /**
     * The match is looked up by the number shown on screen, so the id follows whatever match the
     * screen displays.
     */
    private static long matchId(DetailsMatchActivity details) {
        return db(b -> new MatchDAO(b).getByNumber(text(details, R.id.detailsMatchNumero), false, false)).get_id();
    }

    /**
     * Officials are read from the licensee-match links in the database, not from the list view.
     */
    private static List<Licensee> officials(DetailsMatchActivity details) {
        long id = matchId(details);
        return db(b -> new LinkLicenseeMatchDAO(b).findAllLicensees(id, false, false));
    }

    /**
     * getNextStartedActivity hands out each started intent once, so two calls in one test see two
     * different starts, or null.
     */
    private static Intent assertStarted(DetailsMatchActivity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * If several items match, the last one is selected; if none does, the assertion fails and
     * reports the item still selected.
     */
    private static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i).toString())) spinner.setSelection(i);
        }
        assertEquals(label, spinner.getSelectedItem().toString());
    }

    private static int rows(DetailsMatchActivity details) {
        ListView list = details.findViewById(R.id.listViewRecapOfficiel);
        // Footer views are subtracted so only official rows count; header views are not
        // subtracted.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the row of the licensee with this licence and returns it. */
    private static View rowWith(ListView list, String licence) {
        // ListView only holds child views for visible rows. setSelection scrolls the row in,
        // idling the main looper lets the layout run, and the child index is the position minus
        // the first visible position. An AssertionError is thrown when no licensee has that
        // licence.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Licensee && licence.equals(((Licensee) item).getLicence())) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + licence);
    }
}
