/*
 * Shows one stored match before play, lets the user edit its settings and add officials, then
 * opens team composition. onCreate runs once: it parses a rules file from assets and wires the
 * buttons. onResume reloads the match and its teams, entity, timeout setting, officials and resume
 * from the DAOs inside one transaction, rebuilds the rule objects around that match object, and
 * refreshes the header and detail rows. The match, its id, the parsed rules and the official list
 * are static, so the static helpers read the same match that the instance methods edit. Changing
 * the date runs in a fixed order: field focus, then a date picker, then a time picker, sharing
 * calendarSelector, before the edit dialog's save button writes everything back.
 */
package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.component.ListViewOfficielAdapter;
import com.norreren.ffvb.fdme.component.ListViewSelectLicenseeAdapter;
import com.norreren.ffvb.fdme.component.MatchModeFrame;
import com.norreren.ffvb.fdme.component.SpinnerViewAdapter;
import com.norreren.ffvb.fdme.dao.ClubDAO;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.EntiteDAO;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeMatchDAO;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.dao.ResumeDAO;
import com.norreren.ffvb.fdme.dao.SignatureDAO;
import com.norreren.ffvb.fdme.dao.TeamDAO;
import com.norreren.ffvb.fdme.dao.TechnicalTimeOutDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Club;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.model.User;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.rules.RulesEngine;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.add.officials.NumberMaxOfOfficials;
import com.norreren.ffvb.fdme.rules.add.officials.NumberMinOfOfficials;
import com.norreren.ffvb.fdme.rules.add.officials.NumberOfMandatoryArbitrator;
import com.norreren.ffvb.fdme.rules.add.officials.NumberOfMandatoryScorer;
import com.norreren.ffvb.fdme.rules.add.officials.OfficialsAutorisedLicence;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.LicenseeUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.UserUtils;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the comment and end-of-match callbacks, the date and time picker listeners and the
 * focus listener itself. The pickers, the date field focus and those callbacks therefore all
 * report back to this instance and its static match.
 */
