/*
 * Shows the two teams of a stored match for consultation: players, staff and replacements for each
 * side, plus the toss service and the team titles. onCreate binds the views and the return button,
 * and onResume does the loading. It checks permissions, opens the DAOs on one shared DAOBase,
 * loads the match inside a transaction and builds the licence rules from the intent's rules. It
 * then fills the header, the service buttons, the titles and six list adapters, with the left
 * column showing whichever team holds side "G" in the latest set. Back and return both hand result
 * code 2 with the match id to the caller, and the toolbar menu opens a dialog listing the
 * officials.
 */
package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.component.ListViewConsultationEncadrantAdapter;
import com.norreren.ffvb.fdme.component.ListViewConsultationJoueurAdapter;
import com.norreren.ffvb.fdme.component.ListViewOfficielAdapter;
import com.norreren.ffvb.fdme.component.ListViewReplacementAdapter;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.LinkLicenseeTeamDAO;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.dao.ResumeDAO;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.google.common.collect.Lists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ConsultationEquipesActivity extends FFVBActivity {

    protected static final String LOG_PREFIX = ConsultationEquipesActivity.class.getSimpleName();

    /**
     * Static, so the id outlives this instance and is shared by all of them; onCreate overwrites
     * it from the intent, and it falls back to -1 when the extra is missing.
     */
    static long currentMatchId = -1;
    /**
     * Static and shared like the id; onResume replaces it with the loaded match, which can be null
     * when no match has that id.
     */
    static Match currentMatch = new Match();
    /**
     * Keeps this empty default when the match has no sets, and the replacement adapters then
     * receive that empty set.
     */
    Set currentSet = new Set();
    /**
     * Replaced in onCreate by the serialized intent extra, which is null if the extra is absent;
     * initEngineRules checks for that.
     */
    RulesValues currentRules = new RulesValues();

    FrameLayout arbitrePanel = null;
    TextView leftTitle = null;
    TextView rightTitle = null;
    TextView leftTeamTitle = null;
    TextView rightTeamTitle = null;
    /**
     * Selection is shown only by swapping the background drawable between button_selected_carre
     * and button_unselected_carre; onClickFieldService and initTeamState always select one button
     * per column.
     */
    Button btnLS, btnLR, btnVS, btnVR;
    LinearLayout playerLayout;
    LinearLayout encadrantLayout;
    RelativeLayout remplacementLayoutLeft;
    RelativeLayout remplacementLayoutRight;
    LinearLayout signLayout;
    Button buttonRetour;
    Button buttonValider;
    ListViewConsultationJoueurAdapter adapterLeftJoueur;
    ListViewConsultationJoueurAdapter adapterRightJoueur;
    ListViewConsultationEncadrantAdapter adapterLeftEncadrement;
    ListViewConsultationEncadrantAdapter adapterRightEncadrement;
    ListViewReplacementAdapter adapterLeftReplacement;
    ListViewReplacementAdapter adapterRightReplacement;
    Activity activity;
    /**
     * Built by initEngineRules and passed to both player adapters, so it must exist before
     * initListesEquipe runs.
     */
    PlayersAutorisedLicence playersAutorisedLicence;
    /**
     * True when the latest set's local side equals "G"; then the local team fills the left lists
     * and the visitor the right ones, and false swaps them.
     */
    Boolean isLocalSideG = false;

    /**
     * Nothing in this class sets it to true, so service clicks are ignored here and the adapters
     * are built with this value.
     */
    boolean isEditable = false;

    EventDAO eventDao = null;
    LicenseeDAO licenseeDao = null;
    LinkLicenseeTeamDAO licenceToTeam = null;
    DAOBase daoBase = null;
    MatchDAO matchDao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseCrashlytics.getInstance().setCustomKey("activity-creating", LOG_PREFIX);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_consultation_equipes);

        activity = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // The key is the literal string shown; a missing extra leaves currentRules null.
        currentRules = (RulesValues) intent.getSerializableExtra("com/norreren/ffvb/fdme/rules");
        currentMatchId = intent.getLongExtra("matchId", -1);

        Toolbar topToolbar = (Toolbar) findViewById(R.id.tool_bar);
        Toolbar bottomToolbar = (Toolbar) findViewById(R.id.tool_bar_bottom);

        leftTitle = (TextView) topToolbar.findViewById(R.id.toolbar_title_left);
        rightTitle = (TextView) topToolbar.findViewById(R.id.toolbar_title_right);
        leftTeamTitle = (TextView) findViewById(R.id.textEquipeLeft);
        rightTeamTitle = (TextView) findViewById(R.id.textEquipeRight);

        btnLS = (Button) findViewById(R.id.imageBtnLocalS);
        btnLR = (Button) findViewById(R.id.imageBtnLocalR);
        btnVS = (Button) findViewById(R.id.imageBtnVisitorS);
        btnVR = (Button) findViewById(R.id.imageBtnVisitorR);
        playerLayout = (LinearLayout) findViewById(R.id.PlayerLayout);
        encadrantLayout = (LinearLayout) findViewById(R.id.EncadrantLayout);
        remplacementLayoutLeft = (RelativeLayout) findViewById(R.id.remplacementLayoutLeft);
        remplacementLayoutRight = (RelativeLayout) findViewById(R.id.remplacementLayoutRight);
        signLayout = (LinearLayout) findViewById(R.id.SignLayout);
        buttonRetour = (Button) bottomToolbar.findViewById(R.id.buttonRetour);
        buttonValider = (Button) bottomToolbar.findViewById(R.id.buttonValider);
        arbitrePanel = (FrameLayout) bottomToolbar.findViewById(R.id.arbitrePanel);

        setSupportActionBar(topToolbar);

        // The intent is only a carrier for setResult and is not started; the caller receives code
        // 2 and the match id.
        buttonRetour.setOnClickListener(v -> {
            Intent intent1 = new Intent(ConsultationEquipesActivity.this, FeuilleMatchActivity.class);
            intent1.putExtra("matchId", currentMatch.get_id());
            setResult(2, intent1);
            finish();
        });

        // Validation and the referee panel stay hidden because this screen only consults the
        // teams.
        buttonValider.setVisibility(View.INVISIBLE);
        arbitrePanel.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        FirebaseCrashlytics.getInstance().setCustomKey("activity-created", LOG_PREFIX);

        // Checked on every resume, before any database access; the return keeps the DAOs and views
        // untouched once finish is requested.
        if (!hasPermissions(activity)) {
            showToastMessage(activity, R.string.error_message_permission_denied, Toast.LENGTH_LONG);
            finish();
            return;
        }

        // The DAOs are recreated on each resume and all share this DAOBase, which also serves
        // initResume later.
        daoBase = new DAOBase(activity);
        eventDao = new EventDAO(daoBase);
        licenseeDao = new LicenseeDAO(daoBase);
        matchDao = new MatchDAO(daoBase);
        licenceToTeam = new LinkLicenseeTeamDAO(daoBase);

        // The load is wrapped in a transaction on the shared DAOBase.
        daoBase.beginTransaction();
        currentMatch = matchDao.getById(currentMatchId, true, true);
        daoBase.endTransaction();

        // Runs before the null check because the player adapters need playersAutorisedLicence; a
        // finish requested inside it does not stop the rest of onResume.
        initEngineRules();

        // The last set decides the sides; with three sets, index 2 is read and its local side is
        // compared with "G".
        if (currentMatch != null && currentMatch.getSets().size() > 0) {
            currentSet = currentMatch.getSets().get(currentMatch.getSets().size() - 1);
            isLocalSideG = currentSet.getLocal().getSide().equals("G");
        }

        if (currentMatch == null) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("ConsultationEquipesActivity : onResume -> currentMatch == null -> currentMatchId : " + currentMatchId));
            showToastMessage(activity, R.string.alert_match, Toast.LENGTH_LONG);
            finish();
        } else {
            // Order matters: initTeamState may rewrite the toss service, and initListesEquipe
            // needs isLocalSideG, currentSet and the rules already set.
            initActivityHeader();
            initTeamState();

            initListesEquipe();
        }
    }

    /**
     * The buttons stand for the left and right columns, and the stored service is mapped back
     * through isLocalSideG. For example, with isLocalSideG false, a click on imageBtnLocalS
     * selects the left serve button but stores "visitor", because the visitor is on the left.
     */
    public void onClickFieldService(View v) {
        if (isEditable) {
            switch (v.getId()) {
                case R.id.imageBtnLocalS:
                // Left serves and right receives, so LS and VR are highlighted together.
                case R.id.imageBtnVisitorR: {
                    btnLS.setBackgroundResource(R.drawable.button_selected_carre);
                    btnLR.setBackgroundResource(R.drawable.button_unselected_carre);
                    btnVS.setBackgroundResource(R.drawable.button_unselected_carre);
                    btnVR.setBackgroundResource(R.drawable.button_selected_carre);
                    currentMatch.getPrematch().getToss().setService(isLocalSideG ? "local" : "visitor");
                    break;
                }
                case R.id.imageBtnLocalR:
                // Mirror case: right serves, so LR and VS are highlighted.
                case R.id.imageBtnVisitorS:
                    btnLS.setBackgroundResource(R.drawable.button_unselected_carre);
                    btnLR.setBackgroundResource(R.drawable.button_selected_carre);
                    btnVS.setBackgroundResource(R.drawable.button_selected_carre);
                    btnVR.setBackgroundResource(R.drawable.button_unselected_carre);
                    currentMatch.getPrematch().getToss().setService(isLocalSideG ? "visitor" : "local");
                    break;
            }
        }
    }


    /**
     * Mirrors the return button, so both exits report the same result code and match id.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ConsultationEquipesActivity.this, FeuilleMatchActivity.class);
        intent.putExtra("matchId", currentMatch.get_id());
        setResult(2, intent);
        finish();
    }


    /**
     * Runs on every resume; each left adapter takes isLocalSideG and each right adapter its
     * negation, so every team appears in exactly one column.
     */
    private void initListesEquipe() {

        ListView listViewLeftPlayer = (ListView) findViewById(R.id.listViewLeftPlayer);
        ListView listViewLeftEncadrement = (ListView) findViewById(R.id.listViewAMLocalEncadrement);
        ListView listViewRightPlayer = (ListView) findViewById(R.id.listViewRightPlayer);
        ListView listViewRightEncadrement = (ListView) findViewById(R.id.listViewAMVisitorEncadrement);
        ListView listViewLeftReplacement = (ListView) findViewById(R.id.listViewLeftRemplacement);
        ListView listViewRightReplacement = (ListView) findViewById(R.id.listViewRightRemplacement);

        initHeaderFooterListes(listViewLeftPlayer, "Joueur");
        initHeaderFooterListes(listViewLeftEncadrement, "Encadrement");
        initHeaderFooterListes(listViewLeftReplacement, "Remplacement");

        initHeaderFooterListes(listViewRightPlayer, "Joueur");
        initHeaderFooterListes(listViewRightEncadrement, "Encadrement");
        initHeaderFooterListes(listViewRightReplacement, "Remplacement");

        adapterLeftJoueur = new ListViewConsultationJoueurAdapter(this, currentMatch, isLocalSideG, isEditable, false, playersAutorisedLicence);
        listViewLeftPlayer.setAdapter(adapterLeftJoueur);
        adapterRightJoueur = new ListViewConsultationJoueurAdapter(this, currentMatch, !isLocalSideG, isEditable, false, playersAutorisedLicence);
        listViewRightPlayer.setAdapter(adapterRightJoueur);
        adapterLeftEncadrement = new ListViewConsultationEncadrantAdapter(this, currentMatch, isLocalSideG, isEditable);
        listViewLeftEncadrement.setAdapter(adapterLeftEncadrement);
        adapterRightEncadrement = new ListViewConsultationEncadrantAdapter(this, currentMatch, !isLocalSideG, isEditable);
        listViewRightEncadrement.setAdapter(adapterRightEncadrement);
        adapterLeftReplacement = new ListViewReplacementAdapter(this, currentMatch, currentSet, isLocalSideG);
        listViewLeftReplacement.setAdapter(adapterLeftReplacement);
        adapterRightReplacement = new ListViewReplacementAdapter(this, currentMatch, currentSet, !isLocalSideG);
        listViewRightReplacement.setAdapter(adapterRightReplacement);
    }

    /**
     * Only the three known types get a footer; any other string adds nothing. The count check
     * stops a second footer from stacking when onResume rebuilds the lists.
     */
    private void initHeaderFooterListes(ListView liste, String type) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Pas besoin de header

        // Definition du footer
        switch (type) {
            case "Joueur":
            case "Encadrement":
            case "Remplacement":
                if (liste.getFooterViewsCount() == 0) {
                    ViewGroup groupFooter = (ViewGroup) inflater.inflate(R.layout.footer_list_corner_round, liste, false);
                    // The false flag makes the rounded footer non-selectable, so it never reacts
                    // to list clicks.
                    liste.addFooterView(groupFooter, null, false);
                }
                break;
        }
    }


    /**
     * Copies into a fresh RulesValues only the addPlayer rules that carry data. A rule with a
     * non-empty single value keeps that value, and otherwise a non-empty values list is kept. For
     * example, rules A("5"), B("" with [x, y]) and C(null with an empty list) give A("5") and
     * B([x, y]), and C is dropped.
     */
    public void initEngineRules() {
        RulesValues currentRulesMatch = new RulesValues();
        currentRulesMatch.setAddPlayer(Lists.newArrayList());

        // Without rules the screen cannot check licences, so the user is warned and the activity
        // is asked to finish.
        if (currentRules == null) {
            showToastMessage(activity, R.string.alert_match, Toast.LENGTH_LONG);
            finish();
        } else {
            for (RulesValues.RuleValue currentRulesRule : currentRules.getAddPlayer()) {
                RulesValues.RuleValue currentRuleMatch;
                if (currentRulesRule.getValue() != null && !currentRulesRule.getValue().equals("")) {
                    currentRuleMatch = new RulesValues.RuleValue(currentRulesRule.getName(), currentRulesRule.getValue());
                    currentRulesMatch.getAddPlayer().add(currentRuleMatch);
                } else if (currentRulesRule.getValues() != null && currentRulesRule.getValues().size() > 0) {
                    currentRuleMatch = new RulesValues.RuleValue(currentRulesRule.getName(), currentRulesRule.getValues());
                    currentRulesMatch.getAddPlayer().add(currentRuleMatch);
                }

            }

            // Built from the filtered copy and the match just loaded, so it must be called after
            // the load in onResume.
            playersAutorisedLicence = new PlayersAutorisedLicence(activity, currentRulesMatch, currentMatch);

        }
    }


    public void initActivityHeader() {

        // Gives two lines, for example "Match: 12 - <date>" then " Home vs Away"; the second line
        // starts with a space.
        String finalText = "Match: " + currentMatch.getNumber() + " - " + currentMatch.getFormatedDate() +
            "\n " + currentMatch.getLocal().getName() + " vs " + currentMatch.getVisitor().getName();

        leftTitle.setText(finalText);

        // A null season or pool becomes an empty string, so a match with only a pool shows an
        // empty first line and the pool below it.
        finalText = (currentMatch.getSeason() == null ? "" : currentMatch.getSeason()) + "\n" + (currentMatch.getPool() != null ? currentMatch.getPool() : "");
        rightTitle.setText(finalText);

    }

    public void initTeamState() {

        // In simplified mode both replacement panels are removed from the layout, which leaves
        // their adapters invisible.
        if (currentMatch.isModeSimplifie()) {
            remplacementLayoutLeft.setVisibility(View.GONE);
            remplacementLayoutRight.setVisibility(View.GONE);
        }
        // Only the exact string "visitor" takes this branch. Any other value falls to the else
        // branch, which selects the local buttons and writes "local" back on the in-memory match
        // without saving it.
        if (currentMatch.getPrematch().getToss().getService().compareTo("visitor") == 0) {
            btnLS.setBackgroundResource(isLocalSideG ? R.drawable.button_unselected_carre : R.drawable.button_selected_carre);
            btnLR.setBackgroundResource(isLocalSideG ? R.drawable.button_selected_carre : R.drawable.button_unselected_carre);
            btnVS.setBackgroundResource(isLocalSideG ? R.drawable.button_selected_carre : R.drawable.button_unselected_carre);
            btnVR.setBackgroundResource(isLocalSideG ? R.drawable.button_unselected_carre : R.drawable.button_selected_carre);
        } else {
            btnLS.setBackgroundResource(isLocalSideG ? R.drawable.button_selected_carre : R.drawable.button_unselected_carre);
            btnLR.setBackgroundResource(isLocalSideG ? R.drawable.button_unselected_carre : R.drawable.button_selected_carre);
            btnVS.setBackgroundResource(isLocalSideG ? R.drawable.button_unselected_carre : R.drawable.button_selected_carre);
            btnVR.setBackgroundResource(isLocalSideG ? R.drawable.button_selected_carre : R.drawable.button_unselected_carre);
            currentMatch.getPrematch().getToss().setService("local");
        }

        // Détection équipe menu du haut
        String titleLeft, titleRight;
        // The left title always names the left column's team, local when isLocalSideG is true. It
        // gets (A) when the tested toss side equals "local" (sideG in this branch, sideD in the
        // other), and the right title takes the other letter.
        if (isLocalSideG) {
            if (currentMatch.getPrematch().getToss().getSideG().equals("local")) {
                titleLeft = "(A) " + currentMatch.getLocal().getName();
                titleRight = currentMatch.getVisitor().getName() + " (B)";
            } else {
                titleLeft = "(B) " + currentMatch.getLocal().getName();
                titleRight = currentMatch.getVisitor().getName() + " (A)";
            }
        } else {
            if (currentMatch.getPrematch().getToss().getSideD().equals("local")) {
                titleLeft = "(A) " + currentMatch.getVisitor().getName();
                titleRight = currentMatch.getLocal().getName() + " (B)";
            } else {
                titleLeft = "(B) " + currentMatch.getVisitor().getName();
                titleRight = currentMatch.getLocal().getName() + " (A)";
            }
        }
        leftTeamTitle.setText(titleLeft);
        rightTeamTitle.setText(titleRight);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the officials item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_officials_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the officials item is consumed here; every other item goes to the superclass.
        if (id == R.id.officials) {
            showOfficialsDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires daoBase, so it can only run after onResume. On an anticipated end it blanks both
     * teams, zeroes both scores and sets the comment. The resume is then marked finished in every
     * case and saved through ResumeDAO in its own transaction.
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

    public void showOfficialsDialog() {

        // Skips the dialog while the activity is finishing, since showing a window for a closing
        // activity fails.
        if (!activity.isFinishing()) {
            final FFVBDialog dialog = new FFVBDialog(activity, R.style.cust_dialog);

            // Looks up the platform's titleDivider id at runtime; the lookup can find no view,
            // hence the null check before it is recoloured.
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dialog.findViewById(dividerId);

            dialog.setContentView(R.layout.dialog_officials);

            final Button buttonFermerOfficials = (Button) dialog.findViewById(R.id.buttonFermerOfficials);

            ViewGroup listViewRecapOfficielHeader = (ViewGroup) dialog.findViewById(R.id.listViewRecapOfficielHeader);

            View buttonAddRowOfficielHeader;
            buttonAddRowOfficielHeader = listViewRecapOfficielHeader.findViewById(R.id.buttonAddRowOfficiel);
            // The add-row button in the header is hidden, keeping the officials list read-only
            // here.
            buttonAddRowOfficielHeader.setVisibility(View.INVISIBLE);

            LayoutInflater inflater = (LayoutInflater) ConsultationEquipesActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);

            ListView listViewRecapOfficiel = (ListView) dialog.findViewById(R.id.listViewRecapOfficiel);
            ViewGroup groupFooter = (ViewGroup) inflater.inflate(R.layout.footer_list_corner_round, listViewRecapOfficiel, false);
            // The same non-selectable rounded footer as the team lists; the dialog is new each
            // time, so no count check is needed.
            listViewRecapOfficiel.addFooterView(groupFooter, null, false);

            // The adapter receives the dialog itself along with the match.
            final ListViewOfficielAdapter adapter = new ListViewOfficielAdapter(this, currentMatch, false, dialog);

            listViewRecapOfficiel.setAdapter(adapter);

            dialog.setCanceledOnTouchOutside(false); //Prevent the dialog from closing after playing with the listview.
            dialog.setCancelable(false); //Prevent the dialog from closing after pressing the return button.

            dialog.setTitle(activity.getResources().getString(R.string.txt_protocole_officials));


            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }

            // Clearing the listener after dismiss drops its reference to the dialog.
            buttonFermerOfficials.setOnClickListener(v -> {
                dialog.dismiss();
                buttonFermerOfficials.setOnClickListener(null);
            });

            dialog.show();
        }
    }
}
