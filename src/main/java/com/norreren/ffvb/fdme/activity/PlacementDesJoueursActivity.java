/*
 * Runs the screen where the scorer places each team's starting players on the court positions
 * before a set starts or resumes. On each resume it loads the match, its teams, pre-match data and
 * sets from the DAOs, and it creates and stores a new set when none exists or when the last set
 * holds an END event. It then shows a two-page pager, with one PlaceholderFragment page per court
 * side. Activity and fragments share state through static fields (currentMatch, currentSet, the
 * DAOs, isEditable, setPosition), so the fragments depend on onResume having filled them. Placing
 * a player saves the team's Field and SetTeam at once. The validate button checks positions and
 * captains, then startSet builds the reserves and opens FeuilleMatchActivity.
 */
package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.component.ListViewPlacementAdapter;
import com.norreren.ffvb.fdme.component.ListViewResultAdapter;
import com.norreren.ffvb.fdme.component.ListViewSanctionAdapter;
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
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Field;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Score;
import com.norreren.ffvb.fdme.model.Service;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.model.types.ECorrectionType;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.model.types.EMatchPlayersMode;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleModificationJoueur;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.UserUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.common.collect.Lists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlacementDesJoueursActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, IProtocoleModificationJoueur, IProtocoleCorrection {

    /**
     * Passed as the value of the Crashlytics custom keys set in onCreate and onResume.
     */
    protected static final String LOG_PREFIX = PlacementDesJoueursActivity.class.getSimpleName();
    /**
     * These statics are read by the static nested PlaceholderFragment, which has no other link to
     * the activity's data; -1 is what onCreate stores when the intent has no "matchId" extra.
     */
    static long currentMatchId = -1L;
    static Match currentMatch = new Match();
    static Set currentSet = new Set();
    static RulesValues currentRules = new RulesValues();
    static FieldDAO fieldDao = null;
    static LicenseeDAO licenseeDao = null;
    static LinkLicenseeTeamDAO linkLicenseeTeamDao = null;
    static PreMatchTeamDAO preMatchTeamDao = null;
    /**
     * Taken from the "correction" intent extra; historizeCorrection records nothing unless it is
     * true.
     */
    static Boolean isCorrection = false;
    /**
     * Each fragment copies this into its ViewHolder when it builds its view, so a change only
     * shows once activeModification rebuilds the pager adapter.
     */
    static boolean isEditable = false;
    /**
     * True only when the "setPosition" extra is present and true. It selects the resume-set
     * confirmation text and makes every placement also record a SET_POSITION event.
     */
    static boolean setPosition = false;
    static DAOBase daoBase = null;
    static SetTeamDAO setTeamDao = null;
    Activity activity;
    Toolbar bottomtoolbar;
    Button buttonRetour;
    Button buttonValider;
    TextView leftTitle;
    MatchDAO matchDao;
    /**
     * Built by initEngineRules, which onResume calls after loading the match; each licensee's
     * playing number is read through it.
     */
    PlayersAutorisedLicence playersAutorisedLicence;
    TextView rightTitle;
    private SectionsPagerAdapter sectionsPagerAdapter;
    Timer timer;
    Toolbar toptoolbar;
    TextView txtClock;
    TextView viewName = null;
    private ViewPager viewPager;
    PreMatchDAO preMatchDao = null;
    SetDAO setDao = null;
    TeamDAO teamDao = null;
    PenalityDAO penalityDao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The rules travel under the extra key "com/norreren/ffvb/fdme/rules", and the same key is
        // used when passing them on to the next screen.
        super.onCreate(savedInstanceState);
        FirebaseCrashlytics.getInstance().setCustomKey("activity-creating", LOG_PREFIX);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_placement_des_joueurs);
        activity = this;
        // The display stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        currentMatchId = intent.getLongExtra("matchId", -1);
        isCorrection = intent.getBooleanExtra("correction", false);
        currentRules = (RulesValues) intent.getSerializableExtra("com/norreren/ffvb/fdme/rules");
        // The null test comes before the cast, so a missing extra gives false instead of failing
        // on unboxing.
        setPosition = (intent.getSerializableExtra("setPosition") != null) && ((boolean) intent.getSerializableExtra("setPosition"));

        // Views are looked up before the toolbar is installed, because toptoolbar stays null until
        // getComponents runs.
        getComponents();
        setSupportActionBar(toptoolbar);
        buttonRetour.setVisibility(View.INVISIBLE);
        buttonValider.setText(R.string.valid_compo);
        // Both teams' positions and both captains are checked before the confirmation dialog
        // opens. The toast names each failed check; when both fail, the two messages are joined
        // with a newline.
        buttonValider.setOnClickListener(view -> {
            boolean check = true;
            if (!checkPositionedPlayers(currentMatch.getLocal(), currentSet.getLocal()) || !checkPositionedPlayers(currentMatch.getVisitor(), currentSet.getVisitor())) {
                check = false;
            }
            boolean checkCaptain = checkCaptains();
            if (checkCaptain && check) {
                if (setPosition) {
                    showConfirmationDialog(R.string.alert_reprise_set, "startSet");
                } else {
                    showConfirmationDialog(R.string.alert_debut_set, "startSet");
                }
            } else {
                if (!check && !checkCaptain) {
                    showToastMessage(activity, getResources().getString(R.string.alert_placement_joueur_validation_joueur) + '\n' + getResources().getString(R.string.alert_placement_joueur_validation_captain), Toast.LENGTH_LONG);
                } else if (!check) {
                    showToastMessage(activity, R.string.alert_placement_joueur_validation_joueur, Toast.LENGTH_LONG);
                } else {
                    showToastMessage(activity, R.string.alert_placement_joueur_validation_captain, Toast.LENGTH_LONG);
                }
            }
        });

    }

    /**
     * Walks the slot numbers of setTeam and returns false at the first slot that is empty (-1) or
     * whose number matches no teammate's authorised number. Example: slots [4,7,-1,…] fail at the
     * third slot. An empty slot list returns true, and result is never changed.
     */
    private boolean checkPositionedPlayers(Team team, SetTeam setTeam){
        Boolean result = true;
        Boolean startingPlayerExists = false;
        for(Integer startingPlayer : setTeam.getFields(currentMatch)){
            for(Licensee licensee : team.getTeammates()){
                if (startingPlayer == -1){
                    return false;
                }
                if(startingPlayer == licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)){
                    startingPlayerExists = true;
                }
            }
            if (!startingPlayerExists){
                return false;
            }
            startingPlayerExists = false;
        }
        return result;
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the match is reloaded each time and the statics
        // take fresh objects.
        super.onResume();
        FirebaseCrashlytics.getInstance().setCustomKey("activity-created", LOG_PREFIX);

        // Without permissions the activity closes before any DAO or view is touched.
        if (!hasPermissions(activity)) {
            showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
            finish();
            return;
        }
        currentMatch = new Match();

        // A new DAOBase and new DAOs are created on every resume; the fragments reach them through
        // the statics.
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
        // One transaction covers the loading and any new set; it is ended below whether or not the
        // match was found.
        daoBase.beginTransaction();
        // getById may return null, and that case is handled after the transaction ends.
        currentMatch = matchDao.getById(currentMatchId, false, false);
        if (currentMatch != null) {
            // The match step is moved to the positioning step and saved at once.
            currentMatch.setStep(Constants.MATCH_STEP_POSITION);
            matchDao.update(currentMatch, false, playersAutorisedLicence);
            currentMatch.getLocal().setPenalities(penalityDao.findAllTeamPenality(currentMatch.getLocal().get_id()));
            currentMatch.getVisitor().setPenalities(penalityDao.findAllTeamPenality(currentMatch.getVisitor().get_id()));
            // The teams are reloaded with their teammates (second argument true) and then sorted
            // by playing number, so lists and checks run in number order.
            currentMatch.setLocal(teamDao.getById(currentMatch.get_id_match_team_local(), true, false));
            currentMatch.setVisitor(teamDao.getById(currentMatch.get_id_match_team_visitor(), true, false));
            sortLicensees(currentMatch.getLocal().getTeammates(), playersAutorisedLicence);
            sortLicensees(currentMatch.getVisitor().getTeammates(), playersAutorisedLicence);
            currentMatch.setPrematch(preMatchDao.getById(currentMatch.get_id_match_prematch(), true));
            currentMatch.setResume(new ResumeDAO(daoBase).getById(currentMatch.get_id_match_resume(), true));
            currentMatch.setSets(setDao.findAllMatchSet(currentMatch.get_id(), true));

            // tmpSet is stored only in the two branches that start a new set; otherwise the last
            // stored set is continued.
            Set tmpSet = new Set();
            // First set of the match: sides and service come from the toss. The local side is "G"
            // when the toss put the local team on sideG and "D" otherwise, and the toss's service
            // team serves.
            if (currentMatch.getSets().size() == 0) {
                tmpSet.setSet(currentMatch.getSets().size() + 1);
                tmpSet.getLocal().setName(currentMatch.getLocal().getName());
                tmpSet.getVisitor().setName(currentMatch.getVisitor().getName());
                tmpSet.getLocal().setSide((currentMatch.getPrematch().getToss().getSideG().equals("local")) ? "G" : "D");
                tmpSet.getLocal().setService(currentMatch.getPrematch().getToss().getService().equals("local"));
                tmpSet.getVisitor().setSide(((currentMatch.getPrematch().getToss().getSideG().equals("visitor")) ? "G" : "D"));
                tmpSet.getVisitor().setService(currentMatch.getPrematch().getToss().getService().equals("visitor"));
                tmpSet.set_id_match(currentMatch.get_id());
                // add returns the stored set, which is appended so that currentSet below picks it
                // up.
                Set newS = setDao.add(tmpSet);
                currentMatch.getSets().add(newS);
            } else {
                // When the last set has at least one END event it is over, and a new set is
                // created.
                List<Event> tmpEvents = EventUtils.getEventsWithType(currentMatch.getSets().get(currentMatch.getSets().size() - 1).getEvents(), EEventType.END.getName(), null);
                if (tmpEvents.size() > 0) {
                    tmpSet.setSet(currentMatch.getSets().size() + 1);
                    tmpSet.getLocal().setName(currentMatch.getLocal().getName());
                    tmpSet.getVisitor().setName(currentMatch.getVisitor().getName());
                    // Each team takes the other side than in the last set ("G" becomes "D",
                    // anything else becomes "G").
                    tmpSet.getLocal().setSide((currentMatch.getSets().get(currentMatch.getSets().size() - 1).getLocal().getSide().equals("G")) ? "D" : "G");
                    // Service starts from the toss and flips once per existing set. Example: the
                    // toss gave service to local and 2 sets exist, so two flips leave local
                    // serving set 3.
                    boolean service = (currentMatch.getPrematch().getToss().getService().equals("local"));
                    for (int i = 0; i < currentMatch.getSets().size(); i++) {
                        service = !service;
                    }
                    tmpSet.getLocal().setService(service);
                    tmpSet.getVisitor().setSide(((currentMatch.getSets().get(currentMatch.getSets().size() - 1).getVisitor().getSide().equals("G")) ? "D" : "G"));
                    // The visitor's flag is computed the same way from its own toss value, so the
                    // two teams get opposite flags.
                    service = (currentMatch.getPrematch().getToss().getService().equals("visitor"));
                    for (int i = 0; i < currentMatch.getSets().size(); i++) {
                        service = !service;
                    }
                    tmpSet.getVisitor().setService(service);
                    tmpSet.set_id_match(currentMatch.get_id());
                    Set newS = setDao.add(tmpSet);
                    currentMatch.getSets().add(newS);
                    // The break clock is shown only when a set has just been created after a
                    // finished one.
                    txtClock = toptoolbar.findViewById(R.id.countUp);
                    txtClock.setVisibility(View.VISIBLE);
                    // Fires at once and then every second; the Timer thread only posts work to the
                    // UI thread, where the view is updated and the counter advanced.
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new TimerTask() {
                        // Number of whole seconds shown so far; it is read and increased only
                        // inside the posted UI runnable.
                        long count = 0;

                        @Override
                        public void run() {
                            runOnUiThread(() -> {
                                // Splits the count into minutes and seconds. Example: 125 gives 2
                                // and 5, shown as "2:05".
                                int minutes = (int) this.count / 60;
                                int seconds = (int) this.count - 60 * minutes;
                                String elapsedTime = String.format("%1$1d:%2$02d", minutes, seconds);
                                txtClock.setText(elapsedTime);
                                // The text is set first; when there is no match, the runnable
                                // returns before counting, so the clock stops moving.
                                if(currentMatch == null) return;

                                // With the extended-break flag, the longer limit applies only when
                                // the match holds 3 sets, that is on the break before the third
                                // set. Otherwise the standard limit is used.
                                if (currentMatch.isExtendedBreak() && currentMatch.getSets().size()==3) {
                                    // The colour turns to warning when the limit is reached and to
                                    // red one minute later. It is never set back, and below the
                                    // limit the colour is left as is.
                                    if (minutes >= Constants.INTERSET_DURATION_LONG + 1) {
                                        txtClock.setTextColor(ContextCompat.getColor(activity, R.color.redFFVB));
                                    }else if (minutes >= Constants.INTERSET_DURATION_LONG) {
                                        txtClock.setTextColor(ContextCompat.getColor(activity, R.color.warningFFVB));
                                    }
                                }else {
                                    if (minutes >= Constants.INTERSET_DURATION + 1) {
                                        txtClock.setTextColor(ContextCompat.getColor(activity, R.color.redFFVB));
                                    }else if (minutes >= Constants.INTERSET_DURATION) {
                                        txtClock.setTextColor(ContextCompat.getColor(activity, R.color.warningFFVB));
                                    }
                                }

                                this.count++;
                            });
                        }
                    }, 0, 1000);
                    // Shows the scores and sanctions of the sets played so far.
                    showResutatDialog(currentMatch);
                }
                // Runs on any resume with existing sets, whether or not a new set was just made.
                // The toss dialog's callback rebuilds the pages for the chosen set number.
                if (MatchUtils.isTieBreak(currentMatch))
                    showTossDialog(activity, daoBase, setTeamDao, currentMatch, setNumber -> initView(setNumber));
            }
        }
        daoBase.endTransaction();
        // A missing match is sent to Crashlytics with the requested id, then the screen closes.
        if (currentMatch == null) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("PlacementDesJoueursActivity : onResume -> currentMatch == null -> currentMatchId : " + currentMatchId));
            showToastMessage(activity, R.string.alert_match, Toast.LENGTH_LONG);
            finish();
        } else {
            // The last set, new or continued, becomes the one being placed.
            currentSet = currentMatch.getSets().get(currentMatch.getSets().size() - 1);
            this.leftTitle.setText("Match: " + currentMatch.getNumber() + " - " + currentMatch.getFormatedDate() + '\n' + ' ' + currentMatch.getLocal().getName() + " vs " + currentMatch.getVisitor().getName());
            this.rightTitle.setText((currentMatch.getSeason() == null ? "" : currentMatch.getSeason()) + '\n' + (currentMatch.getPool() == null ? "" : currentMatch.getPool()));
            // The licence rules must exist before initView, because each fragment page gets
            // playersAutorisedLicence when it is created.
            initEngineRules();
            initView(currentSet.getSet());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps the task from posting updates after the activity is gone.
        if (timer != null) timer.cancel();
    }

    public static boolean isCorrection() {
        return isCorrection;
    }

    /**
     * Sorts in place in ascending order by comparing the difference of the two playing numbers.
     */
    public static void sortLicensees(List<Licensee> comp, PlayersAutorisedLicence autorisedLicence) {
        Collections.sort(comp, (lhs, rhs) -> lhs.getNumberFromAutorisedLicences(autorisedLicence) - rhs.getNumberFromAutorisedLicences(autorisedLicence));
    }

    public static void setIsEditable(boolean isEditable1) {
        isEditable = isEditable1;
    }

    /**
     * True when the match holds zero or one set.
     */
    public static boolean isFirstSet() {
        return currentMatch.getSets().size() <= 1;
    }

    public static boolean isReposition() {
        return setPosition;
    }

    /**
     * Titles the view with the set number, attaches a new two-page adapter and links the tabs.
     * activeModification(false) then rebuilds the adapter once more with editing turned off.
     */
    public void initView(int set) {
        viewName.setText(getString(R.string.view_name_Position) + " - Set n°" + set);
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        // Gives zero pixels between pages, with no padding.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        viewPager.setPadding(0, 0, 0, 0);
        TabLayout tabLayout = findViewById(R.id.tabs_placement_des_joueurs);
        tabLayout.setupWithViewPager(viewPager);
        activeModification(false);
    }

    /**
     * The two buttons and the titles are looked up inside their toolbars instead of the whole
     * layout.
     */
    public void getComponents() {
        this.toptoolbar = findViewById(R.id.tool_bar);
        this.leftTitle = toptoolbar.findViewById(R.id.toolbar_title_left);
        this.rightTitle = toptoolbar.findViewById(R.id.toolbar_title_right);
        this.bottomtoolbar = findViewById(R.id.tool_bar_bottom);
        this.buttonRetour = bottomtoolbar.findViewById(R.id.buttonRetour);
        this.buttonValider = bottomtoolbar.findViewById(R.id.buttonValider);
        this.viewName = findViewById(R.id.view_placement_des_joueurs_title);
        this.viewPager = findViewById(R.id.container_placement_des_joueurs);
    }

    @Override
    public void saveComment(String commentaire, Signature signature) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("type", activity.getResources().getString(R.string.txt_avant_match));
        args.put("comment", "Positionnement des joueurs : " + commentaire);
        EventUtils.addEvent(getApplicationContext(), currentMatch, EEventType.COMMENT.getName(), args);
    }

    public void startSet() {
        // Works on the last set, the one validated on this screen.
        Set set = currentMatch.getSets().get(currentMatch.getSets().size() - 1);
        // Reserves and replacements are rebuilt from empty each time, so repeating the validation
        // gives no duplicates.
        set.getLocal().setInitialReserve(new ArrayList<>());
        set.getVisitor().setInitialReserve(new ArrayList<>());
        set.getLocal().setReplacements(new ArrayList<>());
        set.getVisitor().setReplacements(new ArrayList<>());
        // Every teammate whose number is neither on court nor in the pre-match libero list goes
        // into both lists. Example: 12 teammates, 6 on court and 2 liberos give 4 reserves.
        for (Licensee licensee : currentMatch.getLocal().getTeammates()) {
            if (set.getLocal().getFields(currentMatch).indexOf(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)) < 0) {
                if (currentMatch.getPrematch().getLocal().getLibero().indexOf(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)) < 0) {
                    set.getLocal().getReplacements().add(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence));
                    set.getLocal().getInitialReserve().add(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence));
                }
            }
        }
        for (Licensee licensee : currentMatch.getVisitor().getTeammates()) {
            if (set.getVisitor().getFields(currentMatch).indexOf(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)) < 0) {
                if (currentMatch.getPrematch().getVisitor().getLibero().indexOf(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)) < 0) {
                    set.getVisitor().getReplacements().add(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence));
                    set.getVisitor().getInitialReserve().add(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence));
                }
            }
        }
        // Both teams' lists are saved before the next screen reads the match from the database.
        daoBase.beginTransaction();
        setTeamDao.update(set.getLocal(), true);
        setTeamDao.update(set.getVisitor(), true);

        daoBase.endTransaction();
        Intent i = new Intent(this, FeuilleMatchActivity.class);
        i.putExtra("matchId", currentMatch.get_id());
        i.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
        i.putExtra("correction", isCorrection());
        // CLEAR_TOP plus finish leaves FeuilleMatchActivity in place of this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Copies only the add-player rules that carry a non-empty single value or a non-empty list of
     * values. When both are set, the single value wins, and other rule groups are not copied.
     */
    public void initEngineRules() {
        RulesValues printMatchRules = new RulesValues();
        printMatchRules.setAddPlayer(Lists.newArrayList());
        for (RulesValues.RuleValue value : currentRules.getAddPlayer()) {
            if (value.getValue() != null && !value.getValue().equals("")) {
                RulesValues.RuleValue printRule = new RulesValues.RuleValue(value.getName(), value.getValue());
                printMatchRules.getAddPlayer().add(printRule);
            } else if (value.getValues() != null && value.getValues().size() > 0) {
                RulesValues.RuleValue printRule = new RulesValues.RuleValue(value.getName(), value.getValues());
                printMatchRules.getAddPlayer().add(printRule);
            }
        }
        // The result is shared with the fragments through the adapter and used by every number
        // lookup here.
        playersAutorisedLicence = new PlayersAutorisedLicence(activity, printMatchRules, currentMatch);
    }

    private void signOut() {
        // Logs the user out, then clears the task down to the login screen.
        UserUtils.logout(this);
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Does nothing once the activity is finishing, so no dialog opens on a closing window.
     */
    public void showConfirmationDialog(int idMessage, final String alertAction) {
        if (!isFinishing()) {
            final FFVBDialog dialog = new FFVBDialog(this, R.style.cust_dialog);
            // The platform's title divider is looked up by name and may not exist, so it is only
            // recoloured when it is found.
            View divider = dialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
            dialog.setContentView(R.layout.dialog_confirm_event);
            dialog.setTitle(R.string.alert_event);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }
            Button buttonDialogConfirm = dialog.findViewById(R.id.buttonAlertValider);
            Button buttonDialogCancel = dialog.findViewById(R.id.buttonAlertAnnuler);
            TextView messageConfirmation = dialog.findViewById(R.id.confirmationMessage);
            messageConfirmation.setText(activity.getResources().getString(idMessage));
            // alertAction picks the confirm action: "deconnexion" signs out and "startSet" starts
            // the set. Any other value only closes the dialog.
            buttonDialogConfirm.setOnClickListener(v -> {
                switch (alertAction) {
                    case "deconnexion":
                        signOut();
                        break;
                    case "startSet":
                        startSet();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            });
            // Cancelling only closes the dialog, whatever the action.
            buttonDialogCancel.setOnClickListener(v -> {
                switch (alertAction) {
                    case "deconnexion":
                        break;
                    case "startSet":
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * Lists the scores of earlier sets and the sanctions given so far; like the others, it does
     * nothing while the activity finishes.
     */
    public void showResutatDialog(Match match) {
        if (!isFinishing()) {
            final FFVBDialog dialog = new FFVBDialog(this, R.style.cust_dialog);
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            // Columns follow the toss sides, so the team on sideG at the toss is always shown on
            // the left.
            boolean isLeftTeamLocal = match.getPrematch().getToss().getSideG().equals("local");
            View divider = dialog.findViewById(dividerId);
            dialog.setContentView(R.layout.dialog_resultat);
            dialog.setTitle(R.string.alert_resultat);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }
            Button buttonDialogConfirm = dialog.findViewById(R.id.buttonResultatValide);
            ListView listViewResult = dialog.findViewById(R.id.listResultsMatchDialog);
            ListView listViewSanction = dialog.findViewById(R.id.listSanctionsMatchDialog);
            // The last set, the one just created, is left out of the results because it has not
            // been played.
            List<Set> sets = match.getSets().subList(0, match.getSets().size() - 1);
            listViewResult.setAdapter(new ListViewResultAdapter(activity, sets, isLeftTeamLocal));
            List<Event> penalities = new ArrayList<>();
            // Only PENALITY events with status "ok" from every set are listed as sanctions.
            for (Set s : match.getSets()) {
                penalities.addAll(EventUtils.getEventsWithType(s.getEvents(), EEventType.PENALITY.getName(), "ok"));
            }
            listViewSanction.setAdapter(new ListViewSanctionAdapter(activity, match, penalities, isLeftTeamLocal));
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each list gets a top and a bottom header that cannot be selected. The team names are
            // written into the results header according to the toss sides.
            ViewGroup headerUp = (ViewGroup) inflater.inflate(R.layout.header_list_resultat_top, listViewResult, false);
            listViewResult.addHeaderView(headerUp, null, false);
            TextView lName = headerUp.findViewById(R.id.equipeLeftName);
            TextView rName = headerUp.findViewById(R.id.equipeRightName);
            lName.setText((isLeftTeamLocal) ? match.getLocal().getName() : match.getVisitor().getName());
            rName.setText((isLeftTeamLocal) ? match.getVisitor().getName() : match.getLocal().getName());
            ViewGroup headerDown = (ViewGroup) inflater.inflate(R.layout.header_list_resultat_bottom, listViewResult, false);
            listViewResult.addHeaderView(headerDown, null, false);
            headerUp = (ViewGroup) inflater.inflate(R.layout.header_list_sanction_top, listViewSanction, false);
            listViewSanction.addHeaderView(headerUp, null, false);
            headerDown = (ViewGroup) inflater.inflate(R.layout.header_list_sanction_bottom, listViewSanction, false);
            listViewSanction.addHeaderView(headerDown, null, false);
            buttonDialogConfirm.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }
    }

    /**
     * Both teams must have a captain on court for the lineup to be valid.
     */
    public Boolean checkCaptains() {
        return hasCaptain(currentMatch.getPrematch().getLocal(), currentSet.getLocal()) &&
                hasCaptain(currentMatch.getPrematch().getVisitor(), currentSet.getVisitor());
    }

    /**
     * True when the team captain's number is 0 or more and either the captain or the set's
     * designated captain stands on court. Example: captain 7 on the bench, designated 5, slots
     * [3,5,9,11,2,4] give true. A negative designated number skips the second lookup.
     */
    public boolean hasCaptain(PreMatchTeam preTeam, SetTeam setTeam) {
        int captain = preTeam.getCaptain();
        int designedCaptain = setTeam.getDesignatedCaptain();
        int indexCaptain = setTeam.getFields(currentMatch).indexOf(captain);
        int indexDCaptain = designedCaptain < 0 ? -1 : setTeam.getFields(currentMatch).indexOf(designedCaptain);
        return (captain >= 0 && (indexCaptain >= 0 || indexDCaptain >= 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the disconnect entry, which asks for confirmation before signing out.
        getMenuInflater().inflate(R.menu.menu_disconnect_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.deconnexion) {
            showConfirmationDialog(R.string.alert_deconnexion, "deconnexion");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new adapter so that newly created fragments read the new isEditable value, then
     * brings back the page that was shown.
     */
    @Override
    public void activeModification(boolean modification){
        int currentPageId = viewPager.getCurrentItem();
        setIsEditable(modification);
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        viewPager.setCurrentItem(currentPageId);
    }

    @Override
    public void anticipatedMatchEnd() {
        currentMatch.setAnticipatedEnd(true);
        daoBase.beginTransaction();
        matchDao.update(currentMatch, false, playersAutorisedLicence);
        daoBase.endTransaction();
        HashMap<String, Object> args = new HashMap<>();
        args.put("winner", "no winner");
        EventUtils.addEvent(activity, currentMatch, EEventType.ANTICIPATED_END.getName(), args);
        endMatch();
    }

    /**
     * Stamps the end time, saves the summary, then replaces this screen with the result screen.
     */
    public void endMatch() {
        currentMatch.getResume().setEnd(new Date());
        initResume();
        showToastMessage(activity, R.string.alert_fin_match, Toast.LENGTH_SHORT);
        Intent i = new Intent(this, ResultatMatchActivity.class);
        i.putExtra("matchId", currentMatch.get_id());
        i.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * For an anticipated end, both teams are blanked with a score of 0 and the comment is set.
     * Every match leaves this method marked finished and saved.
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

    @Override
    public void startCorrectionActivity() {
        Intent i = new Intent(PlacementDesJoueursActivity.this, CompositionEquipesActivity.class);
        i.putExtra("matchId", currentMatch.get_id());
        i.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
        i.putExtra("correction", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void historizeCorrection(ECorrectionType correctionType, String correctionTeam, String oldValue, String newValue, String comment) {
        if (!isCorrection()) return;
        HashMap<String, Object> args = new HashMap<>();
        args.put("team", correctionTeam);
        args.put("type", correctionType.getName());
        args.put("from", oldValue);
        args.put("to", newValue);
        EventUtils.addEvent(getApplicationContext(), currentMatch, EEventType.CORRECTION.getName(),args);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * One page per court side: section 1 is the left side and section 2 the right. Each page shows
     * one team's court buttons and player list and saves changes through the activity's static
     * DAOs.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        Activity activity;
        PlayersAutorisedLicence playersAutorisedLicence;
        View touchFieldView;
        EventDAO eventDao = null;

        /**
         * The licence rules are kept in a plain field rather than in the arguments Bundle, so only
         * this factory sets them.
         */
        public static PlaceholderFragment newInstance(int sectionNumber, PlayersAutorisedLicence playersAutorisedLicence) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            fragment.playersAutorisedLicence = playersAutorisedLicence;
            return fragment;
        }

        /**
         * Returns a new Field from the current slots: the slot at index setNumber gets numero, and
         * any other slot holding numero becomes -1. Example: slots [4,7,9,1,3,5] with setNumber -1
         * and numero 9 give [4,7,-1,1,3,5]. The 4-player mode reads only the first four entries,
         * so the list must have at least 4 or 6.
         */
        public Field updateField(List<Integer> fields, int setNumber, int numero) {
            if (EMatchPlayersMode._4v4.getName().equals(currentMatch.getMatchPlayersMode())) {
                int I = (setNumber == 0) ? numero : ((fields.get(0) == numero) ? -1 : fields.get(0));
                int II = (setNumber == 1) ? numero : ((fields.get(1) == numero) ? -1 : fields.get(1));
                int III = (setNumber == 2) ? numero : ((fields.get(2) == numero) ? -1 : fields.get(2));
                int IV = (setNumber == 3) ? numero : ((fields.get(3) == numero) ? -1 : fields.get(3));
                return new Field(I, II, III, IV);
            } else {
                int I = (setNumber == 0) ? numero : ((fields.get(0) == numero) ? -1 : fields.get(0));
                int II = (setNumber == 1) ? numero : ((fields.get(1) == numero) ? -1 : fields.get(1));
                int III = (setNumber == 2) ? numero : ((fields.get(2) == numero) ? -1 : fields.get(2));
                int IV = (setNumber == 3) ? numero : ((fields.get(3) == numero) ? -1 : fields.get(3));
                int V = (setNumber == 4) ? numero : ((fields.get(4) == numero) ? -1 : fields.get(4));
                int VI = (setNumber == 5) ? numero : ((fields.get(5) == numero) ? -1 : fields.get(5));
                return new Field(I, II, III, IV, V, VI);
            }
        }


        /**
         * Adds the rounded footer to the player list, not selectable.
         */
        private void initHeaderFooterListes(Activity activity, ListView listView) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer_list_corner_round, listView, false);
            listView.addFooterView(footer, null, false);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final ViewHolder holder = new ViewHolder();
            activity = getActivity();
            // The page index from 0 picks the left or right layout.
            final int side = getArguments().getInt(ARG_SECTION_NUMBER) - 1;
            View view;
            if (side == 0) view = inflater.inflate(R.layout.fragment_placement_des_joueurs_left, container, false);
            else
                view = inflater.inflate(R.layout.fragment_placement_des_joueurs_right, container, false);

            holder.listViewJoueur = view.findViewById(R.id.listViewPlaceJoueur);
            holder.listViewJoueurHeader = view.findViewById(R.id.listViewPlaceJoueurHeader);
            holder.rowField6x6 = view.findViewById(R.id.rowField6x6);
            holder.fieldLayoutPlacement = view.findViewById(R.id.fieldLayoutPlacement);
            holder.fourPlayerContainer = view.findViewById(R.id.fourPlayerContainer);
            holder.sixPlayerContainer = view.findViewById(R.id.sixPlayerContainer);
            holder.position1 = view.findViewById(R.id.position1);
            holder.position2 = view.findViewById(R.id.position2);
            holder.position3 = view.findViewById(R.id.position3);
            holder.position4 = view.findViewById(R.id.position4);
            holder.position5 = view.findViewById(R.id.position5);
            holder.position6 = view.findViewById(R.id.position6);
            holder.btnService = view.findViewById(R.id.btnService);
            holder.llCaptainLayout = view.findViewById(R.id.llCaptainLayout);
            holder.setEditable(isEditable);

            initHeaderFooterListes(activity, holder.listViewJoueur);

            Boolean isLeft;

            // isLeft here is true when this page shows the local team. For one set or fewer it
            // follows the toss side; afterwards it follows the local team's side in the last set.
            if (side == 0) {
                if (currentMatch.getSets().size() <= 1) {
                    isLeft = currentMatch.getPrematch().getToss().getSideG().equals("local");
                } else {
                    isLeft = currentMatch.getSets().get(currentMatch.getSets().size() - 1).getLocal().getSide().equals("G");
                }
            } else {
                if (currentMatch.getSets().size() <= 1) {
                    isLeft = currentMatch.getPrematch().getToss().getSideD().equals("local");
                } else {
                    isLeft = currentMatch.getSets().get(currentMatch.getSets().size() - 1).getLocal().getSide().equals("D");
                }
            }

            // Tapping a player in the list re-checks whether the captain panel should be shown.
            holder.adapterPlacement = new ListViewPlacementAdapter(getActivity(), holder, currentMatch, isLeft, this, holder.isEditable(), playersAutorisedLicence);
            final Boolean finalIsLeft = isLeft;
            holder.adapterPlacement.setPlayerClicked(() -> checkCaptainConfiguration(holder, finalIsLeft));

            // The serve button is hidden on the page of the team that does not serve in the
            // current set.
            if(isLeft && !currentSet.getLocal().getService()){
                holder.btnService.setVisibility(View.GONE);
            } else if(!isLeft && !currentSet.getVisitor().getService()){
                holder.btnService.setVisibility(View.GONE);
            }

            holder.listViewJoueur.setAdapter(holder.adapterPlacement);
            View buttonAdd = holder.listViewJoueurHeader.findViewById(R.id.buttonAddRowEquipe);
            // Adding players is not offered on this screen.
            buttonAdd.setVisibility(View.INVISIBLE);

            addFieldListener(holder, isLeft, side);

            // When the first slot is empty, position 1 starts selected.
            if(isLeft && currentSet.getLocal().getField().getI()== -1) holder.setCurrentSelectedPosition(holder.position1);
            else if(!isLeft && currentSet.getVisitor().getField().getI() == -1) holder.setCurrentSelectedPosition(holder.position1);

            refreshPlaceJoueur(holder, isLeft);
            return view;
        }

        /**
         * Same test as the activity's hasCaptain, but without the checks that the captain is 0 or
         * more and the designated number is not negative.
         */
        public boolean hasLocalCaptain() {
            int localCaptain = currentSet.getLocal().getFields(currentMatch).indexOf(currentMatch.getPrematch().getLocal().getCaptain());
            int dLocalCaptain = currentSet.getLocal().getFields(currentMatch).indexOf(currentSet.getLocal().getDesignatedCaptain());
            return (localCaptain >= 0 || dLocalCaptain >= 0);
        }

        public boolean hasVisitorCaptain() {
            int visitorCaptain = currentSet.getVisitor().getFields(currentMatch).indexOf(currentMatch.getPrematch().getVisitor().getCaptain());
            int dvisitorCaptain = currentSet.getVisitor().getFields(currentMatch).indexOf(currentSet.getVisitor().getDesignatedCaptain());
            return (visitorCaptain >= 0 || dvisitorCaptain >= 0);
        }

        /**
         * Runs on a double tap of a position button. It hides the captain panel and reads the
         * number shown on the button; an empty button changes nothing else. The designated captain
         * changes only while the team captain is off court. Tapping the current designated player
         * clears it to -1, and tapping another player makes them designated. Example: captain 7 on
         * the bench, double tap on "5" designates 5; a second double tap clears it.
         */
        public void definedDesignatedCaptain(View view, final ViewHolder holder, Boolean isLeft) {
            holder.llCaptainLayout.setVisibility(View.INVISIBLE);
            String info = ((Button) view).getText().toString();
            if (!info.isEmpty()) {
                int captain = Integer.parseInt(info);
                daoBase.beginTransaction();
                if (isLeft) {
                    if (currentSet.getLocal().getFields(currentMatch).indexOf(currentMatch.getPrematch().getLocal().getCaptain()) < 0) {
                        if (captain == currentSet.getLocal().getDesignatedCaptain()) {
                            currentSet.getLocal().setDesignatedCaptain(-1);
                        } else {
                            currentSet.getLocal().setDesignatedCaptain(captain);
                        }
                        setTeamDao.update(currentSet.getLocal(), true);
                    }
                } else {
                    if (currentSet.getVisitor().getFields(currentMatch).indexOf(currentMatch.getPrematch().getVisitor().getCaptain()) < 0) {
                        if (captain == currentSet.getVisitor().getDesignatedCaptain()) {
                            currentSet.getVisitor().setDesignatedCaptain(-1);
                        } else {
                            currentSet.getVisitor().setDesignatedCaptain(captain);
                        }
                        setTeamDao.update(currentSet.getVisitor(), true);
                    }
                }
                daoBase.endTransaction();
                // The selected position is cleared so that the next single tap starts a new
                // selection.
                if (holder.getCurrentSelectedPosition() != null) {
                    holder.getCurrentSelectedPosition().setSelected(false);
                    holder.setCurrentSelectedPosition(null);
                }
                refreshPlaceJoueur(holder, isLeft);
            }
        }

        /**
         * One GestureDetector serves every position button. Each touch listener stores its button
         * in touchFieldView before passing the event on, so the callbacks know which button was
         * touched. onSingleTapUp also fires on the first tap of a double tap.
         */
        public void addFieldListener(final ViewHolder holder, final Boolean isLeft, final int side){
            GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    definedDesignatedCaptain(touchFieldView, holder, isLeft);
                    return super.onDoubleTap(e);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    onClickPlaceJoueur(holder, touchFieldView, holder.adapterPlacement, isLeft);
                    return super.onSingleTapUp(e);
                }
            };

            final GestureDetector gestureDetector = new GestureDetector(activity, listener);

            holder.position1.setOnTouchListener((view, event) -> {
                touchFieldView = view;
                return gestureDetector.onTouchEvent(event);
            });
            holder.position2.setOnTouchListener((view, event) -> {
                touchFieldView = view;
                return gestureDetector.onTouchEvent(event);
            });
            holder.position3.setOnTouchListener((view, event) -> {
                touchFieldView = view;
                return gestureDetector.onTouchEvent(event);
            });
            holder.position4.setOnTouchListener((view, event) -> {
                touchFieldView = view;
                return gestureDetector.onTouchEvent(event);
            });
            // In 4-player mode, positions 5 and 6 and the 6-player row are hidden. Position 4 is
            // moved into the other container, and the court uses the 4x4 picture for this side. No
            // touch handlers are attached to positions 5 and 6.
            if (EMatchPlayersMode._4v4.getName().equals(currentMatch.getMatchPlayersMode())) {
                holder.position5.setVisibility(View.GONE);
                holder.position6.setVisibility(View.GONE);

                holder.fourPlayerContainer.removeView(holder.position4);
                holder.sixPlayerContainer.addView(holder.position4);

                holder.rowField6x6.setVisibility(View.GONE);


                if (side == 0) {
                    holder.fieldLayoutPlacement.setBackgroundResource(R.drawable.ic_ground_left_4x4);
                } else {
                    holder.fieldLayoutPlacement.setBackgroundResource(R.drawable.ic_ground_right_4x4);
                }
            } else {
                holder.position5.setOnTouchListener((view, event) -> {
                    touchFieldView = view;
                    return gestureDetector.onTouchEvent(event);
                });
                holder.position6.setOnTouchListener((view, event) -> {
                    touchFieldView = view;
                    return gestureDetector.onTouchEvent(event);
                });
            }
        }

        /**
         * Acts only once every slot is filled: the captain panel shows while no captain is on
         * court and hides otherwise. While slots are empty it is left as it was.
         */
        private void checkCaptainConfiguration(ViewHolder holder, Boolean isLeft){
            if (isAllPlayersDefined(isLeft)) {
                if (isLeft) {
                    if (!hasLocalCaptain()) {
                        holder.llCaptainLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.llCaptainLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (!hasVisitorCaptain()) {
                        holder.llCaptainLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.llCaptainLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        /**
         * Clears the buttons, then returns early while no DAOBase exists yet. It drops the
         * designated captain when the team captain is on court or the designated player is not.
         * Then each teammate on court is drawn on their slot, styled as captain (1), designated
         * (2) or plain (0).
         */
        public void refreshPlaceJoueur(final ViewHolder holder, Boolean isLeft) {
            initFields(holder);
            if (daoBase == null) return;
            daoBase.beginTransaction();
            if (isLeft) {
                if (currentSet.getLocal().getDesignatedCaptain() >= 0) {
                    if (currentSet.getLocal().getFields(currentMatch).indexOf(currentMatch.getPrematch().getLocal().getCaptain()) >= 0 ||
                            currentSet.getLocal().getFields(currentMatch).indexOf(currentSet.getLocal().getDesignatedCaptain()) < 0) {
                        currentSet.getLocal().setDesignatedCaptain(-1);
                        setTeamDao.update(currentSet.getLocal(), true);
                    }
                }
            } else {
                if (currentSet.getVisitor().getDesignatedCaptain() >= 0) {
                    if (currentSet.getVisitor().getFields(currentMatch).indexOf(currentMatch.getPrematch().getVisitor().getCaptain()) >= 0 ||
                            currentSet.getVisitor().getFields(currentMatch).indexOf(currentSet.getVisitor().getDesignatedCaptain()) < 0) {
                        currentSet.getVisitor().setDesignatedCaptain(-1);
                        setTeamDao.update(currentSet.getVisitor(), true);
                    }
                }
            }
            daoBase.endTransaction();
            for (Licensee licensee : isLeft ? currentMatch.getLocal().getTeammates() : currentMatch.getVisitor().getTeammates()) {
                int type = 0;
                if (licensee.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLeft ? currentMatch.getPrematch().getLocal().getCaptain() : currentMatch.getPrematch().getVisitor().getCaptain())) {
                    type = 1;
                } else if (licensee.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLeft ? currentSet.getLocal().getDesignatedCaptain() : currentSet.getVisitor().getDesignatedCaptain())) {
                    type = 2;
                }
                // The else-if chain styles each teammate in the first matching slot only;
                // updateField keeps a number in one slot.
                if (currentMatch.getSets().size() > 0) {
                    String color = (isLeft ? currentMatch.getLocal() : currentMatch.getVisitor()).getColor();
                    int lastSetIndex = currentMatch.getSets().size() - 1;
                    boolean is4x4 = EMatchPlayersMode._4v4.getName().equals(currentMatch.getMatchPlayersMode());
                    Field currentLocalFields = currentMatch.getSets().get(lastSetIndex).getLocal().getField();
                    Field currentVisitorFields = currentMatch.getSets().get(lastSetIndex).getVisitor().getField();

                    if (licensee.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLeft ? currentLocalFields.getI() : currentVisitorFields.getI())) {
                        applyButtonFieldStyle(holder.position1, Integer.toString(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)), type, color);
                    }
                    else if (licensee.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLeft ? currentLocalFields.getIi() : currentVisitorFields.getIi())) {
                        applyButtonFieldStyle(holder.position2, Integer.toString(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)), type, color);
                    }
                    else if (licensee.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLeft ? currentLocalFields.getIii() : currentVisitorFields.getIii())) {
                        applyButtonFieldStyle(holder.position3, Integer.toString(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)), type, color);
                    }
                    else if (licensee.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLeft ? currentLocalFields.getIv() : currentVisitorFields.getIv())) {
                        applyButtonFieldStyle(holder.position4, Integer.toString(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)), type, color);
                    }
                    else if (!is4x4) {
                        if (licensee.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLeft ? currentLocalFields.getV() : currentVisitorFields.getV())) {
                            applyButtonFieldStyle(holder.position5, Integer.toString(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)), type, color);
                        }
                        else if (licensee.getNumberFromAutorisedLicences(playersAutorisedLicence) == (isLeft ? currentLocalFields.getVi() : currentVisitorFields.getVi())) {
                            applyButtonFieldStyle(holder.position6, Integer.toString(licensee.getNumberFromAutorisedLicences(playersAutorisedLicence)), type, color);
                        }
                    }
                }
            }
            // The selected position's background is set last, so it replaces the player styling on
            // that button.
            if (holder.getCurrentSelectedPosition() != null)
                holder.getCurrentSelectedPosition().setBackgroundResource(R.drawable.button_unselected);
        }

        /**
         * type 1 uses the captain background, 2 the designated-captain background, and any other
         * value the plain player background.
         */
        public void applyButtonFieldStyle(Button button, String txt, int type, String color) {
            button.setTextColor(ContextCompat.getColor(activity, R.color.white100));
            button.setText(txt);
            switch (type) {
                case 1:
                    button.setBackgroundResource(R.drawable.button_captain_player);
                    break;
                case 2:
                    button.setBackgroundResource(R.drawable.button_captain_designed);
                    break;
                default:
                    button.setBackgroundResource(R.drawable.button_player);
                    break;
            }
        }

        /**
         * Resets only the buttons used in the current mode: four in 4v4, otherwise six.
         */
        public void initFields(ViewHolder holder) {
            if (EMatchPlayersMode._4v4.getName().equals(currentMatch.getMatchPlayersMode())) {
                initField(holder.position1);
                initField(holder.position2);
                initField(holder.position3);
                initField(holder.position4);
            } else {
                initField(holder.position1);
                initField(holder.position2);
                initField(holder.position3);
                initField(holder.position4);
                initField(holder.position5);
                initField(holder.position6);
            }
        }

        public void initField(Button button) {
            button.setBackgroundResource(R.drawable.button_no_player);
            button.setTextColor(ContextCompat.getColor(activity, R.color.white100));
            button.setText("");
        }

        /**
         * Checks the last set's slots for this page's team; -1 marks an empty slot.
         */
        public boolean isAllPlayersDefined(Boolean isLeft) {
            Boolean isAllDefined = true;
            Set set = currentMatch.getSets().get(currentMatch.getSets().size() - 1);
            Field field = isLeft ? set.getLocal().getField() : set.getVisitor().getField();
            if (EMatchPlayersMode._4v4.getName().equals(currentMatch.getMatchPlayersMode())) {
                if (field.getI() == -1 || field.getIi() == -1 || field.getIii() == -1 || field.getIv() == -1) {
                    isAllDefined = false;
                }
            } else {
                if (field.getI() == -1 || field.getIi() == -1 || field.getIii() == -1 || field.getIv() == -1 || field.getV() == -1 || field.getVi() == -1) {
                    isAllDefined = false;
                }
            }
            return isAllDefined;
        }

        /**
         * With a player row selected, a tap puts that player on the tapped slot and saves it.
         * Without one, the tap selects or unselects the slot and saves nothing. Example: slots
         * [4,7,9,1,3,5], row 9 selected, tap position 1. updateField gives [4,7,-1,1,3,5], the old
         * value 4 is kept, and position 1 becomes 9, giving [9,7,-1,1,3,5].
         */
        public void onClickPlaceJoueur(ViewHolder holder, View view, ListViewPlacementAdapter adapter, Boolean isLeft) {
            View row = adapter.getSelectedRow();
            if (row != null) {
                Button button = row.findViewById(R.id.number);
                ((Button) view).setText(button.getText());
                adapter.setSelectedRow(null);
                // When no set exists, an unsaved set is added in memory so the slots have
                // somewhere to go.
                if (currentMatch.getSets().size() == 0) currentMatch.getSets().add(new Set());
                Set set = currentMatch.getSets().get(currentMatch.getSets().size() - 1);
                int number = Integer.parseInt(button.getText().toString());
                if (isLeft) {
                    // The player is removed from any slot they held; the field's database id is
                    // copied over so the same row is updated.
                    Field fields = updateField(set.getLocal().getFields(currentMatch), -1, number);
                    fields.set_id(set.getLocal().getField().get_id());
                    set.getLocal().setField(fields);
                } else {
                    Field fields = updateField(set.getVisitor().getFields(currentMatch), -1, number);
                    fields.set_id(set.getVisitor().getField().get_id());
                    set.getVisitor().setField(fields);
                }
                Field field = isLeft ? set.getLocal().getField() : set.getVisitor().getField();
                // Holds the previous number in the tapped slot, -1 when it was empty, for the
                // correction history.
                int position = -1;
                String setPositionName = "";
                if (view.getId() == R.id.position1) {
                    position = field.getI();
                    field.setI(number);
                    setPositionName = "I";
                } else if (view.getId() == R.id.position2) {
                    position = field.getIi();
                    field.setIi(number);
                    setPositionName = "II";
                } else if (view.getId() == R.id.position3) {
                    position = field.getIii();
                    field.setIii(number);
                    setPositionName = "III";
                } else if (view.getId() == R.id.position4) {
                    position = field.getIv();
                    field.setIv(number);
                    setPositionName = "IV";
                } else if (view.getId() == R.id.position5) {
                    position = field.getV();
                    field.setV(number);
                    setPositionName = "V";
                } else if (view.getId() == R.id.position6) {
                    position = field.getVi();
                    field.setVi(number);
                    setPositionName = "VI";
                }

                // Captain panel and buttons are refreshed before saving, from the in-memory field.
                checkCaptainConfiguration(holder, isLeft);
                refreshPlaceJoueur(holder, isLeft);
                adapter.notifyDataSetChanged();
                daoBase.beginTransaction();
                if (isLeft) {
                    // A field with id -1 is not stored yet, so it is inserted and the stored copy
                    // kept before the team row is updated.
                    if (set.getLocal().getField().get_id() == -1) {
                        set.getLocal().setField(fieldDao.add(set.getLocal().getField()));
                    }
                    setTeamDao.update(set.getLocal(), true);
                    preMatchTeamDao.update(currentMatch.getPrematch().getLocal());
                } else {
                    if (set.getVisitor().getField().get_id() == -1) {
                        set.getVisitor().setField(fieldDao.add(set.getVisitor().getField()));
                    }
                    setTeamDao.update(set.getVisitor(), true);
                    preMatchTeamDao.update(currentMatch.getPrematch().getVisitor());
                }
                daoBase.endTransaction();
                // History is written only when the slot had a player, recording the old and new
                // number with the position name.
                if(position >= 0) ((IProtocoleCorrection)activity).historizeCorrection(ECorrectionType.POSITION,
                        isLeft ? "local" : "visitor",
                        String.format(activity.getResources().getString(R.string.histo_correction_position_part), position+"", setPositionName),
                        String.format(activity.getResources().getString(R.string.histo_correction_position_part), number+"", setPositionName),
                        "TEAMMATES");
                // In set-repositioning mode, each placement also records a SET_POSITION event on
                // the current set.
                if (setPosition) {
                    addSetPlayerPositionEvent(isLeft, button.getText().toString(), setPositionName);
                }
            } else {
                if (holder.getCurrentSelectedPosition() != view) holder.setCurrentSelectedPosition(view);
                else holder.setCurrentSelectedPosition(null);
                refreshPlaceJoueur(holder, isLeft);
            }
        }

        /**
         * The comment is built from the team name, the player number and the position name, in
         * that order.
         */
        public void addSetPlayerPositionEvent(boolean isLeft, String numero, String position) {
            HashMap<String, Object> args = new HashMap<>();
            args.put("type", activity.getResources().getString(R.string.txt_protocole_modification_position_joueur));
            args.put("comment", String.format(activity.getResources().getString(R.string.txt_protocole_detail_position_joueur), (isLeft ? currentMatch.getLocal() : currentMatch.getVisitor()).getName(), numero, position));
            addEvent(EEventType.SET_POSITION.getName(), args);
        }

        /**
         * Takes a snapshot of the score, the serving team with its position-I player as server,
         * and both teams' slots. It saves the event with status "ok" against currentSet, then
         * appends the stored copy to the set's events.
         */
        public void addEvent(String typeEvent, HashMap<String, Object> args) {
            Score score = new Score(currentSet.getLocal().getScore(), currentSet.getVisitor().getScore());
            Service service = new Service(currentSet.getLocal().getService() ? "local" : "visitor", currentSet.getLocal().getService() ? currentSet.getLocal().getField().getI() : currentSet.getVisitor().getField().getI());
            Event event = new Event(new Date(), score, service, typeEvent, args, currentSet.getLocal().getFields(currentMatch), currentSet.getVisitor().getFields(currentMatch), "ok");
            event.set_id_set(currentSet.get_id());
            daoBase.beginTransaction();
            eventDao = new EventDAO(daoBase);
            Event addEvent = eventDao.add(event);
            daoBase.endTransaction();
            currentSet.getEvents().add(addEvent);
            currentSet.setEvents(currentSet.getEvents());
        }


        /**
         * View references for one page, plus the position button waiting for a player (null when
         * none) and that page's copy of the edit flag.
         */
        public class ViewHolder {
            ListViewPlacementAdapter adapterPlacement;
            boolean isEditable;
            ListView listViewJoueur;
            Button position1;
            Button position2;
            Button position3;
            Button position4;
            Button position5;
            Button position6;
            View btnService;
            View llCaptainLayout;
            ViewGroup listViewJoueurHeader;
            View currentSelectedPosition = null;
            RelativeLayout fourPlayerContainer;
            RelativeLayout sixPlayerContainer;
            TableRow rowField6x6;
            TableLayout fieldLayoutPlacement;

            public boolean isEditable() {
                return isEditable;
            }

            public void setEditable(boolean editable) {
                isEditable = editable;
            }

            public View getCurrentSelectedPosition() {
                return currentSelectedPosition;
            }

            public void setCurrentSelectedPosition(View currentSelectedPosition) {
                this.currentSelectedPosition = currentSelectedPosition;
            }

            public Button getPosition1() {
                return position1;
            }

            public Button getPosition2() {
                return position2;
            }

            public Button getPosition3() {
                return position3;
            }

            public Button getPosition4() {
                return position4;
            }

            public Button getPosition5() {
                return position5;
            }

            public Button getPosition6() {
                return position6;
            }
        }

    }

    /**
     * Two pages for the two court sides; getItem passes the index plus one, so each fragment's
     * side equals the page index.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {


        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the licence rules current when the page is created.
            return PlaceholderFragment.newInstance(position + 1, playersAutorisedLicence);
        }


        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Labels the left page with a prefix and the right page with a suffix. The letter follows
         * the team from the toss: (A) for the team on sideG and (B) for the team on sideD.
         * Example: the toss put local on sideG and the local team is on "D" in set 2, so page 0
         * reads "(B) visitor" and page 1 reads "local (A)".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    if (currentMatch.getSets().size() <= 1) {
                        return currentMatch.getPrematch().getToss().getSideG().equals("local") ? "(A) " + currentMatch.getLocal().getName() : "(A) " + currentMatch.getVisitor().getName();
                    }

                    if (currentMatch.getSets().get(currentMatch.getSets().size() - 1).getLocal().getSide().equals("G")) {
                        return currentMatch.getPrematch().getToss().getSideG().equals("local") ? "(A) " + currentMatch.getLocal().getName() : "(B) " + currentMatch.getLocal().getName();
                    } else {
                        return currentMatch.getPrematch().getToss().getSideG().equals("visitor") ? "(A) " + currentMatch.getVisitor().getName() : "(B) " + currentMatch.getVisitor().getName();
                    }
                case 1:
                    if (currentMatch.getSets().size() <= 1) {
                        return currentMatch.getPrematch().getToss().getSideD().equals("local") ? currentMatch.getLocal().getName() + " (B)" : currentMatch.getVisitor().getName() + " (B)";
                    }

                    if (currentMatch.getSets().get(currentMatch.getSets().size() - 1).getLocal().getSide().equals("D")) {
                        return currentMatch.getPrematch().getToss().getSideD().equals("local") ? currentMatch.getLocal().getName() + " (B)" : currentMatch.getLocal().getName() + " (A)";
                    } else {
                        return currentMatch.getPrematch().getToss().getSideD().equals("visitor") ? currentMatch.getVisitor().getName() + " (B)" : currentMatch.getVisitor().getName() + " (A)";
                    }
            }
            // Not reached with two pages.
            return null;
        }
    }


}
