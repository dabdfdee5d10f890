package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.FieldDAO;
import com.norreren.ffvb.fdme.dao.ResumeDAO;
import com.norreren.ffvb.fdme.dao.SetDAO;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.model.types.EMatchPlayersMode;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.PenalityUtils;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {
    protected static final String LOG_PREFIX = FeuilleMatchActivity.class.getSimpleName();

    /**
     * Static, so every instance of this activity shares the same rules object, which is passed on
     * to the next screen.
     */
    static RulesValues currentRules = new RulesValues();
    @BindView(R.id.textViewRemplaceLibero)
    TextView textViewRemplaceLibero;
    @BindView(R.id.specialEventLayout)
    LinearLayout specialEventLayout;
    @BindView(R.id.remplaceLiberoLayout)
    LinearLayout remplaceLiberoLayout;
    @BindView(R.id.intervertFieldPlayer)
    LinearLayout intervertFieldPlayer;
    @BindView(R.id.rotationIndicatorLeft)
    View rotationIndicatorLeft;
    @BindView(R.id.rotationIndicatorRight)
    View rotationIndicatorRight;
    @BindView(R.id.scoreIndicatorLeft)
    View scoreIndicatorLeft;
    @BindView(R.id.scoreIndicatorRight)
    View scoreIndicatorRight;
    Activity activity;
    DAOBase daoBase;
    FieldDAO fieldDao;
    ResumeDAO resumeDao;
    SetTeamDAO setTeamDao;
    SetDAO setDao;
    Match currentMatch = new Match();
    Set currentSet = new Set();
    /**
     * Empty means no side has run out of reserves. It is set to the side in the no-reserve case
     * and compared to "local" in finishSet.
     */
    String noReservePlayer = "";
    /**
     * -1 means no libero on the left is waiting for a manual replacement.
     */
    Integer replaceLiberoOutLeft = -1;
    Integer replaceLiberoOutRight = -1;
    Pair<Integer, Boolean> scoreInfos;
    Boolean invertPlayer;

    public void finishSet(Set set, boolean feuilleComplete) {
        // A tie counts as a visitor win, because only a strictly higher local score makes local
        // the winner.
        if (set.getLocal().getScore() > set.getVisitor().getScore()) {
            set.getLocal().setWinner(true);
            set.getVisitor().setWinner(false);
        } else {
            set.getLocal().setWinner(false);
            set.getVisitor().setWinner(true);
        }
        set.setEnd(new Date());
        HashMap<String, Object> data = new HashMap<>();
        // Read after the winner flags are set, so the END event matches the flags being saved.
        data.put("winner", set.getLocal().getWinner() ? "local" : "visitor");
        addEvent(set, EEventType.END.getName(), data, null);

        openBase();
        setDao.update(set, false);
        setTeamDao.update(set.getLocal(), false);
        setTeamDao.update(set.getVisitor(), false);
        closeBase();

        if (MatchUtils.matchIsFinish(activity, currentMatch)) {
            long delays_G = MatchUtils.hasClaim(currentMatch, set, "G");
            long delays_D = MatchUtils.hasClaim(currentMatch, set, "D");
            // A claim for a side exists when hasClaim returns zero or more. Any claim shows the
            // claim dialog instead of ending the match.
            if (delays_G >= 0 || delays_D >= 0) {
                showReclamationDialog(delays_G, delays_D);
            } else {
                endMatch();
            }
        } else if (feuilleComplete) {
            // noReservePlayer picks the team being checked. Any value other than "local",
            // including the empty string, selects the visitor.
            Team checkTeam = (noReservePlayer.compareTo("local") == 0 ? currentMatch.getLocal() : currentMatch.getVisitor());
            List<Penality> penalities = checkTeam.getPenalities();
            List<Integer> listLibero = (noReservePlayer.compareTo("local") == 0 ? currentMatch.getPrematch().getLocal() : currentMatch.getPrematch().getVisitor()).getLibero();
            List<Integer> fields = (noReservePlayer.compareTo("local") == 0 ? set.getLocal() : set.getVisitor()).getFields(currentMatch);
            List<Integer> replacements = (noReservePlayer.compareTo("local") == 0 ? set.getLocal() : set.getVisitor()).getReplacements();
            List<Integer> injuried = checkTeam.getInjuried();
            List<Integer> allReserve = new ArrayList<>(fields);
            allReserve.addAll(replacements);

            // A negative result sends this branch into creating a further set and finishing it
            // automatically. Otherwise the placement screen opens for the next set.
            if (MatchUtils.checkNbPlayer(activity, currentMatch, currentRules, allReserve, penalities, listLibero, injuried) < 0) {
                Set currentSetTmp = new Set();
                openBase();
                currentSetTmp.setSet(countSet() + 1);
                currentSetTmp.getLocal().setName(currentMatch.getLocal().getName());
                currentSetTmp.getVisitor().setName(currentMatch.getVisitor().getName());
                currentSetTmp.set_id_match(currentMatch.get_id());
                // The instance returned by add is the one kept and put in the match's set list.
                currentSetTmp = setDao.add(currentSetTmp);
                currentMatch.getSets().add(currentSetTmp);
                closeBase();

                HashMap<String, Object> dataEntree = new HashMap<>();
                addEvent(currentSetTmp, EEventType.START.getName(), dataEntree, null);

                openBase();
                setTeamDao.update(currentSetTmp.getLocal(), true);
                setTeamDao.update(currentSetTmp.getVisitor(), true);
                closeBase();

                autoFinishSet(currentSetTmp);
            } else {
                showToastMessage(activity, R.string.label_fin_du_set, Toast.LENGTH_SHORT);
                startPlacementDesJoueursActivity(false);
            }
        } else {
            showToastMessage(activity, R.string.label_fin_du_set, Toast.LENGTH_SHORT);
            startPlacementDesJoueursActivity(false);
        }
    }

    public void endMatch() {
        currentMatch.getResume().setEnd(new Date());
        initResume(currentMatch);
        showToastMessage(activity, R.string.alert_fin_match, Toast.LENGTH_SHORT);

        Intent myIntent = new Intent(this, ResultatMatchActivity.class);
        myIntent.putExtra("matchId", currentMatch.get_id());
        myIntent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
        // With CLEAR_TOP and finish(), this screen leaves the back stack, so returning to it means
        // creating it again.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
    }

    public void initResume(Match match) {
        MatchUtils.saveEndMatchResume(daoBase, resumeDao, match);
    }

    public void restorePlayerPosition(Event event, String side) {
        // A null event changes nothing and opens no base.
        if (event == null) return;
        // A side other than "local" or "visitor" sets no field, and the base is opened and closed
        // without an update.
        if (side.equals("local")) {
            currentSet.getLocal().getField().setFields(event.getLocalPosition());
        }
        if (side.equals("visitor")) {
            currentSet.getVisitor().getField().setFields(event.getVisitorPosition());
        }
        openBase();
        if (side.equals("local")) {
            fieldDao.update(currentSet.getLocal().getField());
        }
        if (side.equals("visitor")) {
            fieldDao.update(currentSet.getVisitor().getField());
        }
        closeBase();
    }

    public void rotatePlayer(String side, boolean indicationRotation, int score, boolean sideScore) {
        if (indicationRotation) {
            rotationAnimation(side);
        }
        PreMatchTeam preMTeam = null;
        Team team = null;
        SetTeam setTeam = null;
        if (side.compareTo("local") == 0) {
            preMTeam = currentMatch.getPrematch().getLocal();
            team = currentMatch.getLocal();
            setTeam = currentSet.getLocal();
        } else {
            preMTeam = currentMatch.getPrematch().getVisitor();
            team = currentMatch.getVisitor();
            setTeam = currentSet.getVisitor();
        }
        // A libero in position V would rotate to the front row: it must be replaced first
        if (setTeam.getField().getV() >= 0 && preMTeam.getLibero().indexOf(setTeam.getField().getV()) >= 0) {
            if (replaceLiberoDevant(team, preMTeam, setTeam, side)) {
                checkTempsMortTechnique(score, side, sideScore, true);
            } else {
                scoreInfos = new Pair<Integer, Boolean>(score, sideScore);
            }
        } else {
            // Without a libero to move, the time-out check only runs for a score above zero. After
            // an automatic libero swap it runs whatever the score.
            enableScoreBtns(true, true);
            if (score > 0) {
                checkTempsMortTechnique(score, side, sideScore, true);
            }
        }

        int firstPlayerTmp = setTeam.getField().getI();
        if(EMatchPlayersMode._4v4.getName().equals(currentMatch.getMatchPlayersMode())){
            setTeam.getField().setI(setTeam.getField().getIi());
            setTeam.getField().setIi(setTeam.getField().getIii());
            setTeam.getField().setIii(setTeam.getField().getIv());
            setTeam.getField().setIv(firstPlayerTmp);
        } else {
            setTeam.getField().setI(setTeam.getField().getIi());
            setTeam.getField().setIi(setTeam.getField().getIii());
            setTeam.getField().setIii(setTeam.getField().getIv());
            setTeam.getField().setIv(setTeam.getField().getV());
            setTeam.getField().setV(setTeam.getField().getVi());
            setTeam.getField().setVi(firstPlayerTmp);
        }
        openBase();
        fieldDao.update(setTeam.getField());
        closeBase();
        loadMatch();

    }

    private boolean replaceLiberoDevant(Team team, PreMatchTeam preMTeam, SetTeam setTeam, String side) {
        List<Penality> penalities = team.getPenalities();
        List<Integer> replacements = setTeam.getReplacements();
        List<Integer> injuried = team.getInjuried();
        List<Integer> listLibero = preMTeam.getLibero();

        int liberoOut = setTeam.getField().getV();
        Integer liberoInTmp = MatchUtils.getSubstituteForLibero(currentMatch, currentSet, liberoOut, side);
        // A negative result from getSubstituteForLibero becomes player number 0, which then goes
        // through the same entry checks.
        Integer liberoIn = liberoInTmp < 0 ? 0 : liberoInTmp.intValue();

        // The alert appears before the code knows whether the substitute can enter.
        showAlertDialog(this.activity.getResources().getString(R.string.alert_titre_libero_sort),
                String.format(this.activity.getResources().getString(R.string.alert_libero_sort), team.getName(), "" + liberoOut, "" + liberoIn));

        // The substitute enters automatically only if he is not injured, not excluded and not
        // already on the field.
        if (team.getInjuried().indexOf(liberoIn) < 0 && !PenalityUtils.playerIsExcluded(this.activity, this.currentSet, team.getPenalities(), liberoIn) && setTeam.getFields(currentMatch).indexOf(liberoIn) < 0) {
            replacePlayer(setTeam.getSide(), liberoIn, liberoOut, false, false);
            enableScoreBtns(true, true);
            return true;
        } else {
            // "G" is the left side. Only the side losing the libero keeps its number; the other is
            // reset to -1, which means no libero is waiting.
            if (setTeam.getSide().equals("G")) {
                replaceLiberoOutLeft = liberoOut;
                replaceLiberoOutRight = -1;
            } else {
                replaceLiberoOutLeft = -1;
                replaceLiberoOutRight = liberoOut;
            }
            List<Integer> tmpList = MatchUtils.getAvailableReservePlayer(currentMatch, this.currentSet, listLibero, replacements, side);
            // When a reserve can be used, the manual picker replaces the special-event layout.
            // Otherwise the side is stored in noReservePlayer and a confirmation dialog is shown.
            if (MatchUtils.checkReserve(activity, this.currentSet, penalities, injuried, tmpList, listLibero, EventUtils.getReplacementsEvent(this.currentSet, side, ""), false)) {
                specialEventLayout.setVisibility(View.GONE);
                textViewRemplaceLibero.setText(String.format(this.activity.getResources().getString(R.string.veuillez_s_lectionner_un_joueur_rempla_ant_le_lib_ro), "" + liberoOut));
                remplaceLiberoLayout.setVisibility(View.VISIBLE);
            } else {
                noReservePlayer = side;
                showConfirmationDialog(this.activity.getResources().getString(R.string.alert_no_reserve_player), "noReservePlayer", null);
            }
        }
        // false means a manual choice or the no-reserve dialog is still pending.
        return false;
    }

    public void rotatePlayerReverse(String side) {
        PreMatchTeam preMTeam = null;
        Team team = null;
        SetTeam setTeam = null;
        if (side.compareTo("local") == 0) {
            preMTeam = currentMatch.getPrematch().getLocal();
            team = currentMatch.getLocal();
            setTeam = currentSet.getLocal();
        } else {
            preMTeam = currentMatch.getPrematch().getVisitor();
            team = currentMatch.getVisitor();
            setTeam = currentSet.getVisitor();
        }
        if (preMTeam.getLibero().indexOf(setTeam.getField().getI()) >= 0) {
            int liberoOut = setTeam.getField().getI();
            Integer liberoInTmp = MatchUtils.getSubstituteForLibero(currentMatch, currentSet, liberoOut, side);
            if (liberoInTmp >= 0) {
                if (team.getInjuried().indexOf(liberoInTmp) < 0 && !PenalityUtils.playerIsExcluded(this.activity, currentSet, team.getPenalities(), liberoInTmp) && setTeam.getFields(currentMatch).indexOf(liberoInTmp) < 0) {
                    replacePlayer(setTeam.getSide(), liberoInTmp, liberoOut, false, false);
                } else {
                    replaceLiberoDevantReverse(team, preMTeam, setTeam, side, liberoOut);
                }
            }
        }

        int sixPlayerTmp = setTeam.getField().getIv();

        // 4v4 reverse: I=1, II=2, III=3, IV=4 becomes I=4, II=1, III=2, IV=3.
        if(EMatchPlayersMode._4v4.getName().equals(currentMatch.getMatchPlayersMode())){
            setTeam.getField().setIv(setTeam.getField().getIii());
            setTeam.getField().setIii(setTeam.getField().getIi());
            setTeam.getField().setIi(setTeam.getField().getI());
            setTeam.getField().setI(sixPlayerTmp);
        } else {
            setTeam.getField().setVi(setTeam.getField().getV());
            setTeam.getField().setV(setTeam.getField().getIv());
            setTeam.getField().setIv(setTeam.getField().getIii());
            setTeam.getField().setIii(setTeam.getField().getIi());
            setTeam.getField().setIi(setTeam.getField().getI());
            setTeam.getField().setI(sixPlayerTmp);
        }

        openBase();
        fieldDao.update(setTeam.getField());
        closeBase();
        loadMatch();
    }

    /**
     * Same pending-selection handling as replaceLiberoDevant, without the alert and without a
     * return value.
     */
    private void replaceLiberoDevantReverse(Team team, PreMatchTeam preMTeam, SetTeam setTeam, String side, int liberoOut) {
        List<Penality> penalities = team.getPenalities();
        List<Integer> replacements = setTeam.getReplacements();
        List<Integer> injuried = team.getInjuried();
        List<Integer> listLibero = preMTeam.getLibero();

        if (setTeam.getSide().equals("G")) {
            replaceLiberoOutLeft = liberoOut;
            replaceLiberoOutRight = -1;
        } else {
            replaceLiberoOutLeft = -1;
            replaceLiberoOutRight = liberoOut;
        }

        List<Integer> tmpList = MatchUtils.getAvailableReservePlayer(currentMatch, this.currentSet, listLibero, replacements, side);
        if (MatchUtils.checkReserve(activity, this.currentSet, penalities, injuried, tmpList, listLibero, EventUtils.getReplacementsEvent(this.currentSet, side, ""), false)) {
            specialEventLayout.setVisibility(View.GONE);
            textViewRemplaceLibero.setText(String.format(this.activity.getResources().getString(R.string.veuillez_s_lectionner_un_joueur_rempla_ant_le_lib_ro), "" + liberoOut));
            remplaceLiberoLayout.setVisibility(View.VISIBLE);
        } else {
            noReservePlayer = side;
            showConfirmationDialog(this.activity.getResources().getString(R.string.alert_no_reserve_player), "noReservePlayer", null);
        }
    }

    public void rotationAnimation(String side) {
        // The left indicator belongs to whichever team is on side "G".
        if (currentSet.getLocal().getSide().equals("G") && side.equals("local")
                || currentSet.getVisitor().getSide().equals("G") && side.equals("visitor")) {

            rotationIndicatorLeft.setRotation(0);
            rotationIndicatorLeft.setAlpha(1);

            rotationIndicatorLeft.animate()
                    .alpha(0)
                    .rotation(180)
                    .setDuration(1400);
        } else {
            rotationIndicatorRight.setRotation(0);
            rotationIndicatorRight.setAlpha(1);

            rotationIndicatorRight.animate()
                    .alpha(0)
                    .rotation(180)
                    .setDuration(1400);
        }
    }

    public void scoreAnimation(String side){
        try {
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);

            if(currentSet.getLocal().getSide().equals("G") && side.equals("local") || currentSet.getVisitor().getSide().equals("G") && side.equals("visitor")){

                // The offsets scale with the display. For a 1920×1080 screen the indicator drops
                // by about 460 px (1920/4.17) and shifts about 76 px (1080/14.22), then animates
                // back while fading out over 1400 ms.
                scoreIndicatorLeft.setY(scoreIndicatorLeft.getY() + screenSize.y/4.17f);
                scoreIndicatorLeft.setX(scoreIndicatorLeft.getX() - screenSize.x/14.22f);
                scoreIndicatorLeft.setAlpha(1);

                scoreIndicatorLeft.animate()
                        .alpha(0)
                        .translationY(-(screenSize.y/4.17f))
                        .translationX(screenSize.x/14.22f)
                        .setDuration(1400);
            } else {
                scoreIndicatorRight.setY(scoreIndicatorRight.getY() + screenSize.y/4.17f);
                // The right indicator moves the mirror way on X, so both start outside and slide
                // toward the centre.
                scoreIndicatorRight.setX(scoreIndicatorRight.getX() + screenSize.x/14.22f);
                scoreIndicatorRight.setAlpha(1);

                scoreIndicatorRight.animate()
                        .alpha(0)
                        .translationY(-(screenSize.y/4.17f))
                        .translationX(-(screenSize.x/14.22f))
                        .setDuration(1400);
            }
        } catch (Exception e){
            Log.e(LOG_PREFIX, e.getMessage());
        }
    }

    public void startPlacementDesJoueursActivity(boolean rotation) {
        Intent myIntent = new Intent(this, PlacementDesJoueursActivity.class);
        myIntent.putExtra("matchId", currentMatch.get_id());
        // rotation is passed as "setPosition".
        myIntent.putExtra("setPosition", rotation);
        myIntent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
    }

    /**
     * Enters swap mode: reserves, off-field and libero buttons are disabled so only field players
     * can be chosen.
     */
    public void setPlayerPosition() {
        invertPlayer = true;
        specialEventLayout.setVisibility(View.GONE);
        intervertFieldPlayer.setVisibility(View.VISIBLE);
        enableReserve(false);
        enableHorsFieldBtns(false, false);
        setEnabledLiberoRight(false);
        setEnabledLiberoLeft(false);
        enableFieldPlayer(true);
    }
}