public class DetailsMatchActivity extends FFVBActivity
        implements IProtocoleCommentaire, IProtocoleFinDeMatch,
                   TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener,
                   View.OnFocusChangeListener {

    /**
     * Simple class name, used as the log tag and as the value of the Crashlytics activity keys set
     * in onCreate and onResume.
     */
    protected static final String LOG_PREFIX = DetailsMatchActivity.class.getSimpleName();
    /**
     * Read from the launching intent under "matchId" in onCreate, with -1 when the extra is
     * missing. onResume passes it to the DAO as it stands.
     */
    static long currentMatchId = -1;

    /**
     * Replaced on every onResume by the DAO result, which may be null. Rule objects and the
     * officials adapter are built from the instance current at that moment, which is why onResume
     * rebuilds them after each reload.
     */
    static Match currentMatch = new Match();

    /**
     * Parsed from the asset JSON in onCreate. If reading fails it keeps whatever value it already
     * had. It is forwarded as an intent extra to the composition and result screens.
     */
    static RulesValues currentRules = new RulesValues();
    TextView detailsMatchNumero = null;
    TextView detailsMatchDate = null;
    LinearLayout detailsMatchEquipes = null;
    TextView detailsMatchRecapLocal = null;
    TextView detailsMatchRecapVisitor = null;
    TextView detailsMatchMode = null;
    TextView detailsMatchCompet = null;
    TextView detailsMatchSaison = null;
    TextView detailsMatchDivision = null;
    TextView detailsMatchAdresse = null;
    TextView detailsMatchConfiguration = null;
    TextView detailsMatchSet = null;
    TextView detailsSetPoints = null;
    TextView detailsMatchTempsMort = null;
    TextView detailsMatchPause = null;
    /**
     * Set by loadMatchInformations from the entity code. When it is checked, the next button
     * requires at least one official with role "RS".
     */
    SwitchCompat switchResponsableDeSalle;

    Toolbar toptoolbar = null;
    TextView leftTitle = null;
    TextView rightTitle = null;
    /**
     * Opens the edit dialog. onResume hides it for matches imported from the API.
     */
    ImageView buttonSetMatch = null;

    /**
     * This field and listViewRecapOfficiel are both looked up with the same view id. The officials
     * adapter and footer are attached through this one.
     */
    ListView listViewOfficiel;
    ViewGroup listViewRecapOfficiel;
    /**
     * Rebuilt on each onResume around the freshly loaded match, then handed to the add-official
     * dialog so that a newly linked official shows up in this list straight away.
     */
    ListViewOfficielAdapter adapterOfficiel;
    /**
     * Set to this in onCreate and used as the Context inside lambdas. showAddOfficielDialog has a
     * parameter of the same name, so inside it the field is reached as this.activity.
     */
    Activity activity;
    // Set Match Dialog fields
    EditText numMatch;
    /**
     * These dialog views are reassigned each time showEditMatchDialog runs. onDateSet and
     * onTimeSet write into saisonMatch, dateMatch and localMatch of the most recent dialog.
     */
    EditText dateMatch;
    EditText saisonMatch;
    EditText pouleMatch;
    EditText salleMatch;
    EditText adresseMatch;
    EditText localMatch;
    EditText visitorMatch;
    EditText matchNbSet;
    Spinner typeSet;
    EditText matchNbPointSet;
    EditText matchNbPointTieBreak;
    Spinner matchNbPointEcart;
    Spinner matchCategorie;
    Spinner matchDivision;
    SwitchCompat switchTempsMortTechnique;
    SwitchCompat switchExtendedBreak;
    MatchModeFrame matchModeFrame = null;
    // fin Set Match Dialog fields
    static List<Licensee> listOfficiel;
    /**
     * Created only when the club tab's content is built. addOfficiel reads its selected ids when
     * the club tab is active.
     */
    ListViewSelectLicenseeAdapter adapterSelectOfficiel;
    // rules
    NumberMaxOfOfficials numberMaxOfOfficialsRuleAdd;
    NumberMaxOfOfficials numberMaxOfOfficialsRuleValid;
    NumberMinOfOfficials numberMinOfOfficialsRule;
    NumberOfMandatoryArbitrator numberOfMandatoryArbitrator;
    NumberOfMandatoryScorer numberOfMandatoryScorer;
    OfficialsAutorisedLicence officialsAutorisedLicence;
    /**
     * Passed to every matchDao and teamDao update in this class, so it must be built before those
     * updates run.
     */
    PlayersAutorisedLicence playersAutorisedLicence;
    // rules
    Calendar calendarSelector;
    /**
     * All DAOs are recreated in onResume over a single shared DAOBase. The click handlers and
     * dialogs use whichever set was created last.
     */
    MatchDAO matchDao;
    TeamDAO teamDao = null;
    ClubDAO clubDao = null;
    EntiteDAO entiteDao = null;
    TechnicalTimeOutDAO technicalTimeOutDao = null;
    LinkLicenseeMatchDAO linkLicenseeMatchDao = null;
    LicenseeDAO licenseeDao = null;
    SignatureDAO signatureDao = null;
    /**
     * Each batch of reads or writes in this class runs between beginTransaction and endTransaction
     * on this object.
     */
    DAOBase daoBase = null;

    /**
     * Runs once per instance: loads the rules, reads the match id, and wires the toolbar and list
     * buttons. The match itself is only read in onResume, so every handler set up here depends on
     * fields that onResume fills.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseCrashlytics.getInstance().setCustomKey("activity-creating", LOG_PREFIX);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_details_match);

        activity = this;

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Récupération des règles
        try (InputStream is = getAssets().open("rulesMock.json")) {

            // The buffer is sized from available() and filled by a single read. The returned count
            // is only logged, not checked against the buffer length.
            int size = is.available(); // Récupération de la taille du fichier

            byte[] buffer = new byte[size]; // Création d'un tableau de byte de la taille du fichier

            int readBufferSize = is.read(buffer); // Lecture du buffer

            Log.i(LOG_PREFIX, "Read buffer : " + readBufferSize);

            // The bytes are decoded as UTF-8 and Gson maps them onto RulesValues. An IOException
            // anywhere in the block is logged, and currentRules keeps its earlier value.
            String json = new String(buffer, "UTF-8");

            Gson gson = new GsonBuilder().create();

            currentRules = gson.fromJson(json, RulesValues.class);
        } catch (IOException ex) {
            Log.e(LOG_PREFIX, "Unable to get json : " + ex);
        }


        // The id is only stored here. The lookup happens in onResume, so a later resume reloads
        // the same id.
        currentMatchId = getIntent().getLongExtra("matchId", -1);

        toptoolbar = findViewById(R.id.tool_bar);
        leftTitle = toptoolbar.findViewById(R.id.toolbar_title_left);
        rightTitle = toptoolbar.findViewById(R.id.toolbar_title_right);

        setSupportActionBar(toptoolbar);

        Toolbar toolbar = findViewById(R.id.tool_bar_bottom);

        Button retour = toolbar.findViewById(R.id.buttonRetour);
        retour.setOnClickListener(v -> finish());

        Button next = toolbar.findViewById(R.id.buttonValider);
        // The checks run in a fixed order and stop at the first failure, each with its own toast.
        // First an RS official when the switch is on, then a role on every official, then the rule
        // engine unless the match is in simplified mode, then non-empty team names and match
        // number. Only when all of them pass is team composition opened.
        next.setOnClickListener(v -> {

            if (switchResponsableDeSalle != null && switchResponsableDeSalle.isChecked()) {
                // Scans every official. A single one whose role equals "RS" is enough; a null role
                // is skipped.
                boolean hasRs = false;
                for (Licensee official : currentMatch.getOfficials()) {
                    if (official.getRole() != null && official.getRole().equals("RS")) {
                        hasRs = true;
                    }
                }

                if (!hasRs) {
                    showToastMessage(activity, R.string.alert_no_responsable_de_salle, Toast.LENGTH_LONG);
                    return;
                }
            }

            // Rules check
            RulesEngine engineRules = new RulesEngine();
            // These rule objects come from initEngineRules in the latest onResume, so they judge
            // the match object loaded there and its current officials.
            engineRules.registerRule(numberMaxOfOfficialsRuleValid);
            engineRules.registerRule(numberMinOfOfficialsRule);
            engineRules.registerRule(numberOfMandatoryArbitrator);
            engineRules.registerRule(numberOfMandatoryScorer);
            boolean isOfficialRole = checkOfficialRole();
            if (!isOfficialRole) {
                showToastMessage(activity, R.string.alert_no_official_role, Toast.LENGTH_LONG);
            } else if (!engineRules.isValid() && !currentMatch.isModeSimplifie()) {
                // The messages from the failing rules are joined one per line into a single long
                // toast.
                List<String> errors = engineRules.getErrorMessages();
                String textError = Joiner.on("\n").join(errors);
                showToastMessage(activity, textError, Toast.LENGTH_LONG);
            } else if ((currentMatch.getLocal().getName() == null)
                    || (currentMatch.getVisitor().getName() == null)
                    || (currentMatch.getNumber() == null)
                    || (currentMatch.getLocal().getName().compareTo("") == 0)
                    || (currentMatch.getVisitor().getName().compareTo("") == 0)
                    || (currentMatch.getNumber().compareTo("") == 0)) {
                // A null or empty local name, visitor name or match number blocks navigation. The
                // null tests come first in the OR chain, so compareTo is never called on a null
                // name or number.
                showToastMessage(activity, R.string.alert_informations_match, Toast.LENGTH_LONG);
            } else {
                // The next screen receives the match id, the parsed rules and validated=false.
                Intent equipesIntent = new Intent(activity, CompositionEquipesActivity.class);

                equipesIntent.putExtra("matchId", currentMatch.get_id());
                // The rules travel under this literal path-like key. Any screen reading them must
                // use the identical string.
                equipesIntent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                equipesIntent.putExtra("validated", false);

                startActivity(equipesIntent);
            }
        });

        buttonSetMatch = findViewById(R.id.buttonSetMatch);

        detailsMatchNumero = findViewById(R.id.detailsMatchNumero);
        detailsMatchDate = findViewById(R.id.detailsMatchDate);
        detailsMatchEquipes = findViewById(R.id.detailsMatchEquipes);
        detailsMatchRecapLocal = findViewById(R.id.detailsMatchRecapLocal);
        detailsMatchRecapVisitor = findViewById(R.id.detailsMatchRecapVisitor);
        detailsMatchMode = findViewById(R.id.detailsMatchMode);
        detailsMatchCompet = findViewById(R.id.detailsMatchCompet);
        detailsMatchSaison = findViewById(R.id.detailsMatchSaison);
        detailsMatchDivision = findViewById(R.id.detailsMatchDivision);
        detailsMatchAdresse = findViewById(R.id.detailsMatchAdresse);
        detailsMatchConfiguration = findViewById(R.id.detailsMatchConfiguration);
        detailsMatchSet = findViewById(R.id.detailsMatchSet);
        detailsSetPoints = findViewById(R.id.detailsSetPoints);
        detailsMatchTempsMort = findViewById(R.id.detailsMatchTempsMort);
        detailsMatchPause = findViewById(R.id.detailsMatchPause);
        switchResponsableDeSalle = findViewById(R.id.switchResponsableDeSalle);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listViewOfficiel = findViewById(R.id.listViewRecapOfficiel);
        // Same view as listViewOfficiel, held under the ViewGroup type.
        listViewRecapOfficiel = findViewById(R.id.listViewRecapOfficiel);

        // Add a footer to the officials list
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer_list_corner_round,
                listViewOfficiel, false);
        // The footer is added with isSelectable false, so taps on it are not reported as item
        // clicks.
        listViewOfficiel.addFooterView(footer, null, false);

        // Found by id and null-checked, so a layout without this button simply gets no handler.
        View view = findViewById(R.id.buttonAddRowOfficiel);
        if (view != null) {
            view.setOnClickListener(v -> {
                // Rules check
                RulesEngine engineRules = new RulesEngine();
                // Only the maximum-officials rule built in add mode is checked before the dialog
                // opens. The minimum, arbitrator and scorer rules are checked only by the next
                // button.
                engineRules.registerRule(numberMaxOfOfficialsRuleAdd);
                if (engineRules.isValid()) {
                    showAddOfficielDialog(activity, adapterOfficiel, currentMatch);
                } else {
                    List<String> errors = engineRules.getErrorMessages();
                    String textError = Joiner.on("\n").join(errors);
                    showToastMessage(activity, textError, Toast.LENGTH_LONG);
                }
            });
        }

        // The same dialog that onResume opens automatically when the match has no number.
        buttonSetMatch.setOnClickListener(v -> showEditMatchDialog());
    }

    /**
     * Runs on every return to the screen, so match changes made on other screens are picked up
     * again. The permission check comes first and finishes the activity without touching the
     * database.
     */
    @Override protected void onResume() {
        super.onResume();

        FirebaseCrashlytics.getInstance().setCustomKey("activity-created", LOG_PREFIX);

        if (!hasPermissions(activity)) {
            showToastMessage(activity, R.string.error_message_permission_denied,
                    Toast.LENGTH_LONG);
            finish();
            return;
        }

        // Cleared first; the DAO result replaces it a few lines later.
        currentMatch = new Match();

        // A fresh DAOBase and DAO set is created on each resume. The fields keep these latest
        // instances for the click handlers and dialogs.
        daoBase = new DAOBase(activity);
        matchDao = new MatchDAO(daoBase);
        signatureDao = new SignatureDAO(daoBase);
        licenseeDao = new LicenseeDAO(daoBase);
        clubDao = new ClubDAO(daoBase);
        teamDao = new TeamDAO(daoBase);
        entiteDao = new EntiteDAO(daoBase);
        technicalTimeOutDao = new TechnicalTimeOutDAO(daoBase);
        linkLicenseeMatchDao = new LinkLicenseeMatchDAO(daoBase);
        // The match read, the step update and all related reads happen inside one transaction.
        daoBase.beginTransaction();
        // A null result means no stored match for this id. The related loads are then skipped, and
        // the null branch below closes the screen.
        currentMatch = matchDao.getById(currentMatchId, false, false);
        if (currentMatch != null) {
            // Marks the match as being at the details step and persists that before the related
            // entities are attached.
            currentMatch.setStep(Constants.MATCH_STEP_DETAILS);
            matchDao.update(currentMatch, false, playersAutorisedLicence);

            // Both teams are loaded with the first flag true, and their names feed the header, the
            // details rows and the next-button check.
            currentMatch.setLocal(teamDao.getById(currentMatch.get_id_match_team_local(), true, false));

            currentMatch.setVisitor(teamDao.getById(currentMatch.get_id_match_team_visitor(), true, false));

            currentMatch.setEntite(entiteDao.getById(currentMatch.get_id_match_entite()));

            currentMatch.setTempsMortTechnique(
                    technicalTimeOutDao.getById(currentMatch.get_id_match_technical_timeout()));

            // Officials are read through the licensee–match link DAO for this match id, and they
            // replace the list on the match object.
            currentMatch.setOfficials(
                    linkLicenseeMatchDao.findAllLicensees(currentMatch.get_id(), true, true));
            // The resume is loaded now so that endMatch and initResume can update it later without
            // another read.
            currentMatch.setResume(new ResumeDAO(daoBase).getById(currentMatch.get_id_match_resume(), true));
        }
        daoBase.endTransaction();

        // Recorded to Crashlytics as a non-fatal that includes the id; then the user is told and
        // the screen closes.
        if (currentMatch == null) {
            FirebaseCrashlytics.getInstance()
                    .recordException(new Throwable(
                            "DetailsMatchActivity : onResume -> currentMatch == null -> currentMatchId : "
                                    + currentMatchId
                    ));

            showToastMessage(activity, R.string.alert_match, Toast.LENGTH_LONG);
            finish();
        } else {
            // Officials are sorted by role before the adapter is built. The rules are rebuilt next
            // because they hold a reference to the match object just loaded. Header and details
            // then render that match.
            sortLicensees(currentMatch.getOfficials(), "officiel");

            initEngineRules();

            initActivityHeader();

            loadMatchInformations();

            // Pas de saisie manuelle de match lors d'un import depuis l'API
            if (currentMatch.isLoadedFromApi()) {
                // Imported matches keep their settings, so the edit entry point is removed.
                buttonSetMatch.setVisibility(View.GONE);
            }

            // The adapter is built after sorting, from the newly loaded match, so its rows follow
            // role order.
            adapterOfficiel = new ListViewOfficielAdapter(this, currentMatch, true, null);
            listViewOfficiel.setAdapter(adapterOfficiel);

            // Force settings on match when accessing the View
            if ((currentMatch.getNumber() == null)
                    || (currentMatch.getNumber().compareTo("") == 0)) {
                // A match without a number forces the edit dialog open on every resume until a
                // number is saved.
                showEditMatchDialog();
            }
        }
    }

    /**
     * Tri de la liste en fonction de la clé mise en paramètre
     *
     * @param licensees liste des joueurs / officiels / entraineurs
     * @param orderBy string qui indique la liste à ordonner
     */
    public static void sortLicensees(List<Licensee> licensees, String orderBy) {


        // Only the key "officiel" sorts, by role string in natural order, in place. Any other key
        // leaves the list untouched. For example, roles "C", "A", "B" end up "A", "B", "C"; the
        // sort is stable, so officials with equal roles keep their order.
        switch (orderBy) {

            case "officiel":
                Collections.sort(licensees, (p1, p2) -> p1.getRole().compareTo(p2.getRole()));
                break;

            default:
                break;
        }
    }

    /**
     * Permet de remplir les spinner des officiels à partir des officiels non saisis
     *
     * @param spinnerOfficiel This is a spinner View in Dialog
     */
    public static void fillOfficialSpinner(Spinner spinnerOfficiel, Context context) {
        // The two arrays are paired by index. officiel_array holds the labels shown in the
        // spinner; officiel_array_value holds the role codes compared against licensee roles.
        List<String> listOfficielArray =
                Arrays.asList(context.getResources().getStringArray(R.array.officiel_array));
        List<String> listOfficielArrayValue =
                Arrays.asList(context.getResources().getStringArray(R.array.officiel_array_value));

        List<String> listOfficielArrayFilter = new ArrayList<>();

        List<String> officielsStringAlreadyAdded = new ArrayList<>();

        // Reads the static currentMatch rather than a parameter, collecting every role already
        // used by an official of that match.
        for (Licensee l : currentMatch.getOfficials()) {
            String role = l.getRole();
            officielsStringAlreadyAdded.add(role);
        }

        // A label is kept only when its paired value is not yet a role among the officials. For
        // example, with values [A, B, C] and one official holding B, the spinner offers the labels
        // of A and C. Repeated roles among the officials change nothing.
        for (int i = 0; i < listOfficielArrayValue.size(); i++) {
            if (!officielsStringAlreadyAdded.contains(listOfficielArrayValue.get(i))) {
                listOfficielArrayFilter.add(listOfficielArray.get(i));
            }
        }

        // The filtered labels feed a spinner adapter that uses the same platform layout for the
        // closed and dropdown views.
        SpinnerViewAdapter adapterOfficiel =
                new SpinnerViewAdapter(context, android.R.layout.simple_spinner_dropdown_item,
                        listOfficielArrayFilter);
        adapterOfficiel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOfficiel.setAdapter(adapterOfficiel);
    }

    /**
     * Permet d'ajouter un officiel à la listView des officiels
     *
     * @param adapter This is the adapter of the listView to add the new row
     * @param match This is the match in use
     * @param selectedOfficiel is the new licensee selected
     */
    public static void addItemsListView(ListViewOfficielAdapter adapter, Match match,
                                        Licensee selectedOfficiel) {

        // Appends to the match's own official list, re-sorts it by role with the same key as
        // onResume, and notifies the adapter to redraw.
        match.getOfficials().add(selectedOfficiel);
        sortLicensees(match.getOfficials(), "officiel");
        adapter.notifyDataSetChanged();
    }

    /**
     * Vérifie que tous les officiels du match ont un rôle.
     *
     * @return boolean is official with role
     */
    private boolean checkOfficialRole() {
        // Starts true and turns false as soon as any official's role is the empty string. An empty
        // official list returns true.
        boolean isOfficialRole = true;
        for (Licensee l : currentMatch.getOfficials()) {
            String name = l.getRole();
            if (name.equals("")) {
                isOfficialRole = false;
            }
        }

        return isOfficialRole;
    }

    /**
     * Initialisation moteur des règles
     */
    public void initEngineRules() {

        // Builds a filtered copy of currentRules, so the rule objects only see entries that carry
        // a single value or a non-empty value list.
        RulesValues rulesCurrentMatch = new RulesValues();

        // initialisation des listes OBLIGATOIRE sinon un NPE sera lancé
        rulesCurrentMatch.setAddOfficiel(Lists.newArrayList());
        rulesCurrentMatch.setAddPlayer(Lists.newArrayList());

        // On ne garde que les règles qui ont une valeur
        for (RulesValues.RuleValue ruleOfficial : currentRules.getAddOfficiel()) {

            // A non-null, non-empty single value wins. Otherwise a non-empty values list is kept.
            // Entries with neither are dropped. For example, {name x, value "", values [a]} is
            // kept as x with [a], and {name y, value null, values []} is dropped.
            if (ruleOfficial.getValue() != null && !ruleOfficial.getValue().equals("")) {
                RulesValues.RuleValue rule =
                        new RulesValues.RuleValue(ruleOfficial.getName(), ruleOfficial.getValue());
                rulesCurrentMatch.getAddOfficiel().add(rule);

            } else if (ruleOfficial.getValues() != null && ruleOfficial.getValues().size() > 0) {
                RulesValues.RuleValue rule = new RulesValues.RuleValue(ruleOfficial.getName(),
                        ruleOfficial.getValues());
                rulesCurrentMatch.getAddOfficiel().add(rule);
            }
        }

        // Same filtering for the player rules: value first, then values, otherwise dropped.
        for (RulesValues.RuleValue rulePlayer : currentRules.getAddPlayer()) {

            if (rulePlayer.getValue() != null && !rulePlayer.getValue().equals("")) {
                RulesValues.RuleValue rule =
                        new RulesValues.RuleValue(rulePlayer.getName(), rulePlayer.getValue());
                rulesCurrentMatch.getAddPlayer().add(rule);
            } else if (rulePlayer.getValues() != null && rulePlayer.getValues().size() > 0) {
                RulesValues.RuleValue rule =
                        new RulesValues.RuleValue(rulePlayer.getName(), rulePlayer.getValues());
                rulesCurrentMatch.getAddPlayer().add(rule);
            }
        }

        // Each rule gets the activity, the filtered values and the current match object. Building
        // them after the match is loaded is what ties them to that instance.
        playersAutorisedLicence =
                new PlayersAutorisedLicence(activity, rulesCurrentMatch, currentMatch);
        // Two instances of the same rule type, distinguished only by the mode string: "valid" for
        // the next-button check and "addOrGet" for the add-official button.
        numberMaxOfOfficialsRuleValid =
                new NumberMaxOfOfficials(activity, rulesCurrentMatch, currentMatch, "valid");
        numberMaxOfOfficialsRuleAdd =
                new NumberMaxOfOfficials(activity, rulesCurrentMatch, currentMatch, "addOrGet");
        numberMinOfOfficialsRule =
                new NumberMinOfOfficials(activity, rulesCurrentMatch, currentMatch);
        numberOfMandatoryArbitrator =
                new NumberOfMandatoryArbitrator(activity, rulesCurrentMatch, currentMatch);
        numberOfMandatoryScorer =
                new NumberOfMandatoryScorer(activity, rulesCurrentMatch, currentMatch);
        officialsAutorisedLicence =
                new OfficialsAutorisedLicence(activity, rulesCurrentMatch, currentMatch);
    }

    /**
     * Initialisation du header
     */
    public void initActivityHeader() {
        // First line: the number and formatted date joined by " - ". Second line: local and
        // visitor names joined by " vs ".
        leftTitle.setText("Match: " + currentMatch.getNumber()
                + " - " + currentMatch.getFormatedDate()
                + "\n "
                + currentMatch.getLocal().getName()
                + " vs "
                + currentMatch.getVisitor().getName());

        // Season over pool, each replaced by an empty string when null, so a missing value leaves
        // an empty line instead of "null".
        rightTitle.setText((currentMatch.getSeason() == null ? "" : currentMatch.getSeason()) + "\n"
                + (currentMatch.getPool() == null ? "" : currentMatch.getPool()));
    }

    /**
     * Affichage des informations du match
     */
    public void loadMatchInformations() {
        // Each detail row is built from one string. It is hidden when that string is null or empty
        // and shown with the text otherwise.
        String str_numStr = "";
        String str_date = "";
        String str_team_local = "";
        String str_team_visitor = "";
        String str_mode = "";
        String str_compet = "";
        String str_season = "";
        String str_division = "";
        String str_address = "";
        String str_set = "";
        String str_setPoints = "";
        String str_details_temps_mort = "";
        String str_details_pause = "";

        str_numStr = currentMatch.getNumber() == null ? "" : currentMatch.getNumber();
        str_date = currentMatch.getFormatedDate();

        str_team_local = currentMatch.getLocal().getName();
        str_team_visitor = currentMatch.getVisitor().getName();
        // Always contains " - " plus a mode label, so this row is never hidden.
        str_mode = currentMatch.getMatchPlayersMode()
                + " - "
                + getString(
                (currentMatch.isModeSimplifie() ? R.string.mode_simplifie : R.string.mode_normal));
        str_compet = currentMatch.getCompet();
        str_season = currentMatch.getSeason();

        // Category and division labels come from MatchUtils and are inserted into the
        // match_details_category format string.
        str_division = String.format(
                activity.getResources()
                        .getString(R.string.match_details_category),
                MatchUtils.getLabelCategory(activity, currentMatch),
                MatchUtils.getLabelDivision(activity, currentMatch));

        // City and hall are joined by a space and trimmed, so a missing part leaves no stray
        // space. For example, a null city and hall "Gym" give "Gym", and both null give an empty
        // string, which hides the row.
        str_address = ((currentMatch.getCity() == null ? "" : currentMatch.getCity()) + " "
                + (currentMatch.getHall() == null ? "" : currentMatch.getHall())).trim();

        // A null type, or one equal to the first type_set_value, shows the first type_set label.
        // Any other value shows the second label. The same mapping preselects the edit dialog's
        // spinner.
        String typeSet = currentMatch.getTypeSet() == null ? activity.getResources()
                .getStringArray(R.array.type_set)[0] : currentMatch.getTypeSet()
                .equals(activity.getResources().getStringArray(R.array.type_set_value)[0]) ?
                        activity.getResources().getStringArray(R.array.type_set)[0] :
                        activity.getResources().getStringArray(R.array.type_set)[1];

        str_set = currentMatch.getMatchNbSet() + " " + typeSet;
        // An ecart of 2 shows the first ecart_fin_set entry after "points avec ". Any other value
        // shows the second entry on its own.
        String ecart = currentMatch.getMatchNbPointEcart() == 2 ?
                "points avec " + activity.getResources().getStringArray(R.array.ecart_fin_set)[0] :
                activity.getResources().getStringArray(R.array.ecart_fin_set)[1];
        str_setPoints = currentMatch.getMatchNbPointSet() + " " + ecart;
        // The technical timeout object is dereferenced directly, so onResume must have loaded it
        // for the match.
        str_details_temps_mort = currentMatch.getTempsMortTechnique().isActif() ?
                activity.getResources()
                        .getString(R.string.match_config_timeout_actif) :
                activity.getResources().getString(R.string.match_config_timeout_inactif);

        // Empty when there is no extended break, which hides the pause row.
        str_details_pause = currentMatch.isExtendedBreak() ?
                activity.getResources().getString(R.string.match_pause) : "";

        if (Strings.isNullOrEmpty(str_numStr)) {
            detailsMatchNumero.setVisibility(View.GONE);
        } else {
            detailsMatchNumero.setText(str_numStr);
            detailsMatchNumero.setVisibility(View.VISIBLE);
        }

        if (Strings.isNullOrEmpty(str_date)) {
            detailsMatchDate.setVisibility(View.GONE);
        } else {
            detailsMatchDate.setText(str_date);
            detailsMatchDate.setVisibility(View.VISIBLE);
        }


        if (Strings.isNullOrEmpty(str_team_local) && Strings.isNullOrEmpty(str_team_visitor)) {
            detailsMatchEquipes.setVisibility(View.GONE);
        } else {
            detailsMatchRecapLocal.setText(str_team_local);
            detailsMatchRecapVisitor.setText(str_team_visitor);
            detailsMatchEquipes.setVisibility(View.VISIBLE);
        }

        if (Strings.isNullOrEmpty(str_mode)) {
            detailsMatchMode.setVisibility(View.GONE);
        } else {
            detailsMatchMode.setText(str_mode);
            detailsMatchMode.setVisibility(View.VISIBLE);
        }

        if (Strings.isNullOrEmpty(str_compet)) {
            detailsMatchCompet.setVisibility(View.GONE);
        } else {
            detailsMatchCompet.setText(str_compet);
            detailsMatchCompet.setVisibility(View.VISIBLE);
        }

        if (Strings.isNullOrEmpty(str_season)) {
            detailsMatchSaison.setVisibility(View.GONE);
        } else {
            detailsMatchSaison.setText(str_season);
            detailsMatchSaison.setVisibility(View.VISIBLE);
        }

        if (Strings.isNullOrEmpty(str_division)) {
            detailsMatchDivision.setVisibility(View.GONE);
        } else {
            detailsMatchDivision.setText(str_division);
            detailsMatchDivision.setVisibility(View.VISIBLE);
        }

        if (Strings.isNullOrEmpty(str_address)) {
            detailsMatchAdresse.setVisibility(View.GONE);
        } else {
            detailsMatchAdresse.setText(str_address);
            detailsMatchAdresse.setVisibility(View.VISIBLE);
        }

        if (Strings.isNullOrEmpty(str_set)) {
            detailsMatchSet.setVisibility(View.GONE);
        } else {
            detailsMatchSet.setText(str_set);
            detailsMatchSet.setVisibility(View.VISIBLE);
        }

        if (Strings.isNullOrEmpty(str_setPoints)) {
            detailsSetPoints.setVisibility(View.GONE);
        } else {
            detailsSetPoints.setText(str_setPoints);
            detailsSetPoints.setVisibility(View.VISIBLE);
        }

        if (Strings.isNullOrEmpty(str_details_temps_mort)) {
            detailsMatchTempsMort.setVisibility(View.GONE);
        } else {
            detailsMatchTempsMort.setText(str_details_temps_mort);
            detailsMatchTempsMort.setVisibility(View.VISIBLE);
        }

        if (Strings.isNullOrEmpty(str_details_pause)) {
            detailsMatchPause.setVisibility(View.GONE);
        } else {
            detailsMatchPause.setText(str_details_pause);
            detailsMatchPause.setVisibility(View.VISIBLE);
        }

        // An entity code starting with "ABCCS" or "ACJEUNES" turns the switch on. Any other code,
        // or a missing entity or code, turns it off. This is re-evaluated on every refresh,
        // including after saving the edit dialog.
        if (currentMatch.getEntite() != null
                && currentMatch.getEntite().getCode() != null
                && (currentMatch.getEntite().getCode().startsWith("ABCCS") || currentMatch.getEntite()
                .getCode()
                .startsWith("ACJEUNES"))) {
            switchResponsableDeSalle.setChecked(true);
        } else {
            switchResponsableDeSalle.setChecked(false);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_disconnect_option, menu);
        // Returning true shows the inflated logout menu.
        return true;
    }

    /**
     * Only the logout item is handled here. Every other item goes to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        if (item.getItemId() == R.id.deconnexion) {
            showLogoutConfirmationDialog(R.string.alert_deconnexion, "deconnexion");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Affiche une boite de dialogue permettant d'effectuer une action après confirmation
     *
     * @param textToShow Texte à afficher à l'utilisateur
     * @param action : action
     */
    public void showLogoutConfirmationDialog(int textToShow, String action) {
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        if (!isFinishing()) {
            final FFVBDialog dialog = new FFVBDialog(this, R.style.cust_dialog);
            // The platform title divider is looked up by resource name and may not exist, hence
            // the null check before it is recoloured.
            final View titleDivider =
                    dialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
            dialog.setContentView(R.layout.dialog_confirm_event);
            dialog.setTitle(R.string.alert_event);
            dialog.setCanceledOnTouchOutside(false);
            // Neither outside taps nor back close the dialog. Only its two buttons dismiss it.
            dialog.setCancelable(false);

            if (titleDivider != null) {
                titleDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }

            Button btnValiderAlert = dialog.findViewById(R.id.buttonAlertValider);
            Button btnAnnulerAlert = dialog.findViewById(R.id.buttonAlertAnnuler);
            TextView messageAlert = dialog.findViewById(R.id.confirmationMessage);
            messageAlert.setText(getResources().getString(textToShow));

            btnValiderAlert.setOnClickListener(v -> {

                // Only the action "deconnexion" does anything, by logging out. Both buttons
                // dismiss the dialog afterwards.
                switch (action) {
                    case "deconnexion":
                        logout();
                        break;
                }

                dialog.dismiss();
            });

            btnAnnulerAlert.setOnClickListener(v -> {
                switch (action) {
                    case "deconnexion":
                        break;
                }

                dialog.dismiss();
            });

            dialog.show();
        }
    }

    private void logout() {
        // Sign out
        UserUtils.logout(this);

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // CLEAR_TOP with NEW_TASK brings the login screen forward, and the finish below removes
        // this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void showEditMatchDialog() {
        // Reset so that saving without picking a date keeps the stored date. Only focusing the
        // date field sets it again, starting from the stored match date.
        calendarSelector = null;

        if (!isFinishing()) {

            // custom dialog
            final FFVBDialog dialog = new FFVBDialog(this, R.style.cust_dialog);
            Window window = dialog.getWindow();

            if (null != window) {
                // The keyboard stays hidden when the dialog opens, until a field is tapped.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

            final View titleDivider =
                    dialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));

            if (titleDivider != null) {
                titleDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }

            dialog.setContentView(R.layout.dialog_set_match);
            dialog.setTitle(R.string.set_Match);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            // Kept in fields because onDateSet and onTimeSet write into these views from outside
            // this method.
            numMatch = dialog.findViewById(R.id.matchNumero);
            dateMatch = dialog.findViewById(R.id.matchDate);
            saisonMatch = dialog.findViewById(R.id.matchSaison);
            pouleMatch = dialog.findViewById(R.id.matchPoule);
            salleMatch = dialog.findViewById(R.id.matchSalle);
            adresseMatch = dialog.findViewById(R.id.matchAdresse);
            localMatch = dialog.findViewById(R.id.matchLocal);
            visitorMatch = dialog.findViewById(R.id.matchVisitor);
            matchNbSet = dialog.findViewById(R.id.matchNbSet);
            typeSet = dialog.findViewById(R.id.typeSet);
            matchNbPointSet = dialog.findViewById(R.id.matchNbPointSet);
            matchNbPointTieBreak = dialog.findViewById(R.id.matchNbPointTieBreak);
            matchNbPointEcart = dialog.findViewById(R.id.matchNbPointEcart);
            matchCategorie = dialog.findViewById(R.id.matchCategorie);
            matchDivision = dialog.findViewById(R.id.matchDivision);
            switchTempsMortTechnique = dialog.findViewById(R.id.switchTempsMortTechnique);
            switchExtendedBreak = dialog.findViewById(R.id.switchExtendedBreak);
            matchModeFrame = dialog.findViewById(R.id.matchModeFrame);

            // Prefilled from the displayed details text. When that text equals the default
            // placeholder string, an empty field is used instead, so the placeholder is never
            // saved as real data.
            numMatch.append(detailsMatchNumero.getText().toString()
                    .equals(getResources().getString(R.string.match_default_num))
                    ? ""
                    : detailsMatchNumero.getText().toString());
            dateMatch.setText(detailsMatchDate.getText().toString()
                    .equals(getResources().getString(R.string.match_default_date))
                    ? ""
                    : detailsMatchDate.getText().toString());
            // The address field is bound to city and the hall field to hall, matching how the save
            // handler writes them back.
            adresseMatch.append(currentMatch.getCity() == null ? "" : currentMatch.getCity());
            saisonMatch.append(currentMatch.getSeason() == null ? "" : currentMatch.getSeason());
            pouleMatch.append(currentMatch.getPool() == null ? "" : currentMatch.getPool());
            salleMatch.append(currentMatch.getHall() == null ? "" : currentMatch.getHall());
            localMatch.append(currentMatch.getLocal() == null ? "" : currentMatch.getLocal().getName());
            visitorMatch.append(
                    currentMatch.getVisitor() == null ? "" : currentMatch.getVisitor().getName());
            // The mode frame reads its initial state from the match; its simplified flag and
            // players mode are read back on save.
            matchModeFrame.initFrame(currentMatch);

            // Configuration des sets
            matchNbSet.append("" + currentMatch.getMatchNbSet());
            // Numbers are prefilled as plain text. The save handler parses them back with
            // Integer.parseInt.
            matchNbPointSet.append("" + currentMatch.getMatchNbPointSet());
            matchNbPointTieBreak.append("" + currentMatch.getMatchNbPointTieBreak());

            switchTempsMortTechnique.setChecked(currentMatch.getTempsMortTechnique().isActif());
            switchExtendedBreak.setChecked(currentMatch.isExtendedBreak());
            // Type Set
            List<String> listTypeSetArray =
                    Arrays.asList(activity.getResources().getStringArray(R.array.type_set));
            // Each spinner gets the full label array for its setting. Stored values are mapped to
            // a label and then to the label's position below.
            SpinnerViewAdapter adapterTypeSet =
                    new SpinnerViewAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
                            listTypeSetArray);
            adapterTypeSet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSet.setAdapter(adapterTypeSet);
            // ecart
            List<String> listEcartArray =
                    Arrays.asList(activity.getResources().getStringArray(R.array.ecart_fin_set));
            SpinnerViewAdapter adapterEcart =
                    new SpinnerViewAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
                            listEcartArray);
            adapterEcart.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            matchNbPointEcart.setAdapter(adapterEcart);
            // category
            List<String> listCategoryArray =
                    Arrays.asList(activity.getResources().getStringArray(R.array.category));
            SpinnerViewAdapter adapterCategory =
                    new SpinnerViewAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
                            listCategoryArray);
            adapterCategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            matchCategorie.setAdapter(adapterCategory);
            // division
            List<String> listDivisionArray =
                    Arrays.asList(activity.getResources().getStringArray(R.array.division));
            SpinnerViewAdapter adapterDivision =
                    new SpinnerViewAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
                            listDivisionArray);
            adapterDivision.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            matchDivision.setAdapter(adapterDivision);

            // Same mapping as in loadMatchInformations: a null type or the first value gives the
            // first label, and anything else the second. The label's index in the list then
            // selects the spinner item.
            String ta = currentMatch.getTypeSet() == null ? activity.getResources()
                    .getStringArray(R.array.type_set)[0] : currentMatch.getTypeSet()
                    .equals(activity.getResources().getStringArray(R.array.type_set_value)[0]) ?
                            activity.getResources().getStringArray(R.array.type_set)[0] :
                            activity.getResources().getStringArray(R.array.type_set)[1];

            // Division uses the same two-way mapping: null or the first division_value gives the
            // first label, and any other value the second.
            String tdcr = currentMatch.getDivision() == null ? activity.getResources()
                    .getStringArray(R.array.division)[0] : currentMatch.getDivision()
                    .equals(activity.getResources().getStringArray(R.array.division_value)[0]) ?
                            activity.getResources().getStringArray(R.array.division)[0] :
                            activity.getResources().getStringArray(R.array.division)[1];

            int posdivision = listDivisionArray.indexOf(tdcr);
            matchDivision.setSelection(posdivision);
            int postypeSet = listTypeSetArray.indexOf(ta);
            typeSet.setSelection(postypeSet);

            // An ecart of 2 preselects the first entry and any other value the second, the inverse
            // of the save mapping.
            int ecartValue = currentMatch.getMatchNbPointEcart();
            String ecartTableau = ecartValue == 2 ?
                    activity.getResources().getStringArray(R.array.ecart_fin_set)[0] :
                    activity.getResources().getStringArray(R.array.ecart_fin_set)[1];

            int posEcart = listEcartArray.indexOf(ecartTableau);
            matchNbPointEcart.setSelection(posEcart);

            // category
            List<String> listCategoryArrayValue = Arrays.asList(
                    activity.getResources().getStringArray(R.array.category_value));
            List<String> listCategoryArrayTmp =
                    Arrays.asList(activity.getResources().getStringArray(R.array.category));

            // The stored category code is looked up in category_value, which is paired by index
            // with the labels. A code that is not found gives -1, which is replaced by 0, so the
            // first label is preselected.
            int posVar = listCategoryArrayValue.indexOf(currentMatch.getCategory());
            if (posVar == -1) {
                posVar = 0;
            }

            // A null category also falls back to the first label.
            String category = currentMatch.getCategory() == null ? activity.getResources()
                    .getStringArray(R.array.category)[0] : listCategoryArrayTmp.get(posVar);

            int posRequired = listCategoryArray.indexOf(category);
            matchCategorie.setSelection(posRequired);

            // Focusing the date field opens the date picker through onFocusChange.
            dateMatch.setOnFocusChangeListener(this);

            Button dialogButtonAddMatch = dialog.findViewById(R.id.buttonModifierMatch);
            // Clears the old errors, validates, and on success copies every field into
            // currentMatch. It then refreshes the header, persists the match, the timeout setting
            // and both teams in one transaction, and redraws the details.
            dialogButtonAddMatch.setOnClickListener(v -> {

                View focusView = null;
                boolean cancel = false;

                numMatch.setError(null);
                dateMatch.setError(null);
                saisonMatch.setError(null);
                pouleMatch.setError(null);
                salleMatch.setError(null);
                adresseMatch.setError(null);
                localMatch.setError(null);
                visitorMatch.setError(null);

                String inputNumMatch = numMatch.getText().toString().trim();
                String inputDateMatch = dateMatch.getText().toString().trim();
                String inputSaisonMatch = saisonMatch.getText().toString().trim();
                String inputPouleMatch = pouleMatch.getText().toString().trim();
                String inputSalleMatch = salleMatch.getText().toString().trim();
                String inputAdresseMatch = adresseMatch.getText().toString().trim();
                String inputlocalMatch = localMatch.getText().toString().trim();
                String inputvisitorMatch = visitorMatch.getText().toString().trim();
                String inputmatchNbSet = matchNbSet.getText().toString().trim();
                String inputmatchNbPointSet = matchNbPointSet.getText().toString().trim();
                String inputmatchNbPointTieBreak = matchNbPointTieBreak.getText().toString().trim();

                // Each spinner selection is mapped back by finding its label's position in the
                // label array and taking the same position in the paired value array.
                int posTypeSetInput = Arrays.asList(activity.getResources().getStringArray(R.array.type_set))
                        .indexOf(typeSet.getSelectedItem().toString());

                String inputTypeSetValue =
                        activity.getResources().getStringArray(R.array.type_set)[posTypeSetInput];

                int posEcartInput = Arrays.asList(activity.getResources().getStringArray(R.array.ecart_fin_set))
                        .indexOf(matchNbPointEcart.getSelectedItem().toString());

                String inputEcartValue =
                        activity.getResources().getStringArray(R.array.ecart_fin_set)[posEcartInput];

                int posCategory = Arrays.asList(activity.getResources().getStringArray(R.array.category))
                        .indexOf(matchCategorie.getSelectedItem().toString());

                int posDivision = Arrays.asList(activity.getResources().getStringArray(R.array.division))
                        .indexOf(matchDivision.getSelectedItem().toString());

                // The checks run in this order and each failure overwrites focusView, so the last
                // failing field in code order gets focus. For example, with visitor and pool both
                // empty, both show an error and focus goes to pool.
                if (TextUtils.isEmpty(inputvisitorMatch)) {
                    visitorMatch.setError(getString(R.string.error_field_required));
                    focusView = visitorMatch;
                    cancel = true;
                }

                if (TextUtils.isEmpty(inputlocalMatch)) {
                    localMatch.setError(getString(R.string.error_field_required));
                    focusView = localMatch;
                    cancel = true;
                }

                // The number of sets must be 1 to 3. For example, 0 or 4 shows error_field_set
                // instead of the required-field message.
                if (TextUtils.isEmpty(inputmatchNbSet)) {
                    matchNbSet.setError(getString(R.string.error_field_required));
                    focusView = matchNbSet;
                    cancel = true;
                } else if (Integer.parseInt(inputmatchNbSet) <= 0
                        || Integer.parseInt(inputmatchNbSet) > 3) {
                    matchNbSet.setError(getString(R.string.error_field_set));
                    focusView = matchNbSet;
                    cancel = true;
                }

                // Set points and tie-break points must both be present and greater than zero;
                // failures reuse the required-field message.
                if (TextUtils.isEmpty(inputmatchNbPointSet)) {
                    matchNbPointSet.setError(getString(R.string.error_field_required));
                    focusView = matchNbPointSet;
                    cancel = true;
                } else if (Integer.parseInt(inputmatchNbPointSet) <= 0) {
                    matchNbPointSet.setError(getString(R.string.error_field_required));
                    focusView = matchNbPointSet;
                    cancel = true;
                }

                if (TextUtils.isEmpty(inputmatchNbPointTieBreak)) {
                    matchNbPointTieBreak.setError(getString(R.string.error_field_required));
                    focusView = matchNbPointTieBreak;
                    cancel = true;
                } else if (Integer.parseInt(inputmatchNbPointTieBreak) <= 0) {
                    matchNbPointTieBreak.setError(getString(R.string.error_field_required));
                    focusView = matchNbPointTieBreak;
                    cancel = true;
                }

                if (TextUtils.isEmpty(inputDateMatch)) {
                    dateMatch.setError(getString(R.string.error_field_required));
                    focusView = dateMatch;
                    cancel = true;
                }

                if (TextUtils.isEmpty(inputNumMatch)) {
                    numMatch.setError(getString(R.string.error_field_required));
                    focusView = numMatch;
                    cancel = true;
                }

                if (TextUtils.isEmpty(inputPouleMatch)) {
                    pouleMatch.setError(getString(R.string.error_field_required));
                    focusView = pouleMatch;
                    cancel = true;
                }

                // cancel is only ever set together with focusView, so requestFocus below never
                // runs on null.
                if (cancel) {
                    // there was an error check all the field
                    focusView.requestFocus();
                } else {
                    currentMatch.setNumber(inputNumMatch);
                    // The date only changes when a date pick has set calendarSelector since this
                    // dialog opened.
                    if (calendarSelector != null) {
                        currentMatch.setDate(calendarSelector.getTime());
                    }
                    currentMatch.setSeason(inputSaisonMatch);
                    currentMatch.setCity(inputAdresseMatch);
                    currentMatch.setHall(inputSalleMatch);
                    currentMatch.setPool(inputPouleMatch);
                    // Category and division are stored as value codes, not as the labels shown.
                    currentMatch.setCategory(activity.getResources()
                            .getStringArray(R.array.category_value)[posCategory]);
                    currentMatch.setDivision(activity.getResources()
                            .getStringArray(R.array.division_value)[posDivision]);

                    currentMatch.getLocal().setName(inputlocalMatch);
                    currentMatch.getVisitor().setName(inputvisitorMatch);

                    currentMatch.setMatchNbSet(Integer.parseInt(inputmatchNbSet));
                    currentMatch.setTypeSet(activity.getResources()
                            .getStringArray(R.array.type_set_value)[posTypeSetInput]);
                    currentMatch.setMatchNbPointSet(Integer.parseInt(inputmatchNbPointSet));
                    currentMatch.setMatchNbPointTieBreak(Integer.parseInt(inputmatchNbPointTieBreak));
                    // Stored as 2 when the first ecart entry is chosen and 1 otherwise. For
                    // example, picking the second entry stores 1.
                    currentMatch.setMatchNbPointEcart(
                            inputEcartValue.equals(activity.getResources().getStringArray(R.array.ecart_fin_set)[0])
                                    ? 2
                                    : 1);
                    currentMatch.getTempsMortTechnique().setActif(switchTempsMortTechnique.isChecked());
                    currentMatch.setExtendedBreak(switchExtendedBreak.isChecked());
                    currentMatch.setModeSimplifie(matchModeFrame.isModeSimplifie());
                    currentMatch.setMatchPlayersMode(matchModeFrame.getMatchPlayersMode());

                    // The header is refreshed before the save, the detail rows after it, and the
                    // dialog is dismissed only once both are done.
                    initActivityHeader();
                    daoBase.beginTransaction();
                    matchDao.update(currentMatch, false, playersAutorisedLicence);
                    technicalTimeOutDao.update(currentMatch.getTempsMortTechnique());
                    // Team names changed in the dialog are persisted through a separate TeamDAO
                    // instance inside the same transaction.
                    TeamDAO teams = new TeamDAO(daoBase);
                    teams.update(currentMatch.getLocal(), false, playersAutorisedLicence);
                    teams.update(currentMatch.getVisitor(), false, playersAutorisedLicence);
                    daoBase.endTransaction();

                    loadMatchInformations();
                    dialog.dismiss();
                }
            });

            // if button is clicked, close the custom dialog
            Button dialogButtonCancelAddMatch = dialog.findViewById(R.id.buttonAnnulerModifMatch);
            // Cancel dismisses the dialog without writing any field into currentMatch.
            dialogButtonCancelAddMatch.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
        }
    }

    public void showAddOfficielDialog(final Activity activity,
                                      final ListViewOfficielAdapter adapterOfficiel, final Match match) { // custom dialog

        // The static listOfficiel now refers to the match's own official list.
        listOfficiel = match.getOfficials();
        // Collects the licensees on both teams, teammates and managers, for the club list adapter.
        List<Licensee> licenseeAdded = new ArrayList<>(
                match.getLocal().getTeammates());
        licenseeAdded.addAll(match.getLocal().getTeammates());
        licenseeAdded.addAll(match.getLocal().getManagers());
        licenseeAdded.addAll(match.getVisitor().getTeammates());
        licenseeAdded.addAll(match.getVisitor().getManagers());

        // Checked on the activity passed in; a finishing activity gets no dialog.
        if (!activity.isFinishing()) {
            // custom dialog
            final FFVBDialog dialog = new FFVBDialog(activity, R.style.cust_dialog);
            Window window = dialog.getWindow();

            if (null != window) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
            // Change divider line color
            final View titleDivider = dialog.findViewById(
                    activity.getResources().getIdentifier("titleDivider", "id", "android"));

            if (titleDivider != null) {
                // Recolours the platform title divider only when the lookup found one.
                titleDivider.setBackgroundColor(
                        activity.getResources().getColor(R.color.whitegreyFFVB));
            }

            dialog.setContentView(R.layout.dialog_new_officiel);
            dialog.setTitle(R.string.add_officiel);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            // Gestion des onglets
            TabHost tabs = dialog.findViewById(android.R.id.tabhost);
            // setup() must be called before tabs are added, because this TabHost comes from a
            // dialog layout rather than a TabActivity.
            tabs.setup();
            // Tab 0 is the manual entry form. addOfficiel relies on this index to choose its
            // branch.
            TabHost.TabSpec licenseeTabBuilder = tabs.newTabSpec("manuel")
                    .setIndicator(getString(R.string.onglet_Licensee_Manuel))
                    .setContent(id -> this.activity.getLayoutInflater().inflate(R.layout.fragment_set_licensee, null));

            tabs.addTab(licenseeTabBuilder);

            // The manual tab's add button also serves the club tab, whose own add button forwards
            // to it with performClick.
            final Button btnOngletNouveaulicensee = dialog.findViewById(R.id.buttonNouveauLicensee);

            TabHost.TabSpec clubTabBuilder = tabs.newTabSpec("club")
                    .setIndicator(getString(R.string.onglet_Licensee_Club))
                    .setContent(id -> {
                        View st = this.activity.getLayoutInflater().inflate(R.layout.fragment_list_licensee, null);
                        ListView listViewSelectLicensee = st.findViewById(R.id.listViewSelectLicensee);
                        ViewGroup.LayoutParams params = listViewSelectLicensee.getLayoutParams();
                        // Limite la hauteur de la liste au quart de l'écran
                        params.height = Resources.getSystem().getDisplayMetrics().heightPixels / 4;
                        listViewSelectLicensee.setLayoutParams(params);

                        Button btnListNouveaulicensee = st.findViewById(R.id.buttonListNouveauLicensee);
                        btnListNouveaulicensee.setOnClickListener(v -> btnOngletNouveaulicensee.performClick());

                        Button btnListAnnulerAjoutlicensee = st.findViewById(R.id.buttonListAnnulerAjoutLicensee);
                        btnListAnnulerAjoutlicensee.setOnClickListener(v -> dialog.dismiss());
                        // The club is found by the logged-in user's number. When no club matches,
                        // the list stays empty.
                        User currentUser = UserUtils.getUser(this.activity);
                        List<Licensee> listallLicensee = new ArrayList<>();
                        daoBase.beginTransaction();
                        Club currentClub = clubDao.getByNumber(currentUser.getNumber());

                        if (currentClub != null) {
                            listallLicensee =
                                    licenseeDao.findAllByClub(currentClub.get_id(), false, false);
                        }

                        daoBase.endTransaction();

                        // The adapter receives the club's licensees, the team licensees gathered
                        // above and the list view itself.
                        adapterSelectOfficiel =
                                new ListViewSelectLicenseeAdapter(activity, listallLicensee, licenseeAdded,
                                        listViewSelectLicensee, false, false);

                        listViewSelectLicensee.setAdapter(adapterSelectOfficiel);
                        return st;
                    });

            tabs.addTab(clubTabBuilder);

            // Both tab headers get the same indicator drawable, looked up by child index 0 and 1.
            tabs.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_indicator_ab_ffvb);
            tabs.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_indicator_ab_ffvb);

            final Spinner officielSpinner = dialog.findViewById(R.id.officielType);
            // Only roles not yet held by an official are offered.
            fillOfficialSpinner(officielSpinner, this);

            final EditText firstNameField = dialog.findViewById(R.id.firstNameField);
            final EditText lastNameField = dialog.findViewById(R.id.lastNameField);
            final EditText licenseeNumberField = dialog.findViewById(R.id.licenceField);
            final CheckBox pieceIdentity = dialog.findViewById(R.id.checkBoxPieceIdentite);
            final RelativeLayout signViewPanelPieceIdentite =
                    dialog.findViewById(R.id.SignViewPanelPieceIdentite);
            final ImageView signViewPieceIdentite = dialog.findViewById(R.id.SignViewPieceIdentite);

            // The signature panel is shown only while the identity-document box is checked.
            pieceIdentity.setOnCheckedChangeListener((compoundButton, b) -> {
                if (pieceIdentity.isChecked()) {
                    signViewPanelPieceIdentite.setVisibility(View.VISIBLE);
                } else {
                    signViewPanelPieceIdentite.setVisibility(View.GONE);
                }
            });

            // Tapping opens the signature dialog, which draws into this ImageView; addOfficiel
            // then reads its drawable.
            signViewPieceIdentite.setOnClickListener(
                    v -> FFVBActivity.showDialogSignature(this.activity, (ImageView) v));

            /* put capitals by default in Lastname editText */
            InputFilter[] editFilters = lastNameField.getFilters();
            // The existing filters are copied and AllCaps is appended, so any filters set by the
            // layout stay active.
            InputFilter[] newFilters = new InputFilter[editFilters.length + 1];
            System.arraycopy(editFilters, 0, newFilters, 0, editFilters.length);
            newFilters[editFilters.length] = new InputFilter.AllCaps();
            lastNameField.setFilters(newFilters);

            // Switching tabs hides the keyboard for whichever view holds focus in the dialog.
            tabs.setOnTabChangedListener(tabId -> {
                View view = dialog.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });

            // Si on clic dans l'onglet nouveau Licensee
            btnOngletNouveaulicensee.setOnClickListener(new DetailsMatchActivityAddOfficielClickListener(this, lastNameField, firstNameField, licenseeNumberField, activity, officielSpinner, tabs, match, pieceIdentity, signViewPieceIdentite, adapterOfficiel, dialog));

            // if button is clicked, close the custom dialog
            Button dialogButtonCancelAjoutlicensee = dialog.findViewById(R.id.buttonAnnulerAjoutLicensee);
            // Closes the dialog without creating a link or changing the list.
            dialogButtonCancelAjoutlicensee.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
        }
    }

    /**
     * Called by the add button's listener with the dialog's views. On the manual tab it validates
     * the form and stores a new or existing licensee. On the club tab it takes the first selected
     * licensee. Either way it links the licensee to the match with the chosen role and appends it
     * to the list.
     */
    void addOfficiel(EditText lastNameField, EditText firstNameField, EditText licenseeNumberField, Activity activity, Spinner officielSpinner, TabHost tabs, Match match, CheckBox pieceIdentity, ImageView signViewPieceIdentite, ListViewOfficielAdapter adapterOfficiel, FFVBDialog dialog, View v) {
                // Reset errors.
                lastNameField.setError(null);
                firstNameField.setError(null);
                licenseeNumberField.setError(null);

                // The spinner shows a filtered list, so its label is looked up in the full
                // officiel_array and the same index is read from officiel_array_value. For
                // example, the third full label maps to the third value even if earlier labels
                // were filtered out.
                int posOffciel =
                        Arrays.asList(activity.getResources().getStringArray(R.array.officiel_array))
                                .indexOf(officielSpinner.getSelectedItem().toString());

                String inputOfficielValue =
                        activity.getResources().getStringArray(R.array.officiel_array_value)[posOffciel];
                View focusView = null;
                boolean cancel = false;

                // 0 is the manual form; any other index is treated as the club list.
                int currentTab = tabs.getCurrentTab();

                if (currentTab == 0) {

                    String inputLastname = lastNameField.getText().toString().trim();
                    String inputFirstname = firstNameField.getText().toString().trim();
                    String inputLicenseeNumber = licenseeNumberField.getText().toString().trim();
                    Signature signPieceIdentite = null;
                    Boolean bPI = true;

                    // A licence number is required and must not already belong to an official of
                    // this match, as judged by MatchUtils and LicenseeUtils.
                    if (TextUtils.isEmpty(inputLicenseeNumber)) {
                        licenseeNumberField.setError(activity.getString(R.string.error_field_required));
                        focusView = licenseeNumberField;
                        cancel = true;
                    } else if (LicenseeUtils.licenseeExists(
                            MatchUtils.licenseesAlreadyAdded(match, "official", ""), inputLicenseeNumber,
                            null)) {
                        licenseeNumberField.setError(activity.getString(R.string.error_exists));
                        focusView = licenseeNumberField;
                        cancel = true;
                    }

                    // Check the first name.
                    if (TextUtils.isEmpty(inputFirstname)) {
                        firstNameField.setError(activity.getString(R.string.error_field_required));
                        focusView = firstNameField;
                        cancel = true;
                    }
                    // Check the last name.
                    if (TextUtils.isEmpty(inputLastname)) {
                        lastNameField.setError(activity.getString(R.string.error_field_required));
                        focusView = lastNameField;
                        cancel = true;
                    }

                    // A checked identity box requires a drawn signature. The toast explains it,
                    // and focus moves to the signature view.
                    if (pieceIdentity.isChecked() && signViewPieceIdentite.getDrawable() == null) {
                        showToastMessage(this.activity, R.string.error_signature, Toast.LENGTH_LONG);
                        focusView = signViewPieceIdentite;
                        cancel = true;
                    }

                    if (cancel) {
                        focusView.requestFocus();
                    } else {
                        // Test s'il n'existe pas un officiel avec la même licence déjà ajouté
                        List<Licensee> officialsWithLicence = LicenseeUtils.getOfficialsWithLicence(
                                match.getOfficials(), inputLicenseeNumber);
                        // officialCanBeAdded decides from the officials already holding this
                        // licence and the chosen role. A refusal shows the duplicate toast and
                        // keeps the dialog open.
                        Boolean officielCanBeAdded =
                                LicenseeUtils.officialCanBeAdded(officialsWithLicence, inputOfficielValue);

                        if (officielCanBeAdded) {

                            // Built with -1 as the fourth argument and the role value chosen in
                            // the spinner.
                            Licensee selectedOfficiel =
                                    new Licensee(inputLicenseeNumber, inputFirstname, inputLastname, -1,
                                            inputOfficielValue);

                            if (pieceIdentity.isChecked()) {
                                // The drawable is cast to BitmapDrawable inside try. On failure
                                // the error is logged, no signature is created and PI stays unset.
                                try {
                                    Bitmap tmpBitmap =
                                            ((BitmapDrawable) signViewPieceIdentite.getDrawable()).getBitmap();
                                    signPieceIdentite = new Signature(tmpBitmap);
                                    selectedOfficiel.setPI(bPI);
                                    selectedOfficiel.setDateSignature(new Date());
                                } catch (Exception e) {
                                    Log.e(LOG_PREFIX, String.valueOf(e.getMessage()));
                                }
                            }

                            // The signature, the licensee write and the link are all stored in one
                            // transaction.
                            daoBase.beginTransaction();
                            licenseeDao = new LicenseeDAO(daoBase);

                            // The signature is saved first so the licensee can reference the
                            // stored copy returned by add.
                            if (signPieceIdentite != null) {
                                signPieceIdentite = signatureDao.add(signPieceIdentite);
                                selectedOfficiel.setSignature(signPieceIdentite);
                            }

                            // An existing licensee with the same licence takes the typed names and
                            // role, and its PI flag follows the checkbox. When none is found,
                            // addOrGet creates one. Either way current is the stored licensee that
                            // gets linked.
                            Licensee current =
                                    licenseeDao.getByLicence(selectedOfficiel.getLicence(), false, false);
                            if (current != null) {
                                current.setFirstName(selectedOfficiel.getFirstName());
                                current.setLastName(selectedOfficiel.getLastName());
                                current.setRole(selectedOfficiel.getRole());

                                if (pieceIdentity.isChecked()) {
                                    current.setPI(bPI);
                                    current.setDateSignature(new Date());
                                    current.setSignature(signPieceIdentite);
                                } else {
                                    current.setPI(false);
                                }

                                licenseeDao.update(current, false);
                            } else {
                                // créer l'officiel ou le récup s'il existe (vérification faite sur le numéro de licence)
                                current =
                                        licenseeDao.addOrGet(selectedOfficiel, false);
                            }

                            linkLicenseeMatchDao = new LinkLicenseeMatchDAO(daoBase);

                            // Créer la liaison Match/Officiel
                            linkLicenseeMatchDao.add(current.get_id(), match.get_id(), inputOfficielValue);
                            daoBase.endTransaction();

                            // The stored licensee, not the typed form object, is appended to the
                            // list and sorted in.
                            addItemsListView(adapterOfficiel, match, current);
                            dialog.dismiss();
                        } else {
                            showToastMessage(this.activity, R.string.list_official_doublon, Toast.LENGTH_LONG);
                        }
                    }
                } else {
                    // Si au moins un officiel sélectionné
                    if (adapterSelectOfficiel.getSelectedIds().size() == 0) {
                        showToastMessage(this.activity, R.string.list_selection_erro, Toast.LENGTH_LONG);
                    } else {
                        Licensee selectOfficiel;

                        daoBase.beginTransaction();
                        licenseeDao = new LicenseeDAO(daoBase);
                        // Only the first selected id is used, even when several licensees are
                        // selected.
                        selectOfficiel =
                                licenseeDao.getById(adapterSelectOfficiel.getSelectedIds().get(0), false, true);

                        List<Licensee> officialsWithLicence = LicenseeUtils.getOfficialsWithLicence(
                                match.getOfficials(), selectOfficiel.getLicence());

                        Boolean officielCanBeAdded =
                                LicenseeUtils.officialCanBeAdded(officialsWithLicence, inputOfficielValue);

                        if (officielCanBeAdded) {
                            // The role is set on the loaded licensee only for this list; it is
                            // persisted through the link below.
                            selectOfficiel.setRole(inputOfficielValue);
                            linkLicenseeMatchDao = new LinkLicenseeMatchDAO(daoBase);

                            // Créer la liaison Match/Officiel
                            linkLicenseeMatchDao.add(selectOfficiel.get_id(), match.get_id(),
                                    inputOfficielValue);
                            daoBase.endTransaction();

                            addItemsListView(adapterOfficiel, match, selectOfficiel);
                            dialog.dismiss();
                        } else {
                            // The transaction is also closed on the refusal branch, before the
                            // duplicate toast.
                            daoBase.endTransaction();
                            showToastMessage(this.activity, R.string.list_official_doublon, Toast.LENGTH_LONG);
                        }
                    }
                }
    }

    // Set the date for the calendar and then launches the time picker dialog
    @Override public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Sets the date and keeps the calendar's time of day, then opens the time picker in
        // 24-hour mode preset with that time.
        this.calendarSelector.set(year, monthOfYear, dayOfMonth);

        TimePickerDialog timepickerdialog = TimePickerDialog.newInstance(DetailsMatchActivity.this,
                this.calendarSelector.get(Calendar.HOUR_OF_DAY),
                this.calendarSelector.get(Calendar.MINUTE), true);

        timepickerdialog.setAccentColor(ContextCompat.getColor(activity, R.color.blueFFVB));

        timepickerdialog.show(getSupportFragmentManager(), "Timepickerdialog");
        // The season is filled from the picked year and zero-based month as soon as the date is
        // chosen, before any time is set.
        saisonMatch.setText(MatchUtils.getSaisonMatch(year, monthOfYear));
    }

    // Set the date for the calendar and set the date in the corresponding field
    @Override public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Seconds from the picker are ignored; only hour and minute change.
        this.calendarSelector.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.calendarSelector.set(Calendar.MINUTE, minute);

        // Full weekday, day, full month name, year and 24-hour time, formatted in the French
        // locale.
        String pattern = "EEEE d MMMM y H:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.FRANCE);
        String date = sdf.format(this.calendarSelector.getTime());
        dateMatch.setText(date);
        // Moving focus off the date field lets a later focus on it fire onFocusChange and reopen
        // the picker.
        localMatch.requestFocus();
    }

    @Override public void saveComment(String comment, Signature signatureOfficiel) {
        // Comment events carry a type, taken from the before-match string, and the comment text
        // prefixed with "Détails du match : ".
        Map<String, Object> mapForComment = new HashMap<>();
        mapForComment.put("type", activity.getResources().getString(R.string.txt_avant_match));
        mapForComment.put("comment", "Détails du match : " + comment);

        EventUtils.addEvent(getApplicationContext(), currentMatch, EEventType.COMMENT.getName(),
                mapForComment);
    }

    @Override public void anticipatedMatchEnd() {
        // The flag is persisted before the event is logged and the match is ended.
        currentMatch.setAnticipatedEnd(true);

        daoBase.beginTransaction();
        matchDao.update(currentMatch, false, playersAutorisedLicence);
        daoBase.endTransaction();

        Map<String, Object> winnerMap = new HashMap<>();
        // An early end records "no winner" in the event payload.
        winnerMap.put("winner", "no winner");

        EventUtils.addEvent(activity, currentMatch, EEventType.ANTICIPATED_END.getName(), winnerMap);

        endMatch();
    }

    /**
     * Stamps the resume's end time, closes and saves the resume, then opens the result screen with
     * the match id and rules and finishes this one.
     */
    public void endMatch() {
        currentMatch.getResume().setEnd(new Date());
        initResume();
        showToastMessage(activity, R.string.alert_fin_match, Toast.LENGTH_SHORT);


        Intent resultatIntent = new Intent(activity, ResultatMatchActivity.class);
        resultatIntent.putExtra("matchId", currentMatch.get_id());
        resultatIntent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
        // CLEAR_TOP with NEW_TASK opens the result screen as a fresh front task, and the finish
        // below removes this screen.
        resultatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(resultatIntent);

        finish();
    }

    /**
     * Initialisation de l'objet resume (resume de fin de Match)
     */
    public void initResume() {
        // An early end clears both team names and sets both scores to 0 before the resume is
        // saved.
        if (currentMatch.isAnticipatedEnd()) {
            currentMatch.getResume().setComments("anticipated end");
            currentMatch.getResume().getWinner().setTeam("");
            currentMatch.getResume().getWinner().setScore(0);
            currentMatch.getResume().getLoser().setTeam("");
            currentMatch.getResume().getLoser().setScore(0);
        }

        // The resume is marked finished in every case, then persisted in its own transaction.
        currentMatch.getResume().setFinished(true);

        daoBase.beginTransaction();
        ResumeDAO resumeDAO = new ResumeDAO(daoBase);
        resumeDAO.update(currentMatch.getResume(), true);
        daoBase.endTransaction();
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters; losing focus does nothing.
        if (!hasFocus) {
            return;
        }

        // Only the edit dialog's date field reacts. This activity is registered only on that
        // field.
        if (v.getId() == R.id.matchDate) {
            ShowDatePicker();
        }
    }

    /**
     * Show the Date Picker when focus on the date field
     */
    private void ShowDatePicker() {
        try {
            // Starts from the stored match date. Any exception is logged and no picker appears,
            // though calendarSelector stays set, so a later save uses that calendar's date.
            this.calendarSelector = Calendar.getInstance();
            this.calendarSelector.setTime(currentMatch.getDate());

            DatePickerDialog datepickerdialog = DatePickerDialog.newInstance(DetailsMatchActivity.this,
                    this.calendarSelector.get(Calendar.YEAR),
                    this.calendarSelector.get(Calendar.MONTH),
                    this.calendarSelector.get(Calendar.DAY_OF_MONTH));

            datepickerdialog.setAccentColor(ContextCompat.getColor(activity, R.color.blueFFVB));
            // Shown through the support fragment manager under a fixed tag, and reports back to
            // onDateSet.
            datepickerdialog.show(getSupportFragmentManager(), "Datepickerdialog");
        } catch (Exception e) {
            Log.e(LOG_PREFIX, "Date picker error : " + e);
        }
    }
}
