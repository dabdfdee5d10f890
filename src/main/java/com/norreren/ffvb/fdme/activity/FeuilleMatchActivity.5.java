package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.HistoViewAdapter;
import com.norreren.ffvb.fdme.dao.SetDAO;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.rules.validation.remplacement.NumberMaxOfReplacement;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.PenalityUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.common.collect.Lists;
import java.util.HashMap;
import java.util.List;

public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

    @BindView(R.id.layoutPenalityYellowLeft)
    LinearLayout layoutPenalityYellowLeft;
    @BindView(R.id.penalityIndicatorYellowLeft)
    TextView penalityIndicatorYellowLeft;
    @BindView(R.id.layoutPenalityRedLeft)
    LinearLayout layoutPenalityRedLeft;
    @BindView(R.id.penalityIndicatorRedLeft)
    TextView penalityIndicatorRedLeft;
    @BindView(R.id.layoutPenalityYellowRedLeft)
    LinearLayout layoutPenalityYellowRedLeft;
    @BindView(R.id.penalityIndicatorYellowRedLeft)
    TextView penalityIndicatorYellowRedLeft;
    @BindView(R.id.layoutPenalityYellow_RedLeft)
    LinearLayout layoutPenalityYellow_RedLeft;
    @BindView(R.id.penalityIndicatorYellow_RedLeft)
    TextView penalityIndicatorYellow_RedLeft;
    @BindView(R.id.layoutPenalityDNFLeft)
    LinearLayout layoutPenalityDNFLeft;
    @BindView(R.id.penalityIndicatorDNFLeft)
    TextView penalityIndicatorDNFLeft;
    @BindView(R.id.layoutPenalityRetardLeft)
    LinearLayout layoutPenalityRetardLeft;
    @BindView(R.id.penalityIndicatorRetardLeft)
    TextView penalityIndicatorRetardLeft;
    @BindView(R.id.btnServiceLeft)
    View btnServiceLeft;
    @BindView(R.id.layoutPenalityYellowRight)
    LinearLayout layoutPenalityYellowRight;
    @BindView(R.id.penalityIndicatorYellowRight)
    TextView penalityIndicatorYellowRight;
    @BindView(R.id.layoutPenalityRedRight)
    LinearLayout layoutPenalityRedRight;
    @BindView(R.id.penalityIndicatorRedRight)
    TextView penalityIndicatorRedRight;
    @BindView(R.id.layoutPenalityYellowRedRight)
    LinearLayout layoutPenalityYellowRedRight;
    @BindView(R.id.penalityIndicatorYellowRedRight)
    TextView penalityIndicatorYellowRedRight;
    @BindView(R.id.layoutPenalityYellow_RedRight)
    LinearLayout layoutPenalityYellow_RedRight;
    @BindView(R.id.penalityIndicatorYellow_RedRight)
    TextView penalityIndicatorYellow_RedRight;
    @BindView(R.id.layoutPenalityDNFRight)
    LinearLayout layoutPenalityDNFRight;
    @BindView(R.id.penalityIndicatorDNFRight)
    TextView penalityIndicatorDNFRight;
    @BindView(R.id.layoutPenalityRetardRight)
    LinearLayout layoutPenalityRetardRight;
    @BindView(R.id.penalityIndicatorRetardRight)
    TextView penalityIndicatorRetardRight;
    @BindView(R.id.btnServiceRight)
    View btnServiceRight;
    @BindView(R.id.nav_histo_list_view)
    ListView nav_histo_list_view;

    @BindView(R.id.nbReplacementLeft)
    TextView nbReplacementLeft;
    @BindView(R.id.nbReplacementRight)
    TextView nbReplacementRight;

    @BindView(R.id.buttonExceptionalEventLeft)
    Button buttonExceptionalEventLeft;
    @BindView(R.id.buttonExceptionalEventRight)
    Button buttonExceptionalEventRight;

    /**
     * Static field, shared by every instance and kept after the activity ends. initEngineRules
     * reads it on each call.
     */
    static RulesValues currentRules = new RulesValues();

    HistoViewAdapter adapterhisto;
    NumberMaxOfReplacement numberMaxOfReplacement;
    PlayersAutorisedLicence playersAutorisedLicence;

    Activity activity;
    /**
     * Both start as empty objects rather than null.
     */
    Match currentMatch = new Match();
    Set currentSet = new Set();

    ViewGroup headerHisto;
    Button histo_avant_match, histo_set1, histo_set2, histo_set3, histo_set4, histo_set5;
    TextView teamA_teamB;

    SetDAO setDao;


    /**
     * Shows, per side, one row for each penalty kind that has a non-zero count, and writes the
     * sanction total on each team's exceptional-event button.
     */
    public void penalityIndicator(){

        String stringGauche, stringDroite;
        stringGauche = "visitor";
        stringDroite = "visitor";
        // Sides are "G" or "D". If the local side is neither, both columns keep "visitor" and show
        // the same counts.
        if (currentSet.getLocal().getSide().equals("G")){
            stringGauche = "local";
        }
        if (currentSet.getLocal().getSide().equals("D")){
            stringDroite = "local";
        }
        // The returned list is read by position and must hold at least six counts. Index 2 feeds
        // the Yellow_Red row and index 3 the YellowRed row, so swapping the two layouts changes
        // which count each one shows.
        List<Integer> currentLeftSetPenalties = PenalityUtils.countEachPenality(activity, currentMatch, 0, stringGauche, false, false);

        // A zero count uses GONE so the empty row takes no space.
        if (currentLeftSetPenalties.get(0) >0){
            layoutPenalityYellowLeft.setVisibility(View.VISIBLE);
            penalityIndicatorYellowLeft.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentLeftSetPenalties.get(0)));
        }else{
            layoutPenalityYellowLeft.setVisibility(View.GONE);
        }

        if (currentLeftSetPenalties.get(1) >0){
            layoutPenalityRedLeft.setVisibility(View.VISIBLE);
            penalityIndicatorRedLeft.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentLeftSetPenalties.get(1)));
        }else{
            layoutPenalityRedLeft.setVisibility(View.GONE);
        }

        if (currentLeftSetPenalties.get(2) >0){
            layoutPenalityYellow_RedLeft.setVisibility(View.VISIBLE);
            penalityIndicatorYellow_RedLeft.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentLeftSetPenalties.get(2)));
        }else{
            layoutPenalityYellow_RedLeft.setVisibility(View.GONE);
        }

        if (currentLeftSetPenalties.get(3) >0){
            layoutPenalityYellowRedLeft.setVisibility(View.VISIBLE);
            penalityIndicatorYellowRedLeft.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentLeftSetPenalties.get(3)));
        }else{
            layoutPenalityYellowRedLeft.setVisibility(View.GONE);
        }

        if (currentLeftSetPenalties.get(4) >0){
            layoutPenalityDNFLeft.setVisibility(View.VISIBLE);
            penalityIndicatorDNFLeft.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentLeftSetPenalties.get(4)));
        }else{
            layoutPenalityDNFLeft.setVisibility(View.GONE);
        }

        if (currentLeftSetPenalties.get(5) >0){
            layoutPenalityRetardLeft.setVisibility(View.VISIBLE);
            penalityIndicatorRetardLeft.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentLeftSetPenalties.get(5)));
        }else{
            layoutPenalityRetardLeft.setVisibility(View.GONE);
        }

        List<Integer> currentRightSetPenalties = PenalityUtils.countEachPenality(activity, currentMatch, 0, stringDroite, false, false);

        if (currentRightSetPenalties.get(0) >0){
            layoutPenalityYellowRight.setVisibility(View.VISIBLE);
            penalityIndicatorYellowRight.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentRightSetPenalties.get(0)));
        }else{
            layoutPenalityYellowRight.setVisibility(View.GONE);
        }

        if (currentRightSetPenalties.get(1) >0){
            layoutPenalityRedRight.setVisibility(View.VISIBLE);
            penalityIndicatorRedRight.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentRightSetPenalties.get(1)));
        }else{
            layoutPenalityRedRight.setVisibility(View.GONE);
        }

        if (currentRightSetPenalties.get(2) >0){
            layoutPenalityYellow_RedRight.setVisibility(View.VISIBLE);
            penalityIndicatorYellow_RedRight.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentRightSetPenalties.get(2)));
        }else{
            layoutPenalityYellow_RedRight.setVisibility(View.GONE);
        }

        if (currentRightSetPenalties.get(3) >0){
            layoutPenalityYellowRedRight.setVisibility(View.VISIBLE);
            penalityIndicatorYellowRedRight.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentRightSetPenalties.get(3)));
        }else{
            layoutPenalityYellowRedRight.setVisibility(View.GONE);
        }

        if (currentRightSetPenalties.get(4) >0){
            layoutPenalityDNFRight.setVisibility(View.VISIBLE);
            penalityIndicatorDNFRight.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentRightSetPenalties.get(4)));
        }else{
            layoutPenalityDNFRight.setVisibility(View.GONE);
        }

        if (currentRightSetPenalties.get(5) >0){
            layoutPenalityRetardRight.setVisibility(View.VISIBLE);
            penalityIndicatorRetardRight.setText(String.format((activity.getResources()).getString(R.string.match_nb_penality), ""+currentRightSetPenalties.get(5)));
        }else{
            layoutPenalityRetardRight.setVisibility(View.GONE);
        }


        int nbLeftSanctions=0;
        int nbRightSanctions=0;
        // Only indices 0 to 4 are summed, so the Retard count at index 5 never reaches the button.
        // Counts [1,0,0,1,0,2] give 2 sanctions, not 4.
        nbLeftSanctions = currentLeftSetPenalties.get(0)+currentLeftSetPenalties.get(1)+currentLeftSetPenalties.get(2)+currentLeftSetPenalties.get(3)+currentLeftSetPenalties.get(4);
        nbRightSanctions = currentRightSetPenalties.get(0)+currentRightSetPenalties.get(1)+currentRightSetPenalties.get(2)+currentRightSetPenalties.get(3)+currentRightSetPenalties.get(4);
        String tempString="";
        // Each team writes the button on its own side. With local on "G", the first block sets the
        // left button and the second block sets the right one through the visitor's side.
        if (currentSet.getLocal().getSide().equals("G")) {
            tempString = String.format("ÉVÉNEMENT EXCEPTIONNEL<br/><small>Sanctions: %1$s</small>", "" + nbLeftSanctions);
            // Html.fromHtml renders the <br/> and <small> tags as a line break and smaller text.
            buttonExceptionalEventLeft.setText(Html.fromHtml(tempString));
        }else {
            tempString = String.format("ÉVÉNEMENT EXCEPTIONNEL<br/><small>Sanctions: %1$s</small>", "" + nbRightSanctions);
            buttonExceptionalEventRight.setText(Html.fromHtml(tempString));
        }
        if (currentSet.getVisitor().getSide().equals("G")) {
            tempString = String.format("ÉVÉNEMENT EXCEPTIONNEL<br/><small>Sanctions: %1$s</small>", "" + nbLeftSanctions);
            buttonExceptionalEventLeft.setText(Html.fromHtml(tempString));
        }else {
            tempString = String.format("ÉVÉNEMENT EXCEPTIONNEL<br/><small>Sanctions: %1$s</small>", "" + nbRightSanctions);
            buttonExceptionalEventRight.setText(Html.fromHtml(tempString));
        }
    }

    /**
     * Shows the service marker on the side of the team that holds the service.
     */
    public void serviceIndicator(){

        // The first matching branch wins. If no team holds the service, both indicators keep their
        // previous visibility. INVISIBLE keeps the button's space so the layout does not shift.
        if (currentSet.getLocal().getSide().equals("G") && currentSet.getLocal().getService()){
            btnServiceLeft.setVisibility(View.VISIBLE);
            btnServiceRight.setVisibility(View.INVISIBLE);
        }else if (currentSet.getLocal().getSide().equals("D") && currentSet.getLocal().getService()){
            btnServiceLeft.setVisibility(View.INVISIBLE);
            btnServiceRight.setVisibility(View.VISIBLE);
        }else if (currentSet.getVisitor().getSide().equals("G") && currentSet.getVisitor().getService()){
            btnServiceLeft.setVisibility(View.VISIBLE);
            btnServiceRight.setVisibility(View.INVISIBLE);
        }else if (currentSet.getVisitor().getSide().equals("D") && currentSet.getVisitor().getService()){
            btnServiceLeft.setVisibility(View.INVISIBLE);
            btnServiceRight.setVisibility(View.VISIBLE);
        }
    }

    /** INIT ENGINE RULES */
    public void initEngineRules() {

        // A fresh RulesValues is built from the static currentRules. An entry is kept with its
        // single value when that is non-empty, otherwise with its list when that is non-empty, and
        // it is dropped when both are empty.
        RulesValues rulesValues = new RulesValues();

        rulesValues.setAddPlayer(Lists.<RulesValues.RuleValue>newArrayList());
        rulesValues.setValidationRemplacement(Lists.<RulesValues.RuleValue>newArrayList());

        for (RulesValues.RuleValue ruleValue : currentRules.getAddPlayer()) {

            if (ruleValue.getValue() != null && !ruleValue.getValue().equals("")) {
                RulesValues.RuleValue ruleValueTemp = new RulesValues.RuleValue(ruleValue.getName(), ruleValue.getValue());
                rulesValues.getAddPlayer().add(ruleValueTemp);
            } else if (ruleValue.getValues() != null && ruleValue.getValues().size() > 0) {
                RulesValues.RuleValue ruleValueTemp = new RulesValues.RuleValue(ruleValue.getName(), ruleValue.getValues());
                rulesValues.getAddPlayer().add(ruleValueTemp);
            }
        }

        for (RulesValues.RuleValue ruleValue : currentRules.getValidationRemplacement()) {
            if (ruleValue.getValue() != null && !ruleValue.getValue().equals("")) {
                RulesValues.RuleValue ruleValueTemp = new RulesValues.RuleValue(ruleValue.getName(), ruleValue.getValue());
                rulesValues.getValidationRemplacement().add(ruleValueTemp);
            } else if (ruleValue.getValues() != null && ruleValue.getValues().size() > 0) {
                RulesValues.RuleValue ruleValueTemp = new RulesValues.RuleValue(ruleValue.getName(), ruleValue.getValues());
                rulesValues.getValidationRemplacement().add(ruleValueTemp);
            }
        }

        // Both validators are rebuilt against the current match. replacementIndicator dereferences
        // numberMaxOfReplacement, so this must run first.
        playersAutorisedLicence = new PlayersAutorisedLicence(activity, rulesValues, currentMatch);
        numberMaxOfReplacement = new NumberMaxOfReplacement(activity, rulesValues, currentMatch);
    }

    /**
     * Displays each side's replacement count for the current set next to the allowed maximum.
     */
    public void replacementIndicator() {

        String nbLeftReplacement, nbRightReplacement;
        Integer nbMaxReplacement = numberMaxOfReplacement.getNumberNumberMaxOfReplacement();
        Integer nbTeamReplacementLocal = MatchUtils.countNbTeamReplacement(currentMatch, currentSet, "local", false);
        Integer nbTeamReplacementVisitor = MatchUtils.countNbTeamReplacement(currentMatch, currentSet, "visitor", false);

        // If neither team is on "G", both texts keep their previous values.
        if (currentSet.getLocal().getSide().equals("G")) {
            nbLeftReplacement = "" + nbTeamReplacementLocal;
            nbRightReplacement = "" + nbTeamReplacementVisitor;
            // Each text shows the team's replacement count against the shared maximum, for example
            // "3" and "6".
            nbReplacementLeft.setText(String.format((activity.getResources()).getString(R.string.match_nb_remplacement), ""+nbLeftReplacement, ""+nbMaxReplacement));
            nbReplacementRight.setText(String.format((activity.getResources()).getString(R.string.match_nb_remplacement), ""+nbRightReplacement, ""+nbMaxReplacement));
        } else if (currentSet.getVisitor().getSide().equals("G")) {
            nbLeftReplacement = "" + nbTeamReplacementVisitor;
            nbRightReplacement = "" + nbTeamReplacementLocal;
            nbReplacementLeft.setText(String.format((activity.getResources()).getString(R.string.match_nb_remplacement), ""+nbLeftReplacement, ""+nbMaxReplacement));
            nbReplacementRight.setText(String.format((activity.getResources()).getString(R.string.match_nb_remplacement), ""+nbRightReplacement, ""+nbMaxReplacement));

        }

    }

    /**
     * Fills the history drawer for the given set and labels one button per played set, plus the
     * pre-match button.
     */
    public void buildHistory(Set set) {

        nav_histo_list_view = (ListView) findViewById(R.id.nav_histo_list_view);

        adapterhisto = new HistoViewAdapter(activity, currentMatch, set, "dark");

        nav_histo_list_view.setAdapter(adapterhisto);

        // buildHistory can run many times, and the header must be added only once. false makes the
        // header non-selectable.
        if (nav_histo_list_view.getHeaderViewsCount() <= 0) {
            nav_histo_list_view.addHeaderView(headerHisto, null, false);
        }


        // The title lists the team that took side "G" at the toss first.
        teamA_teamB.setText(currentMatch.getPrematch().getToss().getSideG().equals("local") ?
                currentMatch.getLocal().getName() + " - " + currentMatch.getVisitor().getName() : currentMatch.getVisitor().getName() + " - " + currentMatch.getLocal().getName());


        Set setTemp;
        Button histo_set_tmp;
        // Initialisation du bouton histo_avant_match
        if(currentMatch.getEvents().size()>0){
            histo_avant_match.setVisibility(View.VISIBLE);
        }
        else histo_avant_match.setVisibility(View.GONE);
        // The loop runs from 0 to countSet() inclusive. Index 0 is the pre-match entry and i maps
        // to sets[i - 1]. Only six buttons exist, so i above 5 leaves histo_set_tmp null and is
        // skipped.
        for (int i = 0; i <= countSet(); i++) { // On va effectuer un traitement sur le nombre de set courant

            setTemp = new Set();
            if (i > 0) {
                // On teste le numéro de set avec notre itérateur et on récupère les valeurs du set concerné dans notre objet.
                setTemp = (Set) currentMatch.getSets().get(i - 1);
            } else {
                // Avant le match : scores à 0 et évènements hors set du match
                setTemp.setLocal(new SetTeam());
                setTemp.setVisitor(new SetTeam());
                setTemp.getLocal().setScore(0);
                setTemp.getVisitor().setScore(0);
                setTemp.setSet(0);
                setTemp.setEvents(currentMatch.getEvents());
            }

            histo_set_tmp = null;

            switch (i) {
                case 0:
                    histo_set_tmp = histo_avant_match;
                    break;
                case 1:
                    histo_set_tmp = histo_set1;
                    break;
                case 2:
                    histo_set_tmp = histo_set2;
                    break;
                case 3:
                    histo_set_tmp = histo_set3;
                    break;
                case 4:
                    histo_set_tmp = histo_set4;
                    break;
                case 5:
                    histo_set_tmp = histo_set5;
                    break;
            }
            if (histo_set_tmp != null) {
                if (setTemp.getSet() == 0) {
                    histo_set_tmp.setText(activity.getResources().getString(R.string.btn_hors_match));
                } else {
                    // Scores are ordered by the toss sides, not by the set's current sides. For
                    // set 2 with local 25, visitor 20 and local on "G" at the toss, the arguments
                    // are "2", "25", "20".
                    histo_set_tmp.setText(String.format(activity.getResources().getString(R.string.histo_bouton_set), "" + setTemp.getSet(), "" + (currentMatch.getPrematch().getToss().getSideG().equals("local") ?
                            setTemp.getLocal() : setTemp.getVisitor()).getScore(), "" + (currentMatch.getPrematch().getToss().getSideD().equals("local") ?
                            setTemp.getLocal() : setTemp.getVisitor()).getScore()));
                }
                // The set passed in is drawn bold in white and all other sets normal in grey.
                if (setTemp.getSet() == set.getSet()) {
                    histo_set_tmp.setTypeface(null, Typeface.BOLD);
                    histo_set_tmp.setTextColor(ContextCompat.getColor(activity, R.color.white100));
                } else {
                    histo_set_tmp.setTypeface(null, Typeface.NORMAL);
                    histo_set_tmp.setTextColor(ContextCompat.getColor(activity, R.color.greyFFVBLight));
                }
            }
        }

    }

    /* Protocol */

    public void switchTeamSide(boolean silent) {
        // The new side is the opposite of the side stored in the last set of the match, not of
        // currentSet. This assumes currentSet is that last set, at index countSet() - 1.
        currentSet.getLocal().setSide(currentMatch.getSets().get(countSet() - 1).getLocal().getSide().equals("G") ? "D" : "G");
        currentSet.getVisitor().setSide(currentMatch.getSets().get(countSet() - 1).getVisitor().getSide().equals("G") ? "D" : "G");

        // The database is opened only around the update.
        openBase();
        setDao.update(currentSet, true);
        closeBase();

        // The in-memory list is updated after the database write so that the next switch, and
        // addSwitchTeamSideEvent, read the new side. Without it, a second switch would set the
        // same side again.
        currentMatch.getSets().set(countSet() - 1, currentSet);

        // A silent switch changes the sides without logging a protocol event.
        if (!silent) {
            addSwitchTeamSideEvent();
        }


        // initView redraws the screen from the updated set.
        initView();
    }

    /**
     * Records a side-change protocol event on the current set, with the new side of each team.
     */
    public void addSwitchTeamSideEvent() {

        HashMap<String, Object> dataTemp = new HashMap<>();

        dataTemp.put("type", (activity.getResources()).getString(R.string.txt_protocole_modification_cote_equipe_type));
        // This is only reached after the list entry was replaced, so the text reports the sides
        // after the switch. "G" becomes "gauche" and any other value becomes "droite" for both
        // teams.
        dataTemp.put("comment", String.format((activity.getResources()).getString(R.string.txt_protocole_modification_cote_equipe),
                currentSet.getLocal().getName(),
                currentMatch.getSets().get(countSet() - 1).getLocal().getSide().equals("G") ? "gauche" : "droite",
                currentSet.getVisitor().getName(),
                !currentMatch.getSets().get(countSet() - 1).getVisitor().getSide().equals("G") ? "droite" : "gauche"));

        addEvent(currentSet, EEventType.SWITCH_SIDE.getName(), dataTemp, null);
    }

    /**
     * Toggles which team serves, persists the set, and logs an event unless silent.
     */
    public void switchTeamService(boolean silent) {
        // Each service flag is the negation of the stored last set's flag. If both teams held the
        // same value, they still match afterwards.
        currentSet.getLocal().setService(!currentMatch.getSets().get(countSet() - 1).getLocal().getService());
        currentSet.getVisitor().setService(!currentMatch.getSets().get(countSet() - 1).getVisitor().getService());

        openBase();
        setDao.update(currentSet, true);
        currentMatch.getSets().set(countSet() - 1, currentSet);
        closeBase();

        if (!silent) {
            addSwitchTeamServiceEvent();
        }

        initView();
    }


}
