/*
 * Runs the simplified match sheet screen. onCreate reads the match id and rules from the launching
 * intent and binds the views. Each onResume checks permissions, builds the DAOs over one shared
 * DAOBase, loads the match with its teams, prematch, sets and resume, opens a first set from the
 * toss when none exists, builds the player-licence engine and fills the set list. finishSet closes
 * a set, persists it, and either calls endMatch, which opens the results screen, or opens the next
 * set with swapped sides and alternating service.
 */
package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.ListViewMatchSimplifieAdapter;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.dao.FieldDAO;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.dao.PenalityDAO;
import com.norreren.ffvb.fdme.dao.PreMatchDAO;
import com.norreren.ffvb.fdme.dao.PreMatchTeamDAO;
import com.norreren.ffvb.fdme.dao.ResumeDAO;
import com.norreren.ffvb.fdme.dao.SetDAO;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.dao.TeamDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.RulesValues.RuleValue;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.google.common.collect.Lists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MatchSimplifieActivity extends FFVBActivity {
    /**
     * Used both as the Crashlytics custom-key value and as the prefix of the recorded exception
     * message.
     */
    protected final static String LOG_PREFIX = MatchSimplifieActivity.class.getSimpleName();

    /* ************************************************ */
    /* *********** VARIABLES *********** */
    /* ************************************************ */
    // CONTEXT
    Activity activity = null;
    // UI
    Toolbar toptoolbar = null;
    Toolbar bottomtoolbar = null;
    Button buttonValider = null;
    Button buttonRetour = null;
    TextView leftTitle = null;
    TextView rightTitle = null;
    ListView listViewListSets = null;
    FrameLayout arbitrePanel = null;
    // VARS
    static long currentMatchId = -1;
    /**
     * Static, so it is shared across instances; onCreate replaces it with the rules passed in the
     * intent.
     */
    static RulesValues currentRules = new RulesValues();
    static Match currentMatch = new Match();
    static Set currentSet = new Set();
    private ListViewMatchSimplifieAdapter adapterMatchSimplifie = null;
    // DAOs
    static FieldDAO fieldDao = null;
    static LicenseeDAO licenseeDao = null;
    static LinkLicenseeTeamDAO linkLicenseeTeamDao = null;
    MatchDAO matchDao = null;
    PreMatchDAO preMatchDao = null;
    static PreMatchTeamDAO preMatchTeamDao = null;
    SetDAO setDao = null;
    TeamDAO teamDao = null;
    SetTeamDAO setTeamDao = null;
    PenalityDAO penalityDao = null;
    EventDAO eventDao = null;
    ResumeDAO resumeDao = null;
    DAOBase daoBase = null;
    // ENGINE VARS
    PlayersAutorisedLicence playersAutorisedLicence = null;


    /* ************************************************ */
    /* *********** CONSTRUCT ZONE *********** */
    /* ************************************************ */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The value is paired with the "activity-created" key set in onResume, so a crash report
        // shows how far the screen got.
        FirebaseCrashlytics.getInstance().setCustomKey("activity-creating", LOG_PREFIX);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_match_simplifie);
        activity = this;
        // Keeps the display awake for the whole time this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // GET PARAMS INTENT
        Intent intent = getIntent();
        // Falls back to -1 when the launcher passed no "matchId" extra; the null-match branch
        // further down handles an id that loads nothing.
        currentMatchId = intent.getLongExtra("matchId", -1);
        // The same path-like key is used when passing rules on to the composition and results
        // screens, so all of them must agree on it.
        currentRules = (RulesValues) intent.getSerializableExtra("com/norreren/ffvb/fdme/rules");

        // Must run after setContentView and before setSupportActionBar and addActivityListener,
        // which use the views it looks up.
        getComponents();

        // ACTION BOARD
        setSupportActionBar(toptoolbar);

        // INIT ACTIONS
        addActivityListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        FirebaseCrashlytics.getInstance().setCustomKey("activity-created", LOG_PREFIX);

        // When permissions are missing, the screen shows an error and closes, and none of the
        // loading below runs.
        if (!hasPermissions(activity)) {
            showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
            finish();
        } else {

            // Resets the match before the reload so a previous instance's match is not reused.
            currentMatch = new Match();

            // The DAOs are rebuilt on every resume, all over the one DAOBase; the static DAO
            // fields are overwritten as well.
            daoBase = new DAOBase(activity);
            fieldDao = new FieldDAO(daoBase);
            licenseeDao = new LicenseeDAO(daoBase);
            linkLicenseeTeamDao = new LinkLicenseeTeamDAO(daoBase);
            matchDao = new MatchDAO(daoBase);
            preMatchDao = new PreMatchDAO(daoBase);
            preMatchTeamDao = new PreMatchTeamDAO(daoBase);
            setDao = new SetDAO(daoBase);
            setTeamDao = new SetTeamDAO(daoBase);
            teamDao = new TeamDAO(daoBase);
            penalityDao = new PenalityDAO(daoBase);
            eventDao = new EventDAO(daoBase);
            resumeDao = new ResumeDAO(daoBase);

            // The lookup is done without loading related rows; teams, prematch, sets and resume
            // are loaded separately below.
            daoBase.beginTransaction();
            currentMatch = matchDao.getById(currentMatchId, false, false);
            daoBase.endTransaction();

            if (currentMatch != null) {
                daoBase.beginTransaction();

                // Records that the match has reached this sheet step and saves it.
                currentMatch.setStep(Constants.MATCH_STEP_FDME);
                matchDao.update(currentMatch, false, playersAutorisedLicence);
                currentMatch.getLocal().setPenalities(
                        penalityDao.findAllTeamPenality(currentMatch.getLocal().get_id())
                );
                currentMatch.getVisitor().setPenalities(
                        penalityDao.findAllTeamPenality(currentMatch.getVisitor().get_id())
                );
                currentMatch.setLocal(teamDao.getById(currentMatch.get_id_match_team_local(), true, false));
                currentMatch.setVisitor(teamDao.getById(currentMatch.get_id_match_team_visitor(), true, false));
                currentMatch.setPrematch(preMatchDao.getById(currentMatch.get_id_match_prematch(), true));
                currentMatch.setSets(setDao.findAllMatchSet(currentMatch.get_id(), true));
                currentMatch.setResume(resumeDao.getById(currentMatch.get_id_match_resume(), true));

                daoBase.endTransaction();

                /*
                 * INIT SET
                 */
                if (currentMatch.getSets().size() == 0) {
                    // A first set is opened only when the match has no stored set, so it is always
                    // numbered 1 here.
                    Set newSet = new Set();
                    newSet.setSet(currentMatch.getSets().size() + 1);
                    newSet.getLocal().setName(currentMatch.getLocal().getName());
                    newSet.getVisitor().setName(currentMatch.getVisitor().getName());

                    // LOCAL SIDE SETUP
                    newSet.getLocal().setSide(currentMatch.getPrematch().getToss().getSideG().equals("local") ? "G" : "D");
                    // Service goes to whichever team the toss service names; if the toss names
                    // neither team, neither one serves.
                    newSet.getLocal().setService(currentMatch.getPrematch().getToss().getService().equals("local"));
                    // VISITOR SIDE SETUP
                    newSet.getVisitor().setSide(currentMatch.getPrematch().getToss().getSideG().equals("visitor") ? "G" : "D");
                    newSet.getVisitor().setService(currentMatch.getPrematch().getToss().getService().equals("visitor"));
                    newSet.set_id_match(currentMatch.get_id());

                    daoBase.beginTransaction();
                    // The value returned by add replaces newSet, so the list holds the instance
                    // the DAO handed back.
                    newSet = setDao.add(newSet);
                    currentMatch.getSets().add(newSet);
                    daoBase.endTransaction();
                    Map<String, Object> metadata = new HashMap<String, Object>();
                    // The START event is logged only after the set is saved and added to the
                    // match.
                    EventUtils.addMatchEvent(daoBase, eventDao, currentMatch, newSet, EEventType.START.getName(), null, metadata);
                }

            }

            if (currentMatch == null) {
                // Logs a non-fatal report with the requested id before closing, so a bad id can be
                // traced.
                FirebaseCrashlytics.getInstance().recordException(new Throwable(LOG_PREFIX + " : onResume -> currentMatch == null -> currentMatchId : " + currentMatchId));
                showToastMessage(activity, R.string.alert_match, Toast.LENGTH_LONG);
                finish();
            } else {
                // The last set in the list is the one in play; after the block above, the list
                // always holds at least one set.
                currentSet = currentMatch.getSets().get(currentMatch.getSets().size() - 1);
                /*
                 * ENGINE RULES INIT
                 */
                initEngineRules();

                /*
                 * INIT VIEW
                 */
                initView();
            }

        }
    }

    /* ************************************************ */
    /* *********** ATTRIB ZONE *********** */
    /* ************************************************ */
    public void initEngineRules() {

        /*
         * ENGINE RULES TRANSFERT ONLY PLAYERS RULES
         */
        RulesValues engineRules = new RulesValues();
        // Only add-player rules are copied. A rule with a non-empty single value is copied as a
        // single-value rule. If it has no single value but a non-empty list of values, it is
        // copied as a multi-value rule. A rule with neither is dropped, so a rule with value ""
        // and an empty list is ignored.
        engineRules.setAddPlayer(Lists.newArrayList());
        for (RuleValue rule : currentRules.getAddPlayer()) {
            if (rule.getValue() != null && !rule.getValue().equals("")) {
                RuleValue oneValueRule = new RuleValue(rule.getName(), rule.getValue());
                engineRules.getAddPlayer().add(oneValueRule);
            } else if (rule.getValues() != null && rule.getValues().size() > 0) {
                RuleValue multiValuesRule = new RuleValue(rule.getName(), rule.getValues());
                engineRules.getAddPlayer().add(multiValuesRule);
            }
        }
        playersAutorisedLicence = new PlayersAutorisedLicence(activity, engineRules, currentMatch);
    }

    /**
     * The buttons and the referee panel are looked up inside the bottom toolbar, and the two
     * titles inside the top toolbar.
     */
    public void getComponents() {
        toptoolbar = findViewById(R.id.tool_bar);
        bottomtoolbar = findViewById(R.id.tool_bar_bottom);
        buttonValider = bottomtoolbar.findViewById(R.id.buttonValider);
        buttonRetour = bottomtoolbar.findViewById(R.id.buttonRetour);
        leftTitle = toptoolbar.findViewById(R.id.toolbar_title_left);
        rightTitle = toptoolbar.findViewById(R.id.toolbar_title_right);
        arbitrePanel = (FrameLayout) bottomtoolbar.findViewById(R.id.arbitrePanel);

        listViewListSets = findViewById(R.id.listViewListSets);
    }

    public void addActivityListener() {
        // Opens the team composition screen with request code 2. The match id is read when the
        // button is clicked, so it is the match loaded by the latest resume.
        buttonRetour.setOnClickListener(v -> {
            Intent intent = new Intent(MatchSimplifieActivity.this, ConsultationEquipesActivity.class);
            intent.putExtra("matchId", currentMatch.get_id());
            intent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
            startActivityForResult(intent, 2);
        });
    }

    public void initView() {
        // For example, match number 12 between A and B gives "Match: 12 - <date>" on the first
        // line and " A vs B" on the second.
        leftTitle.setText("Match: " + currentMatch.getNumber() + " - " + currentMatch.getFormatedDate() + "\n " + currentMatch.getLocal().getName() + " vs " + currentMatch.getVisitor().getName());
        // A null season or pool is shown as an empty line rather than the text "null".
        rightTitle.setText((currentMatch.getSeason() == null ? "" : currentMatch.getSeason()) + "\n" + (currentMatch.getPool() != null ? currentMatch.getPool() : ""));
        buttonRetour.setText(R.string.info_button_composition);
        // INVISIBLE hides the validate button and the referee panel but keeps their space in the
        // toolbar layout.
        buttonValider.setVisibility(View.INVISIBLE);
        arbitrePanel.setVisibility(View.INVISIBLE);
        /*
         * LISTVIEW SETS
         */
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup footer = (ViewGroup)inflater.inflate(R.layout.footer_list_corner_round, listViewListSets, false);
        // initView runs on every resume, so the count check stops a new rounded footer from being
        // stacked each time.
        if (listViewListSets.getFooterViewsCount() == 0) listViewListSets.addFooterView(footer, null, false);
        // A new adapter over the freshly loaded match is set on each resume.
        adapterMatchSimplifie = new ListViewMatchSimplifieAdapter(activity, currentMatch);
        listViewListSets.setAdapter(adapterMatchSimplifie);
    }

    /* ************************************************ */
    /* *********** METHODS ZONE *********** */
    /* ************************************************ */
    /**
     * finishSet
     * <p>
     * Allow to finish a set, update database and create a new one if end is not the end of the match.
     *
     * @param {Set} currentSet
     */
    public void finishSet(Set currentSet) {

        // The parameter shadows the static currentSet field, so everything here acts on the set
        // passed in.
        int localScore = currentSet.getLocal().getScore();
        int visitorScore = currentSet.getVisitor().getScore();

        // We set set to end before update
        if (localScore > visitorScore) {
            currentSet.getLocal().setWinner(true);
            currentSet.getVisitor().setWinner(false);
        } else {
            currentSet.getLocal().setWinner(false);
            currentSet.getVisitor().setWinner(true);
        }
        // The end time is stamped before the END event and the update, so both carry it.
        currentSet.setEnd(new Date());

        Map<String, Object> metadata = new HashMap<String, Object>();
        // The event metadata records the winner flag that was just set.
        metadata.put("winner", currentSet.getLocal().getWinner() ?
                "local" : "visitor");
        EventUtils.addMatchEvent(daoBase, eventDao, currentMatch, currentSet, EEventType.END.getName(), null, metadata);
        // We update it in database
        daoBase.beginTransaction();
        setDao.update(currentSet, false);
        setTeamDao.update(currentSet.getLocal(), false);
        setTeamDao.update(currentSet.getVisitor(), false);
        daoBase.endTransaction();

        // Checked after the winner flags are saved, so the finished set counts toward the match
        // result.
        if (MatchUtils.matchIsFinish(activity, currentMatch)) {
            endMatch();
        } else {

            // SET SETUP
            Set newSet = new Set();
            // Sets are numbered from 1, so after two sets the new one is number 3.
            newSet.setSet(currentMatch.getSets().size() + 1);
            newSet.getLocal().setName(currentMatch.getLocal().getName());
            newSet.getVisitor().setName(currentMatch.getVisitor().getName());

            // LOCAL SIDE SETUP
            newSet.getLocal().setSide(currentMatch.getSets().get(currentMatch.getSets().size() - 1).getLocal().getSide().equals("G") ? "D" : "G");
            // Service alternates from the toss winner, with one flip per set already played. If
            // the toss gave service to "local" and one set was played, one flip leaves the local
            // team not serving, so the visitor serves set 2. With two sets played there are two
            // flips, so the local team serves set 3.
            boolean localTeamServing = currentMatch.getPrematch().getToss().getService().equals("local");
            for (int i = 0 ; i < currentMatch.getSets().size() ; i++) {
                localTeamServing = !localTeamServing;
            }
            newSet.getLocal().setService(localTeamServing);

            // VISITOR SIDE SETUP
            newSet.getVisitor().setSide(currentMatch.getSets().get(currentMatch.getSets().size() - 1).getVisitor().getSide().equals("G") ? "D" : "G");
            // Same parity rule for the visitor, starting from whether the toss named "visitor".
            boolean visitorTeamServing = currentMatch.getPrematch().getToss().getService().equals("visitor");
            for (int i = 0 ; i < currentMatch.getSets().size() ; i++) {
                visitorTeamServing = !visitorTeamServing;
            }
            newSet.getVisitor().setService(visitorTeamServing);
            newSet.set_id_match(currentMatch.get_id());


            daoBase.beginTransaction();
            newSet = setDao.add(newSet);
            currentMatch.getSets().add(newSet);
            daoBase.endTransaction();
            Map<String, Object> newMetadata = new HashMap<String, Object>();
            EventUtils.addMatchEvent(daoBase, eventDao, currentMatch, newSet, EEventType.START.getName(), null, newMetadata);
            // The adapter was built over currentMatch, so it is told to redraw after the new set
            // is appended.
            adapterMatchSimplifie.notifyDataSetChanged();

            // In a tie-break a new toss is held; its dialog callback only redraws the list,
            // whatever side choice it reports.
            if (MatchUtils.isTieBreak(currentMatch)) {
                showTossDialog(activity, daoBase, setTeamDao, currentMatch, sideIsSwitch -> adapterMatchSimplifie.notifyDataSetChanged());
            }
        }
    }

    /**
     * endMatch
     * <p>
     * Allow to end a match and then display its score sheet
     */
    public void endMatch() {

        // The resume end time is set before saving, so the saved resume carries the finish time.
        currentMatch.getResume().setEnd(new Date());

        MatchUtils.saveEndMatchResume(daoBase, resumeDao, currentMatch);

        showToastMessage(activity, R.string.alert_fin_match, Toast.LENGTH_SHORT);

        // We open score sheet view
        Intent intent = new Intent(MatchSimplifieActivity.this, ResultatMatchActivity.class);
        intent.putExtra("matchId", currentMatch.get_id());
        intent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
        // NEW_TASK with CLEAR_TOP opens the results screen as the top of the stack; this screen
        // then closes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * No super call is made, so the system back action does nothing; this screen is left through
     * endMatch or when the permission or match checks fail.
     */
    @Override
    public void onBackPressed() {
        // Left empty to disable back button navigation.
    }
}
