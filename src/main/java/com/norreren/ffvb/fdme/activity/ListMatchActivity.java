/*
 * Shows the club's matches from the local database in a list with a details pane, and sends the
 * selected match to the screen that fits its stored step. onCreate parses the bundled rules asset
 * into the static currentRules and wires views and listeners. onResume rebuilds every DAO on a
 * fresh DAOBase, builds playersAutorisedLicence from the rules, and reloads the list through
 * initMatchs and displayListMatch. Menu actions fetch matches or licensees through
 * ExecuteLongOperation and Retrofit callbacks, which write to the database and reload the list;
 * other actions send a finished match, email an encrypted export, import or clear the database, or
 * log out. selectedRowPosition is the shared index into listMatch that the click, launch, send and
 * export paths all read.
 */
package com.norreren.ffvb.fdme.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norreren.ffvb.fdme.FFVBApplication;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.component.ListViewMatchAdapter;
import com.norreren.ffvb.fdme.component.MatchModeFrame;
import com.norreren.ffvb.fdme.component.SpinnerViewAdapter;
import com.norreren.ffvb.fdme.dao.ClubDAO;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.dao.PreMatchDAO;
import com.norreren.ffvb.fdme.dao.ResumeDAO;
import com.norreren.ffvb.fdme.dao.SetDAO;
import com.norreren.ffvb.fdme.dao.TeamDAO;
import com.norreren.ffvb.fdme.dao.TechnicalTimeOutDAO;
import com.norreren.ffvb.fdme.exception.ConnexionRequiredException;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Club;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.User;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.services.DownloadStateReceiver;
import com.norreren.ffvb.fdme.services.LoadPhotoService;
import com.norreren.ffvb.fdme.utils.DateTimeUtils;
import com.norreren.ffvb.fdme.utils.EncryptUtils;
import com.norreren.ffvb.fdme.utils.FileUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.UserUtils;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the date, time and focus listeners so that focusing the creation dialog's date field
 * opens a date picker, then a time picker, both of which write into calendarSelector.
 */
public class ListMatchActivity extends FFVBActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, View.OnFocusChangeListener {

    /**
     * Used as the log tag and also as the value of the Crashlytics custom keys set during creation
     * and resume.
     */
    protected static final String LOG_PREFIX = ListMatchActivity.class.getSimpleName();
    /**
     * Request code passed with the permission request made at the end of onCreate.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    // Variables globales
    static RulesValues currentRules = new RulesValues();
    /**
     * Replaced as a whole by initMatchs and by the match download callback. Indices into it are
     * selectedRowPosition, which is one less than the ListView position because the header view
     * takes position 0.
     */
    List<Match> listMatch = new ArrayList<>();
    /**
     * Reset each time the creation dialog opens; its defaults seed the dialog's numeric fields and
     * switches, and its date seeds the date picker.
     */
    Match newMatch = new Match();
    /**
     * Rebuilt by every displayListMatch call, and also told which row to highlight by the item
     * click handler.
     */
    ListViewMatchAdapter adapterMatch = null;
    Button buttonLancerMatch = null;
    /**
     * -1 means no row is selected; set back to -1 by displayListMatch and when the selected row is
     * tapped again.
     */
    int selectedRowPosition = -1;
    /**
     * Rebuilt from the rules on every onResume and passed to the DAO addOrGet and update calls
     * made when matches are downloaded or created.
     */
    PlayersAutorisedLicence playersAutorisedLicence;
    /**
     * Shown in place of the match list by showProgress(true) and hidden again by
     * showProgress(false).
     */
    private View progressView;

    // Layout components
    Activity activity;
    ListView listViewMatchs = null;
    /**
     * Details pane views: filled and shown field by field when a row is tapped, reset to
     * placeholders and hidden by initialiseMatchDetails.
     */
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
    Toolbar toptoolbar = null;
    Toolbar bottomtoolbar = null;
    /**
     * The back button and the create button both sit inside the bottom toolbar, so getComponents
     * looks them up from bottomtoolbar rather than from the activity.
     */
    Button buttonRetour = null;
    Button buttonCreerMatch = null;
    FrameLayout arbitrePanel = null;
    MatchModeFrame matchModeFrame = null;

    // Layout event components
    EditText numMatch;
    /**
     * These input fields, along with numMatch above, are bound to the creation dialog's views each
     * time showNewMatchDialog runs, and stay null until it first runs.
     */
    EditText dateMatch;
    EditText saisonMatch;
    EditText pouleMatch;
    EditText salleMatch;
    EditText localMatch;
    EditText visitorMatch;
    EditText adresseMatch;
    EditText matchNbSet;
    EditText matchNbPointSet;
    EditText matchNbPointTieBreak;
    Spinner matchNbPointEcart;
    Spinner typeSet;
    Spinner matchCategorie;
    Spinner matchDivision;
    SwitchCompat switchTempsMortTechnique;
    SwitchCompat switchExtendedBreak;
    /**
     * Null until the date picker is first opened in a dialog. onDateSet and onTimeSet change it in
     * place, and validation copies it into the new match only when it is non-null.
     */
    Calendar calendarSelector;

    // Databases
    DAOBase daoBase = null;
    /**
     * All DAOs are created in onResume over the one daoBase, so begin and end transaction calls on
     * daoBase cover the work of every DAO.
     */
    MatchDAO matchDao = null;
    /**
     * Looked up by the user's number in initMatchs; passed to the match and licensee loaders and
     * read by the options menu to decide which items to show.
     */
    Club currentClub;
    ClubDAO clubDao = null;
    LicenseeDAO licenseeDao = null;
    ResumeDAO resumeDao = null;
    PreMatchDAO preMatchDao = null;
    TechnicalTimeOutDAO technicalTimeOutDao = null;
    TeamDAO teamDao = null;
    SetDAO setDao = null;

    /**
     * Time of the last accepted opening of the action bar menu; openings within 400 ms of it are
     * refused.
     */
    private long lastClickMenuTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records in crash reports that this screen was being created.
        FirebaseCrashlytics.getInstance().setCustomKey("activity-creating", LOG_PREFIX);
        // Lets compat widgets load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_list_match);
        activity = this;
        // JSON Rules
        try (InputStream is = getAssets().open("rulesMock.json")) {
            // The buffer is sized from is.available() and filled by a single read; the count that
            // read returns is only logged, not checked.
            byte[] buffer = new byte[is.available()];
            int size = is.read(buffer);
            Log.i(LOG_PREFIX, "Read buffer : " + size);
            String textJson = new String(buffer, "UTF-8");
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            // Replaces the static rules. On an IOException the earlier value stays in place, which
            // is the empty RulesValues set at class load unless a previous screen already parsed
            // the file.
            currentRules = gson.fromJson(textJson, RulesValues.class);
        } catch (IOException e) {
            Log.e(LOG_PREFIX, "Unable to get json : " + e);
        }
        // On initialise la liste des matchs à vide
        if (listMatch == null) {
            listMatch = new ArrayList<>();
        }
        // Must run before any of the view fields below are used, since they are null until it
        // binds them.
        getComponents();
        setSupportActionBar(toptoolbar);
        // The back button is hidden here, and the right-hand bottom button is relabelled as the
        // create-match action.
        buttonRetour.setVisibility(View.INVISIBLE);
        buttonCreerMatch.setText(R.string.creer_un_match);
        arbitrePanel.setVisibility(View.INVISIBLE);
        //get & set Header on listView
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the list for its layout params but not attached. addHeaderView with
        // isSelectable false makes the header position 0, which is why the click handler subtracts
        // one.
        ViewGroup myHeader = (ViewGroup) inflater.inflate(R.layout.header_list_corner_round, listViewMatchs, false);
        listViewMatchs.addHeaderView(myHeader, null, false);
        // Fitting Footer on listView
        ViewGroup myFooter = (ViewGroup) inflater.inflate(R.layout.footer_list_corner_round, listViewMatchs, false);
        // The footer takes the position after the last match; the range check in the click handler
        // skips it.
        listViewMatchs.addFooterView(myFooter, null, false);
        addListener();
        // checkPermissions returns only the permissions still missing, so the system request is
        // made only when at least one is absent.
        List<String> permissionsNeeded = checkPermissions(activity);
        if (permissionsNeeded.size() > 0) {
            String[] permissions = new String[permissionsNeeded.size()];
            permissions = permissionsNeeded.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseCrashlytics.getInstance().setCustomKey("activity-created", LOG_PREFIX);
        // A new DAOBase on every resume, shared by all the DAOs created below.
        daoBase = new DAOBase(activity);
        matchDao = new MatchDAO(daoBase);
        clubDao = new ClubDAO(daoBase);
        licenseeDao = new LicenseeDAO(daoBase);
        resumeDao = new ResumeDAO(daoBase);
        preMatchDao = new PreMatchDAO(daoBase);
        technicalTimeOutDao = new TechnicalTimeOutDAO(daoBase);
        teamDao = new TeamDAO(daoBase);
        setDao = new SetDAO(daoBase);
        // The rules engine is built before the list is loaded, so playersAutorisedLicence is ready
        // before any download callback or the creation dialog uses it.
        initEngineRules();
        initMatchs();
    }

