/*
 * Exercises the match list screen under Robolectric on the tablet layout, against a server that
 * AppRun starts once for the class and state that AppRun.reset restores before each test. Each
 * test signs in, often downloads the club's matches, then taps rows, clicks buttons or calls the
 * menu handler, and checks the views, toasts, started intents and database rows that result. The
 * field list is the activity that every helper acts on, and tests reassign it whenever they
 * rebuild the activity so later taps reach the newest instance. Database reads and writes go
 * through AppRun.db, with DAOs built on the handle it passes.
 */
package com.norreren.ffvb.fdme.activity;

import static com.norreren.ffvb.fdme.AppRun.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.norreren.ffvb.fdme.AppRun;
import com.norreren.ffvb.fdme.FFVBApplication;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.ClubDAO;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.dao.ResumeDAO;
import com.norreren.ffvb.fdme.model.Club;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Score;
import com.norreren.ffvb.fdme.model.Service;
import com.norreren.ffvb.fdme.services.LoadPhotoService;
import com.norreren.ffvb.fdme.utils.UserUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class ListMatchActivityTest {
    /**
     * Refreshed in setUp and used for string resources, the content resolver and checking started
     * services.
     */
    private Application app;
    /**
     * Must be assigned (by signIn, downloaded or buildActivity) before tap, menu or newMatchDialog
     * run, because they all call methods on it.
     */
    private ListMatchActivity list;

    /**
     * Runs once before any setUp, so every test in the class shares the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test and before the application is read.
        AppRun.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listsEachMatchWithItsStatusAndShowsTheTappedOnesDetails() {
        downloaded();
        Match first = match("2601001");
        // Marking the first match as ended early and signed is what makes its row show the send
        // icon checked below.
        first.setAnticipatedEnd(true);
        first.getResume().setSigned(true);
        // The db callback must return a value, so writes return null.
        db(b -> {
            new MatchDAO(b).update(first, false, null);
            new ResumeDAO(b).update(first.getResume(), false);
            return null;
        });
        // Built after the update so the adapter loads the changed match.
        list = Robolectric.buildActivity(ListMatchActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listMatchs);
        // getChildAt counts the header view while tap adds the header count itself, so child 1
        // here is the same match that tap(0) opens.
        ImageView sent = rows.getChildAt(1).findViewById(R.id.matchStatus);
        assertEquals(View.VISIBLE, sent.getVisibility());
        assertEquals(R.drawable.ic_send, shadowOf(sent.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.matchStatus).getVisibility());

        tap(0);
        assertEquals("2601001", text(list, R.id.detailsMatchNumero));
        assertEquals("VC Stand-In", text(list, R.id.detailsMatchRecapLocal));
        assertEquals("AS Volley Nord", text(list, R.id.detailsMatchRecapVisitor));
        assertEquals("Lyon Gymnase Est", text(list, R.id.detailsMatchAdresse));
        // The ended flag set above turns the launch button label to finished.
        assertEquals(app.getString(R.string.list_match_termine), text(list, R.id.buttonLancerMatch));
        tap(1);
        assertEquals(app.getString(R.string.list_match_non_commence), text(list, R.id.buttonLancerMatch));
        // Tapping the row already selected hides the launch button.
        tap(1);
        assertEquals(View.GONE, list.findViewById(R.id.buttonLancerMatch).getVisibility());
    }

    @Test
    public void opensTheSelectedMatchAtItsStep() {
        downloaded();
        // Each row gives a step, the activity expected to open, and the flags that must be true; a
        // negative step means the same step in simplified mode, so -5 stores step 5 with
        // modeSimplifie set and expects MatchSimplifieActivity instead of FeuilleMatchActivity.
        Object[][] steps = {{0, DetailsMatchActivity.class, ""}, {3, CompositionEquipesActivity.class, "validated"},
                {4, PlacementDesJoueursActivity.class, ""}, {5, FeuilleMatchActivity.class, ""}, {-5, MatchSimplifieActivity.class, ""},
                {6, ResultatMatchActivity.class, ""}, {31, CompositionEquipesActivity.class, "forfeit"},
                {32, CompositionEquipesActivity.class, "correction"}, {33, CompositionEquipesActivity.class, "validated correction"}};
        for (Object[] step : steps) {
            Match m = match("2601001");
            m.setStep(Math.abs((int) step[0]));
            m.setModeSimplifie((int) step[0] < 0);
            db(b -> {
                new MatchDAO(b).update(m, false, null);
                return null;
            });
            // Rebuilt each pass so the list reloads the match at its new step and
            // getNextStartedActivity reads only this pass's intent.
            list = Robolectric.buildActivity(ListMatchActivity.class).setup().get();
            tap(0);
            list.findViewById(R.id.buttonLancerMatch).performClick();
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(((Class<?>) step[1]).getName(), open.getComponent().getClassName());
            assertEquals(m.get_id(), open.getLongExtra("matchId", -1));
            for (String flag : new String[]{"validated", "forfeit", "correction"}) {
                // The message starts with the step so a failure names its row; each flag must be
                // true exactly when listed, e.g. step 33 expects validated and correction but not
                // forfeit.
                assertEquals(step[0] + flag, ((String) step[2]).contains(flag), open.getBooleanExtra(flag, false));
            }
            // The list must finish for every step except 0 and 6.
            assertEquals(step[0] + "", (int) step[0] != 0 && (int) step[0] != 6, list.isFinishing());
        }
    }

    @Test
    public void createsAMatchWithThePickedDateAndOpensItsDetails() {
        list = AppRun.signIn();
        Dialog dialog = newMatchDialog("7700001");
        // Focusing the date field opens the date picker; idling the main looper lets the fragment
        // be added so findFragmentByTag can find it.
        dialog.findViewById(R.id.matchDate).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) list.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        date.onDayOfMonthSelected(2027, Calendar.MARCH, 14);
        // Confirming the date opens the time picker, which is confirmed with its own OK button.
        date.requireView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("Timepickerdialog"))
                .requireView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // The season is derived from the picked date: March 2027 falls in 2026/2027.
        assertEquals("2026/2027", text(dialog, R.id.matchSaison));
        assertTrue(text(dialog, R.id.matchDate).startsWith("dimanche 14 mars 2027"));
        // One click leaves the technical timeout switch off, as the saved match shows below.
        dialog.findViewById(R.id.switchTempsMortTechnique).performClick();
        dialog.findViewById(R.id.buttonModifierMatch).performClick();

        // Reads back the saved row by number to check every value the dialog stored.
        Match saved = match("7700001");
        DetailsMatchActivity details = AppRun.next(list, DetailsMatchActivity.class);
        assertEquals(saved.get_id(), details.getIntent().getLongExtra("matchId", -1));
        assertEquals("Locaux", saved.getLocal().getName());
        assertEquals("Visiteurs", saved.getVisitor().getName());
        assertEquals("2026/2027", saved.getSeason());
        Calendar day = Calendar.getInstance();
        day.setTime(saved.getDate());
        assertEquals(14, day.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertTrue(saved.getResume().get_id() > 0);
        assertTrue(saved.getEntite().get_id() > 0);
        assertFalse(saved.getTempsMortTechnique().isActif());
        // The new match belongs to the signed-in club.
        assertEquals("9999200", saved.getClub().getNumber());
    }

    @Test
    public void theMatchDialogChecksItsFields() {
        downloaded();
        Dialog dialog = newMatchDialog("");
        // Blanks the fields newMatchDialog filled, plus the set count, so every required field is
        // empty.
        for (int id : new int[]{R.id.matchPoule, R.id.matchLocal, R.id.matchVisitor, R.id.matchDate, R.id.matchNbSet}) {
            fill(dialog, id, "");
        }
        dialog.findViewById(R.id.buttonModifierMatch).performClick();
        String required = app.getString(R.string.error_field_required);
        for (int id : new int[]{R.id.matchNumero, R.id.matchPoule, R.id.matchLocal, R.id.matchVisitor, R.id.matchDate, R.id.matchNbSet}) {
            assertEquals(required, error(dialog, id));
        }
        // Second round: every field filled, but the number belongs to a downloaded match, 4 sets
        // is rejected, and zero points count as missing.
        fill(dialog, R.id.matchNumero, "2601001");
        fill(dialog, R.id.matchPoule, "A");
        fill(dialog, R.id.matchLocal, "L");
        fill(dialog, R.id.matchVisitor, "V");
        fill(dialog, R.id.matchDate, "demain");
        fill(dialog, R.id.matchNbSet, "4");
        fill(dialog, R.id.matchNbPointSet, "0");
        fill(dialog, R.id.matchNbPointTieBreak, "0");
        dialog.findViewById(R.id.buttonModifierMatch).performClick();
        assertEquals(app.getString(R.string.error_numero_match), error(dialog, R.id.matchNumero));
        assertEquals(app.getString(R.string.error_field_set), error(dialog, R.id.matchNbSet));
        assertEquals(required, error(dialog, R.id.matchNbPointSet));
        assertEquals(required, error(dialog, R.id.matchNbPointTieBreak));
        assertNull(error(dialog, R.id.matchPoule));
        // A failed check opens nothing and keeps the dialog on screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void downloadsTheClubsMatchesAndShowsAServerError() {
        list = AppRun.signIn();
        ListView rows = list.findViewById(R.id.listMatchs);
        // The count returned by downloadMatches, less header and footer views, must leave 2 match
        // rows.
        assertEquals(2, AppRun.downloadMatches(list) - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        Match stored = match("2601002");
        assertEquals("US Volley Sud", stored.getLocal().getName());
        assertEquals("Ligue regionale test", stored.getEntite().getLabel());
        assertEquals(3, stored.getOfficials().size());

        // A key the server refuses makes the reload fail; the toast joins the connection error and
        // the server's reason.
        UserUtils.getUser(app).setClubApiKey("revoked");
        ShadowToast.reset();
        menu(R.id.loadmatch);
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.connection_error) + " : Unauthorized", ShadowToast.getTextOfLatestToast());
        // The failed reload leaves the 2 match rows plus one header and one footer.
        assertEquals(4, rows.getCount());
    }

    @Test
    public void downloadsTheClubsLicenseesThenTheirPhotos() {
        list = AppRun.signIn();
        menu(R.id.loadlicensees);
        AppRun.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.success_load_licensees)));
        assertEquals(11, db(b -> new LicenseeDAO(b).findAll(false, false)).size());

        // Robolectric records started services without running them, so the test builds
        // LoadPhotoService from that intent and handles it itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LoadPhotoService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(LoadPhotoService.class, start).create().handleIntent();
        AppRun.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.background_task_end)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.background_task_start)));
        // After the service runs, no licensee is left without a picture, and a known licensee's
        // photo file is non-empty.
        assertTrue(db(b -> new LicenseeDAO(b).findAllNoPicture(false)).isEmpty());
        String photo = db(b -> new LicenseeDAO(b).getByLicence("2000112", false, true)).getPhotoPicture();
        assertTrue(new File(photo).length() > 0);
    }

    @Test
    public void sendsOnlyAFinishedSignedMatchAndDeletesItOnceAccepted() {
        list = AppRun.signIn();
        Club club = db(b -> new ClubDAO(b).getByNumber("9999200"));
        // A local match with a single comment event, so the upload payload must hold exactly one
        // event.
        Match m = new Match();
        m.setNumber("2601002");
        m.setClub(club);
        m.getEvents().add(new Event(new Date(), new Score(), new Service(), "COMMENT", new HashMap<>(), new ArrayList<>(), new ArrayList<>(), "ok"));
        db(b -> new MatchDAO(b).addOrGet(m, club, false, null, false));
        list = Robolectric.buildActivity(ListMatchActivity.class).setup().get();
        tap(0);
        menu(R.id.sendmatch);
        // The checks run in order: first unfinished, then finished but unsigned, then both flags
        // set so the upload goes ahead.
        assertEquals(app.getString(R.string.send_error_match_not_finished), ShadowToast.getTextOfLatestToast());
        setResume("2601002", true, false);
        menu(R.id.sendmatch);
        assertEquals(app.getString(R.string.send_error_match_not_signed), ShadowToast.getTextOfLatestToast());
        setResume("2601002", true, true);
        menu(R.id.sendmatch);
        AppRun.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.success_send_match_result)));
        // AppRun.api.results keeps each payload the server received.
        assertEquals("2601002", AppRun.api.results.get(0).get("number").getAsString());
        assertEquals(1, AppRun.api.results.get(0).getAsJsonArray("events").size());
        // Once accepted the match is deleted, leaving only the header and footer in the list.
        assertNull(match("2601002"));
        assertEquals(2, ((ListView) list.findViewById(R.id.listMatchs)).getCount());
    }

    @Test
    public void aRefusedResultShowsTheServersMessage() {
        list = AppRun.signIn();
        // Created locally under a number the server does not know, so the upload is refused.
        newMatchDialog("7700002").findViewById(R.id.buttonModifierMatch).performClick();
        setResume("7700002", true, true);
        list = Robolectric.buildActivity(ListMatchActivity.class).setup().get();
        tap(0);
        menu(R.id.sendmatch);
        String refused = app.getString(R.string.error_upload_simple);
        // String.valueOf turns a missing toast into the text null, so startsWith cannot throw
        // while waiting.
        AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(refused));
        assertEquals(refused + " : \nMatch inconnu : \"7700002\"", ShadowToast.getTextOfLatestToast());
        // A refused match stays in the database.
        assertNotNull(match("7700002"));
    }

    @Test
    public void mailsTheEncryptedMatchToSupport() throws Exception {
        downloaded();
        tap(0);
        menu(R.id.sendmatcherror);
        // The started activity is a chooser that wraps the send intent under EXTRA_INTENT.
        Intent mail = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@sportsheet.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment name is the match number, a day-month-year date and the fdme extension.
        assertTrue(attached.getLastPathSegment().matches("2601001_\\d\\d-\\d\\d-\\d{4}\\.fdme"));
        String sealed = new Scanner(app.getContentResolver().openInputStream(attached)).useDelimiter("\\A").next();
        assertTrue(sealed.length() > 1000);
        // The attachment is long and never shows the match number in clear text.
        assertFalse(sealed.contains("2601001"));
    }

    @Test
    public void importsTheBundledDatabaseForTheTestClub() {
        list = AppRun.signIn();
        // The generate data item stays hidden for the normal club and shows only after signing in
        // as the test club.
        assertFalse(((Toolbar) list.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.generatedata).isVisible());
        menu(R.id.deconnexion);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        list = AppRun.signIn("club9999100", "essai-2026");
        assertTrue(((Toolbar) list.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.generatedata).isVisible());
        menu(R.id.generatedata);
        shadowOf(Looper.getMainLooper()).idle();
        // After the import, the resumed ListMatchActivity replaces the field so the tap below
        // reaches the list on screen.
        for (Activity a : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED)) {
            if (a instanceof ListMatchActivity) list = (ListMatchActivity) a;
        }
        tap(0);
        assertEquals("9999100001", text(list, R.id.detailsMatchNumero));
        // The import leaves exactly one match.
        assertEquals(1, db(b -> new MatchDAO(b).findAll(false, false)).size());
    }

    @Test
    public void clearsEveryTableAndSignsOut() {
        downloaded();
        menu(R.id.cleardata);
        // Confirms the alert; clearing removes matches, licensees and clubs, signs out and opens
        // the sign-in screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        assertTrue(db(b -> new MatchDAO(b).findAll(false, false)).isEmpty());
        assertTrue(db(b -> new LicenseeDAO(b).findAll(false, false)).isEmpty());
        assertTrue(db(b -> new ClubDAO(b).findAll()).isEmpty());
        assertFalse(UserUtils.isUserConnected(app));
        assertNotNull(AppRun.next(list, LoginActivity.class));
    }

    @Test
    public void signsOutBackToTheSignInScreen() throws Exception {
        list = AppRun.signIn();
        menu(R.id.deconnexion);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        // Signing out finishes the list and opens LoginActivity.
        assertTrue(list.isFinishing());
        AppRun.next(list, LoginActivity.class);
        AppRun.reset();
        // A fresh sign-in screen after reset stays open and starts nothing.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(next.isFinishing());
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void opensTheLegalNotice() {
        list = AppRun.signIn();
        menu(R.id.mentionslegales);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The legal notice opens the privacy policy address with a view intent.
        assertEquals(FFVBApplication.PRIVATE_POLICY_URL, view.getDataString());
    }

    /**
     * Leaves list signed in with the club's matches downloaded.
     */
    private void downloaded() {
        list = AppRun.signIn();
        AppRun.downloadMatches(list);
    }

    /**
     * Calls the handler directly with a fake item, so it runs even for items the toolbar hides.
     */
    private void menu(int id) {
        list.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private void tap(int row) {
        ListView rows = list.findViewById(R.id.listMatchs);
        // The clock moves one second before each click so taps in a row are not seen at the same
        // instant; the header count offset makes row 0 the first match.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(rows).performItemClick(row + rows.getHeaderViewsCount());
    }

    /**
     * Opens the new match dialog and fills the text fields, leaving set count and point fields at
     * their defaults; number may be empty to test the required check.
     */
    private Dialog newMatchDialog(String number) {
        list.findViewById(R.id.buttonValider).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.matchNumero, number);
        fill(dialog, R.id.matchPoule, "Poule B");
        fill(dialog, R.id.matchLocal, "Locaux");
        fill(dialog, R.id.matchVisitor, "Visiteurs");
        fill(dialog, R.id.matchDate, "demain");
        return dialog;
    }

    /**
     * Writes only the resume flags, through ResumeDAO, leaving the match row as it was.
     */
    private void setResume(String number, boolean finished, boolean signed) {
        Match m = match(number);
        m.getResume().setFinished(finished);
        m.getResume().setSigned(signed);
        db(b -> {
            new ResumeDAO(b).update(m.getResume(), false);
            return null;
        });
    }

    /**
     * Returns null when no match has that number, which the send tests use to check deletion.
     */
    private Match match(String number) {
        return db(b -> new MatchDAO(b).getByNumber(number, true, true));
    }

    private static void fill(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    /**
     * Returns null when the field shows no error, so valid fields can be checked with assertNull.
     */
    private static String error(Dialog dialog, int id) {
        CharSequence error = ((EditText) dialog.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Reads a text view's content in the activity; the Dialog overload below does the same inside
     * a dialog.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
