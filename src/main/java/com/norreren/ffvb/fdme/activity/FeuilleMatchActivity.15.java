package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.dao.PenalityDAO;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.dao.TeamDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.NumberUtils;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.material.navigation.NavigationView;
import java.util.HashMap;
import java.util.List;

public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {


    Match currentMatch = new Match();
    Set currentSet = new Set();
    Activity activity;


    TeamDAO teamDao;
    PenalityDAO penalityDao;
    EventDAO eventDao;
    SetTeamDAO setTeamDao;
    DAOBase daoBase;


    /**
     * Set to "local" or "visitor" when a team has no reserve player left.
     */
    String noReservePlayer = "";
    PlayersAutorisedLicence playersAutorisedLicence;


    /**
     * These boxed flags stay null, not false, until first assigned.
     */
    Boolean remplaceExcluded;
    Boolean remplaceExcludedAndScoreAdverse;
    Boolean timeOutInProgress;

    @BindView(R.id.addScoreButtonLeft) Button addScoreButtonLeft;
    @BindView(R.id.addScoreButtonRight) Button addScoreButtonRight;
    @BindView(R.id.buttonTempsMortLeft) Button buttonTempsMortLeft;
    @BindView(R.id.buttonTempsMortRight) Button buttonTempsMortRight;
    @BindView(R.id.exclutRemplacantLayout) LinearLayout exclutRemplacantLayout;
    @BindView(R.id.specialEventLayout) LinearLayout specialEventLayout;
    @BindView(R.id.liberoLeft1Replace) Button liberoLeft1Replace;
    @BindView(R.id.liberoLeft2Replace) Button liberoLeft2Replace;
    @BindView(R.id.liberoRight1Replace) Button liberoRight1Replace;
    @BindView(R.id.liberoRight2Replace) Button liberoRight2Replace;
    @BindView(R.id.remplacantLeft1) Button remplacantLeft1;
    @BindView(R.id.remplacantLeft2) Button remplacantLeft2;
    @BindView(R.id.remplacantLeft3) Button remplacantLeft3;
    @BindView(R.id.remplacantLeft4) Button remplacantLeft4;
    @BindView(R.id.remplacantLeft5) Button remplacantLeft5;
    @BindView(R.id.remplacantLeft6) Button remplacantLeft6;
    @BindView(R.id.remplacantRight1) Button remplacantRight1;
    @BindView(R.id.remplacantRight2) Button remplacantRight2;
    @BindView(R.id.remplacantRight3) Button remplacantRight3;
    @BindView(R.id.remplacantRight4) Button remplacantRight4;
    @BindView(R.id.remplacantRight5) Button remplacantRight5;
    @BindView(R.id.remplacantRight6) Button remplacantRight6;

    /**
     * Records a penalty for the team on teamSide, logs it, and applies its score or replacement
     * effects. Nothing happens unless there is a player number, a licence, or "team".
     */
    public void penalityAttribution(String teamSide, String penalityType, boolean remplacement, String remplacementType, String licencePlayer, int localScore, int visitorScore, int visitorScoreForExclusion) {
        int numPlayer = NumberUtils.parseInt(remplacementType);
        if (numPlayer >= 0 || licencePlayer != null || remplacementType.equals("team")) {
            String penaltyTeam;
            if (teamSide.equals(currentSet.getLocal().getSide())) {
                penaltyTeam = "local";
            } else {
                penaltyTeam = "visitor";
            }
            String teamScore = "";

            List<Integer> nbRetardEtDemande = EventUtils.getNbRetardEtDemande(activity, currentMatch, penaltyTeam);

            // Les demandes non fondees et retards de jeu sont convertis selon le nombre deja recu
            if (penalityType.equals(getResources().getString(R.string.label_demande_non_fondee)) || penalityType.equals(getResources().getString(R.string.label_retard_de_jeu))) {
                String typeToBase;
                // The delay and request count is read before this penalty is saved, so it leaves
                // this one out. None before gives an empty type, one before gives a yellow card,
                // and two or more give a red card. For example, a third delay becomes a red card
                // and so awards a point below.
                if (nbRetardEtDemande.get(0) + nbRetardEtDemande.get(1) == 0) {
                    typeToBase = "";
                } else if (nbRetardEtDemande.get(0) + nbRetardEtDemande.get(1) == 1) {
                    typeToBase = getResources().getString(R.string.carton_jaune);
                } else {
                    typeToBase = getResources().getString(R.string.carton_rouge);
                }
                // The original label moves to teamScore and is logged as "teamPenality". From here
                // on, penalityType holds the converted card.
                teamScore = penalityType;
                penalityType = typeToBase;
            }
            if (currentSet.getLocal().getSide().equals(teamSide)) {
                Penality penality = new Penality(currentMatch.getLocal().get_id(), numPlayer, penalityType, currentSet.getSet(), licencePlayer);
                openBase();
                Penality savedPenality = penalityDao.add(penality);
                closeBase();
                currentSet.getLocal().setNbPenality(currentSet.getLocal().getNbPenality() + 1);
                currentMatch.getLocal().getPenalities().add(savedPenality);
            } else {
                Penality penality = new Penality(currentMatch.getVisitor().get_id(), numPlayer, penalityType, currentSet.getSet(), licencePlayer);
                openBase();
                Penality savedPenality = penalityDao.add(penality);
                closeBase();
                currentSet.getVisitor().setNbPenality(currentSet.getVisitor().getNbPenality() + 1);
                currentMatch.getVisitor().getPenalities().add(savedPenality);
            }
            // Penalty counts of both set teams and both match teams are stored in one
            // openBase/closeBase block.
            openBase();
            setTeamDao.update(currentSet.getLocal(), true);
            setTeamDao.update(currentSet.getVisitor(), true);
            teamDao.update(currentMatch.getLocal(), false, playersAutorisedLicence);
            teamDao.update(currentMatch.getVisitor(), false, playersAutorisedLicence);
            closeBase();

            // "player" keeps the raw remplacementType, while "type" holds the converted card.
            HashMap<String, Object> meta = new HashMap<>();
            meta.put("team", penaltyTeam);
            meta.put("player", remplacementType);
            meta.put("licence", licencePlayer);
            meta.put("set", "" + currentSet.getSet());
            meta.put("type", penalityType);
            meta.put("teamPenality", teamScore);
            addEvent(currentSet, EEventType.PENALITY.getName(), meta, null);
            showDefaultEventPanel(null);
            penalityIndicator();

            // A red card scores for the opposite side: "G" presses the right button, any other
            // side the left one.
            if (penalityType.equals(getResources().getString(R.string.carton_rouge))) {
                scorePlusAdversaire(teamSide);
            } else if (penalityType.equals(getResources().getString(R.string.carton_jaune_rouge)) || penalityType.equals(getResources().getString(R.string.carton_jaunerouge))) {
                if (remplacement) {
                    Team team = (penaltyTeam.compareTo("local") == 0 ? currentMatch.getLocal() : currentMatch.getVisitor());
                    List<Penality> penalities = (penaltyTeam.compareTo("local") == 0 ? currentMatch.getLocal() : currentMatch.getVisitor()).getPenalities();
                    List<Integer> replacements = (penaltyTeam.compareTo("local") == 0 ? currentSet.getLocal() : currentSet.getVisitor()).getReplacements();
                    List<Integer> injuried = team.getInjuried();
                    List<Integer> libero = (penaltyTeam.compareTo("local") == 0 ? currentMatch.getPrematch().getLocal() : currentMatch.getPrematch().getVisitor()).getLibero();

                    // liberos remplaces
                    List<Integer> excludedPlayerReplacements = replacements;
                    List<Integer> reservePlayerRemplacement = MatchUtils.getAvailableReservePlayer(currentMatch, currentSet, libero, replacements, penaltyTeam);

                    // For a penalised libero the check uses the set's replacement list. For anyone
                    // else it uses the reserve players still available.
                    if (!MatchUtils.checkReserve(activity, currentSet, penalities, injuried, (libero.contains(numPlayer) ? excludedPlayerReplacements : reservePlayerRemplacement), libero, EventUtils.getReplacementsEvent(currentSet, penaltyTeam, ""), false)) {
                        noReservePlayer = teamSide.equals(currentSet.getLocal().getSide()) ? "local" : "visitor";
                        showConfirmationDialog(activity.getResources().getString(R.string.alert_no_reserve_player), "noReservePlayer", null);
                    } else {
                        remplaceExcluded = true;
                        exclutRemplacantLayout.setVisibility(View.VISIBLE);

                        // Only this label picks the disqualification wording. carton_jaunerouge
                        // gets the exclusion wording.
                        if (penalityType.equals(activity.getResources().getString(R.string.carton_jaune_rouge))) {
                            ((TextView) exclutRemplacantLayout.findViewById(R.id.textViewExclutTitle)).setText(R.string.feuille_match_disqual_remplacant);
                            ((TextView) exclutRemplacantLayout.findViewById(R.id.textViewExclut)).setText(R.string.feuille_match_remplace_disqual);
                        } else {
                            ((TextView) exclutRemplacantLayout.findViewById(R.id.textViewExclutTitle)).setText(R.string.feuille_match_exclut_remplacant);
                            ((TextView) exclutRemplacantLayout.findViewById(R.id.textViewExclut)).setText(R.string.feuille_match_remplace_exclut);
                        }
                        // All other controls are locked so that only the replacement buttons
                        // enabled below can be pressed.
                        specialEventLayout.setVisibility(View.GONE);
                        enableFieldPlayer(false);
                        enableReserve(false);
                        enableHorsFieldBtns(false, false);
                        enableLiberos(false);
                        Integer remplaNumPlayer = MatchUtils.getLastReplacement(currentMatch, currentSet, teamSide, "" + numPlayer);
                        // Goes on when there is no earlier replacement (a negative number) or when
                        // that partner is neither excluded nor injured. Otherwise the team is
                        // reported as having no reserve.
                        if (!(remplaNumPlayer < 0 || (!MatchUtils.playerIsExcluded(activity, currentSet, penalities, remplaNumPlayer) && !injuried.contains(remplaNumPlayer)))) {
                            noReservePlayer = teamSide.equals(currentSet.getLocal().getSide()) ? "local" : "visitor";
                            showConfirmationDialog(activity.getResources().getString(R.string.alert_no_reserve_player), "noReservePlayer", null);
                        } else {
                            // Flags a pending point for the opponent when visitorScoreForExclusion
                            // beats both scores by more than one. With scores 10 and 12, a value
                            // of 14 qualifies and 13 does not.
                            if (visitorScoreForExclusion > localScore + 1 && visitorScoreForExclusion > visitorScore + 1) {
                                remplaceExcludedAndScoreAdverse = true;
                            }
                            if (teamSide.compareTo("G") == 0) {
                                if (libero.contains(numPlayer)) {
                                    enableButtonPlayer(liberoLeft1Replace, "" + remplaNumPlayer);
                                    enableButtonPlayer(liberoLeft2Replace, "" + remplaNumPlayer);
                                } else {
                                    // A libero partner is replaced by -1, which makes
                                    // enableButtonPlayer enable every reserve button.
                                    if (libero.contains(remplaNumPlayer))
                                        remplaNumPlayer = -1;
                                    enableButtonPlayer(remplacantLeft1, "" + remplaNumPlayer);
                                    enableButtonPlayer(remplacantLeft2, "" + remplaNumPlayer);
                                    enableButtonPlayer(remplacantLeft3, "" + remplaNumPlayer);
                                    enableButtonPlayer(remplacantLeft4, "" + remplaNumPlayer);
                                    enableButtonPlayer(remplacantLeft5, "" + remplaNumPlayer);
                                    enableButtonPlayer(remplacantLeft6, "" + remplaNumPlayer);
                                }
                            } else {
                                if (libero.contains(numPlayer)) {
                                    enableButtonPlayer(liberoRight1Replace, "" + remplaNumPlayer);
                                    enableButtonPlayer(liberoRight2Replace, "" + remplaNumPlayer);
                                } else {
                                    if (libero.contains(remplaNumPlayer))
                                        remplaNumPlayer = -1;
                                    enableButtonPlayer(remplacantRight1, "" + remplaNumPlayer);
                                    enableButtonPlayer(remplacantRight2, "" + remplaNumPlayer);
                                    enableButtonPlayer(remplacantRight3, "" + remplaNumPlayer);
                                    enableButtonPlayer(remplacantRight4, "" + remplaNumPlayer);
                                    enableButtonPlayer(remplacantRight5, "" + remplaNumPlayer);
                                    enableButtonPlayer(remplacantRight6, "" + remplaNumPlayer);
                                }
                            }
                        }
                    }
                } else if (visitorScoreForExclusion > localScore + 1 && visitorScoreForExclusion > visitorScore + 1) {
                    scorePlusAdversaire(teamSide);
                }
            } else {
                // Every other type reloads the match. This includes the empty and yellow results
                // of the conversion.
                loadMatch();
            }
        }
    }

    private void scorePlusAdversaire(String teamSide) {
        scorePlus((teamSide.compareTo("G") == 0 ? addScoreButtonRight : addScoreButtonLeft));
    }


    /**
     * Enables only the button showing the given number, or every button for "-1". It never
     * disables, so callers first disable everything with enableReserve, enableLiberos and the
     * like.
     */
    private void enableButtonPlayer(Button button, String remplaNumPlayer) {
        if (button.getText().equals(remplaNumPlayer)) {
            button.setEnabled(true);
        } else if (remplaNumPlayer.equals("-1")) {
            button.setEnabled(true);
        }
    }

    /**
     * Logs the comment with its signature, then stores both set teams.
     */
    @Override
    public void saveComment(String text, Signature signature) {
        HashMap<String, Object> meta = new HashMap<>();
        meta.put("type", "");
        meta.put("comment", text);
        addEvent(currentSet, EEventType.COMMENT.getName(), meta, signature);

        openBase();
        setTeamDao.update(currentSet.getLocal(), true);
        setTeamDao.update(currentSet.getVisitor(), true);
        closeBase();
    }

    //Team Time out
    ArcProgress arcBar;
    TextView timeoutDetails;
    @BindView(R.id.timeout_counter) RelativeLayout timeout_counter;

    public void showTimeOutTeam(Button button, String position) {
        arcBar = (ArcProgress) timeout_counter.findViewById(R.id.arc_progress);
        timeoutDetails = (TextView) timeout_counter.findViewById(R.id.timeoutDetails);

        // Colours are reset because the previous countdown may have ended on red.
        changeArcTimeoutColor(ContextCompat.getColor(this, R.color.white100), ContextCompat.getColor(this, R.color.blueFFVB));

        Button buttonCancel = (Button) timeout_counter.findViewById(R.id.buttonAnnulerTimeout);
        timeoutDetails.setText(String.format(activity.getResources().getString(R.string.timeout_team), position));
        buttonCancel.setText(R.string.cancel);

        // Any other button leaves the side empty. An empty side never matches the local side, so
        // the timeout is counted for the visitor.
        String position_tmp = "";

        if (button.getId() == R.id.buttonTempsMortLeft)
            position_tmp = "G";
        else if (button.getId() == R.id.buttonTempsMortRight)
            position_tmp = "D";

        final String finalPosition = position_tmp;
        CountDownTimer timerTimeout = new CountDownTimer(30 * 1000L, 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 29990 ms shows as 29.
                arcBar.setProgress((int) millisUntilFinished / 1000);

                // With a 10 ms tick this is true on every tick while 3000 to 3999 ms remain. So
                // vibration and recolouring repeat through that second.
                if ((int) millisUntilFinished / 1000 == 3) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(800);
                    changeArcTimeoutColor(ContextCompat.getColor(FeuilleMatchActivity.this, R.color.red), ContextCompat.getColor(FeuilleMatchActivity.this, R.color.red));
                }
            }

            @Override
            public void onFinish() {
                arcBar.setProgress(0);
                // The timeout is counted only when the countdown completes, so cancelling leaves
                // the count unchanged. Reaching exactly 2 shows the second-timeout alert once.
                if (currentSet.getLocal().getSide().equals(finalPosition)) {
                    currentSet.getLocal().setNbTimeout(currentSet.getLocal().getNbTimeout() + 1);
                    if (currentSet.getLocal().getNbTimeout() == 2)
                        showAlertDialog(activity.getResources().getString(R.string.alert_titre_second_timeout), String.format(activity.getResources().getString(R.string.alert_second_timeout), currentMatch.getLocal().getName()));
                } else {
                    currentSet.getVisitor().setNbTimeout(currentSet.getVisitor().getNbTimeout() + 1);
                    if (currentSet.getVisitor().getNbTimeout() == 2)
                        showAlertDialog(activity.getResources().getString(R.string.alert_titre_second_timeout), String.format(activity.getResources().getString(R.string.alert_second_timeout), currentMatch.getVisitor().getName()));
                }

                openBase();
                setTeamDao.update(currentSet.getLocal(), false);
                setTeamDao.update(currentSet.getVisitor(), false);
                closeBase();

                timeoutIndicator(currentSet.getLocal());
                timeoutIndicator(currentSet.getVisitor());


                displayTimeOutTimer(false);
                enableScoreBtns(true, false);

            }
        }.start();


        // The event is logged when the countdown starts, which is why cancelling has to mark it
        // cancelled.
        HashMap<String, Object> meta = new HashMap<>();
        meta.put("team", (position_tmp.equals(currentSet.getLocal().getSide()) ? "local" : "visitor"));
        meta.put("state", "team");
        addEvent(currentSet, EEventType.TIMEOUT.getName(), meta, null);

        buttonCancel.setOnClickListener(v -> {
            //Au moment de l'annulation
            timerTimeout.cancel();

            //Recuperation du dernier temps mort
            Event cancelledEvent = EventUtils.getLastNotCancelledEvent(EventUtils.getEventsWithType(currentSet.getEvents(), EEventType.TIMEOUT.getName(), "ok"), 0);
            // The most recent timeout event still "ok" is taken as the one logged at start.
            cancelledEvent.setStatus("cancelled");

            openBase();
            eventDao.update(cancelledEvent, false);
            closeBase();

            displayTimeOutTimer(false);
            enableScoreBtns(true, false);
        });
        displayTimeOutTimer(true);
    }


    //Tech Time out
    public void showTimeOutTechnique(String team, boolean getService, int numPlayer) {
        arcBar = (ArcProgress) timeout_counter.findViewById(R.id.arc_progress);
        timeoutDetails = (TextView) timeout_counter.findViewById(R.id.timeoutDetails);

        changeArcTimeoutColor(ContextCompat.getColor(this, R.color.white100), ContextCompat.getColor(this, R.color.blueFFVB));

        Button buttonCancel = (Button) timeout_counter.findViewById(R.id.buttonAnnulerTimeout);
        timeoutDetails.setText(activity.getResources().getString(R.string.timeout));
        buttonCancel.setText(R.string.info_button_cancel_point);

        // getDuree() is taken as seconds and turned into milliseconds. The timer ticks once per
        // second.
        CountDownTimer timerTimeout = new CountDownTimer(currentMatch.getTempsMortTechnique().getDuree() * 1000, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                arcBar.setProgress((int) millisUntilFinished / 1000);

                if ((int) millisUntilFinished / 1000 == 3) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(800);
                    changeArcTimeoutColor(ContextCompat.getColor(FeuilleMatchActivity.this, R.color.red), ContextCompat.getColor(FeuilleMatchActivity.this, R.color.red));
                }
            }

            @Override
            public void onFinish() {
                arcBar.setProgress(0);

                displayTimeOutTimer(false);
                enableHorsFieldBtns(true, true);
                enableScoreBtns(true, true);
                // After the pause, the libero check runs for the team opposite the one named in
                // team.
                if (getService) {
                    checkLiberoForTeam((team.equals("local") ? "visitor" : "local"));
                }
            }
        }.start();


        HashMap<String, Object> meta = new HashMap<>();
        meta.put("state", "technique");
        addEvent(currentSet, EEventType.TIMEOUT.getName(), meta, null);

        // Unlike the team timeout, both set teams are stored at the start, not at the finish.
        openBase();
        setTeamDao.update(currentSet.getLocal(), true);
        setTeamDao.update(currentSet.getVisitor(), true);
        closeBase();

        buttonCancel.setOnClickListener(v -> {
            //Au moment de l'annulation
            timerTimeout.cancel();

            //Recuperation du dernier temps mort
            Event cancelledEvent = EventUtils.getLastNotCancelledEvent(EventUtils.getEventsWithType(currentSet.getEvents(), EEventType.TIMEOUT.getName(), "ok"), 0);
            cancelledEvent.setStatus("cancelled");

            openBase();
            eventDao.update(cancelledEvent, false);
            closeBase();

            // Unlike a team timeout, cancelling a technical timeout also calls undo(false).
            undo(false);

            displayTimeOutTimer(false);
            enableHorsFieldBtns(true, true);
            enableScoreBtns(true, true);
        });
        displayTimeOutTimer(true);
    }

    /**
     * Every DAO call in this class sits between openBase and closeBase; keep them paired.
     */
    public void openBase(){
        daoBase.beginTransaction();
    }
    public void closeBase(){
        daoBase.endTransaction();
    }

    /**
     * Both the finish path and the cancel path call this with false. Without that, the match stays
     * locked and timeOutInProgress stays true.
     */
    public void displayTimeOutTimer(boolean display) {
        if (display) {
            timeout_counter.setVisibility(View.VISIBLE);
            lockMatch(true, false);
            timeOutInProgress = true;
        } else {
            timeout_counter.setVisibility(View.GONE);
            lockMatch(false, false);
            timeOutInProgress = false;
        }

    }

    /**
     * color sets the text, color2 the finished stroke.
     */
    public void changeArcTimeoutColor(int color, int color2) {
        arcBar.setTextColor(color);
        arcBar.setFinishedStrokeColor(color2);
    }

}
