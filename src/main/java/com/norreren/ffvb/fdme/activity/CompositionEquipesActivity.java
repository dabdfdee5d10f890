/*
 * Runs the team composition screen of a match. It loads the match named by the matchId extra, with
 * its teams, pre-match data, toss and signatures, and shows each team's players and managers in a
 * left and a right list. The user can add members, choose sides and serve, rename teams and take
 * captain and coach signatures. onCreate reads the mode flags (validated, correction, forfeit) and
 * binds views and listeners once; onResume reloads everything from the database and rebuilds the
 * rules, sign panel and lists. Validating runs a rules engine, then either restarts this activity
 * in validated mode or opens the placement, simplified-mode or result screen. The match, rules,
 * mode flags and several DAOs are static fields, so every instance of this activity shares them.
 */
package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.component.ListViewEncadrantAdapter;
import com.norreren.ffvb.fdme.component.ListViewJoueurAdapter;
import com.norreren.ffvb.fdme.component.ListViewSelectLicenseeAdapter;
import com.norreren.ffvb.fdme.component.SpinnerViewAdapter;
import com.norreren.ffvb.fdme.dao.ClubDAO;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeMatchDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.dao.PreMatchDAO;
import com.norreren.ffvb.fdme.dao.PreMatchTeamDAO;
import com.norreren.ffvb.fdme.dao.ResumeDAO;
import com.norreren.ffvb.fdme.dao.SetDAO;
import com.norreren.ffvb.fdme.dao.SignatureDAO;
import com.norreren.ffvb.fdme.dao.TeamDAO;
import com.norreren.ffvb.fdme.dao.TossDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Club;
import com.norreren.ffvb.fdme.model.Licence;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.model.User;
import com.norreren.ffvb.fdme.model.types.ECorrectionType;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.rules.RulesEngine;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.add.managers.ManagersAutorisedLicence;
import com.norreren.ffvb.fdme.rules.add.managers.NumberMaxOfManagers;
import com.norreren.ffvb.fdme.rules.add.managers.NumberMinOfManagers;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedCategory;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedMutation;
import com.norreren.ffvb.fdme.rules.validation.compo.CapitaineMandatory;
import com.norreren.ffvb.fdme.rules.validation.compo.NumberMaxOfLiberoPlayers;
import com.norreren.ffvb.fdme.rules.validation.compo.NumberMaxOfMutation;
import com.norreren.ffvb.fdme.rules.validation.compo.NumberMaxOfNoEUPlayers;
import com.norreren.ffvb.fdme.rules.validation.compo.NumberMaxOfTeamPlayers;
import com.norreren.ffvb.fdme.rules.validation.compo.NumberMinOfFieldPlayers;
import com.norreren.ffvb.fdme.rules.validation.compo.NumberMinOfFormationFR;
import com.norreren.ffvb.fdme.rules.validation.compo.PlayerNumberValidity;
import com.norreren.ffvb.fdme.rules.validation.compo.SignatureMandatory;
import com.norreren.ffvb.fdme.rules.validation.compo.TossMandatory;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleForfait;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleModificationJoueur;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.LicenseeUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.NumberUtils;
import com.norreren.ffvb.fdme.utils.TeamUtils;
import com.norreren.ffvb.fdme.utils.UserUtils;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kyanogen.signatureview.SignatureView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CompositionEquipesActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, IProtocoleModificationJoueur, IProtocoleForfait, IProtocoleCorrection {

    /**
     * Simple class name. It is the value of the Crashlytics custom keys set in onCreate and
     * onResume, and the log tag when an identity-document signature bitmap cannot be read.
     */
    protected static final String LOG_PREFIX = CompositionEquipesActivity.class.getSimpleName();

    /**
     * Set to this instance in onCreate. It is the Context for DAOs, rules, toasts and dialogs, and
     * lets lambdas refer to the activity instead of the dialog that encloses them.
     */
    Activity activity;


    // Champ global
    static long currentMatchId = -1;
    /**
     * Static, so every instance of this activity shares it: a new instance started by one of the
     * intents below overwrites it in its own onResume. The default empty Match is only used until
     * the first onResume replaces it with the database copy.
     */
    static Match currentMatch = new Match();
    /**
     * Rules read from the intent under the path-like key, then passed unchanged to every screen
     * this activity starts. initEngineRules and several MatchUtils helpers read it.
     */
    static RulesValues currentRules = new RulesValues();
    /**
     * Mode flags read from the intent in onCreate, each false when the extra is absent. Validated
     * hides the sign panel and all editing controls. Correction keeps adding members but locks
     * sides, serve and team names, and logs each addition. Forfeit locks editing and, unless the
     * full signing conditions hold, opens only one team's signature slots.
     */
    static Boolean isValidated = false;
    static Boolean isCorrection = false;
    static Boolean isForfeit = false;
    /**
     * True when the local team is shown on the left (G) side. onResume derives it from the stored
     * toss; the side switch flips it, writes both toss sides and reloads the screen.
     */
    static Boolean isLocalSideG = false;
    /**
     * Recreated with a new DAOBase on every onResume. Because these are static, they are null
     * before the first resume and any other instance shares them.
     */
    static PreMatchTeamDAO preMatchTeamDao = null;
    static SignatureDAO signatureDao = null;
    /**
     * Database handle that every DAO on this screen uses. Each write here is wrapped in
     * beginTransaction and endTransaction on it.
     */
    static DAOBase daoBase = null;

    // Layout & Listener
    Toolbar toptoolbar;
    Toolbar bottomtoolbar;
    TextView leftTitle = null;
    TextView rightTitle = null;
    TextView leftTeamTitle = null;
    TextView rightTeamTitle = null;
    TextView SignViewCaptainLeftTitle = null;
    TextView SignViewCoachLeftTitle = null;
    TextView SignViewCaptainRightTitle = null;
    TextView SignViewCoachRightTitle = null;
    /**
     * Serve and receive buttons. The code treats LS and LR as the left team's serve and receive,
     * and VS and VR as the right team's, wherever the local team sits: pressing LS or VR makes the
     * left team serve.
     */
    Button btnLS;
    Button btnLR;
    Button btnVS;
    Button btnVR;
    /**
     * Side swap button. onClickFieldService flips isLocalSideG when it is pressed; onResume hides
     * it in every mode except plain composition, and designComponent makes it square after layout.
     */
    View switchTeamSide;
    // -- Signature
    LinearLayout signLayout;
    ImageView btnSignCaptainLeft;
    ImageView btnSignCoachLeft;
    ImageView btnSignCaptainRight;
    ImageView btnSignCoachRight;
    /**
     * Bitmaps last shown in the four slots, named by screen side rather than by team.
     * initSignPanel fills them from stored signatures and showDialogSignature fills them from the
     * drawing pad.
     */
    Bitmap bmpLeftCaptainSign;
    Bitmap bmpLeftCoachSign;
    Bitmap bmpRightCaptainSign;
    Bitmap bmpRightCoachSign;
    /**
     * Containers around the sign slots. initSignPanel hides a coach panel when the team on that
     * side has no main coach, and checkSignPanel dims or enables all four.
     */
    RelativeLayout signViewCoachPanelLeft;
    RelativeLayout signViewCaptainPanelLeft;
    RelativeLayout signViewCoachPanelRight;
    RelativeLayout signViewCaptainPanelRight;

    // -- Nouvelle Layout (Listes)
    ListView listViewLeftPlayer;
    ListView listViewRightPlayer;
    ListView listViewLeftEncadrement;
    ListView listViewRightEncadrement;
    /**
     * Header views taken from the layout by id; they hold the list titles and the add buttons.
     * Only a footer is added to each list, in initHeaderFooterListes.
     */
    ViewGroup listViewLeftPlayerHeader;
    ViewGroup listViewRightPlayerHeader;
    ViewGroup listViewLeftEncadrementHeader;
    ViewGroup listViewRightEncadrementHeader;
    /**
     * Player count titles inside the player headers. initHeaderFooterListes binds them,
     * updateListJoueurCounter writes them, and the player adapters also receive them.
     */
    TextView headerJoueurLeftName;
    TextView headerJoueurRightName;

    Button buttonRetour;
    Button buttonValider;
    /**
     * Rename buttons for the left and right teams. They are shown only in plain composition mode
     * and open showSetEquipeDialog with G or D.
     */
    View setEquipeLeft;
    View setEquipeRight;
    /**
     * Header container; designComponent waits for its layout pass before sizing the side switch
     * and serve buttons.
     */
    LinearLayout header;
    /**
     * Weighted containers for the player and manager lists. In validated mode onCreate sets their
     * weights to 0.64 and 0.3 after hiding the sign panel.
     */
    LinearLayout playerLayout;
    LinearLayout encadrantLayout;

    // DAO
    LicenseeDAO licenseeDao = null;
    /**
     * Per-instance DAOs, all rebuilt on the shared daoBase in onResume, so they are null until the
     * first resume.
     */
    MatchDAO matchDao = null;
    LinkLicenseeTeamDAO linkLicenseeTeamDao = null;
    PreMatchDAO preMatchDao = null;
    TeamDAO teamDao = null;
    TossDAO tossDao = null;
    ClubDAO clubDao = null;
    EventDAO eventDao = null;
    ResumeDAO resumeDao = null;
    SetDAO setDao = null;

    // Adapter
    private ListViewJoueurAdapter adapterLeftJoueur;
    /**
     * List adapters for each screen side. initListesEquipe rebuilds them on every resume, and
     * activeModification rebuilds the player ones. Whether the left adapter shows local or visitor
     * data depends on isLocalSideG at the moment it is built.
     */
    private ListViewJoueurAdapter adapterRightJoueur;
    private ListViewEncadrantAdapter adapterRightEncadrement;
    private ListViewEncadrantAdapter adapterLeftEncadrement;
    /**
     * Selection adapters for the dialog list tabs. addJoueur and addEncadrant read the first
     * selected id from adapterSelectCollectif when tab 1 is current, and from the club adapter on
     * any other list tab. The player and manager dialogs share adapterSelectCollectif.
     */
    ListViewSelectLicenseeAdapter adapterSelectCollectif;
    ListViewSelectLicenseeAdapter adapterSelectEncadrant;
    ListViewSelectLicenseeAdapter adapterSelectJoueur;

    // Rules
    NumberMinOfManagers numberMinOfManagersRule;
    /**
     * Rule objects that initEngineRules rebuilds on every resume over a filtered copy of
     * currentRules. Team-size and manager caps come in three versions: Valid for final validation,
     * and AddLocal or AddVisitor for the add buttons. The add versions actually follow screen
     * side, because initEngineRules swaps their mode string when the local team is on the right.
     */
    ManagersAutorisedLicence managersAutorisedLicence;
    NumberMaxOfManagers numberMaxOfManagersRuleAddLocal;
    NumberMaxOfManagers numberMaxOfManagersRuleAddVisitor;
    NumberMaxOfManagers numberMaxOfManagersRuleValid;
    /**
     * Used well beyond validation: sorting, number lookup through getNumberFromAutorisedLicences,
     * DAO updates and the adapters all receive it. In onResume it is used before initEngineRules
     * rebuilds it, so those earlier calls get the instance from the previous resume, or null on
     * the first one.
     */
    PlayersAutorisedLicence playersAutorisedLicence;
    PlayersAutorisedCategory playersAutorisedCategory;
    PlayersAutorisedMutation playersAutorisedMutation;
    NumberMinOfFieldPlayers numberMinOfFieldPlayers;
    NumberMaxOfLiberoPlayers numberMaxOfLiberoPlayers;
    NumberMaxOfTeamPlayers numberMaxOfTeamPlayersAddLocal;
    NumberMaxOfTeamPlayers numberMaxOfTeamPlayersAddVisitor;
    NumberMaxOfTeamPlayers numberMaxOfTeamPlayersValid;
    NumberMaxOfNoEUPlayers numberMaxOfNoEUPlayers;
    NumberMinOfFormationFR numberMinOfFormationFR;
    NumberMaxOfMutation numberMaxOfMutation;
    CapitaineMandatory capitaineMandatory;
    TossMandatory tossMandatory;
    PlayerNumberValidity playerNumberValidity;
    SignatureMandatory signatureMandatory;


    /**
     * Runs once per instance. It reads the intent extras into the static mode fields, binds views,
     * adds list footers, adapts the layout to the mode and registers listeners. All loading of
     * match data is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tags crash reports with the screen being created; onResume sets a second key once it
        // runs.
        FirebaseCrashlytics.getInstance().setCustomKey("activity-creating", LOG_PREFIX);
        // Lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_composition_equipes);

        activity = this;

        // Keeps the display awake for as long as this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Interaction composant
        Intent intent = getIntent();

        // Defaults to -1 when the extra is missing. If an id loads no match, onResume reports it
        // to Crashlytics and closes the screen.
        currentMatchId = intent.getLongExtra("matchId", -1);
        // Every intent this activity builds puts the rules back under this same key.
        currentRules = (RulesValues) intent.getSerializableExtra("com/norreren/ffvb/fdme/rules");
        isValidated = intent.getBooleanExtra("validated", false);
        isCorrection = intent.getBooleanExtra("correction", false);
        isForfeit = intent.getBooleanExtra("forfeit", false);

        // Views must be bound before initHeaderFooterListes reads the header views and before any
        // visibility change below.
        getComponents();

        // Adds one rounded footer to each of the four lists and keeps the left and right player
        // count views. Calling this twice on a list would add a second footer.
        initHeaderFooterListes(listViewLeftPlayer, "Joueur", "left");
        initHeaderFooterListes(listViewLeftEncadrement, "Encadrement", "left");
        initHeaderFooterListes(listViewRightPlayer, "Joueur", "right");
        initHeaderFooterListes(listViewRightEncadrement, "Encadrement", "right");

        // Validated mode removes the sign panel and the back button and gives the freed height to
        // the two list groups.
        if (isValidated) {
            signLayout.setVisibility(View.GONE);
            buttonRetour.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerLayout.getLayoutParams();
            layoutParams.weight = (float) 0.64;
            playerLayout.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) encadrantLayout.getLayoutParams();
            layoutParams.weight = (float) 0.3;
            encadrantLayout.setLayoutParams(layoutParams);
        } else if (isCorrection) {
            // Correction and forfeit only hide the back button here. The rest of their locking
            // happens in onResume and addActivityListener.
            buttonRetour.setVisibility(View.INVISIBLE);
        } else if (isForfeit) {
            buttonRetour.setVisibility(View.INVISIBLE);
        }

        // init view name
        TextView viewName = toptoolbar.findViewById(R.id.viewName);
        viewName.setText(R.string.view_name_Compostion);
        viewName.setVisibility(View.VISIBLE);

        //init actionbar
        setSupportActionBar(toptoolbar);
        // Listeners read the mode flags set above, and those flags change only through a new
        // instance started by an intent. The listeners are therefore registered once, here.
        addActivityListener();

    }


    /**
     * Rebuilds the whole screen. It checks permissions, creates DAOs, loads the match with
     * officials, teams, resume and pre-match, saves the current step, then rebuilds rules, header,
     * sign panel, serve buttons and lists. onClickFieldService also calls it directly after a side
     * swap, so the whole screen is redrawn with the new orientation.
     */
    @Override
    protected void onResume() {

        super.onResume();
        FirebaseCrashlytics.getInstance().setCustomKey("activity-created", LOG_PREFIX);

        // Without the required permissions a toast is shown and the screen closes before the
        // database is opened.
        if (!hasPermissions(activity)) {
            showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
            finish();
            return;
        }


        // A new DAOBase on each resume; the static and per-instance DAOs below are all rebuilt on
        // it.
        daoBase = new DAOBase(activity);
        licenseeDao = new LicenseeDAO(daoBase);
        linkLicenseeTeamDao = new LinkLicenseeTeamDAO(daoBase);
        preMatchDao = new PreMatchDAO(daoBase);
        preMatchTeamDao = new PreMatchTeamDAO(daoBase);
        signatureDao = new SignatureDAO(daoBase);
        teamDao = new TeamDAO(daoBase);
        tossDao = new TossDAO(daoBase);
        clubDao = new ClubDAO(daoBase);
        eventDao = new EventDAO(daoBase);
        resumeDao = new ResumeDAO(daoBase);
        setDao = new SetDAO(daoBase);

        matchDao = new MatchDAO(daoBase);

        // Loading the match and saving its step share one transaction.
        daoBase.beginTransaction();
        // Loads the match row only; the officials, teams, resume and pre-match are attached below,
        // each by its own DAO call.
        currentMatch = matchDao.getById(currentMatchId, false, false);

        if (currentMatch != null) {
            LinkLicenseeMatchDAO linkLicenseeMatchDAO = new LinkLicenseeMatchDAO(daoBase);
            // Officials are attached so that the add dialogs can pass them along with the
            // licensees already on the match.
            currentMatch.setOfficials(linkLicenseeMatchDAO.findAllLicensees(currentMatch.get_id(), Boolean.FALSE, Boolean.FALSE));
            currentMatch.setLocal(teamDao.getById(currentMatch.get_id_match_team_local(), Boolean.TRUE, Boolean.TRUE));
            currentMatch.setVisitor(teamDao.getById(currentMatch.get_id_match_team_visitor(), Boolean.TRUE, Boolean.TRUE));
            // Resume and pre-match are attached too: the forfeit checks read the winner from the
            // resume, and the toss, liberos and signatures come from the pre-match.
            currentMatch.setResume(resumeDao.getById(currentMatch.get_id_match_resume(), Boolean.TRUE));
            currentMatch.setPrematch(preMatchDao.getById(currentMatch.get_id_match_prematch(), Boolean.TRUE));

            // The step saved depends on the mode, tested in this order: validated with correction,
            // validated, correction, forfeit, then plain composition. The combined case therefore
            // takes priority. Every mode except plain composition hides the side switch.
            if (isValidated() && isCorrection()) {
                switchTeamSide.setVisibility(View.INVISIBLE);
                currentMatch.setStep(Constants.MATCH_STEP_SIGNED_CORRECTION_COMPOSITION);
                matchDao.update(currentMatch, false, playersAutorisedLicence);
            } else if (isValidated()) {
                switchTeamSide.setVisibility(View.INVISIBLE);
                currentMatch.setStep(Constants.MATCH_STEP_SIGNED_COMPOSITION);
                matchDao.update(currentMatch, false, playersAutorisedLicence);
            } else if (isCorrection()) {
                switchTeamSide.setVisibility(View.INVISIBLE);
                currentMatch.setStep(Constants.MATCH_STEP_CORRECTION_COMPOSITION);
                matchDao.update(currentMatch, false, playersAutorisedLicence);
            } else if (isForfeit()) {
                switchTeamSide.setVisibility(View.INVISIBLE);
                currentMatch.setStep(Constants.MATCH_STEP_FORFEIT_COMPOSITION);
                matchDao.update(currentMatch, false, playersAutorisedLicence);
            } else {
                currentMatch.setStep(Constants.MATCH_STEP_COMPOSITION);
                matchDao.update(currentMatch, false, playersAutorisedLicence);
            }
        }

        // The transaction is closed whether or not a match was found.
        daoBase.endTransaction();

        // A missing match is reported to Crashlytics with the requested id, then the screen shows
        // a toast and closes; nothing below runs.
        if (currentMatch == null) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("CompositionEquipesActivity : onResume -> currentMatch == null -> currentMatchId : " + currentMatchId));
            showToastMessage(activity, R.string.alert_match, Toast.LENGTH_LONG);
            finish();
            return;
        }

        // Players are sorted by number and managers by role before the adapters are built over
        // these lists.
        sortLicensees(currentMatch.getLocal().getTeammates(), "joueur", playersAutorisedLicence);
        sortLicensees(currentMatch.getLocal().getManagers(), "encadrant", playersAutorisedLicence);
        sortLicensees(currentMatch.getVisitor().getTeammates(), "joueur", playersAutorisedLicence);
        sortLicensees(currentMatch.getVisitor().getManagers(), "encadrant", playersAutorisedLicence);

        // Local is on the left when the toss sideG value is "local" or still empty, so a toss with
        // no side recorded yet puts local on the left.
        if (currentMatch.getPrematch().getToss().getSideG().compareTo("local") == 0 || currentMatch.getPrematch().getToss().getSideG().compareTo("") == 0) {
            isLocalSideG = true;
        } else {
            isLocalSideG = false;
        }


        // Order matters: initEngineRules must run before initListesEquipe, whose adapters receive
        // playersAutorisedLicence, and before initSignPanel, which ends in checkSignPanel and
        // reads the same rule.
        initActivityHeader();
        initEngineRules();
        initSignPanel();
        initTeamState();
        initListesEquipe();
    }

    /**
     * Static accessors that unbox the static Boolean mode flags for callers here and in listeners.
     */
    public static boolean isValidated() {
        return isValidated;
    }

    public static boolean isCorrection() {
        return isCorrection;
    }

    public static boolean isForfeit() {
        return isForfeit;
    }

    /**
     * Sorts the list in place. "joueur" orders by the number from the authorised licences,
     * ascending, by subtracting the two numbers; "encadrant" orders by role string. Any other type
     * leaves the list as it is. Example: players numbered 12, 3 and 7 end up as 3, 7, 12.
     */
    public static void sortLicensees(List<Licensee> licensees, String type, PlayersAutorisedLicence playersAutorisedLicence) {
        switch (type) {
            case "joueur":
                Collections.sort(licensees, (licensee, t1) -> licensee.getNumberFromAutorisedLicences(playersAutorisedLicence) - t1.getNumberFromAutorisedLicences(playersAutorisedLicence));
                break;

            case "encadrant":
                Collections.sort(licensees, (licensee, t1) -> licensee.getRole().compareTo(t1.getRole()));
        }
    }

    /**
     * Fills the spinner with only the roles the given managers do not hold yet. encadrement_array
     * holds the labels and encadrement_array_value the stored values, matched by index. Example:
     * values A, B, C with current roles [B] offer the labels of A and C. When every role is taken,
     * the spinner is empty.
     */
    public static void fillSpinner(Spinner spinnerEncadrementType, List<Licensee> encadrants, Context context) {
        List<String> encadrantArray = Arrays.asList(context.getResources().getStringArray(R.array.encadrement_array));
        List<String> encadrantArrayValue = Arrays.asList(context.getResources().getStringArray(R.array.encadrement_array_value));

        // Get list of current encadrant role
        List<String> currentRolePerLicensee = new ArrayList<>();
        for (Licensee l : encadrants) {
            currentRolePerLicensee.add(l.getRole());
        }


        // Get list of possible encadrant title ordered
        List<String> possibleEncadrantTitle = new ArrayList<>();
        // Index i links the value array to the label array, so both resource arrays must keep the
        // same length and order.
        for (int i = 0; i < encadrantArrayValue.size(); i++) {
            if (!currentRolePerLicensee.contains(encadrantArrayValue.get(i))) {
                possibleEncadrantTitle.add(encadrantArray.get(i));
            }
        }

        // Enable possible title
        SpinnerViewAdapter adapter = new SpinnerViewAdapter(
                context,
                android.R.layout.simple_spinner_dropdown_item, // Layout for the currently selected element
                possibleEncadrantTitle
        );
        // Choose the layout resource for dropdown items
        adapter.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        // Set the adapter
        spinnerEncadrementType.setAdapter(adapter);
    }

    /**
     * Manager overload. With sideG true it appends to the local managers, otherwise to the visitor
     * managers, re-sorts by role and refreshes the adapter. Here and in the dialogs sideG means
     * local, not left: callers pass isLocalSideG or its negation. No duplicate check is made here.
     */
    public void addItemsListView(ListViewEncadrantAdapter listViewAdapter, Match m, Licensee l, Boolean sideG) {
        if (sideG) {
            m.getLocal().getManagers().add(l);
            sortLicensees(m.getLocal().getManagers(), "encadrant", playersAutorisedLicence);
        } else {
            m.getVisitor().getManagers().add(l);
            sortLicensees(m.getVisitor().getManagers(), "encadrant", playersAutorisedLicence);
        }

        // The adapter is refreshed after sorting, so the new manager appears at its role position.
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Verifier qu'un joueur avec le meme numero existe
     */
    public boolean licenseeExists(List<Licensee> sideTeamMember, String valeur) {
        // Compares the given text with each member's number written in decimal. Callers pass nv +
        // "", so an entry of "07" is parsed to 7 and matches a player numbered 7.
        for (int i = 0; i < sideTeamMember.size(); i++) {
            String licensee_number = Integer.toString(sideTeamMember.get(i).getNumberFromAutorisedLicences(playersAutorisedLicence));

            if (licensee_number.equalsIgnoreCase(valeur)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Ajouter un nouveau joueur
     *
     * @param listViewAdapter Liste a modifier
     * @param sideG           Cote
     */
    public Licensee addItemsListView(ListViewJoueurAdapter listViewAdapter, Match currentMatch, Licensee licensee, Boolean sideG) {

        // Player overload. It returns null when any teammate of that team already has the same
        // number or the same licence. Otherwise it adds the licensee, re-sorts by number,
        // refreshes the list and the counter, and returns the same object. Callers treat null as a
        // rejection.
        List<Licensee> sideTeamMember;
        boolean exist = false;

        if (sideG) {
            sideTeamMember = currentMatch.getLocal().getTeammates();
        } else {
            sideTeamMember = currentMatch.getVisitor().getTeammates();
        }

        // One matching number or licence among the teammates is enough to reject the new player.
        for (Licensee licensee_exist : sideTeamMember) {
            if (licensee_exist.getNumber() == licensee.getNumber() || licensee_exist.getLicence().equals(licensee.getLicence())) {
                exist = true;
            }
        }

        // The counter update follows the refresh, because it counts the rows the list now reports.
        if (!exist) {
            sideTeamMember.add(licensee);
            sortLicensees(sideTeamMember, "joueur", playersAutorisedLicence);
            listViewAdapter.notifyDataSetChanged();
            updateListJoueurCounter();
            return licensee;
        } else {
            return null;
        }
    }

    // Title for player : "Joueurs / Quantité"
    public void updateListJoueurCounter() {
        // Counts player rows as the list count minus its header and footer views. Example: 13
        // items including the one footer and no list headers give "12".
        headerJoueurLeftName.setText( String.format(activity.getResources().getString(R.string.joueurs_nom_pr_nom_count), (listViewLeftPlayer.getCount() - listViewLeftPlayer.getHeaderViewsCount() - listViewLeftPlayer.getFooterViewsCount()) + "") );
        headerJoueurRightName.setText( String.format(activity.getResources().getString(R.string.joueurs_nom_pr_nom_count), (listViewRightPlayer.getCount() - listViewRightPlayer.getHeaderViewsCount() - listViewRightPlayer.getFooterViewsCount()) + "") );
    }

    /**
     * Initialiser le moteur des regles de gestions
     */
    public void initEngineRules() {
        // Copies currentRules into a new RulesValues and keeps, in each of the three groups, only
        // entries with a non-empty single value or a non-empty list of values; when both exist the
        // single value wins. Every rule object is then rebuilt over that copy and the currently
        // loaded match.
        RulesValues ruleTarif = new RulesValues();
        ruleTarif.setAddEncadrement(Lists.<RulesValues.RuleValue>newArrayList());
        ruleTarif.setAddPlayer(Lists.<RulesValues.RuleValue>newArrayList());
        ruleTarif.setValidationCompo(Lists.<RulesValues.RuleValue>newArrayList());

        // An entry with neither a value nor values is dropped here, so the rule objects never see
        // it.
        for (RulesValues.RuleValue tarif : currentRules.getAddEncadrement()) {
            if (tarif.getValue() != null && !tarif.getValue().equals("")) {
                RulesValues.RuleValue t =
                        new RulesValues.RuleValue(tarif.getName(), tarif.getValue());
                ruleTarif.getAddEncadrement().add(t);
            } else if (tarif.getValues() != null && tarif.getValues().size() > 0) {
                RulesValues.RuleValue t =
                        new RulesValues.RuleValue(tarif.getName(), tarif.getValues());
                ruleTarif.getAddEncadrement().add(t);
            }
        }

        for (RulesValues.RuleValue tarif : currentRules.getAddPlayer()) {
            if (tarif.getValue() != null && !tarif.getValue().equals("")) {
                RulesValues.RuleValue t =
                        new RulesValues.RuleValue(tarif.getName(), tarif.getValue());
                ruleTarif.getAddPlayer().add(t);
            } else if (tarif.getValues() != null && tarif.getValues().size() > 0) {
                RulesValues.RuleValue t =
                        new RulesValues.RuleValue(tarif.getName(), tarif.getValues());
                ruleTarif.getAddPlayer().add(t);
            }
        }

        for (RulesValues.RuleValue tarif : currentRules.getValidationCompo()) {
            if (tarif.getValue() != null && !tarif.getValue().equals("")) {
                RulesValues.RuleValue t =
                        new RulesValues.RuleValue(tarif.getName(), tarif.getValue());
                ruleTarif.getValidationCompo().add(t);
            } else if (tarif.getValues() != null && tarif.getValues().size() > 0) {
                RulesValues.RuleValue t =
                        new RulesValues.RuleValue(tarif.getName(), tarif.getValues());
                ruleTarif.getValidationCompo().add(t);
            }
        }

        // The add-mode string follows screen side: when the local team is on the right, the
        // left-side field gets "addVisitor". In addActivityListener the left add buttons use the
        // AddLocal fields and the right ones the AddVisitor fields.
        numberMaxOfManagersRuleValid = new NumberMaxOfManagers(activity, ruleTarif, currentMatch, "valid");
        numberMaxOfManagersRuleAddLocal = new NumberMaxOfManagers(activity, ruleTarif, currentMatch, isLocalSideG ? "addLocal" : "addVisitor");
        numberMaxOfManagersRuleAddVisitor = new NumberMaxOfManagers(activity, ruleTarif, currentMatch, isLocalSideG ? "addVisitor" : "addLocal");
        numberMinOfManagersRule = new NumberMinOfManagers(activity, ruleTarif, currentMatch);
        managersAutorisedLicence = new ManagersAutorisedLicence(activity, ruleTarif, currentMatch);
        playersAutorisedLicence = new PlayersAutorisedLicence(activity, ruleTarif, currentMatch);
        playersAutorisedMutation = new PlayersAutorisedMutation(activity, ruleTarif, currentMatch);
        playersAutorisedCategory = new PlayersAutorisedCategory(activity, ruleTarif, currentMatch);
        numberMinOfFieldPlayers = new NumberMinOfFieldPlayers(activity, ruleTarif, currentMatch);
        numberMaxOfLiberoPlayers = new NumberMaxOfLiberoPlayers(activity, ruleTarif, currentMatch);
        numberMaxOfTeamPlayersValid = new NumberMaxOfTeamPlayers(activity, ruleTarif, currentMatch, "valid");
        numberMaxOfTeamPlayersAddLocal = new NumberMaxOfTeamPlayers(activity, ruleTarif, currentMatch, isLocalSideG ? "addLocal" : "addVisitor");
        numberMaxOfTeamPlayersAddVisitor = new NumberMaxOfTeamPlayers(activity, ruleTarif, currentMatch, isLocalSideG ? "addVisitor" : "addLocal");
        numberMaxOfNoEUPlayers = new NumberMaxOfNoEUPlayers(activity, ruleTarif, currentMatch);
        numberMinOfFormationFR = new NumberMinOfFormationFR(activity, ruleTarif, currentMatch);
        numberMaxOfMutation = new NumberMaxOfMutation(activity, ruleTarif, currentMatch);
        capitaineMandatory = new CapitaineMandatory(activity, ruleTarif, currentMatch);
        tossMandatory = new TossMandatory(activity, ruleTarif, currentMatch);
        // PlayerNumberValidity also receives playersAutorisedLicence, so that field must already
        // be rebuilt when this line runs.
        playerNumberValidity = new PlayerNumberValidity(activity, ruleTarif, currentMatch, playersAutorisedLicence);
        signatureMandatory = new SignatureMandatory(activity, ruleTarif, currentMatch);
    }

    /**
     * Initialiser les composants de l'activity
     */
    public void getComponents() {
        // Binds every view field. The title views come from the top toolbar and the back and
        // validate buttons from the bottom one. It must run before any method that touches views,
        // which is why onCreate calls it first.
        toptoolbar = (Toolbar) findViewById(R.id.tool_bar);
        bottomtoolbar = (Toolbar) findViewById(R.id.tool_bar_bottom);

        leftTitle = (TextView) toptoolbar.findViewById(R.id.toolbar_title_left);
        rightTitle = (TextView) toptoolbar.findViewById(R.id.toolbar_title_right);

        leftTeamTitle = (TextView) findViewById(R.id.textEquipeLeft);
        rightTeamTitle = (TextView) findViewById(R.id.textEquipeRight);
        btnLS = (Button) findViewById(R.id.imageBtnLocalS);
        btnLR = (Button) findViewById(R.id.imageBtnLocalR);
        btnVS = (Button) findViewById(R.id.imageBtnVisitorS);
        btnVR = (Button) findViewById(R.id.imageBtnVisitorR);
        switchTeamSide = findViewById(R.id.switchTeamSide);

        playerLayout = (LinearLayout) findViewById(R.id.PlayerLayout);
        encadrantLayout = (LinearLayout) findViewById(R.id.EncadrantLayout);
        signLayout = (LinearLayout) findViewById(R.id.SignLayout);
        btnSignCaptainLeft = (ImageView) findViewById(R.id.SignViewCaptainLeft);
        btnSignCoachLeft = (ImageView) findViewById(R.id.SignViewCoachLeft);
        btnSignCaptainRight = (ImageView) findViewById(R.id.SignViewCaptainRight);
        btnSignCoachRight = (ImageView) findViewById(R.id.SignViewCoachRight);
        SignViewCaptainLeftTitle = (TextView) findViewById(R.id.SignViewCaptainLeftTitle);
        SignViewCoachLeftTitle = (TextView) findViewById(R.id.SignViewCoachLeftTitle);
        SignViewCaptainRightTitle = (TextView) findViewById(R.id.SignViewCaptainRightTitle);
        SignViewCoachRightTitle = (TextView) findViewById(R.id.SignViewCoachRightTitle);


        // INIT - bottomToolbar
        buttonRetour = (Button) bottomtoolbar.findViewById(R.id.buttonRetour);
        buttonValider = (Button) bottomtoolbar.findViewById(R.id.buttonValider);
        setEquipeLeft = findViewById(R.id.buttonSetEquipeLocal);
        setEquipeRight = findViewById(R.id.buttonSetEquipeVisitor);
        header = (LinearLayout) findViewById(R.id.avantMatchHeader);


        // INIT - Signature
        signViewCoachPanelLeft = (RelativeLayout) findViewById(R.id.SignViewCoachPanelLeft);
        signViewCaptainPanelLeft = (RelativeLayout) findViewById(R.id.SignViewCaptainPanelLeft);
        signViewCoachPanelRight = (RelativeLayout) findViewById(R.id.SignViewCoachPanelRight);
        signViewCaptainPanelRight = (RelativeLayout) findViewById(R.id.SignViewCaptainPanelRight);


        // INIT - Listes
        listViewLeftPlayer = (ListView) findViewById(R.id.listViewLeftPlayer);
        listViewLeftPlayerHeader = (ViewGroup) findViewById(R.id.listViewLeftPlayerHeader);
        listViewLeftEncadrement = (ListView) findViewById(R.id.listViewAMLocalEncadrement);
        listViewLeftEncadrementHeader = (ViewGroup) findViewById(R.id.listViewAMLocalEncadrementHeader);
        listViewRightPlayer = (ListView) findViewById(R.id.listViewRightPlayer);
        listViewRightPlayerHeader = (ViewGroup) findViewById(R.id.listViewRightPlayerHeader);
        listViewRightEncadrement = (ListView) findViewById(R.id.listViewAMVisitorEncadrement);
        listViewRightEncadrementHeader = (ViewGroup) findViewById(R.id.listViewAMVisitorEncadrementHeader);



    }

    // init header and footer for listViews
    private void initHeaderFooterListes(ListView listView, String typeListe, String side) {
        // For a "Joueur" list it keeps the count text view of the left or right header, then adds
        // a non-selectable rounded footer. "Encadrement" lists get only the footer, and any other
        // type is ignored.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        switch (typeListe) {
            case "Joueur":


                if (side.equals("left")) {
                    this.headerJoueurLeftName = listViewLeftPlayerHeader.findViewById(R.id.name);
                } else {
                    this.headerJoueurRightName = listViewRightPlayerHeader.findViewById(R.id.name);
                }

                listView.addFooterView((ViewGroup) inflater.inflate(R.layout.footer_list_corner_round, listView, false), null, false);
                break;
            case "Encadrement":
                listView.addFooterView((ViewGroup) inflater.inflate(R.layout.footer_list_corner_round, listView, false), null, false);
                break;
            default:
                break;
        }
    }

    /**
     * Left title: match number, formatted date and the two team names. Right title: season and
     * pool on two lines, each left empty when null. The rename dialog calls this again so the new
     * name shows.
     */
    public void initActivityHeader() {
        leftTitle.setText("Match: " + currentMatch.getNumber() + " - " + currentMatch.getFormatedDate() + "\n "
                + currentMatch.getLocal().getName() + " vs " + currentMatch.getVisitor().getName());
        rightTitle.setText((currentMatch.getSeason() == null ? "" : currentMatch.getSeason())
                + "\n" + (currentMatch.getPool() != null ? currentMatch.getPool() : ""));

    }

    /**
     * Rebuilds the four signature slots from stored pre-match data. A coach panel is visible only
     * when the team on that side has a main coach. All slots are then reset to the empty
     * background with visible titles, and each stored signature with data is drawn into its team's
     * slot. It ends with checkSignPanel; manager list changes call it so coach panels follow the
     * managers.
     */
    public void initSignPanel() {

        // The local team's coach panel is on the left when local is on the left, otherwise on the
        // right; the visitor block below mirrors this.
        if (!TeamUtils.hasMainCoach(activity, currentMatch.getLocal())) {
            if (isLocalSideG)
                signViewCoachPanelLeft.setVisibility(View.INVISIBLE);
            else
                signViewCoachPanelRight.setVisibility(View.INVISIBLE);
        } else
        {
            if (isLocalSideG)
                signViewCoachPanelLeft.setVisibility(View.VISIBLE);
            else
                signViewCoachPanelRight.setVisibility(View.VISIBLE);
        }
        if (!TeamUtils.hasMainCoach(activity, currentMatch.getVisitor())) {
            if (!isLocalSideG)
                signViewCoachPanelLeft.setVisibility(View.INVISIBLE);
            else
                signViewCoachPanelRight.setVisibility(View.INVISIBLE);
        } else
        {
            if (!isLocalSideG)
                signViewCoachPanelLeft.setVisibility(View.VISIBLE);
            else
                signViewCoachPanelRight.setVisibility(View.VISIBLE);
        }

        // Resetting before loading keeps a slot empty when its stored signature has no data.
        btnSignCaptainLeft.setImageBitmap(null);
        btnSignCoachLeft.setImageBitmap(null);
        btnSignCaptainRight.setImageBitmap(null);
        btnSignCoachRight.setImageBitmap(null);

        btnSignCaptainLeft.setBackgroundResource(R.drawable.ic_signature_bg);
        btnSignCoachLeft.setBackgroundResource(R.drawable.ic_signature_bg);
        btnSignCaptainRight.setBackgroundResource(R.drawable.ic_signature_bg);
        btnSignCoachRight.setBackgroundResource(R.drawable.ic_signature_bg);

        SignViewCaptainLeftTitle.setVisibility(View.VISIBLE);
        SignViewCoachLeftTitle.setVisibility(View.VISIBLE);
        SignViewCaptainRightTitle.setVisibility(View.VISIBLE);
        SignViewCoachRightTitle.setVisibility(View.VISIBLE);

        // With local on the left, local signatures fill the left slots and visitor signatures the
        // right ones; otherwise the mapping is reversed.
        if (isLocalSideG) {
            // A slot is filled only when the Signature object exists and holds signature data.
            if (currentMatch.getPrematch().getLocal().getSignatureCaptain() != null && currentMatch.getPrematch().getLocal().getSignatureCaptain().getSignature() != null) {
                bmpLeftCaptainSign = currentMatch.getPrematch().getLocal().getSignatureCaptain().getSignatureAsBitmap();
                setBtnSign(bmpLeftCaptainSign, btnSignCaptainLeft, SignViewCaptainLeftTitle);
            }
            if (currentMatch.getPrematch().getLocal().getSignatureCoach() != null && currentMatch.getPrematch().getLocal().getSignatureCoach().getSignature() != null) {
                bmpLeftCoachSign = currentMatch.getPrematch().getLocal().getSignatureCoach().getSignatureAsBitmap();
                setBtnSign(bmpLeftCoachSign, btnSignCoachLeft, SignViewCoachLeftTitle);
            }

            if (currentMatch.getPrematch().getVisitor().getSignatureCaptain() != null && currentMatch.getPrematch().getVisitor().getSignatureCaptain().getSignature() != null) {
                bmpRightCaptainSign = currentMatch.getPrematch().getVisitor().getSignatureCaptain().getSignatureAsBitmap();
                setBtnSign(bmpRightCaptainSign, btnSignCaptainRight, SignViewCaptainRightTitle);
            }
            if (currentMatch.getPrematch().getVisitor().getSignatureCoach() != null && currentMatch.getPrematch().getVisitor().getSignatureCoach().getSignature() != null) {
                bmpRightCoachSign = currentMatch.getPrematch().getVisitor().getSignatureCoach().getSignatureAsBitmap();
                setBtnSign(bmpRightCoachSign, btnSignCoachRight, SignViewCoachRightTitle);
            }
        } else {
            if (currentMatch.getPrematch().getLocal().getSignatureCaptain() != null && currentMatch.getPrematch().getLocal().getSignatureCaptain().getSignature() != null) {
                bmpRightCaptainSign = currentMatch.getPrematch().getLocal().getSignatureCaptain().getSignatureAsBitmap();
                setBtnSign(bmpRightCaptainSign, btnSignCaptainRight, SignViewCaptainRightTitle);
            }
            if (currentMatch.getPrematch().getLocal().getSignatureCoach() != null && currentMatch.getPrematch().getLocal().getSignatureCoach().getSignature() != null) {
                bmpRightCoachSign = currentMatch.getPrematch().getLocal().getSignatureCoach().getSignatureAsBitmap();
                setBtnSign(bmpRightCoachSign, btnSignCoachRight, SignViewCoachRightTitle);
            }

            if (currentMatch.getPrematch().getVisitor().getSignatureCaptain() != null && currentMatch.getPrematch().getVisitor().getSignatureCaptain().getSignature() != null) {
                bmpLeftCaptainSign = currentMatch.getPrematch().getVisitor().getSignatureCaptain().getSignatureAsBitmap();
                setBtnSign(bmpLeftCaptainSign, btnSignCaptainLeft, SignViewCaptainLeftTitle);
            }
            if (currentMatch.getPrematch().getVisitor().getSignatureCoach() != null && currentMatch.getPrematch().getVisitor().getSignatureCoach().getSignature() != null) {
                bmpLeftCoachSign = currentMatch.getPrematch().getVisitor().getSignatureCoach().getSignatureAsBitmap();
                setBtnSign(bmpLeftCoachSign, btnSignCoachLeft, SignViewCoachLeftTitle);
            }

        }

        checkSignPanel();
    }

    /**
     * Shows the bitmap in the slot and removes the placeholder background (resource 0).
     */
    public void setBtnSign(Bitmap bmpSignature, ImageView btnSign, TextView txtSign) {
        btnSign.setImageBitmap(bmpSignature);
        btnSign.setBackgroundResource(0);

    }

    /**
     * Decides which signature slots accept input. All four open once the toss and captains are
     * done, every player's number checks out and each team has at least the minimum number of
     * field players. Otherwise, in forfeit mode only the slots of the team recorded as winner
     * open, on the side it occupies. In any other case all four are dimmed and disabled. Example:
     * a forfeit won by local, with local on the right, opens only the right slots.
     */
    public void checkSignPanel() {

        // Minimum number of field players per team, which MatchUtils works out from the match and
        // the rules.
        int nbr = MatchUtils.getNbMinJoueurTerrain(currentMatch, currentRules);
        if ((MatchUtils.tossDone(currentMatch) && MatchUtils.captainsDone(currentMatch))
                && MatchUtils.checkPlayerNumber(currentMatch, playersAutorisedLicence)
                && (MatchUtils.countFieldPlayer(currentMatch.getLocal(), currentMatch.getPrematch().getLocal()) >= nbr)
                && (MatchUtils.countFieldPlayer(currentMatch.getVisitor(), currentMatch.getPrematch().getVisitor()) >= nbr)
        ) {
            setEnable(btnSignCoachLeft, true);
            setEnable(btnSignCoachRight, true);
            setEnable(btnSignCaptainLeft, true);
            setEnable(btnSignCaptainRight, true);

            setEnable(signViewCaptainPanelRight, true);
            setEnable(signViewCaptainPanelLeft, true);
            setEnable(signViewCoachPanelRight, true);
            setEnable(signViewCoachPanelLeft, true);
        } else if (isForfeit()) {
            // The winner is found by comparing the stored winner name with the local team name;
            // any other name counts as a visitor win.
            if (currentMatch.getResume().getWinner().getTeam().equals(currentMatch.getLocal().getName())) {
                setEnable(btnSignCoachLeft, isLocalSideG);
                setEnable(signViewCoachPanelLeft, isLocalSideG);
                setEnable(btnSignCaptainLeft, isLocalSideG);
                setEnable(signViewCaptainPanelLeft, isLocalSideG);

                setEnable(btnSignCoachRight, !isLocalSideG);
                setEnable(signViewCoachPanelRight, !isLocalSideG);
                setEnable(btnSignCaptainRight, !isLocalSideG);
                setEnable(signViewCaptainPanelRight, !isLocalSideG);
            } else {
                setEnable(btnSignCoachLeft, !isLocalSideG);
                setEnable(signViewCoachPanelLeft, !isLocalSideG);
                setEnable(btnSignCaptainLeft, !isLocalSideG);
                setEnable(signViewCaptainPanelLeft, !isLocalSideG);

                setEnable(btnSignCoachRight, isLocalSideG);
                setEnable(signViewCoachPanelRight, isLocalSideG);
                setEnable(btnSignCaptainRight, isLocalSideG);
                setEnable(signViewCaptainPanelRight, isLocalSideG);
            }
        } else {
            setEnable(btnSignCoachLeft, false);
            setEnable(btnSignCoachRight, false);
            setEnable(btnSignCaptainLeft, false);
            setEnable(btnSignCaptainRight, false);

            setEnable(signViewCaptainPanelRight, false);
            setEnable(signViewCaptainPanelLeft, false);
            setEnable(signViewCoachPanelRight, false);
            setEnable(signViewCoachPanelLeft, false);
        }
    }

    // enable/disable view
    public void setEnable(View view, boolean isEnable) {
        // Disabled views are drawn at half opacity and enabled ones fully opaque, so the state is
        // visible as well as enforced.
        view.setEnabled(isEnable);
        if (isEnable) {
            view.setAlpha(1f);
        } else {
            view.setAlpha(.5f);
        }
    }

    /**
     * Ajout des listener sur les View
     */
    public void addActivityListener() {

        // Registers the click handlers: back, validate, the four signature slots, and, only
        // outside validated and forfeit modes, the add and rename buttons. Handlers read the rule
        // fields when clicked, so they use the objects built by the latest onResume. Back simply
        // closes the screen.
        buttonRetour.setOnClickListener(v -> finish());

        // Validation order: forfeit mode only checks the winning team's signatures. Otherwise the
        // validation engine must pass, engineSUREL may only warn, and then captains, toss and
        // numbers decide whether the screen moves on.
        buttonValider.setOnClickListener(v -> {

            // Two engines: a failure of engineValidation blocks validation and shows its messages
            // joined by line breaks, while a failure of engineSUREL only shows a toast.
            RulesEngine engineValidation = new RulesEngine();
            RulesEngine engineSUREL = new RulesEngine();

            // Rules validation
            engineValidation.registerRule(numberMaxOfManagersRuleValid);
            engineValidation.registerRule(numberMinOfManagersRule);
            engineValidation.registerRule(managersAutorisedLicence);

            engineValidation.registerRule(playersAutorisedLicence);
            engineValidation.registerRule(playersAutorisedMutation);
            engineValidation.registerRule(playersAutorisedCategory);
            engineValidation.registerRule(numberMinOfFieldPlayers);
            engineValidation.registerRule(numberMaxOfLiberoPlayers);
            engineValidation.registerRule(numberMaxOfTeamPlayersValid);

            engineValidation.registerRule(capitaineMandatory);
            engineValidation.registerRule(tossMandatory);
            engineValidation.registerRule(playerNumberValidity);
            engineValidation.registerRule(signatureMandatory);

            // Rules surel
            engineSUREL.registerRule(numberMaxOfMutation);
            engineSUREL.registerRule(numberMaxOfNoEUPlayers);
            engineSUREL.registerRule(numberMinOfFormationFR);

            // In forfeit mode the winner's captain signature is required, plus the coach signature
            // when that team has a main coach; then the result screen opens. Neither engine runs
            // in this branch.
            if (isForfeit()) {
                if (currentMatch.getResume().getWinner().getTeam().equals(currentMatch.getLocal().getName())) {
                    if (
                            (currentMatch.getPrematch().getLocal().getSignatureCaptain() != null && currentMatch.getPrematch().getLocal().getSignatureCaptain().getSignature() != null)
                                    &&
                                    (!TeamUtils.hasMainCoach(activity, currentMatch.getLocal())
                                            ||
                                            (currentMatch.getPrematch().getLocal().getSignatureCoach() != null && currentMatch.getPrematch().getLocal().getSignatureCoach().getSignature() != null))
                    )
                        startResultActivity();
                    else
                        showToastMessage(activity, R.string.alert_signature_obligatoire_entraineur_present, Toast.LENGTH_LONG);
                } else {
                    if (
                            (currentMatch.getPrematch().getVisitor().getSignatureCaptain() != null && currentMatch.getPrematch().getVisitor().getSignatureCaptain().getSignature() != null)
                                    &&
                                    (!TeamUtils.hasMainCoach(activity, currentMatch.getVisitor())
                                    ||
                                    (currentMatch.getPrematch().getVisitor().getSignatureCoach() != null && currentMatch.getPrematch().getVisitor().getSignatureCoach().getSignature() != null))
                    )
                        startResultActivity();
                    else
                        showToastMessage(activity, R.string.alert_signature_obligatoire_entraineur_present, Toast.LENGTH_LONG);
                }
            } else if (engineValidation.isValid()) {

                // SUREL
                if (!engineSUREL.isValid()) {
                    // These messages only inform; execution goes on to the captain, toss and
                    // number checks whatever engineSUREL reports.
                    List<String> errorsSUREL = engineSUREL.getErrorMessages();
                    showToastMessage(activity, Joiner.on("\n").join(errorsSUREL), Toast.LENGTH_LONG);
                }

                // Checked again after the engine passes, so a specific message can be chosen when
                // one of the three is missing.
                boolean capitain = MatchUtils.captainsDone(currentMatch);
                boolean toss = MatchUtils.tossDone(currentMatch);
                boolean number = MatchUtils.checkPlayerNumber(currentMatch, playersAutorisedLicence);

                // Validated mode goes to the simplified-mode screen or the player placement
                // screen. Plain composition or correction restarts this activity with validated
                // true and keeps the correction flag. Each intent clears the stack above the
                // target.
                if (capitain && toss && number) {
                    if (isValidated()) {
                        if (currentMatch.isModeSimplifie()) {
                            Intent intent = new Intent(this, MatchSimplifieActivity.class);
                            intent.putExtra("matchId", currentMatch.get_id());
                            intent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); // vider l'activity stack
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(this, PlacementDesJoueursActivity.class);
                            intent.putExtra("matchId", currentMatch.get_id());
                            intent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                            intent.putExtra("correction", isCorrection());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); // vider l'activity stack
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        // A new instance of this same activity: its onCreate and onResume
                        // overwrite the shared static fields with the validated mode.
                        Intent intent = new Intent(this, CompositionEquipesActivity.class);
                        intent.putExtra("matchId", currentMatch.get_id());
                        intent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
                        intent.putExtra("validated", true);
                        intent.putExtra("correction", isCorrection());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); // vider l'activity stack
                        startActivity(intent);
                        finish();
                    }
                } else if (!number) {
                    // Message priority: a player number problem first, then captain and toss both
                    // missing, then captain alone, otherwise toss.
                    showToastMessage(activity, R.string.alert_no_player_number, Toast.LENGTH_LONG);
                } else if (!toss && !capitain) {
                    showToastMessage(activity, getResources().getString(R.string.alert_composition_equipe_captain) + "\n" + getResources().getString(R.string.alert_composition_equipe_toss), Toast.LENGTH_LONG);
                } else if (!capitain) {
                    showToastMessage(activity, R.string.alert_composition_equipe_captain, Toast.LENGTH_LONG);
                } else {
                    showToastMessage(activity, R.string.alert_composition_equipe_toss, Toast.LENGTH_LONG);
                }


            } else {
                List<String> errors = engineValidation.getErrorMessages();
                showToastMessage(activity, Joiner.on("\n").join(errors), Toast.LENGTH_LONG);
            }
        });

        // Signature
        btnSignCaptainLeft.setOnClickListener(v -> showDialogSignature((ImageView) v));
        // All four slots open the same dialog, which picks the target slot from the view id.
        btnSignCoachLeft.setOnClickListener(v -> showDialogSignature((ImageView) v));

        btnSignCaptainRight.setOnClickListener(v -> showDialogSignature((ImageView) v));
        btnSignCoachRight.setOnClickListener(v -> showDialogSignature((ImageView) v));

        // Listener des buttons addRow
        View buttonAddRowEquipeLeft = listViewLeftPlayerHeader.findViewById(R.id.buttonAddRowEquipe);
        // The add buttons sit inside the header views, so each one is found by id within its own
        // header.
        View buttonAddEncadrantLeft = listViewLeftEncadrementHeader.findViewById(R.id.buttonAddRowEncadrement);
        View buttonAddEncadrantRight = listViewRightEncadrementHeader.findViewById(R.id.buttonAddRowEncadrement);
        View buttonAddRowEquipeRight = listViewRightPlayerHeader.findViewById(R.id.buttonAddRowEquipe);

        // Validated and forfeit modes hide every add and rename control and register no add
        // handlers.
        if (isValidated() || isForfeit()) {
            setEquipeLeft.setVisibility(View.INVISIBLE);
            setEquipeRight.setVisibility(View.INVISIBLE);
            buttonAddRowEquipeLeft.setVisibility(View.INVISIBLE);
            buttonAddEncadrantLeft.setVisibility(View.INVISIBLE);
            buttonAddEncadrantRight.setVisibility(View.INVISIBLE);
            buttonAddRowEquipeRight.setVisibility(View.INVISIBLE);
        } else {
            // Correction mode keeps the add buttons but hides team rename.
            if (isCorrection()) {
                setEquipeLeft.setVisibility(View.INVISIBLE);
                setEquipeRight.setVisibility(View.INVISIBLE);
            } else {
                setEquipeLeft.setVisibility(View.VISIBLE);
                setEquipeLeft.setOnClickListener(v -> showSetEquipeDialog("G"));
                setEquipeRight.setVisibility(View.VISIBLE);
                setEquipeRight.setOnClickListener(v -> showSetEquipeDialog("D"));
            }

            // Each add button first checks the player or manager cap for its side, and opens the
            // dialog only when that passes. The left buttons pass isLocalSideG as sideG and the
            // right buttons its negation.
            buttonAddRowEquipeLeft.setOnClickListener(v -> {
                RulesEngine engine = new RulesEngine();
                engine.registerRule(numberMaxOfTeamPlayersAddLocal);
                if (engine.isValid()) {
                    showAddJoueurDialog(activity, adapterLeftJoueur, currentMatch, isLocalSideG);

                } else {
                    List<String> errors = engine.getErrorMessages();
                    showToastMessage(activity, Joiner.on("\n").join(errors), Toast.LENGTH_LONG);
                }

            });

            buttonAddEncadrantLeft.setOnClickListener(v -> {
                RulesEngine engine = new RulesEngine();
                engine.registerRule(numberMaxOfManagersRuleAddLocal);
                if (engine.isValid()) {
                    showAddEncadrantDialog(activity, adapterLeftEncadrement, currentMatch, isLocalSideG);
                } else {
                    List<String> errors = engine.getErrorMessages();
                    showToastMessage(activity, Joiner.on("\n").join(errors), Toast.LENGTH_LONG);
                }
            });

            buttonAddRowEquipeRight.setOnClickListener(v -> {
                RulesEngine engine = new RulesEngine();
                engine.registerRule(numberMaxOfTeamPlayersAddVisitor);
                if (engine.isValid()) {
                    showAddJoueurDialog(activity, adapterRightJoueur, currentMatch, !isLocalSideG);

                } else {
                    List<String> errors = engine.getErrorMessages();
                    showToastMessage(activity, Joiner.on("\n").join(errors), Toast.LENGTH_LONG);
                }
            });

            buttonAddEncadrantRight.setOnClickListener(v -> {
                RulesEngine engine = new RulesEngine();
                engine.registerRule(numberMaxOfManagersRuleAddVisitor);
                if (engine.isValid()) {
                    showAddEncadrantDialog(activity, adapterRightEncadrement, currentMatch, !isLocalSideG);
                } else {
                    List<String> errors = engine.getErrorMessages();
                    showToastMessage(activity, Joiner.on("\n").join(errors), Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * Une fois la mise en page faite, donne aux boutons de l'en-tête une largeur égale à leur hauteur
     */
    public void designComponent() {
        // Waits for a layout pass of the header, because view heights are only known after layout.
        // It then makes the side switch square and, in validated or forfeit mode, the four serve
        // buttons too. The observer is checked first because adding a listener to a dead observer
        // throws.
        if (this.header.getViewTreeObserver().isAlive()) {
            this.header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Width is set to the measured height, so the button is square whatever height
                    // the layout gives it.
                    ViewGroup.LayoutParams params = switchTeamSide.getLayoutParams();
                    params.width = switchTeamSide.getHeight();
                    switchTeamSide.setLayoutParams(params);
                    if (isValidated || isForfeit) {
                        // Page de match officiel
                        ViewGroup.LayoutParams paramsBtnLS = btnLS.getLayoutParams();
                        ViewGroup.LayoutParams paramsBtnLR = btnLR.getLayoutParams();
                        ViewGroup.LayoutParams paramsBtnVS = btnVS.getLayoutParams();
                        ViewGroup.LayoutParams paramsBtnVR = btnVR.getLayoutParams();
                        paramsBtnLS.width = btnLS.getHeight();
                        paramsBtnLR.width = btnLR.getHeight();
                        paramsBtnVS.width = btnVS.getHeight();
                        paramsBtnVR.width = btnVR.getHeight();
                        btnLS.setLayoutParams(paramsBtnLS);
                        btnLR.setLayoutParams(paramsBtnLR);
                        btnVS.setLayoutParams(paramsBtnVS);
                        btnVR.setLayoutParams(paramsBtnVR);

                    }
                    // The listener removes itself on platform versions that have this call; on
                    // older ones it stays and runs on every layout pass.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Colours the serve buttons from the stored toss service and writes the team titles, (A) left
     * and (B) right. The selected drawable goes to the serving team's serve button and to the
     * other team's receive button. When no service is recorded, neither branch runs and the
     * buttons keep their layout state. Validated and forfeit modes use the short labels.
     */
    public void initTeamState() {
        int iDrawableService = R.drawable.button_selected_carre;
        int iDrawableRecep = R.drawable.button_unselected_carre;
        // Despite their names, iTextRecep holds the service label and iTextService the reception
        // label, so S buttons read "service" and R buttons "reception".
        int iTextService = R.string.button_reception_label;
        int iTextRecep = R.string.button_service_label;

        if (currentMatch.getPrematch().getToss().getService().compareTo("visitor") == 0) {
            btnLS.setBackgroundResource(isLocalSideG ? R.drawable.button_unselected_carre : iDrawableService);
            btnLR.setBackgroundResource(isLocalSideG ? iDrawableService : R.drawable.button_unselected_carre);
            btnVS.setBackgroundResource(isLocalSideG ? iDrawableService : R.drawable.button_unselected_carre);
            btnVR.setBackgroundResource(isLocalSideG ? iDrawableRecep : iDrawableService);
            btnLS.setText(isValidated || isForfeit ? R.string.button_service_label_small : iTextRecep);
            btnLR.setText(isValidated || isForfeit ? R.string.button_reception_label_small : iTextService);
            btnVS.setText(isValidated || isForfeit ? R.string.button_service_label_small : iTextRecep);
            btnVR.setText(isValidated || isForfeit ? R.string.button_reception_label_small : iTextService);

            designComponent();

        } else if (currentMatch.getPrematch().getToss().getService().compareTo("local") == 0) {

            btnLS.setBackgroundResource(isLocalSideG ? iDrawableService : R.drawable.button_unselected_carre);
            btnLR.setBackgroundResource(isLocalSideG ? R.drawable.button_unselected_carre : iDrawableService);
            btnVS.setBackgroundResource(isLocalSideG ? R.drawable.button_unselected_carre : iDrawableService);
            btnVR.setBackgroundResource(isLocalSideG ? iDrawableService : iDrawableRecep);
            btnLS.setText(isValidated || isForfeit ? R.string.button_service_label_small : iTextRecep);
            btnLR.setText(isValidated || isForfeit ? R.string.button_reception_label_small : iTextService);
            btnVS.setText(isValidated || isForfeit ? R.string.button_service_label_small : iTextRecep);
            btnVR.setText(isValidated || isForfeit ? R.string.button_reception_label_small : iTextService);

            designComponent();
        }
        // Titles always put (A) on the left and (B) on the right, whichever team is there.
        leftTeamTitle.setText("(A) " + (isLocalSideG ? currentMatch.getLocal().getName() : currentMatch.getVisitor().getName()));
        rightTeamTitle.setText("(B) " + (isLocalSideG ? currentMatch.getVisitor().getName() : currentMatch.getLocal().getName()));

    }


    /**
     * Initialisation des listes (Joueurs & Encadrants)
     */
    private void initListesEquipe() {

        // Joueurs gauche
        adapterLeftJoueur = new ListViewJoueurAdapter(activity, currentMatch, isLocalSideG, isValidated || isForfeit ? false : true, false, playersAutorisedLicence, currentRules);
        // Any change to a player list may change whether field players and numbers are complete,
        // so slot availability is reevaluated.
        adapterLeftJoueur.setOnDataSetChangedListener(() -> {
            checkSignPanel();
        });
        adapterLeftJoueur.setTxtHeaderCounter(this.headerJoueurLeftName);

        listViewLeftPlayer.setAdapter(adapterLeftJoueur);

        // Joueurs droite

        adapterRightJoueur = new ListViewJoueurAdapter(activity, currentMatch, !isLocalSideG, isValidated || isForfeit ? false : true, false, playersAutorisedLicence, currentRules);
        adapterRightJoueur.setOnDataSetChangedListener(() -> {
            checkSignPanel();
        });
        adapterRightJoueur.setTxtHeaderCounter(this.headerJoueurRightName);
        listViewRightPlayer.setAdapter(adapterRightJoueur);

        // Encadrants gauche
        adapterLeftEncadrement = new ListViewEncadrantAdapter(this, currentMatch, isLocalSideG, isValidated || isForfeit ? false : true, playersAutorisedLicence);
        adapterLeftEncadrement.setOnDataSetChangedListener(() -> {
            initSignPanel();
        });

        listViewLeftEncadrement.setAdapter(adapterLeftEncadrement);

        // Encadrants droite
        adapterRightEncadrement = new ListViewEncadrantAdapter(this, currentMatch, !isLocalSideG, isValidated || isForfeit ? false : true, playersAutorisedLicence);
        adapterRightEncadrement.setOnDataSetChangedListener(() -> {
            initSignPanel();
        });
        listViewRightEncadrement.setAdapter(adapterRightEncadrement);

        // mise à jour du compteur de joueurs
        updateListJoueurCounter();
    }


    /**
     * Back is ignored in validated, forfeit and correction modes; only plain composition goes
     * back.
     */
    @Override
    public void onBackPressed() {
        if (isValidated || isForfeit || isCorrection) {
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @param v source of call
     */
    public void onClickFieldService(View v) {
        // Ignored outside plain composition. Any click first clears all four stored signatures, so
        // signatures must be taken again after a side or serve change. The switch flips
        // isLocalSideG and both toss sides; LS or VR makes the left team serve, LR or VS the right
        // team. The toss is then saved.
        if (isValidated || isForfeit || isCorrection()) {
            // Désactiver le clic sur bottom ligne
        } else {
            clearSignaure();
            // The view id tells which control was pressed; any other id only clears the signatures
            // and saves the unchanged toss.
            switch (v.getId()) {
                case R.id.switchTeamSide:
                    // Both toss sides are written together so that sideG and sideD always name
                    // different teams.
                    isLocalSideG = !isLocalSideG;
                    currentMatch.getPrematch().getToss().setSideG(isLocalSideG ? "local" : "visitor");
                    currentMatch.getPrematch().getToss().setSideD(!isLocalSideG ? "local" : "visitor");
                    break;
                case R.id.imageBtnLocalS:
                case R.id.imageBtnVisitorR:
                    btnLS.setBackgroundResource(R.drawable.button_selected_carre);
                    btnLR.setBackgroundResource(R.drawable.button_unselected_carre);
                    btnVS.setBackgroundResource(R.drawable.button_unselected_carre);
                    btnVR.setBackgroundResource(R.drawable.button_selected_carre);
                    // Service is stored as local or visitor: the left team is local exactly when
                    // isLocalSideG is true.
                    currentMatch.getPrematch().getToss().setService(isLocalSideG ? "local" : "visitor");
                    break;

                case R.id.imageBtnLocalR:
                case R.id.imageBtnVisitorS:
                    btnLS.setBackgroundResource(R.drawable.button_unselected_carre);
                    btnLR.setBackgroundResource(R.drawable.button_selected_carre);
                    btnVS.setBackgroundResource(R.drawable.button_selected_carre);
                    btnVR.setBackgroundResource(R.drawable.button_unselected_carre);
                    currentMatch.getPrematch().getToss().setService(!isLocalSideG ? "local" : "visitor");
                    break;

                default:
                    break;
            }

            // The toss is saved in its own transaction after every click, including a side switch.
            daoBase.beginTransaction();
            tossDao.update(currentMatch.getPrematch().getToss());
            daoBase.endTransaction();

            if (v.getId() == R.id.switchTeamSide) {
                // Reloading rebuilds the rules, titles and adapters for the new orientation; a
                // serve click only repaints the four buttons above.
                onResume();
            }

            // Reevaluates the slots, since a serve choice can complete the toss.
            checkSignPanel();
        }
    }


    /**
     * Ajout du Menu sur l'action bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_disconnect_option, menu);
        // The menu has a logout entry, handled in onOptionsItemSelected.
        return true;
    }

    /**
     * Logout asks for confirmation first; any other item goes to the parent class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.deconnexion) {
            showLogoutConfirmationDialog(R.string.alert_deconnexion, "deconnexion");

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirmation dialog keyed by id. The confirm button runs logout for "deconnexion" and does
     * nothing for other ids; both buttons dismiss. Nothing is shown while the activity is
     * finishing.
     */
    public void showLogoutConfirmationDialog(int message, String id) {
        if (!isFinishing()) {
            final FFVBDialog customAlertDialog = new FFVBDialog(this, R.style.cust_dialog);
            // Looks up the platform title divider by name to recolour it; it is null when the
            // dialog theme has none, hence the check.
            View divider = customAlertDialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
            customAlertDialog.setCanceledOnTouchOutside(false);
            customAlertDialog.setContentView(R.layout.dialog_confirm_event);
            customAlertDialog.setTitle(R.string.alert_event);
            customAlertDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }

            final Button buttonAlertValider = (Button) customAlertDialog.findViewById(R.id.buttonAlertValider);
            final Button buttonAlertAnnuler = (Button) customAlertDialog.findViewById(R.id.buttonAlertAnnuler);
            final TextView message_screen = (TextView) customAlertDialog.findViewById(R.id.confirmationMessage);

            message_screen.setText(activity.getResources().getString(message));

            buttonAlertValider.setOnClickListener(v -> {

                switch (id) {
                    case "deconnexion":
                        logout();
                        break;
                    default:
                        break;
                }

                customAlertDialog.dismiss();
            });

            buttonAlertAnnuler.setOnClickListener(v -> {
                switch (id) {
                    case "deconnexion":
                        break;
                    default:
                        break;
                }
                customAlertDialog.dismiss();
            });

            customAlertDialog.show();
        }
    }

    /**
     * Clears the user through UserUtils, opens the login screen with the stack cleared and closes
     * this screen.
     */
    private void logout() {

        UserUtils.logout(this);

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); // vider l'activity stack
        startActivity(intent);
        finish();
    }

    /**
     * Opens the add-player dialog with a manual tab, a collectif tab and, for the local team only,
     * a club tab listing licensees of the logged-in user's club. The list tabs receive
     * tousLesJoueurs, the players of both teams plus the officials. The libero box is hidden when
     * the rules allow no libero, and disabled when the team has no free libero slot.
     */
    public void showAddJoueurDialog(Activity activity, ListViewJoueurAdapter listViewAdapter, Match currentMatch, Boolean sideG) {

        // Liste des licenciés déjà présents dans le match
        List<Licensee> tousLesJoueurs = new ArrayList<>(currentMatch.getLocal().getTeammates());
        // tousLesJoueurs is a new list, so adding the visitor players and officials leaves the
        // team lists unchanged.
        tousLesJoueurs.addAll(currentMatch.getVisitor().getTeammates());
        tousLesJoueurs.addAll(currentMatch.getOfficials());



        if (!activity.isFinishing()) {
            final FFVBDialog customAlertDialog = new FFVBDialog(activity, R.style.cust_dialog);
            Window window = customAlertDialog.getWindow();
            // Keeps the soft keyboard hidden when the dialog opens.
            if (window != null)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            View divider = customAlertDialog.findViewById(activity.getResources().getIdentifier("titleDivider", "id", "android"));
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }
            customAlertDialog.setContentView(R.layout.dialog_new_player);
            customAlertDialog.setTitle(R.string.add_joueur);
            customAlertDialog.setCanceledOnTouchOutside(false);
            customAlertDialog.setCancelable(false);

            // A TabHost not hosted by a TabActivity needs setup before tabs can be added.
            TabHost tabhost = (TabHost) customAlertDialog.findViewById(android.R.id.tabhost);

            tabhost.setup();

            // ONGLET MANUEL
            tabhost.addTab(tabhost.newTabSpec("manuel").setIndicator(this.activity.getString(R.string.onglet_Licensee_Manuel)).setContent(tab -> this.activity.getLayoutInflater().inflate(R.layout.fragment_set_licensee, null)));
            // Looked up once the manual tab exists. The list tabs' own confirm buttons forward
            // their clicks to it with performClick, so one listener serves every tab.
            final Button buttonNouveauLicensee = customAlertDialog.findViewById(R.id.buttonNouveauLicensee);

            // ONGLET COLLECTIF
            tabhost.addTab(tabhost.newTabSpec("collectif").setIndicator(this.activity.getString(R.string.onglet_Licensee_Collectif)).setContent(new CompositionEquipesActivityAddJoueurTabFactory(this, buttonNouveauLicensee, customAlertDialog, sideG, currentMatch, tousLesJoueurs)));
            // Indicators are styled by child index, so the order of the addTab calls must match
            // these indexes.
            tabhost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_indicator_ab_ffvb);
            tabhost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_indicator_ab_ffvb);

            // ONGLET CLUB

            if (sideG) {
                // Club tab content: loads the club whose number is the logged-in user's number and
                // lists all its licensees, or an empty list when no club is found.
                tabhost.addTab(tabhost.newTabSpec("club").setIndicator(this.activity.getString(R.string.onglet_Licensee_Club)).setContent(tab -> {

                    View view = this.activity.getLayoutInflater().inflate(R.layout.fragment_list_licensee, null);
                    ListView listViewSelectLicensee = view.findViewById(R.id.listViewSelectLicensee);
                    ViewGroup.LayoutParams params = listViewSelectLicensee.getLayoutParams();
                    // The list takes a quarter of the display height; for example, a 1600-pixel
                    // display gives a 400-pixel list.
                    params.height = Resources.getSystem().getDisplayMetrics().heightPixels / 4;
                    listViewSelectLicensee.setLayoutParams(params);

                    Button buttonListNouveauLicensee = view.findViewById(R.id.buttonListNouveauLicensee);
                    buttonListNouveauLicensee.setOnClickListener(v -> buttonNouveauLicensee.performClick());

                    Button buttonListAnnulerAjoutLicensee = view.findViewById(R.id.buttonListAnnulerAjoutLicensee);
                    buttonListAnnulerAjoutLicensee.setOnClickListener(v -> customAlertDialog.dismiss());

                    User user = UserUtils.getUser(this.activity);
                    List<Licensee> licensees = new ArrayList<>();

                    daoBase.beginTransaction();

                    Club club = clubDao.getByNumber(user.getNumber());

                    if (club != null) {
                        licensees = licenseeDao.findAllByClub(club.get_id(), false, false);
                    }

                    daoBase.endTransaction();

                    // Kept in a field so addJoueur can read the selection when tab 2 is current.
                    adapterSelectJoueur = new ListViewSelectLicenseeAdapter(this.activity, licensees, tousLesJoueurs, listViewSelectLicensee, false, false);
                    listViewSelectLicensee.setAdapter(adapterSelectJoueur);

                    return view;

                }));

                tabhost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_indicator_ab_ffvb);
            }

            // INIT FORM FIELDS

            final EditText numberField = (EditText) customAlertDialog.findViewById(R.id.numberField);
            final CheckBox checkBoxLibero = (CheckBox) customAlertDialog.findViewById(R.id.checkBoxLibero);
            final EditText lastNameField = (EditText) customAlertDialog.findViewById(R.id.lastNameField);
            final EditText firstNameField = (EditText) customAlertDialog.findViewById(R.id.firstNameField);
            final EditText licenceField = (EditText) customAlertDialog.findViewById(R.id.licenceField);

            // Signature  - pièce d'identité
            final CheckBox checkBoxPieceIdentite = (CheckBox) customAlertDialog.findViewById(R.id.checkBoxPieceIdentite);
            final RelativeLayout SignViewPanelPieceIdentite = (RelativeLayout) customAlertDialog.findViewById(R.id.SignViewPanelPieceIdentite);
            final ImageView btnSignPieceIdentite = (ImageView) customAlertDialog.findViewById(R.id.SignViewPieceIdentite);

            // The identity-document signature pad is visible only while its box is checked.
            checkBoxPieceIdentite.setOnCheckedChangeListener((btn, isChecked) -> {
                if (checkBoxPieceIdentite.isChecked()) {
                    SignViewPanelPieceIdentite.setVisibility(View.VISIBLE);
                } else {
                    SignViewPanelPieceIdentite.setVisibility(View.GONE);
                }
            });

            btnSignPieceIdentite.setOnClickListener(btn -> FFVBActivity.showDialogSignature(this.activity, (ImageView) btn));

            // CAPITALIZE NOM

            InputFilter[] currentFilters = lastNameField.getFilters();
            // Appends AllCaps to the existing filters rather than replacing them, so last names
            // become upper case as typed and any length limit from the layout still applies.
            InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
            System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
            newFilters[currentFilters.length] = new InputFilter.AllCaps();
            lastNameField.setFilters(newFilters);

            // The tab listener hides the keyboard and enables the number and name fields only on
            // the manual tab.
            tabhost.setOnTabChangedListener(new CompositionEquipesActivityAddJoueurTabChangeListener(this, tabhost, customAlertDialog, numberField, lastNameField, firstNameField));

            // The chosen team's pre-match entry; it holds the libero slots that a libero addition
            // fills.
            PreMatchTeam preMatchTeam = sideG ? currentMatch.getPrematch().getLocal() : currentMatch.getPrematch().getVisitor();

            // A libero list that contains -1 has a free slot, and the box stays enabled only in
            // that case.
            if (MatchUtils.getNbMaxLibero(currentMatch, currentRules) == 0) {
                checkBoxLibero.setVisibility(View.GONE);
            } else if (!preMatchTeam.getLibero().contains(-1)) {
                checkBoxLibero.setEnabled(false);
            }

            buttonNouveauLicensee.setOnClickListener(new CompositionEquipesActivityAddJoueurClickListener(this, numberField, lastNameField, firstNameField, licenceField, sideG, currentMatch, tabhost, activity, checkBoxPieceIdentite, btnSignPieceIdentite, listViewAdapter, checkBoxLibero, preMatchTeam, customAlertDialog));

            // bouton "annuler"
            View view = customAlertDialog.findViewById(R.id.buttonAnnulerAjoutLicensee);
            Button btnAnnulerAjoutLicensee = (Button) view;
            btnAnnulerAjoutLicensee.setOnClickListener(v -> customAlertDialog.dismiss());


            // showtime
            customAlertDialog.show();
        }
    }

    /**
     * Builds the players' collectif tab: members of the team's collectif holding a licence whose
     * type is among the player-authorised types, sorted by first and last name ignoring case. Its
     * list, confirm and cancel buttons work like those of the club tab.
     */
    View createAddJoueurTab(Button buttonNouveauLicensee, FFVBDialog customAlertDialog, Boolean sideG, Match currentMatch, List<Licensee> tousLesJoueurs, String tab) {

                View view = this.activity.getLayoutInflater().inflate(R.layout.fragment_list_licensee, null);
                ListView listViewSelectLicensee = view.findViewById(R.id.listViewSelectLicensee);
                ViewGroup.LayoutParams params = listViewSelectLicensee.getLayoutParams();
                params.height = Resources.getSystem().getDisplayMetrics().heightPixels / 4;
                listViewSelectLicensee.setLayoutParams(params);

                Button buttonListNouveauLicensee = view.findViewById(R.id.buttonListNouveauLicensee);
                buttonListNouveauLicensee.setOnClickListener(v -> buttonNouveauLicensee.performClick());

                Button buttonListAnnulerAjoutLicensee = view.findViewById(R.id.buttonListAnnulerAjoutLicensee);
                buttonListAnnulerAjoutLicensee.setOnClickListener(v -> customAlertDialog.dismiss());


                List<Licensee> licenseeCollectif = sideG ? currentMatch.getLocal().getCollectif() : currentMatch.getVisitor().getCollectif();
                // Licence types the player licence rule accepts; a member with none of them is
                // left out.
                List<String> types = playersAutorisedLicence.getAutorisedLicence();
                List<Licensee> licenseesTmp = new ArrayList<>();

                for (Licensee l : licenseeCollectif) {
                    if (l.getLicences() != null && l.getLicences().size() > 0) {
                        for (Licence lic : l.getLicences()) {
                            if (types.contains(lic.getLicenceType())) {
                                licenseesTmp.add(l);
                            }
                        }
                    }
                }

                // Sorting a separate list keeps the team's own collectif order unchanged.
                Collections.sort(licenseesTmp, (licensee, t1) -> licensee.getFirstNameLastName().compareToIgnoreCase(t1.getFirstNameLastName()));

                // Shares adapterSelectCollectif with the manager dialog; the collectif tab built
                // last owns the field.
                adapterSelectCollectif = new ListViewSelectLicenseeAdapter(this.activity, licenseesTmp, tousLesJoueurs, listViewSelectLicensee, false, false);
                listViewSelectLicensee.setAdapter(adapterSelectCollectif);

                return view;
    }

    /**
     * Hides the keyboard for the focused field of the dialog, then enables the number and name
     * fields only on tab 0, the manual one.
     */
    void onAddJoueurTabChanged(TabHost tabhost, FFVBDialog customAlertDialog, EditText numberField, EditText lastNameField, EditText firstNameField, String tabId) {
                int currentTabIndex = tabhost.getCurrentTab();

                // close soft keyboad
                View view = customAlertDialog.getCurrentFocus();

                // The keyboard can only be hidden through a window token, so it needs a focused
                // view.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (currentTabIndex == 0) {
                    numberField.setEnabled(true);
                    lastNameField.setEnabled(true);
                    firstNameField.setEnabled(true);
                } else {
                    numberField.setEnabled(false);
                    lastNameField.setEnabled(false);
                    firstNameField.setEnabled(false);
                }
    }

    /**
     * Handles the confirm click of the add-player dialog inside one transaction. Tab 0 checks
     * number, licence, names and the optional identity signature, creates the player, adds it to
     * the team, saves or updates the stored licensee and links it to the team. Other tabs take the
     * first selected licensee, give it the typed number and link it the same way. A libero choice
     * fills the first free slot. The addition is then passed to historizeCorrection, which records
     * it only in correction mode.
     */
    void addJoueur(EditText numberField, EditText lastNameField, EditText firstNameField, EditText licenceField, Boolean sideG, Match currentMatch, TabHost tabhost, Activity activity, CheckBox checkBoxPieceIdentite, ImageView btnSignPieceIdentite, ListViewJoueurAdapter listViewAdapter, CheckBox checkBoxLibero, PreMatchTeam preMatchTeam, FFVBDialog customAlertDialog, View v) {
                // Any change to a team first drops all four signatures.
                clearSignaure();

                View focusView = null;
                numberField.setError(null);
                lastNameField.setError(null);
                firstNameField.setError(null);
                licenceField.setError(null);

                daoBase.beginTransaction();

                String value = numberField.getText().toString().trim();
                // The typed number; it must be present and not negative, and no teammate may
                // already wear it.
                Integer nv = NumberUtils.parseInt(value);
                List<Licensee> licenseeTeam = sideG ? currentMatch.getLocal().getTeammates() : currentMatch.getVisitor().getTeammates();
                String lastName = "";
                String firstName = "";

                switch (tabhost.getCurrentTab()) {

                    // Ajout manuel du joueur

                    case 0:
                        boolean cancel = false;
                        lastName = lastNameField.getText().toString().trim();
                        firstName = firstNameField.getText().toString().trim();

                        String licence = licenceField.getText().toString().trim();

                        // Each failed check sets its own error. The last one decides focus, so
                        // priority runs signature, last name, first name, licence, number.
                        // Example: an empty number and an empty last name put focus on the last
                        // name.
                        if (TextUtils.isEmpty(value) || nv < 0) {
                            numberField.setError(activity.getString(R.string.error_field_required));
                            focusView = numberField;
                            cancel = true;
                        } else if (licenseeExists(licenseeTeam, nv + "")) {
                            numberField.setError(activity.getString(R.string.error_exists));
                            focusView = numberField;
                            cancel = true;

                        }
                        // The licence must be present and not already among the players MatchUtils
                        // lists for this team.
                        if (TextUtils.isEmpty(licence)) {
                            licenceField.setError(activity.getString(R.string.error_field_required));
                            focusView = licenceField;
                            cancel = true;

                        } else if (LicenseeUtils.licenseeExists(MatchUtils.licenseesAlreadyAdded(currentMatch, sideG ? "local" : "visitor", "player"), licence, null)
                        ) {
                            licenceField.setError(activity.getString(R.string.error_exists));
                            cancel = true;
                            focusView = licenceField;
                        }

                        if (TextUtils.isEmpty(firstName)) {
                            firstNameField.setError(activity.getString(R.string.error_field_required));
                            focusView = firstNameField;
                            cancel = true;
                        }

                        if (TextUtils.isEmpty(lastName)) {
                            lastNameField.setError(activity.getString(R.string.error_field_required));
                            focusView = lastNameField;
                            cancel = true;
                        }
                        Signature signature = null;

                        // A checked identity box without a drawn signature blocks the addition and
                        // shows a toast.
                        if (checkBoxPieceIdentite.isChecked() && btnSignPieceIdentite.getDrawable() == null) {
                            showToastMessage(this.activity, R.string.error_signature, Toast.LENGTH_LONG);
                            focusView = btnSignPieceIdentite;
                            cancel = true;
                        }

                        if (cancel) {
                            focusView.requestFocus();

                        } else {
                            // Built in memory first; addItemsListView rejects it when its number
                            // or licence is already on the team, and the transaction is then
                            // closed before returning.
                            Licensee joueur = new Licensee(licence, firstName, lastName, nv, null);


                            joueur = addItemsListView(listViewAdapter, currentMatch, joueur, sideG);
                            if (joueur == null)
                                { daoBase.endTransaction(); return; }

                            if (checkBoxPieceIdentite.isChecked()) {
                                try {
                                    // Reads the bitmap the signature dialog placed in the image
                                    // view; any failure is logged and the player is kept without
                                    // signature.
                                    signature = new Signature(((BitmapDrawable) btnSignPieceIdentite.getDrawable()).getBitmap());
                                    joueur.setPI(true);
                                    joueur.setDateSignature(new Date());
                                } catch (Exception ex) {
                                    Log.e(LOG_PREFIX, String.valueOf(ex.getMessage()));
                                }
                            }

                            if (signature != null) {
                                signature = signatureDao.add(signature);
                                joueur.setSignature(signature);
                            }

                            // A stored licensee with the same licence gets the typed names, number
                            // and signature state instead of a second record; otherwise addOrGet
                            // stores the new player.
                            Licensee lict = licenseeDao.getByLicence(joueur.getLicence(), false, false);

                            if (lict != null) {
                                lict.setFirstName(joueur.getFirstName());
                                lict.setLastName(joueur.getLastName());
                                lict.setNumber(joueur.getNumberFromAutorisedLicences(playersAutorisedLicence));

                                if (checkBoxPieceIdentite.isChecked()) {
                                    lict.setPI(true);
                                    lict.setDateSignature(new Date());
                                    lict.setSignature(signature);
                                } else {
                                    lict.setPI(false);
                                }
                                licenseeDao.update(lict, false);
                            } else {
                                lict = licenseeDao.addOrGet(joueur, false);
                            }

                            // 1 : lien de type joueur
                            linkLicenseeTeamDao.add(lict.get_id(), sideG ? currentMatch.getLocal().get_id() : currentMatch.getVisitor().get_id(), 1, lict.getNumberFromAutorisedLicences(playersAutorisedLicence), lict.getRole());


                            if (checkBoxLibero.isChecked()) {
                                // Replaces the first -1 slot with the typed number; the box can
                                // only be checked when such a slot exists.
                                int idx = preMatchTeam.getLibero().indexOf(-1);
                                preMatchTeam.getLibero().set(idx, nv);
                                preMatchTeamDao.update(preMatchTeam);
                            }

                            customAlertDialog.dismiss();
                        }
                        break;

                    // Ajout par rapport à la liste

                    default:
                        // Tab 1 is the collectif list; any other list tab is the club list.
                        ListViewSelectLicenseeAdapter adapter = (tabhost.getCurrentTab() == 1) ? adapterSelectCollectif : adapterSelectJoueur;
                        cancel = false;
                        if (adapter.getSelectedIds().size() == 0) {
                            showToastMessage(this.activity, R.string.list_selection_erro, Toast.LENGTH_LONG);
                        } else {
                            if (TextUtils.isEmpty(value) || nv < 0) {
                                numberField.setError(activity.getString(R.string.error_field_required));
                                focusView = numberField;
                                cancel = true;
                            } else if (licenseeExists(licenseeTeam, nv + "")) {
                                numberField.setError(activity.getString(R.string.error_exists));
                                focusView = numberField;
                                cancel = true;

                            }
                            if (!cancel) {
                                // Only the first selected id is used, loaded with related data per
                                // the DAO flags.
                                Licensee joueur = licenseeDao.getById(adapter.getSelectedIds().get(0), false, true);
                                // The typed number replaces the stored one and is saved by the
                                // licenseeDao.update below.
                                joueur.setNumber(nv);
                                lastName = joueur.getLastName();
                                firstName = joueur.getFirstName();
                                joueur = addItemsListView(listViewAdapter, currentMatch, joueur, sideG);

                                if (joueur == null)
                                    { daoBase.endTransaction(); return; }

                                licenseeDao.update(joueur, false);

                                // 1 : lien de type joueur
                                linkLicenseeTeamDao.add(joueur.get_id(), sideG ? currentMatch.getLocal().get_id() : currentMatch.getVisitor().get_id(), 1, joueur.getNumberFromAutorisedLicences(playersAutorisedLicence), joueur.getRole());

                                if (checkBoxLibero.isChecked()) {
                                    int idx = preMatchTeam.getLibero().indexOf(-1);
                                    preMatchTeam.getLibero().set(idx, nv);
                                    preMatchTeamDao.update(preMatchTeam);
                                }
                                customAlertDialog.dismiss();
                            } else {
                                focusView.requestFocus();

                            }
                            break;
                        }
                }
                daoBase.endTransaction();
                // The event text joins number, last name and first name, with " (libéro)" appended
                // for a libero: for example "7 NAME First (libéro)".
                historizeCorrection(ECorrectionType.ADD, (sideG ? "local" : "visitor"), "", String.format("%1$s %2$s %3$s%4$s", nv + "", lastName, firstName, checkBoxLibero.isChecked() ? " (libéro)" : ""), "TEAMMATES");
    }

    /**
     * Manager version of the player dialog: same manual, collectif and local-only club tabs, plus
     * a role spinner offering only roles the team lacks. The list tabs receive
     * licenseesTmpIdMerge, the managers of both teams plus the officials.
     */
    public void showAddEncadrantDialog(Activity activity, ListViewEncadrantAdapter listViewAdapter, Match currentMatch, Boolean sideG) {


        List<Licensee> encadrantActuel = (sideG ? currentMatch.getLocal().getManagers() : currentMatch.getVisitor().getManagers());
        List<Licensee> collectif = sideG ? currentMatch.getLocal().getCollectif() : currentMatch.getVisitor().getCollectif();


        List<Licensee> licenseesTmpIdMerge = new ArrayList<>(currentMatch.getLocal().getManagers());
        licenseesTmpIdMerge.addAll(currentMatch.getVisitor().getManagers());
        licenseesTmpIdMerge.addAll(currentMatch.getOfficials());


        if (!activity.isFinishing()) {
            final FFVBDialog customAlertDialog = new FFVBDialog(activity, R.style.cust_dialog);
            Window window = customAlertDialog.getWindow();
            if (window != null)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            View divider = customAlertDialog.findViewById(activity.getResources().getIdentifier("titleDivider", "id", "android"));
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.whitegreyFFVB));
            }
            customAlertDialog.setContentView(R.layout.dialog_new_encadrement);
            customAlertDialog.setTitle(R.string.add_encadrant);
            customAlertDialog.setCanceledOnTouchOutside(false);
            customAlertDialog.setCancelable(false);

            TabHost tabhost = (TabHost) customAlertDialog.findViewById(android.R.id.tabhost);

            tabhost.setup();
            // ONGLET MANUEL
            tabhost.addTab(tabhost.newTabSpec("manuel").setIndicator(this.activity.getString(R.string.onglet_Licensee_Manuel)).setContent(tab -> this.activity.getLayoutInflater().inflate(R.layout.fragment_set_licensee, null)));

            final Button buttonNouveauLicensee = customAlertDialog.findViewById(R.id.buttonNouveauLicensee);

            tabhost.addTab(tabhost.newTabSpec("collectif").setIndicator(this.activity.getString(R.string.onglet_Licensee_Collectif)).setContent(new CompositionEquipesActivityAddEncadrantTabFactory(this, buttonNouveauLicensee, customAlertDialog, collectif, licenseesTmpIdMerge)));
            tabhost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_indicator_ab_ffvb);
            tabhost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_indicator_ab_ffvb);

            if (sideG) {
                tabhost.addTab(tabhost.newTabSpec("club").setIndicator(this.activity.getString(R.string.onglet_Licensee_Club)).setContent(tab -> {

                    View view = this.activity.getLayoutInflater().inflate(R.layout.fragment_list_licensee, null);
                    ListView listViewSelectLicensee = view.findViewById(R.id.listViewSelectLicensee);
                    ViewGroup.LayoutParams params = listViewSelectLicensee.getLayoutParams();
                    params.height = Resources.getSystem().getDisplayMetrics().heightPixels / 4;
                    listViewSelectLicensee.setLayoutParams(params);

                    Button buttonListNouveauLicensee = view.findViewById(R.id.buttonListNouveauLicensee);
                    buttonListNouveauLicensee.setOnClickListener(v -> buttonNouveauLicensee.performClick());

                    Button buttonListAnnulerAjoutLicensee = view.findViewById(R.id.buttonListAnnulerAjoutLicensee);
                    buttonListAnnulerAjoutLicensee.setOnClickListener(v -> customAlertDialog.dismiss());

                    User user = UserUtils.getUser(this.activity);
                    List<Licensee> licensees = new ArrayList<>();

                    daoBase.beginTransaction();

                    Club club = clubDao.getByNumber(user.getNumber());

                    if (club != null) {
                        licensees = licenseeDao.findAllByClub(club.get_id(), false, false);
                    }

                    daoBase.endTransaction();

                    adapterSelectEncadrant = new ListViewSelectLicenseeAdapter(this.activity, licensees, licenseesTmpIdMerge, listViewSelectLicensee, false, false);
                    listViewSelectLicensee.setAdapter(adapterSelectEncadrant);

                    return view;

                }));

                tabhost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_indicator_ab_ffvb);
            }

            // INIT FORM FIELDS

            final Spinner encadrementType = (Spinner) customAlertDialog.findViewById(R.id.encadrementType);

            // Roles already held by this team's managers are left out of the spinner.
            fillSpinner(encadrementType, encadrantActuel, this);
            final EditText lastNameField = (EditText) customAlertDialog.findViewById(R.id.lastNameField);
            final EditText firstNameField = (EditText) customAlertDialog.findViewById(R.id.firstNameField);
            final EditText licenceField = (EditText) customAlertDialog.findViewById(R.id.licenceField);

            // Signature  - pièce d'identité
            final CheckBox checkBoxPieceIdentite = (CheckBox) customAlertDialog.findViewById(R.id.checkBoxPieceIdentite);
            final RelativeLayout SignViewPanelPieceIdentite = (RelativeLayout) customAlertDialog.findViewById(R.id.SignViewPanelPieceIdentite);
            final ImageView btnSignPieceIdentite = (ImageView) customAlertDialog.findViewById(R.id.SignViewPieceIdentite);

            checkBoxPieceIdentite.setOnCheckedChangeListener((btn, isChecked) -> {
                if (checkBoxPieceIdentite.isChecked()) {
                    SignViewPanelPieceIdentite.setVisibility(View.VISIBLE);
                } else {
                    SignViewPanelPieceIdentite.setVisibility(View.GONE);
                }
            });

            btnSignPieceIdentite.setOnClickListener(btn -> FFVBActivity.showDialogSignature(this.activity, (ImageView) btn));

            // CAPITALIZE NOM

            InputFilter[] currentFilters = lastNameField.getFilters();
            InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
            System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
            newFilters[currentFilters.length] = new InputFilter.AllCaps();
            lastNameField.setFilters(newFilters);


            buttonNouveauLicensee.setOnClickListener(new CompositionEquipesActivityAddEncadrantClickListener(this, lastNameField, firstNameField, licenceField, activity, encadrementType, tabhost, currentMatch, sideG, checkBoxPieceIdentite, btnSignPieceIdentite, listViewAdapter, customAlertDialog));

            // bouton "annuler"
            Button btnAnnulerAjoutLicensee = customAlertDialog.findViewById(R.id.buttonAnnulerAjoutLicensee);
            btnAnnulerAjoutLicensee.setOnClickListener(v -> customAlertDialog.dismiss());

            // showtime
            customAlertDialog.show();
        }
    }

    /**
     * Builds the managers' collectif tab over the team's collectif list, sorted in place by first
     * and last name ignoring case, with no licence filter. Sorting in place reorders the team's
     * own collectif list.
     */
    View createAddEncadrantTab(Button buttonNouveauLicensee, FFVBDialog customAlertDialog, List<Licensee> collectif, List<Licensee> licenseesTmpIdMerge, String tab) {
                View view = this.activity.getLayoutInflater().inflate(R.layout.fragment_list_licensee, null);
                ListView listViewSelectLicensee = view.findViewById(R.id.listViewSelectLicensee);
                ViewGroup.LayoutParams params = listViewSelectLicensee.getLayoutParams();
                params.height = Resources.getSystem().getDisplayMetrics().heightPixels / 4;
                listViewSelectLicensee.setLayoutParams(params);

                Button buttonListNouveauLicensee = view.findViewById(R.id.buttonListNouveauLicensee);
                buttonListNouveauLicensee.setOnClickListener(v -> buttonNouveauLicensee.performClick());

                Button buttonListAnnulerAjoutLicensee = view.findViewById(R.id.buttonListAnnulerAjoutLicensee);
                buttonListAnnulerAjoutLicensee.setOnClickListener(v -> customAlertDialog.dismiss());


                Collections.sort(collectif, (licensee, t1) -> licensee.getFirstNameLastName().compareToIgnoreCase(t1.getFirstNameLastName()));

                adapterSelectCollectif = new ListViewSelectLicenseeAdapter(this.activity, collectif, licenseesTmpIdMerge, listViewSelectLicensee, false, false);
                listViewSelectLicensee.setAdapter(adapterSelectCollectif);

                return view;
    }

    /**
     * Handles the confirm click of the add-manager dialog inside one transaction. The spinner
     * label is mapped back to its stored role value. Tab 0 checks licence, names and the optional
     * signature, then updates or creates the stored licensee with that role and links it as a
     * manager. List tabs take the first selected licensee, set the role and link it. The sign
     * panel is then rebuilt, because a new main coach adds a coach slot.
     */
    void addEncadrant(EditText lastNameField, EditText firstNameField, EditText licenceField, Activity activity, Spinner encadrementType, TabHost tabhost, Match currentMatch, Boolean sideG, CheckBox checkBoxPieceIdentite, ImageView btnSignPieceIdentite, ListViewEncadrantAdapter listViewAdapter, FFVBDialog customAlertDialog, View v) {
                clearSignaure();

                View focusView = null;


                daoBase.beginTransaction();


                lastNameField.setError(null);
                firstNameField.setError(null);
                licenceField.setError(null);


                List<String> role = Arrays.asList(activity.getResources().getStringArray(R.array.encadrement_array));
                // The label's index in encadrement_array gives the value at the same index in
                // encadrement_array_value.
                int index = role.indexOf(encadrementType.getSelectedItem().toString());
                String roleValue = activity.getResources().getStringArray(R.array.encadrement_array_value)[index];


                String nom_prenom = "";
                String prenom = "";

                switch (tabhost.getCurrentTab()) {
                    case 0:
                        nom_prenom = lastNameField.getText().toString().trim();
                        prenom = firstNameField.getText().toString().trim();
                        String licence = licenceField.getText().toString().trim();
                        boolean cancel = false;

                        // Focus priority works as for players: signature, then last name, first
                        // name, licence.
                        if (TextUtils.isEmpty(licence)) {
                            licenceField.setError(activity.getString(R.string.error_field_required));
                            focusView = licenceField;
                            cancel = true;

                        } else if (LicenseeUtils.licenseeExists(
                                MatchUtils.licenseesAlreadyAdded(currentMatch, sideG ? "local" : "visitor", "encadrant")
                                , licence,
                                null)
                        ) {
                            licenceField.setError(activity.getString(R.string.error_exists));
                            cancel = true;
                            focusView = licenceField;
                        }

                        if (TextUtils.isEmpty(prenom)) {
                            firstNameField.setError(activity.getString(R.string.error_field_required));
                            focusView = firstNameField;
                            cancel = true;
                        }

                        if (TextUtils.isEmpty(nom_prenom)) {
                            lastNameField.setError(activity.getString(R.string.error_field_required));
                            focusView = lastNameField;
                            cancel = true;
                        }

                        Signature signature = null;

                        if (checkBoxPieceIdentite.isChecked() && btnSignPieceIdentite.getDrawable() == null) {
                            showToastMessage(this.activity, R.string.error_signature, Toast.LENGTH_LONG);
                            focusView = btnSignPieceIdentite;
                            cancel = true;
                        }

                        if (cancel) {
                            focusView.requestFocus();

                        } else {
                            // Managers are created with number -1 and the role value chosen in the
                            // spinner.
                            Licensee encadrant = new Licensee(licence, prenom, nom_prenom, -1, roleValue);

                            if (checkBoxPieceIdentite.isChecked()) {
                                try {
                                    signature = new Signature(((BitmapDrawable) btnSignPieceIdentite.getDrawable()).getBitmap());
                                    encadrant.setPI(true);
                                    encadrant.setDateSignature(new Date());
                                } catch (Exception ex) {
                                    Log.e(LOG_PREFIX, String.valueOf(ex.getMessage()));
                                }
                            }

                            if (signature != null) {
                                signature = signatureDao.add(signature);
                                encadrant.setSignature(signature);
                            }

                            // As for players, a stored licensee with the same licence is updated
                            // with the new names, role and signature state rather than duplicated.
                            Licensee licencee_tmp = licenseeDao.getByLicence(encadrant.getLicence(), false, false);

                            if (licencee_tmp != null) {
                                licencee_tmp.setFirstName(encadrant.getFirstName());
                                licencee_tmp.setLastName(encadrant.getLastName());
                                licencee_tmp.setRole(encadrant.getRole());

                                if (checkBoxPieceIdentite.isChecked()) {
                                    licencee_tmp.setPI(true);
                                    licencee_tmp.setDateSignature(new Date());
                                    licencee_tmp.setSignature(signature);

                                } else {
                                    licencee_tmp.setPI(false);
                                }

                                licenseeDao.update(licencee_tmp, false);
                            } else
                                licencee_tmp = licenseeDao.addOrGet(encadrant, false);


                            // 0 : lien de type encadrant
                            linkLicenseeTeamDao.add(licencee_tmp.get_id(),
                                    sideG ? currentMatch.getLocal().get_id() : currentMatch.getVisitor().get_id(),
                                    0,
                                    licencee_tmp.getNumberFromAutorisedLicences(playersAutorisedLicence),
                                    licencee_tmp.getRole());


                            // Added to the list only after the link is stored; the manager
                            // overload re-sorts by role.
                            addItemsListView(listViewAdapter, currentMatch, licencee_tmp, sideG);
                            customAlertDialog.dismiss();
                        }
                        break;
                    // Collectif
                    default:
                        ListViewSelectLicenseeAdapter adapter = (tabhost.getCurrentTab() == 1) ? adapterSelectCollectif : adapterSelectEncadrant;
                        if (adapter.getSelectedIds().size() == 0) {
                            showToastMessage(this.activity, R.string.list_selection_erro, Toast.LENGTH_LONG);
                        } else {
                            // The selected role is set on this loaded object only; the link stores
                            // roleValue, and no update of the licensee itself follows.
                            Licensee l = licenseeDao.getById(adapter.getSelectedIds().get(0), Boolean.TRUE, true);
                            l.setRole(roleValue);
                            nom_prenom = l.getLastName();
                            prenom = l.getFirstName();
                            // 0 : lien de type encadrant
                            linkLicenseeTeamDao.add(l.get_id(),
                                    sideG ? currentMatch.getLocal().get_id() : currentMatch.getVisitor().get_id(),
                                    0,
                                    l.getNumberFromAutorisedLicences(playersAutorisedLicence),
                                    roleValue);
                            addItemsListView(listViewAdapter, currentMatch, l, sideG);


                            customAlertDialog.dismiss();
                        }
                        break;
                }

                // Coach slots depend on the managers, so the panel is rebuilt before the
                // transaction closes.
                initSignPanel();

                daoBase.endTransaction();
                // The event text is the role value followed by last and first name.
                historizeCorrection(ECorrectionType.ADD, (sideG ? "local" : "visitor"), "", String.format("%1$s %2$s %3$s", roleValue, nom_prenom, prenom), "MANAGER");
    }

    /**
     * Rename dialog for the team on side G (left) or D (right). sideF maps the screen side to
     * local or visitor through isLocalSideG, and the field starts with that team's name. On
     * confirm an empty name is refused. Otherwise the side title is updated, the team named by the
     * toss side is renamed and saved, the header is refreshed and all signatures are cleared.
     */
    public void showSetEquipeDialog(String side) {

        if (!isFinishing()) {
            final FFVBDialog customAlertDialog = new FFVBDialog(this, R.style.cust_dialog);
            View divider = customAlertDialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }
            customAlertDialog.setContentView(R.layout.dialog_set_team);
            customAlertDialog.setTitle(R.string.set_Equipe);
            customAlertDialog.setCanceledOnTouchOutside(false);
            customAlertDialog.setCancelable(false);

            final TextView teamTitle = new TextView(this);
            final EditText teamName = (EditText) customAlertDialog.findViewById(R.id.teamName);
            final TextView equipeTitle = (side.equals("G")) ? (TextView) findViewById(R.id.textEquipeLeft) : (TextView) findViewById(R.id.textEquipeRight);

            // Example: side D with local on the left gives "visitor".
            String sideF = ((isLocalSideG) ? side.equals("G") : side.equals("D")) ? "local" : "visitor";

            teamName.append(((sideF.equals("local")) ? currentMatch.getLocal() : currentMatch.getVisitor()).getName());

            // Modifier
            final Button buttonModifEquipe = customAlertDialog.findViewById(R.id.buttonModifEquipe);
            buttonModifEquipe.setOnClickListener(v -> {
                View focusView = null;
                teamName.setError(null);

                boolean cancel = false;

                if (TextUtils.isEmpty(teamName.getText().toString())) {
                    teamName.setError(getString(R.string.error_field_required));
                    focusView = teamName;
                    cancel = true;
                }
                if (cancel) {
                    focusView.requestFocus();
                } else {
                    // Here the letter follows the team: A for local, B for visitor. It comes
                    // before the name on the left and after it on the right.
                    equipeTitle.setText((side.equals("G") ? "(" + (!sideF.equals("local") ? "B" : "A") + ")" + teamName.getText().toString() : teamName.getText().toString() + "(" + (!sideF.equals("local") ? "B" : "A") + ")"));
                    daoBase.beginTransaction();

                    switch (side) {
                        case "G":

                            // The team to rename is picked from the stored toss side values.
                            if (currentMatch.getPrematch().getToss().getSideG().equals("local")) {
                                currentMatch.getLocal().setName(teamName.getText().toString());
                                teamDao.update(currentMatch.getLocal(), false, playersAutorisedLicence);
                            } else {
                                currentMatch.getVisitor().setName(teamName.getText().toString());
                                teamDao.update(currentMatch.getVisitor(), false, playersAutorisedLicence);
                            }

                            break;
                        case "D":

                            if (currentMatch.getPrematch().getToss().getSideD().equals("local")) {
                                currentMatch.getLocal().setName(teamName.getText().toString());
                                teamDao.update(currentMatch.getLocal(), false, playersAutorisedLicence);
                            } else {
                                currentMatch.getVisitor().setName(teamName.getText().toString());
                                teamDao.update(currentMatch.getVisitor(), false, playersAutorisedLicence);
                            }
                            break;
                        default:
                            break;
                    }

                    daoBase.endTransaction();

                    // The header shows both team names, so it is rewritten after the save.
                    initActivityHeader();
                    clearSignaure();
                    customAlertDialog.dismiss();
                }

            });

            // annuler
            final Button buttonAnnulerEquipe = customAlertDialog.findViewById(R.id.buttonAnnulerModifEquipe);
            buttonAnnulerEquipe.setOnClickListener(v -> customAlertDialog.dismiss());

            // Show the dialog
            customAlertDialog.show();
        }
    }


    /**
     * Outside validated mode, replaces all four stored signatures with new Signature objects and
     * resets the slots to the placeholder, saving each pre-match team in one transaction. Every
     * edit of sides, serve, names or members calls it, so signatures must be taken again after any
     * change. Left slots belong to local when isLocalSideG is true.
     */
    public void clearSignaure() {
        if (!isValidated) {
            daoBase.beginTransaction();

            btnSignCaptainLeft.setImageDrawable(null);
            btnSignCaptainLeft.setBackgroundResource(R.drawable.ic_signature_bg);
            SignViewCaptainLeftTitle.setVisibility(View.VISIBLE);
            Signature sign = new Signature();

            if (isLocalSideG) {
                currentMatch.getPrematch().getLocal().setSignatureCaptain(sign);
                preMatchTeamDao.update(currentMatch.getPrematch().getLocal());
            } else {
                currentMatch.getPrematch().getVisitor().setSignatureCaptain(sign);
                preMatchTeamDao.update(currentMatch.getPrematch().getVisitor());
            }

            btnSignCoachLeft.setImageDrawable(null);
            btnSignCoachLeft.setBackgroundResource(R.drawable.ic_signature_bg);
            SignViewCoachLeftTitle.setVisibility(View.VISIBLE);
            sign = new Signature();

            if (isLocalSideG) {
                currentMatch.getPrematch().getLocal().setSignatureCoach(sign);
                preMatchTeamDao.update(currentMatch.getPrematch().getLocal());
            } else {
                currentMatch.getPrematch().getVisitor().setSignatureCoach(sign);
                preMatchTeamDao.update(currentMatch.getPrematch().getVisitor());
            }

            btnSignCaptainRight.setImageDrawable(null);
            btnSignCaptainRight.setBackgroundResource(R.drawable.ic_signature_bg);
            SignViewCaptainRightTitle.setVisibility(View.VISIBLE);
            sign = new Signature();

            if (isLocalSideG) {
                currentMatch.getPrematch().getVisitor().setSignatureCaptain(sign);
                preMatchTeamDao.update(currentMatch.getPrematch().getVisitor());
            } else {
                currentMatch.getPrematch().getLocal().setSignatureCaptain(sign);
                preMatchTeamDao.update(currentMatch.getPrematch().getLocal());
            }

            btnSignCoachRight.setImageDrawable(null);
            btnSignCoachRight.setBackgroundResource(R.drawable.ic_signature_bg);
            SignViewCoachRightTitle.setVisibility(View.VISIBLE);
            sign = new Signature();

            if (isLocalSideG) {
                currentMatch.getPrematch().getVisitor().setSignatureCoach(sign);
                preMatchTeamDao.update(currentMatch.getPrematch().getVisitor());
            } else {
                currentMatch.getPrematch().getLocal().setSignatureCoach(sign);
                preMatchTeamDao.update(currentMatch.getPrematch().getLocal());
            }

            daoBase.endTransaction();
        }
    }


    /**
     * Opens a drawing dialog for the given slot. On confirm an empty canvas is refused; otherwise
     * the bitmap is shown in the slot, saved as a new Signature and attached to the captain or
     * coach of the team on that side. The clear icon only wipes the canvas.
     */
    public void showDialogSignature(ImageView btnSign) {
        if (!isFinishing()) {
            final FFVBDialog customAlertDialog = new FFVBDialog(this, R.style.cust_dialog);
            View divider = customAlertDialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }
            customAlertDialog.setContentView(R.layout.dialog_signature);
            customAlertDialog.setTitle(R.string.set_Signature);
            customAlertDialog.setCanceledOnTouchOutside(false);
            customAlertDialog.setCancelable(false);

            final SignatureView signature_view = (SignatureView) customAlertDialog.findViewById(R.id.signature_view);

            // Effacer
            final ImageView buttonClear = (ImageView) customAlertDialog.findViewById(R.id.buttonClear);
            buttonClear.setOnClickListener(v -> {
                // clear canvas
                signature_view.clearCanvas();
            });


            // Modifier
            final Button buttonModifSignature = customAlertDialog.findViewById(R.id.buttonModifSignature);
            buttonModifSignature.setOnClickListener(v -> {
                // An empty canvas only shows a toast and leaves the dialog open.
                if (signature_view.isBitmapEmpty()) {
                    showToastMessage(this.activity, R.string.alert_signature_obligatoire, Toast.LENGTH_SHORT);
                } else {
                    daoBase.beginTransaction();

                    Signature signature;

                    // The slot id picks captain or coach; the left slots go to local when
                    // isLocalSideG is true, the right slots to the other team.
                    if (btnSign.getId() == R.id.SignViewCaptainLeft) {
                        bmpLeftCaptainSign = signature_view.getSignatureBitmap();
                        setBtnSign(bmpLeftCaptainSign, btnSign, SignViewCaptainLeftTitle);
                        signature = new Signature(bmpLeftCaptainSign);
                        signature = signatureDao.add(signature);

                        if (isLocalSideG) {
                            currentMatch.getPrematch().getLocal().setSignatureCaptain(signature);
                            preMatchTeamDao.update(currentMatch.getPrematch().getLocal());
                        } else {
                            currentMatch.getPrematch().getVisitor().setSignatureCaptain(signature);
                            preMatchTeamDao.update(currentMatch.getPrematch().getVisitor());
                        }

                    } else if (btnSign.getId() == R.id.SignViewCoachLeft) {

                        bmpLeftCoachSign = signature_view.getSignatureBitmap();
                        setBtnSign(bmpLeftCoachSign, btnSign, SignViewCoachLeftTitle);
                        signature = new Signature(bmpLeftCoachSign);
                        signature = signatureDao.add(signature);

                        if (isLocalSideG) {
                            currentMatch.getPrematch().getLocal().setSignatureCoach(signature);
                            preMatchTeamDao.update(currentMatch.getPrematch().getLocal());
                        } else {
                            currentMatch.getPrematch().getVisitor().setSignatureCoach(signature);
                            preMatchTeamDao.update(currentMatch.getPrematch().getVisitor());
                        }

                    } else if (btnSign.getId() == R.id.SignViewCaptainRight) {

                        bmpRightCaptainSign = signature_view.getSignatureBitmap();
                        setBtnSign(bmpRightCaptainSign, btnSign, SignViewCaptainRightTitle);
                        signature = new Signature(bmpRightCaptainSign);
                        signature = signatureDao.add(signature);

                        if (isLocalSideG) {
                            currentMatch.getPrematch().getVisitor().setSignatureCaptain(signature);
                            preMatchTeamDao.update(currentMatch.getPrematch().getVisitor());
                        } else {
                            currentMatch.getPrematch().getLocal().setSignatureCaptain(signature);
                            preMatchTeamDao.update(currentMatch.getPrematch().getLocal());
                        }

                    } else if (btnSign.getId() == R.id.SignViewCoachRight) {

                        bmpRightCoachSign = signature_view.getSignatureBitmap();
                        setBtnSign(bmpRightCoachSign, btnSign, SignViewCoachRightTitle);
                        signature = new Signature(bmpRightCoachSign);
                        signature = signatureDao.add(signature);

                        if (isLocalSideG) {
                            currentMatch.getPrematch().getVisitor().setSignatureCoach(signature);
                            preMatchTeamDao.update(currentMatch.getPrematch().getVisitor());
                        } else {
                            currentMatch.getPrematch().getLocal().setSignatureCoach(signature);
                            preMatchTeamDao.update(currentMatch.getPrematch().getLocal());
                        }

                    }
                    daoBase.endTransaction();

                    customAlertDialog.dismiss();
                }
            });

            // annuler
            final Button buttonAnnulerEquipe = customAlertDialog.findViewById(R.id.buttonAnnulerSignature);
            buttonAnnulerEquipe.setOnClickListener(v -> customAlertDialog.dismiss());

            // Show the dialog
            customAlertDialog.show();
        }
    }

    /**
     * Adds a COMMENT event through EventUtils, typed with the pre-match label text; only the
     * comment text is recorded.
     */
    @Override
    public void saveComment(String comment, Signature sign) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("type", activity.getResources().getString(R.string.txt_avant_match));
        extra.put("comment", "Composition des équipes : " + comment);

        EventUtils.addEvent(getApplicationContext(), currentMatch, EEventType.COMMENT.getName(), extra);
    }

    /**
     * Rebuilds both player adapters, with editing set by activation and the fifth flag true.
     * Unlike initListesEquipe, these adapters get no data-change listener or count view.
     */
    @Override
    public void activeModification(boolean activation) {
        adapterLeftJoueur = new ListViewJoueurAdapter(activity, currentMatch, isLocalSideG, activation, true, playersAutorisedLicence, currentRules);
        listViewLeftPlayer.setAdapter(adapterLeftJoueur);

        adapterRightJoueur = new ListViewJoueurAdapter(activity, currentMatch, !isLocalSideG, activation, true, playersAutorisedLicence, currentRules);
        listViewRightPlayer.setAdapter(adapterRightJoueur);
    }

    /**
     * Refused once the match is forfeited. Otherwise it marks the match as ended early, saves it,
     * logs an ANTICIPATED_END event with no winner and runs endMatch.
     */
    @Override
    public void anticipatedMatchEnd() {
        if (isForfeit())
            showToastMessage(activity, R.string.alert_forfait_already, Toast.LENGTH_LONG);
        else {
            currentMatch.setAnticipatedEnd(true);

            daoBase.beginTransaction();
            // The early-end flag is saved before the event is added and the result screen opens.
            matchDao.update(currentMatch, false, playersAutorisedLicence);
            daoBase.endTransaction();


            HashMap<String, Object> extra = new HashMap<>();
            extra.put("winner", "no winner");

            EventUtils.addEvent(activity, currentMatch, EEventType.ANTICIPATED_END.getName(), extra);

            endMatch();
        }
    }

    /**
     * Stamps the end time, then lets initResume save the finished resume before the result screen
     * starts.
     */
    public void endMatch() {
        currentMatch.getResume().setEnd(new Date());
        initResume();
        startResultActivity();
    }

    /**
     * Shows the end-of-match toast, opens the result screen with the match id and rules, clears
     * the stack and closes this screen.
     */
    private void startResultActivity() {
        showToastMessage(activity, R.string.alert_fin_match, Toast.LENGTH_SHORT);
        Intent intent = new Intent(this, ResultatMatchActivity.class);
        intent.putExtra("matchId", currentMatch.get_id());
        intent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); // vider l'activity stack
        startActivity(intent);
        finish();
    }

    /**
     * For an early end, clears the winner and loser names and scores and stores the comment. In
     * every case it marks the resume finished and saves it with a ResumeDAO built here.
     */
    public void initResume() {
        if (currentMatch.isAnticipatedEnd()) {
            currentMatch.getResume().setComments("anticipated end");
            currentMatch.getResume().getWinner().setTeam("");
            currentMatch.getResume().getWinner().setScore(0);

            currentMatch.getResume().getLoser().setTeam("");
            currentMatch.getResume().getLoser().setScore(0);
        }

        currentMatch.getResume().setFinished(true);

        daoBase.beginTransaction();

        ResumeDAO resumeDao = new ResumeDAO(daoBase);
        resumeDao.update(currentMatch.getResume(), true);

        daoBase.endTransaction();

    }

    /**
     * Decides which team forfeits from two MatchUtils answers, compared with "local", "visitor",
     * "local&visitor" and "": the team or teams with a captain, and those with the minimum field
     * players. Both teams complete, or neither, is refused. Visitor forfeits when local passes one
     * test and at least matches on the other while visitor fails one, and the reverse gives a
     * local forfeit. Example: captains local&visitor and players local gives
     * setForfait("visitor").
     */
    @Override
    public void forfaitMatch() {

        String capitain = MatchUtils.whichTeamHasCaptain(currentMatch);
        // The minimum comes from the field-player rule object built in initEngineRules.
        String players = MatchUtils.whichTeamHasAllPlayers(currentMatch, numberMinOfFieldPlayers.getNumberMinOfFieldPlayers());

        if (isForfeit())
            showToastMessage(activity, R.string.alert_forfait_already, Toast.LENGTH_LONG);
        else if (capitain.equals("local&visitor") && players.equals("local&visitor")) {
            showToastMessage(activity, R.string.alert_forfait_teams_complete, Toast.LENGTH_LONG);
        } else if (capitain.equals("") && players.equals("")) {
            showToastMessage(activity, R.string.alert_forfait_teams_incomplete, Toast.LENGTH_LONG);
        } else {
            if ((capitain.equals("local&visitor") && players.equals("local"))
                    || (capitain.equals("local") && players.equals("local&visitor"))
                    || (capitain.equals("local") && players.equals("local"))
            ) {
                setForfait("visitor");
            } else if ((capitain.equals("local&visitor") && players.equals("visitor"))
                    || (capitain.equals("visitor") && players.equals("local&visitor"))
                    || (capitain.equals("visitor") && players.equals("visitor"))
            ) {
                setForfait("local");
            } else
                showToastMessage(activity, R.string.alert_forfait_teams_error, Toast.LENGTH_LONG);
        }
    }

    /**
     * Stores a start time, then creates every set of the match with identical start and end: the
     * forfeiting side scores 0 and the other the points per set, each set with START and END
     * events. It then saves the end resume, flags the forfeit, saves the match and restarts this
     * activity in forfeit mode. Example: three sets of 25 points with visitor forfeiting give
     * three 25-0 sets for local.
     */
    private void setForfait(String side) {

        Date dt = new Date();

        currentMatch.getResume().setStart(dt);

        daoBase.beginTransaction();

        resumeDao.update(currentMatch.getResume(), true);

        daoBase.endTransaction();

        // One set per getMatchNbSet; set numbers start at 1.
        for (int i = 0; i < currentMatch.getMatchNbSet(); i++) {
            Set set = new Set();
            set.setSet((i + 1));
            set.setStart(dt);
            set.setEnd(dt);

            set.getLocal().setName(currentMatch.getLocal().getName());
            set.getVisitor().setName(currentMatch.getVisitor().getName());
            set.set_id_match(currentMatch.get_id());

            if (side.equals("local")) {
                set.getLocal().setWinner(false);
                set.getVisitor().setWinner(true);
                set.getLocal().setScore(0);
                set.getVisitor().setScore(currentMatch.getMatchNbPointSet());
            } else {
                set.getLocal().setWinner(true);
                set.getVisitor().setWinner(false);
                set.getLocal().setScore(currentMatch.getMatchNbPointSet());
                set.getVisitor().setScore(0);
            }

            // Each set is stored in its own transaction, and the returned set is the one the
            // events and the match's set list use.
            daoBase.beginTransaction();
            set = setDao.add(set);
            daoBase.endTransaction();


            HashMap<String, Object> extra = new HashMap<>();

            EventUtils.addMatchEvent(daoBase, eventDao, currentMatch, set, EEventType.START.getName(), null, extra);

            extra = new HashMap<>();
            // The END event names the winner from the flags set above.
            extra.put("winner", (set.getLocal().getWinner()) ? "local" : "visitor");

            EventUtils.addMatchEvent(daoBase, eventDao, currentMatch, set, EEventType.END.getName(), null, extra);

            currentMatch.getSets().add(set);
        }

        // The summary is built after every set has been added to currentMatch.
        MatchUtils.saveEndMatchResume(daoBase, resumeDao, currentMatch);
        currentMatch.setForfeit(true);


        daoBase.beginTransaction();
        matchDao.update(currentMatch, false, playersAutorisedLicence);
        daoBase.endTransaction();

        Intent intent = new Intent(this, CompositionEquipesActivity.class);
        intent.putExtra("matchId", currentMatch.get_id());
        intent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
        intent.putExtra("forfeit", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); // vider l'activity stack
        startActivity(intent);
        finish();
    }

    /**
     * Refused once forfeited; otherwise restarts this screen in correction mode, which unlocks
     * adding members and logs each addition.
     */
    @Override
    public void startCorrectionActivity() {
        if (isForfeit())
            showToastMessage(activity, R.string.alert_forfait_already, Toast.LENGTH_LONG);
        else {
            Intent intent = new Intent(this, CompositionEquipesActivity.class);
            intent.putExtra("matchId", currentMatch.get_id());
            intent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
            intent.putExtra("correction", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); // vider l'activity stack
            startActivity(intent);
            finish();
        }
    }

    /**
     * Does nothing outside correction mode. Otherwise it adds a CORRECTION event with team, type,
     * target and old and new text; callers therefore call it in every mode.
     */
    @Override
    public void historizeCorrection(ECorrectionType type, String localOrVisitor, String oldValue, String newValue, String licenseeType) {
        if (!isCorrection())
            return;

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("team", localOrVisitor);
        extra.put("type", type.getName());
        extra.put("target", licenseeType);
        extra.put("from", oldValue);
        extra.put("to", newValue);

        EventUtils.addEvent(getApplicationContext(), currentMatch, EEventType.CORRECTION.getName(), extra);
    }

}