    /**
     * Méthode permettant de récupérer toutes les références du layout
     */
    public void getComponents() {
        this.detailsMatchNumero = findViewById(R.id.detailsMatchNumero);
        this.detailsMatchDate = findViewById(R.id.detailsMatchDate);
        this.detailsMatchEquipes = findViewById(R.id.detailsMatchEquipes);
        this.detailsMatchRecapLocal = findViewById(R.id.detailsMatchRecapLocal);
        this.detailsMatchRecapVisitor = findViewById(R.id.detailsMatchRecapVisitor);
        this.detailsMatchMode = findViewById(R.id.detailsMatchMode);
        this.detailsMatchCompet = findViewById(R.id.detailsMatchCompet);
        this.detailsMatchSaison = findViewById(R.id.detailsMatchSaison);
        this.detailsMatchDivision = findViewById(R.id.detailsMatchDivision);
        this.detailsMatchAdresse = findViewById(R.id.detailsMatchAdresse);
        this.detailsMatchConfiguration = findViewById(R.id.detailsMatchConfiguration);
        this.detailsMatchSet = findViewById(R.id.detailsMatchSet);
        this.detailsSetPoints = findViewById(R.id.detailsSetPoints);
        this.detailsMatchTempsMort = findViewById(R.id.detailsMatchTempsMort);
        this.detailsMatchPause = findViewById(R.id.detailsMatchPause);
        this.listViewMatchs = findViewById(R.id.listMatchs);
        this.buttonLancerMatch = findViewById(R.id.buttonLancerMatch);
        this.toptoolbar = findViewById(R.id.tool_bar);
        this.bottomtoolbar = findViewById(R.id.tool_bar_bottom);
        // The last three lookups search only the bottom toolbar's subtree.
        this.buttonRetour = bottomtoolbar.findViewById(R.id.buttonRetour);
        this.buttonCreerMatch = bottomtoolbar.findViewById(R.id.buttonValider);
        this.arbitrePanel = bottomtoolbar.findViewById(R.id.arbitrePanel);
        progressView = findViewById(R.id.load_progress);
    }

    /**
     * Ajout des comportements sur les composants
     */
    public void addListener() {
        // Row tap: selects a new row and fills the details pane, or clears the selection if the
        // tapped row was already selected.
        listViewMatchs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Per-listener timestamp; a tap within 400 ms of the previous accepted tap is ignored,
            // so a double tap does not select and then clear the row.
            private long mLastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 400) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // ListView positions include the header at 0. Tapping the first match gives
                // position 1, so index 0; tapping the same row again takes the else branch and
                // clears the selection.
                if (selectedRowPosition != position - 1) {
                    selectedRowPosition = position - 1;
                    adapterMatch.setSelectedPosition(selectedRowPosition);
                    adapterMatch.notifyDataSetChanged();
                    // Guards against an index outside listMatch, such as the footer, whose
                    // position gives index listMatch.size().
                    if (selectedRowPosition >= 0 && selectedRowPosition < listMatch.size()) {
                        Match match = listMatch.get(selectedRowPosition);
                        if (null != match) {
                            String mNumero = match.getNumber() == null ? "" : match.getNumber();
                            String mDate = match.getFormatedDate();
                            String mRecapLocal = match.getLocal().getName();
                            String mRecapVisitor = match.getVisitor().getName();
                            // Built as "<players mode> - <simplified or normal label>", so it
                            // always contains text.
                            String mMode = match.getMatchPlayersMode() + " - " + (match.isModeSimplifie() ? getString(R.string.mode_simplifie) : getString(R.string.mode_normal));
                            String mCompet = match.getCompet();
                            String mSaison = match.getSeason();
                            String mDivision = String.format(activity.getResources().getString(R.string.match_details_category),
                                    MatchUtils.getLabelCategory(activity, match), MatchUtils.getLabelDivision(activity, match));
                            // City and hall are joined by a space and then trimmed. A null city
                            // with hall "Gym" gives " Gym", which becomes "Gym"; both null gives
                            // an empty string and the address line is hidden.
                            String mAdresse = match.getCity() == null ? "" : match.getCity();
                            mAdresse += (match.getHall() == null ? "" : " " + match.getHall());
                            mAdresse = mAdresse.trim();
                            // A null type gives the first label. A value equal to the first entry
                            // of type_set_value also gives the first label, and any other value
                            // gives the second label.
                            String mTypeSetValue = match.getTypeSet() == null ? activity.getResources().getStringArray(R.array.type_set)[0] :
                                    match.getTypeSet().equals(activity.getResources().getStringArray(R.array.type_set_value)[0]) ?
                                            activity.getResources().getStringArray(R.array.type_set)[0] : activity.getResources().getStringArray(R.array.type_set)[1];
                            String mSet = match.getMatchNbSet() + " " + mTypeSetValue;
                            // A gap of 2 gives "points avec " plus the first label; any other gap
                            // gives the second label alone. For example, 25 points with a gap of 2
                            // reads "25 points avec <first label>".
                            String mTypeEcartSetValue = match.getMatchNbPointEcart() == 2 ? "points avec " + activity.getResources().getStringArray(R.array.ecart_fin_set)[0] :
                                    activity.getResources().getStringArray(R.array.ecart_fin_set)[1];
                            String mSetPoints = match.getMatchNbPointSet() + " " + mTypeEcartSetValue;
                            String mTempsMort = match.getTempsMortTechnique().isActif() ? activity.getResources().getString(R.string.match_config_timeout_actif) :
                                    activity.getResources().getString(R.string.match_config_timeout_inactif);
                            // Empty when the extended break is off, which hides the pause line
                            // below.
                            String mPause = match.isExtendedBreak() ? activity.getResources().getString(R.string.match_pause) : "";
                            // The configuration block header is shown whenever a valid row is
                            // selected.
                            detailsMatchConfiguration.setVisibility(View.VISIBLE);
                            // Update des champs non vides
                            if (Strings.isNullOrEmpty(mNumero)) {
                                detailsMatchNumero.setVisibility(View.GONE);
                            } else {
                                detailsMatchNumero.setText(mNumero);
                                detailsMatchNumero.setVisibility(View.VISIBLE);
                            }
                            if (Strings.isNullOrEmpty(mDate)) {
                                detailsMatchDate.setVisibility(View.GONE);
                            } else {
                                detailsMatchDate.setText(mDate);
                                detailsMatchDate.setVisibility(View.VISIBLE);
                            }
                            if (Strings.isNullOrEmpty(mRecapLocal) && Strings.isNullOrEmpty(mRecapVisitor)) {
                                detailsMatchEquipes.setVisibility(View.GONE);
                            } else {
                                detailsMatchRecapLocal.setText(mRecapLocal);
                                detailsMatchRecapVisitor.setText(mRecapVisitor);
                                detailsMatchEquipes.setVisibility(View.VISIBLE);
                            }
                            if (Strings.isNullOrEmpty(mMode)) {
                                detailsMatchMode.setVisibility(View.GONE);
                            } else {
                                detailsMatchMode.setText(mMode);
                                detailsMatchMode.setVisibility(View.VISIBLE);
                            }
                            if (Strings.isNullOrEmpty(mCompet)) {
                                detailsMatchCompet.setVisibility(View.GONE);
                            } else {
                                detailsMatchCompet.setText(mCompet);
                                detailsMatchCompet.setVisibility(View.VISIBLE);
                            }
                            if (Strings.isNullOrEmpty(mSaison)) {
                                detailsMatchSaison.setVisibility(View.GONE);
                            } else {
                                detailsMatchSaison.setText(mSaison);
                                detailsMatchSaison.setVisibility(View.VISIBLE);
                            }
                            if (Strings.isNullOrEmpty(mDivision)) {
                                detailsMatchDivision.setVisibility(View.GONE);
                            } else {
                                detailsMatchDivision.setText(mDivision);
                                detailsMatchDivision.setVisibility(View.VISIBLE);
                            }
                            if (Strings.isNullOrEmpty(mAdresse)) {
                                detailsMatchAdresse.setVisibility(View.GONE);
                            } else {
                                detailsMatchAdresse.setText(mAdresse);
                                detailsMatchAdresse.setVisibility(View.VISIBLE);
                            }
                            if (Strings.isNullOrEmpty(mSet)) {
                                detailsMatchSet.setVisibility(View.GONE);
                            } else {
                                detailsMatchSet.setText(mSet);
                                detailsMatchSet.setVisibility(View.VISIBLE);
                            }
                            if (Strings.isNullOrEmpty(mSetPoints)) {
                                detailsSetPoints.setVisibility(View.GONE);
                            } else {
                                detailsSetPoints.setText(mSetPoints);
                                detailsSetPoints.setVisibility(View.VISIBLE);
                            }
                            if (Strings.isNullOrEmpty(mTempsMort)) {
                                detailsMatchTempsMort.setVisibility(View.GONE);
                            } else {
                                detailsMatchTempsMort.setText(mTempsMort);
                                detailsMatchTempsMort.setVisibility(View.VISIBLE);
                            }
                            if (Strings.isNullOrEmpty(mPause)) {
                                detailsMatchPause.setVisibility(View.GONE);
                            } else {
                                detailsMatchPause.setText(mPause);
                                detailsMatchPause.setVisibility(View.VISIBLE);
                            }
                            // mise à jour du bouton [Lancer le match] / [Feuille de match]
                            ImageView matchStatus = view.findViewById(R.id.matchStatus);
                            switch (matchStatus.getTag().toString()) {
                                case "2": // terminé
                                    buttonLancerMatch.setText(R.string.list_match_termine);
                                    buttonLancerMatch.setVisibility(View.VISIBLE);
                                    break;
                                case "1": // commencé
                                    buttonLancerMatch.setText(R.string.list_match_commence);
                                    buttonLancerMatch.setVisibility(View.VISIBLE);
                                    break;
                                case "0": // non commencé
                                    buttonLancerMatch.setText(R.string.list_match_non_commence);
                                    buttonLancerMatch.setVisibility(View.VISIBLE);
                                    break;
                                // An unknown tag sets the default label but leaves the button's
                                // visibility unchanged, so it stays hidden if
                                // initialiseMatchDetails hid it.
                                default:
                                    buttonLancerMatch.setText(R.string.list_match_non_commence);
                            }
                            buttonLancerMatch.setEnabled(true);
                        }
                    }
                } else {
                    // Tapping the already selected row clears the highlight and resets the details
                    // pane to its placeholders.
                    selectedRowPosition = -1;
                    adapterMatch.setSelectedPosition(selectedRowPosition);
                    adapterMatch.notifyDataSetChanged();
                    initialiseMatchDetails();
                }
            }
        });

        // Launch button: reloads the selected match with its resume from the database, then opens
        // the screen for the match's current step.
        this.buttonLancerMatch.setOnClickListener(view -> {
            // Without the required permissions only a toast is shown and nothing is opened.
            if (!hasPermissions(activity)) {
                FFVBActivity.showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
                return;
            }
            try {
                // The finally block ends the transaction even if a lookup throws; the exception
                // then reaches the outer catch, which logs it and shows the alert toast.
                daoBase.beginTransaction();
                Match match;
                try {
                    match = matchDao.getById(listMatch.get(selectedRowPosition).get_id(), true, true);
                    match.setResume(resumeDao.getById(match.get_id_match_resume(), true));
                } finally {
                    daoBase.endTransaction();
                }
                // The step decides the target screen. Every branch passes matchId, and all but the
                // default also pass the rules under the key "com/norreren/ffvb/fdme/rules". Every
                // branch except the result screen and the default also calls finish(), so this
                // list is closed.
                switch (match.getStep()) {
                    // The validated, forfeit and correction extras choose which mode
                    // CompositionEquipesActivity opens in for the four composition steps.
                    case Constants.MATCH_STEP_SIGNED_COMPOSITION:
                        Intent cpe = new Intent(this, CompositionEquipesActivity.class);
                        cpe.putExtra("matchId", match.get_id());
                        cpe.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                        cpe.putExtra("validated", true);
                        startActivity(cpe);
                        this.finish();
                        break;
                    case Constants.MATCH_STEP_POSITION:
                        Intent pde = new Intent(this, PlacementDesJoueursActivity.class);
                        pde.putExtra("matchId", match.get_id());
                        pde.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                        startActivity(pde);
                        this.finish();
                        break;
                    case Constants.MATCH_STEP_FDME:
                        // At the match sheet step, simplified-mode matches open
                        // MatchSimplifieActivity and the others open FeuilleMatchActivity.
                        if (match.isModeSimplifie()){
                            Intent msa = new Intent(this, MatchSimplifieActivity.class);
                            msa.putExtra("matchId", match.get_id());
                            msa.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                            startActivity(msa);
                            this.finish();
                        } else{
                            Intent fma = new Intent(this, FeuilleMatchActivity.class);
                            fma.putExtra("matchId", match.get_id());
                            fma.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                            startActivity(fma);
                            this.finish();
                        }
                        break;
                    // The result screen is opened without finish(), so Back returns to this list.
                    case Constants.MATCH_STEP_RESULTAT:
                        Intent rma = new Intent(this, ResultatMatchActivity.class);
                        rma.putExtra("matchId", match.get_id());
                        rma.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                        startActivity(rma);
                        break;
                    case Constants.MATCH_STEP_FORFEIT_COMPOSITION:
                        Intent cpeForfait = new Intent(this, CompositionEquipesActivity.class);
                        cpeForfait.putExtra("matchId", match.get_id());
                        cpeForfait.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                        cpeForfait.putExtra("forfeit", true);
                        startActivity(cpeForfait);
                        this.finish();
                        break;
                    case Constants.MATCH_STEP_CORRECTION_COMPOSITION:
                        Intent cpeCorrectionForfait = new Intent(this, CompositionEquipesActivity.class);
                        cpeCorrectionForfait.putExtra("matchId", match.get_id());
                        cpeCorrectionForfait.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                        cpeCorrectionForfait.putExtra("correction", true);
                        startActivity(cpeCorrectionForfait);
                        this.finish();
                        break;
                    case Constants.MATCH_STEP_SIGNED_CORRECTION_COMPOSITION:
                        Intent cpeCorrectionForfaitApresValidation = new Intent(this, CompositionEquipesActivity.class);
                        cpeCorrectionForfaitApresValidation.putExtra("matchId", match.get_id());
                        cpeCorrectionForfaitApresValidation.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                        cpeCorrectionForfaitApresValidation.putExtra("validated", true);
                        cpeCorrectionForfaitApresValidation.putExtra("correction", true);
                        startActivity(cpeCorrectionForfaitApresValidation);
                        this.finish();
                        break;
                    // Any other step opens the match details screen, with no rules extra, and
                    // keeps this list open.
                    default:
                        Intent detailsMatch = new Intent(this, DetailsMatchActivity.class);
                        detailsMatch.putExtra("matchId", match.get_id());
                        startActivity(detailsMatch);
                }
            } catch (Exception err) {
                Log.e(LOG_PREFIX, "addListener error : " + err);
                FFVBActivity.showToastMessage(activity, R.string.alert_match, Toast.LENGTH_LONG);
            }
        });

        this.buttonRetour.setOnClickListener(view -> finish());

        // Create button: checks permissions, then opens the creation dialog.
        this.buttonCreerMatch.setOnClickListener(view -> {
            if (!hasPermissions(activity)) {
                FFVBActivity.showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
                return;
            }
            this.showNewMatchDialog();
        });
    }

    /**
     * Methode Générique Lancement d'une AsyncTask
     */
    private class ExecuteLongOperation extends AsyncTask<String, Void, String> {

        /**
         * Weak reference handed to the loaders, which check it before showing toasts so that none
         * appear once the activity is gone or finishing.
         */
        private final WeakReference<ListMatchActivity> listMatchActivityWeakRef;

        public ExecuteLongOperation(ListMatchActivity activity) {
            this.listMatchActivityWeakRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the work starts; progress is hidden later by
            // displayListMatch or by the licensee callbacks.
            showProgress(true);
        }

        @Override
        protected String doInBackground(String... params) {
            // Only queues Retrofit calls, so this returns almost at once and the results arrive
            // later in the callbacks; a mode other than the two listed does nothing.
            if (params.length > 0) {
                String mode = params[0];
                switch (mode) {
                    case "GetMatchs":
                        loadMatchs(listMatchActivityWeakRef, currentClub);
                        break;
                    case "GetLicensees":
                        loadLicensees(listMatchActivityWeakRef, currentClub, 1, 25);
                        break;
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Only records a Crashlytics key; it does not hide the progress indicator.
            FirebaseCrashlytics.getInstance().setCustomKey("post-execute-long-operation", DateTimeUtils.getString(new Date()) + " : " + result);
        }
    }

    /**
     * Chargement des matchs depuis l'API
     */
    private void loadMatchs(WeakReference<ListMatchActivity> activityWeakReference, Club club) {
        // Returns before making any request if the activity is already gone or finishing.
        if (activityWeakReference.get() == null || activityWeakReference.get().isFinishing()) {
            return;
        }
        // The stored user's number selects which incoming matches the service returns.
        User user = UserUtils.getUser(activity);
        Call<List<Match>> call = FFVBApplication.getApp().getFfvbFdmeService()
                .getIncomingMatch(user.getNumber());
        // enqueue runs the call asynchronously; on Android, Retrofit delivers these callbacks on
        // the main thread, so they may touch views.
        call.enqueue(new Callback<List<Match>>() {
            @Override
            public void onResponse(@NotNull Call<List<Match>> call, Response<List<Match>> response) {
                FirebaseCrashlytics.getInstance().setCustomKey("load-matchs", DateTimeUtils.getString(new Date()) + " : onResponse");
                if (response.isSuccessful()) {
                    Log.i(LOG_PREFIX, "onResponse: success");
                    // The downloaded list is stored, then replaced again by the database reload in
                    // initMatchs at the end of this callback.
                    listMatch = response.body();
                    try {
                        daoBase.beginTransaction();
                        // Each match is tagged with the club and marked as loaded from the API
                        // before addOrGet stores it. An exception stops the rest of the loop,
                        // shows a toast, and the finally block still ends the transaction.
                        for (Match match : listMatch) {
                            match.setClub(club);
                            match.setLoadedFromApi(true);
                            matchDao.addOrGet(match, club, false, playersAutorisedLicence, false);
                        }
                    } catch (Exception err) {
                        Log.e(LOG_PREFIX, "loadMatchs error : " + err);
                        if ((activityWeakReference.get() != null) && (!activityWeakReference.get().isFinishing())) {
                            FFVBActivity.showToastMessage(getApplicationContext(), R.string.alert_matchs, Toast.LENGTH_LONG);
                        }
                    } finally {
                        daoBase.endTransaction();
                    }
                    // Photo loading is started only after a successful response.
                    loadLicenseesPhoto();
                } else {
                    Log.i(LOG_PREFIX, "onResponse: failed");
                    if ((activityWeakReference.get() != null) && (!activityWeakReference.get().isFinishing())) {
                        FFVBActivity.showToastMessage(getApplicationContext(), getResources().getString(R.string.connection_error) + " : " + response.message(), Toast.LENGTH_LONG);
                    }
                }
                // Runs on both success and HTTP failure: it reloads matches from the database, and
                // displayListMatch hides the progress indicator.
                initMatchs();
            }

            @Override
            public void onFailure(@NotNull Call<List<Match>> call, @NotNull Throwable t) {
                FirebaseCrashlytics.getInstance().setCustomKey("load-matchs", DateTimeUtils.getString(new Date()) + " : onFailure");
                Log.i(LOG_PREFIX, "onFailure: failed to contact server");
                if ((activityWeakReference.get() != null) && (!activityWeakReference.get().isFinishing())) {
                    FFVBActivity.showToastMessage(getApplicationContext(), R.string.connection_error, Toast.LENGTH_LONG);
                }
                // Network failure also reloads the local list, so the spinner from onPreExecute is
                // cleared.
                initMatchs();
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    @SuppressLint("DefaultLocale")
    public void showNewMatchDialog() {
        // Clears any date picked in a previous dialog and starts from a fresh Match, whose
        // defaults fill the fields below.
        calendarSelector = null;
        newMatch = new Match();
        if (isFinishing()) {
            return;
        }
        final FFVBDialog dialog = new FFVBDialog(this, R.style.cust_dialog);
        Window w = dialog.getWindow();
        if (w != null) {
            // Keeps the soft keyboard hidden when the dialog first appears.
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // Dialog's Title (divider in holo theme)
        int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            int color = ContextCompat.getColor(this, R.color.whitegreyFFVB);
            divider.setBackgroundColor(color);
        }
        // Dialog's Layout
        dialog.setContentView(R.layout.dialog_set_match);
        dialog.setTitle(R.string.creer_un_match);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Dialog's Components
        this.numMatch = dialog.findViewById(R.id.matchNumero);
        this.dateMatch = dialog.findViewById(R.id.matchDate);
        this.saisonMatch = dialog.findViewById(R.id.matchSaison);
        this.pouleMatch = dialog.findViewById(R.id.matchPoule);
        this.salleMatch = dialog.findViewById(R.id.matchSalle);
        this.adresseMatch = dialog.findViewById(R.id.matchAdresse);
        this.localMatch = dialog.findViewById(R.id.matchLocal);
        this.visitorMatch = dialog.findViewById(R.id.matchVisitor);
        this.matchNbSet = dialog.findViewById(R.id.matchNbSet);
        this.typeSet = dialog.findViewById(R.id.typeSet);
        this.matchNbPointSet = dialog.findViewById(R.id.matchNbPointSet);
        this.matchNbPointTieBreak = dialog.findViewById(R.id.matchNbPointTieBreak);
        this.matchNbPointEcart = dialog.findViewById(R.id.matchNbPointEcart);
        this.matchCategorie = dialog.findViewById(R.id.matchCategorie);
        this.matchDivision = dialog.findViewById(R.id.matchDivision);
        this.switchTempsMortTechnique = dialog.findViewById(R.id.switchTempsMortTechnique);
        this.switchExtendedBreak = dialog.findViewById(R.id.switchExtendedBreak);
        this.matchModeFrame = dialog.findViewById(R.id.matchModeFrame);
        // The mode frame is initialised from the new match's defaults; its choices are read back
        // when the dialog is validated.
        matchModeFrame.initFrame(newMatch);
        // Set Basic Values from match Default
        this.matchNbSet.append(newMatch.getMatchNbSet() + "");
        this.matchNbPointSet.append(newMatch.getMatchNbPointSet() + "");
        this.matchNbPointTieBreak.append(newMatch.getMatchNbPointTieBreak() + "");
        this.switchTempsMortTechnique.setChecked(newMatch.getTempsMortTechnique().isActif());
        this.switchExtendedBreak.setChecked(newMatch.isExtendedBreak());
        // Each spinner shows a label array; the matching *_value arrays hold the stored values at
        // the same index, and the validate handler maps labels to values by that index.
        List<String> typeSetList = Arrays.asList(activity.getResources().getStringArray(R.array.type_set));
        SpinnerViewAdapter dataAdapter3 = new SpinnerViewAdapter(activity, android.R.layout.simple_spinner_dropdown_item, typeSetList);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.typeSet.setAdapter(dataAdapter3);
        List<String> ecartFinSet = Arrays.asList(activity.getResources().getStringArray(R.array.ecart_fin_set));
        SpinnerViewAdapter dataAdapter4 = new SpinnerViewAdapter(activity, android.R.layout.simple_spinner_dropdown_item, ecartFinSet);
        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.matchNbPointEcart.setAdapter(dataAdapter4);
        List<String> category = Arrays.asList(activity.getResources().getStringArray(R.array.category));
        SpinnerViewAdapter dataAdapter5 = new SpinnerViewAdapter(activity, android.R.layout.simple_spinner_dropdown_item, category);
        dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.matchCategorie.setAdapter(dataAdapter5);
        List<String> division = Arrays.asList(activity.getResources().getStringArray(R.array.division));
        SpinnerViewAdapter dataAdapter6 = new SpinnerViewAdapter(activity, android.R.layout.simple_spinner_dropdown_item, division);
        dataAdapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.matchDivision.setAdapter(dataAdapter6);
        // The first type-of-set label and the first division label are the initial selections.
        String mTypeSetValue = activity.getResources().getStringArray(R.array.type_set)[0];
        String mDivisionValue = activity.getResources().getStringArray(R.array.division)[0];
        matchDivision.setSelection(division.indexOf(mDivisionValue));
        this.typeSet.setSelection((typeSetList.indexOf(mTypeSetValue)));
        String mTypeEcartSetValue;
        // The default gap of 2 selects the first end-of-set label; any other value selects the
        // second.
        int mNbPointEcart = newMatch.getMatchNbPointEcart();
        if (mNbPointEcart == 2) {
            mTypeEcartSetValue = activity.getResources().getStringArray(R.array.ecart_fin_set)[0];
        } else {
            mTypeEcartSetValue = activity.getResources().getStringArray(R.array.ecart_fin_set)[1];
        }
        this.matchNbPointEcart.setSelection(ecartFinSet.indexOf(mTypeEcartSetValue));
        // Focusing the date field calls onFocusChange, which opens the date picker.
        dateMatch.setOnFocusChangeListener(this);
        // Dialog's Button
        Button dialogButton = dialog.findViewById(R.id.buttonModifierMatch);
        dialogButton.setText(R.string.validate);
        // Validate: clears the previous errors, reads every field, checks the required ones, then
        // either focuses one failing field or stores the match and opens its details.
        dialogButton.setOnClickListener(view -> {
            numMatch.setError(null);
            dateMatch.setError(null);
            saisonMatch.setError(null);
            pouleMatch.setError(null);
            salleMatch.setError(null);
            adresseMatch.setError(null);
            localMatch.setError(null);
            visitorMatch.setError(null);
            //
            String mNumero = this.numMatch.getText().toString().trim();
            String mDate = this.dateMatch.getText().toString().trim();
            String mSaison = this.saisonMatch.getText().toString().trim();
            String mPoule = this.pouleMatch.getText().toString().trim();
            String mSalle = this.salleMatch.getText().toString().trim();
            String mAdresse = this.adresseMatch.getText().toString().trim();
            String mLocal = this.localMatch.getText().toString().trim();
            String mVisitor = this.visitorMatch.getText().toString().trim();
            String mNbSet = this.matchNbSet.getText().toString().trim();
            String mNbPointSet = this.matchNbPointSet.getText().toString().trim();
            String mNbPointTieBreak = this.matchNbPointTieBreak.getText().toString().trim();
            // The selected label is looked up in its label array to get an index, which later
            // indexes the value array; the gap keeps its label, which is compared at save time.
            int mSelectedtypeSet = Arrays.asList(activity.getResources().getStringArray(R.array.type_set)).indexOf(typeSet.getSelectedItem().toString());
            String mtypeSet = activity.getResources().getStringArray(R.array.type_set)[mSelectedtypeSet];
            int mSelectedEcart = Arrays.asList(activity.getResources().getStringArray(R.array.ecart_fin_set)).indexOf(matchNbPointEcart.getSelectedItem().toString());
            String mEcart = activity.getResources().getStringArray(R.array.ecart_fin_set)[mSelectedEcart];
            int mSelectedCategory = Arrays.asList(activity.getResources().getStringArray(R.array.category)).indexOf(matchCategorie.getSelectedItem().toString());
            int mSelectedDivision = Arrays.asList(activity.getResources().getStringArray(R.array.division)).indexOf(matchDivision.getSelectedItem().toString());
            // Each failed check marks its field and overwrites focusView, so focus goes to the
            // last failing check in the order below. With both team names and the match number
            // empty, focus goes to the match number.
            boolean bError = false;
            View focusView = null;
            // Vérification des saisies
            if (TextUtils.isEmpty(mVisitor)) {
                this.visitorMatch.setError(getString(R.string.error_field_required));
                focusView = this.visitorMatch;
                bError = true;
            }
            if (TextUtils.isEmpty(mLocal)) {
                this.localMatch.setError(getString(R.string.error_field_required));
                focusView = this.localMatch;
                bError = true;
            }
            if (TextUtils.isEmpty(mNbSet)) {
                this.matchNbSet.setError(getString(R.string.error_field_required));
                focusView = this.matchNbSet;
                bError = true;
            } else {
                // A value that fails to parse is left at 0, so non-numeric text fails the range
                // check; only 1 to 3 is accepted, and "5" shows the set error.
                int mMatNbSet = 0;
                try {
                    mMatNbSet = Integer.parseInt(mNbSet);
                } catch (Exception err) {
                    Log.e(LOG_PREFIX, "ParseInt error : " + err);
                }
                if (mMatNbSet <= 0 || mMatNbSet > 3) {
                    this.matchNbSet.setError(getString(R.string.error_field_set));
                    focusView = this.matchNbSet;
                    bError = true;
                }
            }
            if (TextUtils.isEmpty(mNbPointSet)) {
                this.matchNbPointSet.setError(getString(R.string.error_field_required));
                focusView = this.matchNbPointSet;
                bError = true;
            } else {
                // A value that fails to parse stays 0 and is reported as a required-field error,
                // as is any value of 0 or below.
                int mMatNbPointSet = 0;
                try {
                    mMatNbPointSet = Integer.parseInt(mNbPointSet);
                } catch (Exception err) {
                    Log.e(LOG_PREFIX, "ParseInt error : " + err);
                }
                if (mMatNbPointSet <= 0) {
                    this.matchNbPointSet.setError(getString(R.string.error_field_required));
                    focusView = this.matchNbPointSet;
                    bError = true;
                }
            }
            if (TextUtils.isEmpty(mNbPointTieBreak)) {
                this.matchNbPointTieBreak.setError(getString(R.string.error_field_required));
                focusView = this.matchNbPointTieBreak;
                bError = true;
            } else {
                // The tie-break points field follows the same rule: unparsable input, 0 and
                // negative values are all rejected.
                int mMatNbPointTieBreak = 0;
                try {
                    mMatNbPointTieBreak = Integer.parseInt(mNbPointTieBreak);
                } catch (Exception err) {
                    Log.e(LOG_PREFIX, "ParseInt error : " + err);
                }
                if (mMatNbPointTieBreak <= 0) {
                    this.matchNbPointTieBreak.setError(getString(R.string.error_field_required));
                    focusView = this.matchNbPointTieBreak;
                    bError = true;
                }
            }
            // The date field is filled only by the pickers, so an empty field means no date and
            // time were chosen.
            if (TextUtils.isEmpty(mDate)) {
                this.dateMatch.setError(getString(R.string.error_field_required));
                focusView = this.dateMatch;
                bError = true;
            }
            // Numéro de match obligatoire et unique
            if (TextUtils.isEmpty(mNumero)) {
                this.numMatch.setError(getString(R.string.error_field_required));
                focusView = this.numMatch;
                bError = true;
            } else {
                // Uniqueness check: any match already stored under this number rejects the entry.
                daoBase.beginTransaction();
                Match checkMatch = matchDao.getByNumber(mNumero, false, false);
                daoBase.endTransaction();
                if (checkMatch != null) {
                    this.numMatch.setError(getString(R.string.error_numero_match));
                    focusView = this.numMatch;
                    bError = true;
                }
            }
            // The pool is required, while season, hall and address may be left empty.
            if (TextUtils.isEmpty(mPoule)) {
                this.pouleMatch.setError(getString(R.string.error_field_required));
                focusView = this.pouleMatch;
                bError = true;
            }
            if (bError) {
                focusView.requestFocus();
            } else {
                this.newMatch.setNumber(mNumero);
                Calendar cal;
                // The date is copied only if the picker was used in this dialog; otherwise the
                // Match's default date stays.
                if (this.calendarSelector != null) {
                    cal = this.calendarSelector;
                    this.newMatch.setDate(cal.getTime());
                }
                this.newMatch.setSeason(mSaison);
                this.newMatch.setCity(mAdresse);
                this.newMatch.setHall(mSalle);
                this.newMatch.setPool(mPoule);
                // Category and division are stored as entries of the value arrays at the selected
                // label index.
                this.newMatch.setCategory(activity.getResources().getStringArray(R.array.category_value)[mSelectedCategory]);
                this.newMatch.setDivision(activity.getResources().getStringArray(R.array.division_value)[mSelectedDivision]);
                this.newMatch.getLocal().setName(mLocal);
                this.newMatch.getVisitor().setName(mVisitor);
                this.newMatch.setMatchNbSet(Integer.parseInt(mNbSet));
                this.newMatch.setTypeSet(activity.getResources().getStringArray(R.array.type_set_value)[mSelectedtypeSet]);
                this.newMatch.setMatchNbPointSet(Integer.parseInt(mNbPointSet));
                this.newMatch.setMatchNbPointTieBreak(Integer.parseInt(mNbPointTieBreak));
                // Stored as 2 when the first end-of-set label is chosen and as 1 otherwise, the
                // reverse of the mapping used to preselect the spinner.
                this.newMatch.setMatchNbPointEcart(mEcart.equals(activity.getResources().getStringArray(R.array.ecart_fin_set)[0]) ? 2 : 1);
                this.newMatch.getTempsMortTechnique().setActif(switchTempsMortTechnique.isChecked());
                this.newMatch.setExtendedBreak(switchExtendedBreak.isChecked());
                this.newMatch.setClub(currentClub);
                // initialisation du mode de jeu et du mode simplifié
                this.newMatch.setModeSimplifie(matchModeFrame.isModeSimplifie());
                this.newMatch.setMatchPlayersMode(matchModeFrame.getMatchPlayersMode());
                // Création ou chargement du match en base de donnée
                daoBase.beginTransaction();
                Match match = matchDao.addOrGet(this.newMatch, currentClub, false, playersAutorisedLicence, false);
                technicalTimeOutDao.update(match.getTempsMortTechnique());
                // A local TeamDAO on the same daoBase, which shadows the field of the same name.
                TeamDAO teamDao = new TeamDAO(daoBase);
                teamDao.update(match.getLocal(), false, playersAutorisedLicence);
                teamDao.update(match.getVisitor(), false, playersAutorisedLicence);
                daoBase.endTransaction();
                // Ferme la popup
                dialog.dismiss();
                // Accede au details du match
                Intent detailsMatch = new Intent(this, DetailsMatchActivity.class);
                detailsMatch.putExtra("matchId", match.get_id());
                startActivity(detailsMatch);
            }
        });
        Button cancelButton = dialog.findViewById(R.id.buttonAnnulerModifMatch);
        //if cancel button is click, close the custom dialog
        cancelButton.setOnClickListener(view -> dialog.dismiss());
        //Display the dialog
        dialog.show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // calendarSelector was created by ShowDatePicker, so it is non-null here. Only year, month
        // and day change, and the time picker then opens with the calendar's current hour and
        // minute in 24-hour mode.
        calendarSelector.set(year, monthOfYear, dayOfMonth);
        TimePickerDialog timePicker = TimePickerDialog.newInstance(this, calendarSelector.get(Calendar.HOUR_OF_DAY), calendarSelector.get(Calendar.MINUTE), true);
        timePicker.setAccentColor(ContextCompat.getColor(activity, R.color.blueFFVB));
        timePicker.show(getSupportFragmentManager(), "Timepickerdialog");
        // The season text is derived from the picked year and zero-based month, overwriting
        // anything typed in the season field.
        this.saisonMatch.setText(MatchUtils.getSaisonMatch(year, monthOfYear));
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // The picker's seconds are ignored; only hour and minute are set on the calendar.
        calendarSelector.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendarSelector.set(Calendar.MINUTE, minute);
        // Formats the weekday, day, month name, year and H:mm in French for display; the stored
        // value comes from calendarSelector, not from this text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE d MMMM y H:mm", Locale.FRANCE);
        String mDate = dateFormat.format(calendarSelector.getTime());
        this.dateMatch.setText(mDate);
        // Moving focus to the home team field takes it off the date field, so focusing the date
        // field again reopens the picker.
        this.localMatch.requestFocus();
    }

    /**
     * loadLicensees
     *
     * @param page >> pour paginer la requete
     * @param size >> pour faire des lots de données à traiter
     */
    private void loadLicensees(WeakReference<ListMatchActivity> activityWeakReference, Club club, Integer page, Integer size) {
        // Loads licensees page by page. Each non-empty page is stored and the next page is
        // requested with page + 1. With size 25, pages 1, 2 and 3 are requested, and an empty page
        // 3 ends the chain with a success toast and photo loading.
        try {
            // The arguments are passed to the licence service as is; the getter can throw
            // ConnexionRequiredException, which is handled below.
            FFVBApplication.getApp().getFfvbLicenceService().getListClubResume("all", false, page, size, true).enqueue(new Callback<List<Licensee>>() {
                @SuppressLint("DefaultLocale")
                @Override
                public void onResponse(@NotNull Call<List<Licensee>> call, Response<List<Licensee>> response) {
                    FirebaseCrashlytics.getInstance().setCustomKey("load-licensees", DateTimeUtils.getString(new Date()) + " : onResponse");
                    if (response.isSuccessful()) {
                        Log.d(LOG_PREFIX, "onResponse: Success");
                        // Progress is hidden on the first successful page, even though later pages
                        // keep loading in the background.
                        showProgress(false);
                        List<Licensee> licensees = response.body();
                        addOrGetLicensees(club, licensees);
                        // Only a non-empty page triggers a further request, so an empty first page
                        // ends the chain at once.
                        if (licensees.size() > 0){ // Chargement du lot suivant de licenciés
                            loadLicensees(activityWeakReference, club, page + 1, size);
                        } else { // Fin du chargement de licenciés
                            if ((activityWeakReference.get() != null) && (!activityWeakReference.get().isFinishing())){
                                FFVBActivity.showToastMessage(getApplicationContext(), R.string.success_load_licensees, Toast.LENGTH_LONG);
                            }
                            loadLicenseesPhoto();
                        }
                    } else {
                        Log.d(LOG_PREFIX, "onResponse: failed");
                        showProgress(false);
                        if ((activityWeakReference.get() != null) && (!activityWeakReference.get().isFinishing())){
                            FFVBActivity.showToastMessage(getApplicationContext(), getResources().getString(R.string.connection_error) + " : " + response.message(), Toast.LENGTH_LONG);
                        }
                    }
                }

                @Override
                public void onFailure(@NotNull Call<List<Licensee>> call, @NotNull Throwable t) {
                    FirebaseCrashlytics.getInstance().setCustomKey("load-licensees", DateTimeUtils.getString(new Date()) + " : onFailure");
                    Log.e(LOG_PREFIX,"onFailure:");
                    showProgress(false);
                    if ((activityWeakReference.get() != null) && (!activityWeakReference.get().isFinishing())) {
                        FFVBActivity.showToastMessage(getApplicationContext(), R.string.error_server_unreachable, Toast.LENGTH_LONG);
                    }
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });
        } catch (ConnexionRequiredException err) {
            Log.e(LOG_PREFIX, "onLicenseesLoad: ", err.fillInStackTrace());
            showProgress(false);
            if ((activityWeakReference.get() != null) && (!activityWeakReference.get().isFinishing())){
                FFVBActivity.showToastMessage(getApplicationContext(), R.string.connection_error, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * addOrGetLicensees
     *
     * @param club      == clubs des licensees
     * @param licensees == card's list to save in data base
     */
    public void addOrGetLicensees(Club club, List<Licensee> licensees) {
        // One transaction per page. A failure skips the rest of that page and is only logged, and
        // the finally block still ends the transaction.
        try {
            daoBase.beginTransaction();
            for (Licensee lic : licensees) {
                // Each licensee is attached to the club that was current when the download
                // started, before being stored.
                lic.setClub(club);
                licenseeDao.addOrGet(lic, false);
            }
        } catch (Exception err) {
            Log.d(LOG_PREFIX,"addOrGetLicensees : failed");
        } finally {
            daoBase.endTransaction();
        }
    }

    /**
     * loadLicenseesPhoto
     */
    public void loadLicenseesPhoto() {
        // Registers a new DownloadStateReceiver for photo-load broadcasts and then starts the
        // photo service, so each call adds another receiver. It is called after a match download
        // and after the last licensee page.
        FirebaseCrashlytics.getInstance().setCustomKey("load-licensees-photo", DateTimeUtils.getString(new Date()) + " : called");
        try {
            IntentFilter filter = new IntentFilter(Constants.LOADPHOTOS_ACTION);
            DownloadStateReceiver receiver = new DownloadStateReceiver();
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
            Intent intent = new Intent(getApplicationContext(), LoadPhotoService.class);
            getApplicationContext().startService(intent);
        } catch (Exception err) {
            Log.d(LOG_PREFIX,"loadLicenseesPhoto : "+err.getMessage());
        }
    }

    /**
     * Initialisation de la liste des matchs
     */
    public void initMatchs() {
        // Reload chain: the current user's number finds the club, the club finds its matches, and
        // each match then gets its prematch, both teams and its resume loaded separately.
        User user = UserUtils.getUser(activity);
        // A fresh list, so the adapter built in displayListMatch never shares a list with an older
        // adapter.
        this.listMatch = new ArrayList<>();
        try {
            daoBase.beginTransaction();
            currentClub = clubDao.getByNumber(user.getNumber());
            // If no club matches the user's number, currentClub is null and this throws; the catch
            // shows a toast and the list stays empty.
            this.listMatch.addAll(matchDao.findClub(currentClub.get_id(), false, false));
            for (Match match : this.listMatch) {
                match.setPrematch(preMatchDao.getById(match.get_id_match_prematch(), true));
                match.setLocal(teamDao.getById(match.get_id_match_team_local(), false, false));
                match.setVisitor(teamDao.getById(match.get_id_match_team_visitor(), false, false));
                match.setResume(resumeDao.getById(match.get_id_match_resume(), true));
            }
        } catch (Exception err) {
            Log.e(LOG_PREFIX, "initMatchs error : " + err);
            FFVBActivity.showToastMessage(activity, R.string.alert_matchs, Toast.LENGTH_LONG);
        } finally {
            daoBase.endTransaction();
        }
        // Runs even after an error, so the list is rebuilt, the selection reset and progress
        // hidden every time.
        displayListMatch();
    }

    /**
     * Initialisation du moteur de regles
     */
    public void initEngineRules() {
        // Copies each addPlayer rule that has a non-empty single value, otherwise a non-empty
        // value list; rules with neither are dropped.
        RulesValues rules = new RulesValues();
        rules.setAddPlayer(Lists.newArrayList());
        for (RulesValues.RuleValue oneAddPlayer : currentRules.getAddPlayer()) {
            if ((oneAddPlayer.getValue() != null) && (!oneAddPlayer.getValue().equals(""))) {
                RulesValues.RuleValue newAddPlayer = new RulesValues.RuleValue(oneAddPlayer.getName(), oneAddPlayer.getValue());
                rules.getAddPlayer().add(newAddPlayer);
            } else {
                if ((oneAddPlayer.getValues() != null) && (oneAddPlayer.getValues().size() > 0)) {
                    RulesValues.RuleValue newAddPlayer = new RulesValues.RuleValue(oneAddPlayer.getName(), oneAddPlayer.getValues());
                    rules.getAddPlayer().add(newAddPlayer);
                }
            }
        }
        // The engine is built from the filtered copy, with null as its third argument.
        playersAutorisedLicence = new PlayersAutorisedLicence(activity, rules, null);
    }

    /**
     * Affichage de la liste des matchs
     */
    public void displayListMatch() {
        // A new adapter each time, so the highlighted row is lost; selectedRowPosition is set back
        // to -1 below to match.
        adapterMatch = new ListViewMatchAdapter(this, listMatch);
        listViewMatchs.setAdapter(adapterMatch);
        initialiseMatchDetails();
        selectedRowPosition = -1;
        showProgress(false);
    }

    /**
     * Methode d'init des champs du details des Match
     */
    public void initialiseMatchDetails() {
        // The number line keeps its visibility so it can show the no-selection message, while
        // every other line below is hidden.
        detailsMatchNumero.setText("Aucun match de sélectionné");
        detailsMatchDate.setText("-");
        detailsMatchRecapLocal.setText("-");
        detailsMatchRecapVisitor.setText("-");
        detailsMatchMode.setText("-");
        detailsMatchCompet.setText("-");
        detailsMatchSaison.setText("-");
        detailsMatchDivision.setText("-");
        detailsMatchAdresse.setText("-");
        detailsMatchSet.setText("-");
        detailsSetPoints.setText("-");
        detailsMatchTempsMort.setText("-");
        detailsMatchPause.setText("-");
        // Cacher tous les champs du bloc details
        detailsMatchDate.setVisibility(View.GONE);
        detailsMatchEquipes.setVisibility(View.GONE);
        detailsMatchMode.setVisibility(View.GONE);
        detailsMatchCompet.setVisibility(View.GONE);
        detailsMatchSaison.setVisibility(View.GONE);
        detailsMatchDivision.setVisibility(View.GONE);
        detailsMatchAdresse.setVisibility(View.GONE);
        detailsMatchConfiguration.setVisibility(View.GONE);
        detailsMatchSet.setVisibility(View.GONE);
        detailsSetPoints.setVisibility(View.GONE);
        detailsMatchTempsMort.setVisibility(View.GONE);
        detailsMatchPause.setVisibility(View.GONE);
        // Cacher le bouton
        buttonLancerMatch.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_list_match_options, menu);
        // The generate-data item is made visible only when the current club's number equals one
        // specific value; currentClub may still be null when the menu is first built.
        if ((currentClub != null) && currentClub.getNumber() != null) {
            if (currentClub.getNumber().equals("9999100")) {
                MenuItem generateData = menu.findItem(R.id.generatedata);
                generateData.setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Only the action bar menu is debounced: an opening within 400 ms of the last accepted one
        // returns false, so the menu stays closed.
        if (featureId == AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR && menu != null) {
            if (SystemClock.elapsedRealtime() - lastClickMenuTime < 400) {
                return false;
            }
            lastClickMenuTime = SystemClock.elapsedRealtime();
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Logout goes through a confirmation dialog, and the method returns here.
        if (id == R.id.deconnexion) {
            showConfirmationDialog(R.string.alert_deconnexion, "deconnexion");
            return true;
        }
        // Récupérer la liste des matchs (depuis l'API)
        if (id == R.id.loadmatch) {
            if (!hasPermissions(activity)) {
                FFVBActivity.showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
                return false;
            }
            // Starts the match download; the AsyncTask shows progress and the Retrofit callbacks
            // do the rest.
            new ExecuteLongOperation(this).execute("GetMatchs");
        }
        // Récupérer la liste des licenciés (depuis l'API)
        else if (id == R.id.loadlicensees) {
            if (!hasPermissions(activity)) {
                FFVBActivity.showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
                return false;
            }
            // Starts the paged licensee download from page 1 in lots of 25.
            new ExecuteLongOperation(this).execute("GetLicensees");
        }
        // Envoyer le résultat du match (Vers l'API)
        else if (id == R.id.sendmatch) {
            if (!hasPermissions(activity)) {
                FFVBActivity.showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
                return false;
            }
            // Sending needs a selected row; without one nothing happens, with no toast.
            if (selectedRowPosition >= 0) {
                // getSelectedMatch may have shown progress, so every branch below hides it again.
                Match match = this.getSelectedMatch();
                if (match == null) {
                    showProgress(false);
                    return true;
                }
                // A match can be sent only if its resume exists and is finished or the match ended
                // early, and the resume is signed.
                if (match.getResume() == null || (!match.getResume().isFinished() && !match.isAnticipatedEnd())) {
                    showProgress(false);
                    FFVBActivity.showToastMessage(activity, R.string.send_error_match_not_finished, Toast.LENGTH_LONG);
                } else if (!match.getResume().isSigned()) {
                    showProgress(false);
                    FFVBActivity.showToastMessage(activity, R.string.send_error_match_not_signed, Toast.LENGTH_LONG);
                } else {
                    FFVBApplication.getApp().getFfvbFdmeService()
                            .sendResult(match)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    showProgress(false);
                                    // On success the local copy is deleted and the list reloaded,
                                    // so a sent match leaves the list.
                                    if (response.isSuccessful()) {
                                        Log.i(LOG_PREFIX, "Success");
                                        daoBase.beginTransaction();
                                        matchDao.delete(match);
                                        daoBase.endTransaction();
                                        initMatchs();
                                        FFVBActivity.showToastMessage(getApplicationContext(), R.string.success_send_match_result, Toast.LENGTH_LONG);
                                    } else {
                                        Log.i(LOG_PREFIX, "Failed");
                                        String serverErrorMessage = "";
                                        try {
                                            // Reads the server's JSON error body for a "message"
                                            // field; if parsing fails, the toast shows only the
                                            // generic upload error.
                                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                                            serverErrorMessage = " : \n" + jObjError.getString("message");
                                        } catch (Exception e) {
                                            Log.e(LOG_PREFIX, String.valueOf(e.getMessage()));
                                        }
                                        FFVBActivity.showToastMessage(getApplicationContext(), getResources().getString(R.string.error_upload_simple) + serverErrorMessage, Toast.LENGTH_LONG);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    Log.e(LOG_PREFIX, "Unreachable server");
                                    showProgress(false);
                                    FFVBActivity.showToastMessage(getApplicationContext(), R.string.error_server_unreachable, Toast.LENGTH_LONG);
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                            });
                }
            }
        }
        // Envoyer le match chiffré par e-mail
        else if (id == R.id.sendmatcherror) {
            if (!hasPermissions(activity)) {
                FFVBActivity.showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
                return false;
            }
            // On récupère le match selectionné
            Match match = this.getSelectedMatch();
            if (match != null) {
                Uri uri = exportEncryptedMatch(match);
                if (uri != null) {
                    String[] emailAddress = new String[]{"support@sportsheet.example"};
                    Intent mailIntent = new Intent(Intent.ACTION_SEND);
                    // The message MIME type steers the chooser toward email apps, and the read-URI
                    // flag lets the chosen app open the attached file.
                    mailIntent.setType("message/rfc822");
                    mailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_subject) + " " + match.getNumber());
                    mailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.mail_body));
                    mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    try {
                        // When no app can handle the intent, ActivityNotFoundException is caught
                        // and a toast is shown instead.
                        startActivity(Intent.createChooser(mailIntent, "Envoyer un mail..."));
                        showProgress(false);
                        return true;
                    } catch (ActivityNotFoundException ex) {
                        FFVBActivity.showToastMessage(activity, R.string.mail_no_app, Toast.LENGTH_LONG);
                        showProgress(false);
                        return false;
                    }
                }
            }
            FFVBActivity.showToastMessage(activity, R.string.alert_match, Toast.LENGTH_LONG);
            showProgress(false);
        }
        // Importer la base de données embarquée
        else if (id == R.id.generatedata) {
            if (!hasPermissions(activity)) {
                FFVBActivity.showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
                return false;
            }
            // Replaces the local data with the database bundled in the assets, then recreates the
            // activity so every DAO and the list are reloaded.
            try (InputStream mInputStream = getAssets().open("database.FDME.db")) {
                daoBase.importDatabase(mInputStream);
                recreate(); // Recharger l'activité
            } catch (IOException e) {
                Log.e(LOG_PREFIX, String.valueOf(e.getMessage()));
            }
        }
        // Effacer les données
        else if (id == R.id.cleardata) {
            if (!hasPermissions(activity)) {
                FFVBActivity.showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
                return false;
            }
            // Clearing data asks for confirmation first; the actual clearing happens in
            // showConfirmationDialog.
            showConfirmationDialog(R.string.alert_cleardata, "cleardata");
        }
        // Mentions légales
        else if (id == R.id.mentionslegales) {
            // Opens the legal notice page in whatever app handles the view intent.
            String myUrl = "http://federation.example/footer/mentions-legales/";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(myUrl));
            startActivity(i);
        }
        // Every branch that does not return early also falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Extraction des matchs en fichier .FDME
     */
    private Uri exportEncryptedMatch(Match match) {
        // The whole match is serialised to JSON with Gson, encrypted through
        // EncryptUtils.aesEncrypt, and written to an attachment file whose URI is returned.
        Gson gson = new Gson();
        String json = gson.toJson(match);
        Uri path = null;
        json = EncryptUtils.aesEncrypt(json);
        // et le sauvegarder dans un fichier crypté .FDME
        if (json != null) {
            SimpleDateFormat fdf = new SimpleDateFormat("dd-MM-yyyy");
            Date currentTime = new Date();
            String formattedDate = fdf.format(currentTime);
            // The file name is the match number, an underscore, the current dd-MM-yyyy date and
            // the .fdme extension, for example "ABC123_<dd-MM-yyyy>.fdme".
            String fileName = match.getNumber() + "_" + formattedDate + ".fdme";
            path = FileUtils.generateFileForAttachment(activity, fileName, json);
        }
        return path;
    }

    // extraction du match sélectionné
    private Match getSelectedMatch() {
        // Returns the selected match reloaded from the database with its resume, or null after
        // showing a toast that explains why.
        if (selectedRowPosition >= 0) {
            if (listViewMatchs != null) {
                // Progress is shown here and left on; callers hide it on every path.
                this.showProgress(true);
                if (selectedRowPosition < listMatch.size()) {
                    daoBase.beginTransaction();
                    // The match is fetched again by id rather than taken from listMatch, so the
                    // caller gets the stored state.
                    Match match = matchDao.getById(listMatch.get(selectedRowPosition).get_id(), true, false);
                    if (match == null) {
                        daoBase.endTransaction();
                        FFVBActivity.showToastMessage(activity, R.string.alert_match, Toast.LENGTH_LONG);
                        return match;
                    }
                    match.setResume(resumeDao.getById(match.get_id_match_resume(), true));
                    daoBase.endTransaction();
                    return match;
                } else {
                    // An index at or past the end of the list, which can happen when the list was
                    // reloaded after the selection.
                    FFVBActivity.showToastMessage(activity, R.string.error_match_selection, Toast.LENGTH_LONG);
                }
            } else {
                FFVBActivity.showToastMessage(activity, R.string.alert_match, Toast.LENGTH_LONG);
            }
        } else {
            FFVBActivity.showToastMessage(activity, R.string.send_error_match_not_selected, Toast.LENGTH_LONG);
        }
        return null;
    }

    /**
     * Afficher une fenêtre pour confirmer l'action [Déconnexion ou effacement des données]
     *
     * @param messageId message ID
     * @param action    action à réaliser (deconnexion, cleardata, ...)
     */
    @SuppressLint("SetTextI18n")
    public void showConfirmationDialog(int messageId, final String action) {
        // Nothing is shown if the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        final FFVBDialog dialog = new FFVBDialog(this, R.style.cust_dialog);
        int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dialog.findViewById(dividerId);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_confirm_event);
        dialog.setTitle(R.string.alert_event);
        dialog.setCancelable(false);
        if (divider != null) {
            int color2 = ContextCompat.getColor(this, R.color.whitegreyFFVB);
            divider.setBackgroundColor(color2);
        }
        Button btnValidate = dialog.findViewById(R.id.buttonAlertValider);
        Button btnCancel = dialog.findViewById(R.id.buttonAlertAnnuler);
        TextView message = dialog.findViewById(R.id.confirmationMessage);
        message.setText(getResources().getString(messageId));
        // "cleardata" clears the database and then logs out; "deconnexion" only logs out. Any
        // other action just closes the dialog.
        btnValidate.setOnClickListener(view -> {
            switch (action) {
                case "cleardata":
                    daoBase.clearDb();
                    this.logout();
                    break;
                case "deconnexion":
                    this.logout();
                    break;
            }
            dialog.dismiss();
        });
        // Cancel only closes the dialog for every action.
        btnCancel.setOnClickListener(view -> {
            switch (action) {
                case "cleardata":
                    break;
                case "deconnexion":
                    break;
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Deconnexion utilisateur
     */
    private void logout() {
        // The stored user is cleared first, then the login screen starts.
        UserUtils.logout(this);
        Intent goToLoginActivity = new Intent(getApplicationContext(), LoginActivity.class);
        // NEW_TASK is set because the intent is built from the application context; CLEAR_TOP
        // removes any activities above an existing login screen, and finish() closes this one.
        goToLoginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goToLoginActivity);
        finish();
    }

    // Affiche ou masque l'indicateur de progression à la place de la liste
    private void showProgress(boolean showIt) {
        // The list and the progress view are made mutually exclusive. Visibility is set at once
        // and again when each fade ends, so a fade that ends late cannot leave the wrong view
        // shown.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        listViewMatchs.setVisibility(showIt ? View.GONE : View.VISIBLE);
        listViewMatchs.animate().setDuration(shortAnimTime).alpha(showIt ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listViewMatchs.setVisibility(showIt ? View.GONE : View.VISIBLE);
            }
        });
        progressView.setVisibility(showIt ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(showIt ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(showIt ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Reacts only when a view gains focus, and only for the date field.
        if (!hasFocus) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.matchDate) {
            ShowDatePicker();
        }
    }

    /**
     * Affichage du sélecteur de date
     */
    private void ShowDatePicker() {
        try {
            // A new calendar is assigned before the picker opens so that onDateSet and onTimeSet
            // can change it; it starts from newMatch's date.
            calendarSelector = Calendar.getInstance();
            calendarSelector.setTime(newMatch.getDate());
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(ListMatchActivity.this,
                    calendarSelector.get(Calendar.YEAR),
                    calendarSelector.get(Calendar.MONTH),
                    calendarSelector.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.setAccentColor(ContextCompat.getColor(activity, R.color.blueFFVB));
            datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
        } catch (Exception err) {
            Log.e(LOG_PREFIX, "Date picker error : " + err);
        }
    }
}
