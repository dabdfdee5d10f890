package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.model.types.ECorrectionType;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.NumberUtils;
import com.google.android.material.navigation.NavigationView;
import java.util.HashMap;

/**
 * Match sheet screen. It hosts the confirmation, alert, claim, legend, score-edit and team-penalty
 * dialogs, and the score and claim updates they trigger.
 */
public class FeuilleMatchActivity extends FFVBActivity
        implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

    // region Fields and constants
    protected static final String LOG_PREFIX = FeuilleMatchActivity.class.getSimpleName();

    /**
     * Static, so every instance of this activity shares one rules object; it is handed on to the
     * correction screen.
     */
    static RulesValues currentRules = new RulesValues();

    Match             currentMatch = new Match();
    Set               currentSet   = new Set();
    Activity          activity;
    EventDAO          eventDao;
    SetTeamDAO        setTeamDao;
    /**
     * Empty means no pending no-reserve-player case; reset when that prompt is cancelled.
     */
    String            noReservePlayer         = "";
    /**
     * -1 means no libero replacement pending on that side; `showAlertDialog` reads these before
     * re-enabling buttons.
     */
    Integer           replaceLiberoOutLeft    = -1, replaceLiberoOutRight = -1;
    @BindView(R.id.txtEquipeLeft)  Button   txtEquipeLeft;
    @BindView(R.id.txtEquipeRight) Button   txtEquipeRight;
    // endregion

    // region Alert uiManager

    // region "Confirmation" uiManager
    public void showConfirmationDialog(String message, String action, final HashMap<String, Object> param) {
        // The off-field buttons are disabled while the dialog is up; both button handlers turn
        // them back on.
        enableHorsFieldBtns(false, false);
        if (!isFinishing()) {
            final FFVBDialog alertDialog = new FFVBDialog(this, R.style.cust_dialog);
            // Looks up the platform's title divider by name. It may not exist, hence the null
            // check before recolouring.
            int dividerId  = getResources().getIdentifier("titleDivider", "id", "android");
            View divider   = alertDialog.findViewById(dividerId);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setContentView(R.layout.dialog_confirm_event);
            alertDialog.setTitle(R.string.alert_event);
            alertDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }

            Button btnValider = alertDialog.findViewById(R.id.buttonAlertValider);
            Button btnAnnuler = alertDialog.findViewById(R.id.buttonAlertAnnuler);
            TextView confirmationMessage = alertDialog.findViewById(R.id.confirmationMessage);
            confirmationMessage.setText(message);

            // An action not matched below only closes the dialog and re-enables the buttons.
            btnValider.setOnClickListener(view -> {
                switch (action) {
                    case "undo":
                        undo(false);
                        break;
                    case "setPosition":
                        startPlacementDesJoueursActivity(true);
                        break;
                    case "noReservePlayer":
                        showCommentaireAutoDialog(R.string.txt_protocole_commentaire, "endSet", true);
                        break;
                    case "finishSet":
                        finishSet(currentSet, false);
                        break;
                    case "switchSide":
                        switchTeamSide(false);
                        // When "getService" is "1", the libero check runs for the team opposite
                        // the one named in "team".
                        if (param != null && param.get("getService").equals("1")) {
                            checkLiberoForTeam(param.get("team").equals("local") ? "visitor" : "local");
                        }
                        break;
                    case "newlibero":
                        if (param != null) {
                            try {
                                // The values travel as Objects and are parsed from their strings.
                                // A parse failure is logged, no libero is designated, and the
                                // dialog still closes.
                                designateNewLibero(
                                        param.get("team").toString(),
                                        param.get("side").toString(),
                                        NumberUtils.parseInt(param.get("injuredPlayer").toString()),
                                        NumberUtils.parseInt(param.get("playerNumber").toString()));
                            } catch (NumberFormatException e) {
                               Log.e(LOG_PREFIX, "Unable to parse int : " + e);
                            }
                        }
                        break;
                }
                alertDialog.dismiss();
                enableHorsFieldBtns(true, true);
            });

            // Declining a set-end or side-switch prompt rolls back with `undo(false)` instead of
            // only closing. Actions not listed here just close the dialog.
            btnAnnuler.setOnClickListener(view -> {
                switch (action) {
                    case "finishSet":
                    case "switchSide":
                        undo(false);
                        break;
                    case "noReservePlayer":
                        // Cleared before the undo so the no-reserve state does not outlive the
                        // cancelled action.
                        noReservePlayer = "";
                        undo(false);
                        break;
                }

                alertDialog.dismiss();
                enableHorsFieldBtns(true, true);
            });

            alertDialog.show();
        }
    }
    // endregion

    // region "Alert" uiManager
    public void showAlertDialog(String title, String message) {
        // Buttons are disabled here; the OK handler decides whether to enable them again.
        enableHorsFieldBtns(false, false);
        if (!isFinishing()) {
            try {
                final FFVBDialog alertDialog = new FFVBDialog(this, R.style.cust_dialog);
                int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                View divider = alertDialog.findViewById(dividerId);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setContentView(R.layout.dialog_alert_event);
                alertDialog.setTitle(title);
                alertDialog.setCancelable(false);

                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
                }

                Button buttonOK = alertDialog.findViewById(R.id.buttonAlertOK);
                TextView alertMessage = alertDialog.findViewById(R.id.alerteMessage);
                alertMessage.setText(message);

                buttonOK.setOnClickListener(view -> {
                    alertDialog.dismiss();
                    // Once the match has timed out, the off-field buttons are left disabled.
                    if (matchIsTimeOut()) {
                        return;
                    }
                    // -1 on both sides means no libero replacement is pending. While one is
                    // pending, the off-field buttons stay disabled after the alert closes.
                    if (replaceLiberoOutLeft < 0 && replaceLiberoOutRight < 0) {
                        enableHorsFieldBtns(true, true);
                    }
                });

                alertDialog.show();
            } catch (Exception e) {
                Log.e(LOG_PREFIX, e.getMessage());
            }
        }
    }
    // endregion

    // region "Reclamation" uiManager
    public void showReclamationDialog(final long idLocal, final long idVisitor) {
        if (!activity.isFinishing()) {
            final FFVBDialog reclamationDialog = new FFVBDialog(activity, R.style.cust_dialog);
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            final View divider = reclamationDialog.findViewById(dividerId);
            reclamationDialog.setContentView(R.layout.dialog_commentaire);

            final Button closeDialog = reclamationDialog.findViewById(R.id.buttonAnnulerCommentaire);
            final Button saveCommentaire = reclamationDialog.findViewById(R.id.buttonValiderCommentaire);
            final EditText textCommentaire = reclamationDialog.findViewById(R.id.textCommentaires);

            closeDialog.setText(R.string.txt_reclamation_non_maintenu);

            reclamationDialog.setCanceledOnTouchOutside(false);
            reclamationDialog.setCancelable(false);

            if (idLocal >= 0) {

                reclamationDialog.setTitle(activity.getResources().getString(R.string.txt_protocole_reclamation) + " : " + ("G".equals(currentSet.getLocal().getSide()) ? currentSet.getLocal() : currentSet.getVisitor()).getName());
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
                }
                saveCommentaire.setOnClickListener(view -> {
                    boolean cancel = false;
                    View focusView = null;

                    // A comment is required to keep the first claim; "not maintained" (the close
                    // button) is the only way to drop it.
                    if (TextUtils.isEmpty(textCommentaire.getText().toString())) {
                        textCommentaire.setError(activity.getString(R.string.error_field_required));
                        focusView = textCommentaire;
                        cancel = true;
                    }

                    if (cancel) {
                        focusView.requestFocus();
                    } else {
                        updateClaim(idLocal, textCommentaire.getText().toString());
                        if (idVisitor >= 0) {
                            showReclamationDialog(-1, idVisitor);
                        } else {
                            endMatch();
                        }
                        reclamationDialog.dismiss();
                        // Listeners are cleared after dismissal so the lambdas stop holding the
                        // dialog and its views.
                        closeDialog.setOnClickListener(null);
                        saveCommentaire.setOnClickListener(null);
                    }
                });

                closeDialog.setOnClickListener(view -> {
                    updateClaim(idLocal, "");
                    if (idVisitor >= 0) {
                        showReclamationDialog(-1, idVisitor);
                    } else {
                        endMatch();
                    }
                    reclamationDialog.dismiss();
                    closeDialog.setOnClickListener(null);
                    saveCommentaire.setOnClickListener(null);
                });
            } else if (idVisitor >= 0) {

                reclamationDialog.setTitle(activity.getResources().getString(R.string.txt_protocole_reclamation) + " : " + ("D".equals(currentSet.getLocal().getSide()) ? currentSet.getLocal() : currentSet.getVisitor()).getName());
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
                }

                saveCommentaire.setOnClickListener(view -> {
                    // Unlike the local branch, an empty comment is not rejected here; through
                    // `updateClaim` it cancels the visitor claim.
                    updateClaim(idVisitor, textCommentaire.getText().toString());
                    endMatch();
                    reclamationDialog.dismiss();
                    closeDialog.setOnClickListener(null);
                    saveCommentaire.setOnClickListener(null);
                });

                closeDialog.setOnClickListener(view -> {
                    updateClaim(idVisitor, "");
                    endMatch();
                    reclamationDialog.dismiss();
                    closeDialog.setOnClickListener(null);
                    saveCommentaire.setOnClickListener(null);
                });
            }
            reclamationDialog.show();
        }
    }
    // endregion

    // region "Legend" uiManager
    public void showLegendDialog() {
        if (!activity.isFinishing()) {
            final FFVBDialog legendDialog = new FFVBDialog(activity, R.style.cust_dialog);
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            final View divider = legendDialog.findViewById(dividerId);
            legendDialog.setContentView(R.layout.dialog_legende);

            final Button closeDialog = legendDialog.findViewById(R.id.buttonFermerLegend);

            legendDialog.setCanceledOnTouchOutside(false);
            legendDialog.setCancelable(false);

            legendDialog.setTitle(activity.getResources().getString(R.string.txt_protocole_legende));

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }

            closeDialog.setOnClickListener(view -> {
                legendDialog.dismiss();
                closeDialog.setOnClickListener(null);
            });

            legendDialog.show();
        }
    }
    // endregion
    // endregion

    // region Actions
    public void updateClaim(long idEvent, String message) {
        openBase();
        Event event = eventDao.getById(idEvent, true);
        // An empty message withdraws the claim by marking its event "cancelled". Otherwise the
        // event data is replaced by a new map holding only "team" and "comment", so any other keys
        // are dropped.
        if (message.equals("")) {
            event.setStatus("cancelled");
        } else {
            HashMap<String, Object> eventData = new HashMap<>();
            eventData.put("team", event.getData().get("team"));
            eventData.put("comment", message);
            event.setData(eventData);
        }
        eventDao.update(event, true);
        closeBase();
    }

    /**
     * A null `set` means the current set. The scores are persisted through `setTeamDao` between
     * `openBase` and `closeBase`.
     */
    public void editScoreSet(Set set, boolean isCancelAction, int localScore, int visitorScore) {

        if (set == null) {
            set = currentSet;
        }

        if (!isCancelAction) {
            set.getLocal().setScore(localScore);
            set.getVisitor().setScore(visitorScore);
        } else {
            // Cancelling restores the score stored on the last event not cancelled, or 0-0 when
            // there is none. Only a manual edit is recorded as an EDIT_SCORE event below.
            Event lastNotCancelledEvent = EventUtils.getLastNotCancelledEvent(set.getEvents(), 0);
            if (lastNotCancelledEvent != null) {
                set.getLocal().setScore(lastNotCancelledEvent.getScore().getLocal());
                set.getVisitor().setScore(lastNotCancelledEvent.getScore().getVisitor());
            } else {
                set.getLocal().setScore(0);
                set.getVisitor().setScore(0);
            }
        }

        openBase();
        setTeamDao.update(set.getLocal(), false);
        setTeamDao.update(set.getVisitor(), false);
        closeBase();
        // Log action
        if (!isCancelAction) {
            addEditScoreEvent(set, localScore, visitorScore);
        }

        // Overwrites the last set in the match with `set`, so an edit is only kept in the right
        // slot when `set` is the current (last) set. Note that the finish check below tests
        // `currentSet`, not `set`.
        currentMatch.getSets().set(countSet() - 1, set);
        initView();
        // Asks for set-end confirmation as soon as the edited score finishes the set. Cancelling
        // that prompt undoes the last action.
        if (MatchUtils.setIsFinish(currentMatch, currentSet)) {
            showConfirmationDialog(activity.getResources().getString(R.string.alert_fin_set), "finishSet", null);
        }
    }

    public void addEditScoreEvent(Set set, int localScore, int visitorScore) {

        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("type", activity.getResources().getString(R.string.txt_protocole_edit_score_type));
        // The history text lists the left team's score first. For example, local 25 and visitor 23
        // give "25", "23" when the toss put local on side G, and "23", "25" otherwise.
        eventData.put("comment", String.format(
                activity.getResources().getString(R.string.txt_protocole_histo_edit_score),
                currentMatch.getPrematch().getToss().getSideG().equals("local") ? "" + localScore : "" + visitorScore,
                currentMatch.getPrematch().getToss().getSideG().equals("local") ? "" + visitorScore : "" + localScore)
        );

        addEvent(set, EEventType.EDIT_SCORE.getName(), eventData, null);
    }

    /**
     * A "right" substitution side is reported as "normal"; any other value as "inverse".
     */
    public void addTeamRotationEvent(Set set, String team, String substitutionSide) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("type", activity.getResources().getString(R.string.txt_protocole_rotation_equipe));
        eventData.put("team", team);
        eventData.put("comment", String.format(
                activity.getResources().getString(R.string.txt_protocole_histo_rotation_equipe),
                team.equals("local") ? currentMatch.getLocal().getName() : currentMatch.getVisitor().getName(),
                substitutionSide.equals("right") ? "normal" : "inverse"
        ));

        addEvent(set, EEventType.TEAM_ROTATE.getName(), eventData, null);
    }

    // region Modales
    public void showEditScoreDialog() {

        if (!activity.isFinishing()) {
            final FFVBDialog editScoreDialog = new FFVBDialog(activity, R.style.cust_dialog);
            int titleDividerId = getResources().getIdentifier("titleDivider", "id", "android");
            final View divider = editScoreDialog.findViewById(titleDividerId);
            editScoreDialog.setContentView(R.layout.dialog_set_score);
            editScoreDialog.setTitle(R.string.txt_protocole_modification_score);

            editScoreDialog.setCanceledOnTouchOutside(false);
            editScoreDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }

            final Button editScoreAnnuler = editScoreDialog.findViewById(R.id.buttonEditScoreAnnuler);
            final Button editScoreValider = editScoreDialog.findViewById(R.id.buttonEditScoreValider);

            TextView teamLeftName = editScoreDialog.findViewById(R.id.teamLeftName);
            TextView teamRightName = editScoreDialog.findViewById(R.id.teamRightName);

            final EditText teamLeftScore = editScoreDialog.findViewById(R.id.teamLeftScore);
            final EditText teamRightScore = editScoreDialog.findViewById(R.id.teamRightScore);

            // Left always shows the team on side "G", right the team on side "D".
            teamLeftName.setText((currentSet.getLocal().getSide().compareTo("G") == 0) ? currentSet.getLocal().getName() : currentSet.getVisitor().getName());
            teamRightName.setText((currentSet.getLocal().getSide().compareTo("D") == 0) ? currentSet.getLocal().getName() : currentSet.getVisitor().getName());
            teamLeftScore.setText("" + ((currentSet.getLocal().getSide().compareTo("G") == 0) ? currentSet.getLocal().getScore() : currentSet.getVisitor().getScore()));
            teamRightScore.setText("" + ((currentSet.getLocal().getSide().compareTo("D") == 0) ? currentSet.getLocal().getScore() : currentSet.getVisitor().getScore()));

            editScoreValider.setOnClickListener(view -> {
                // Both score fields must be filled before anything is saved.
                if (!teamLeftScore.getText().toString().equals("") && !teamRightScore.getText().toString().equals("")) {
                    int tmpLeft = NumberUtils.parseInt(teamLeftScore.getText().toString());
                    int tmpRight = NumberUtils.parseInt(teamRightScore.getText().toString());
                    // Maps the left/right fields back to local/visitor. For example, with local on
                    // side D, left 20 and right 18 give local 18 and visitor 20.
                    editScoreSet(
                            currentSet,
                            false,
                            currentSet.getLocal().getSide().compareTo("G") == 0 ? tmpLeft : tmpRight,
                            currentSet.getLocal().getSide().compareTo("G") == 0 ? tmpRight : tmpLeft
                    );
                    editScoreDialog.dismiss();
                    editScoreValider.setOnClickListener(null);
                    editScoreAnnuler.setOnClickListener(null);
                } else
                    showToastMessage(activity, R.string.alert_champs_obligatoires, 0);
            });

            editScoreAnnuler.setOnClickListener(view -> {
                editScoreDialog.dismiss();
                editScoreValider.setOnClickListener(null);
                editScoreAnnuler.setOnClickListener(null);
            });

            editScoreDialog.show();
        }
    }

    public void showTeamPenalityDialog(final Button buttonClicked) {

        if (!activity.isFinishing()) {
            final FFVBDialog teamPenalityDialog = new FFVBDialog(activity, R.style.cust_dialog);
            int titleDividerId = getResources().getIdentifier("titleDivider", "id", "android");
            final View divider = teamPenalityDialog.findViewById(titleDividerId);
            teamPenalityDialog.setContentView(R.layout.dialog_penalise_equipe);
            teamPenalityDialog.setTitle(R.string.give_penality);

            teamPenalityDialog.setCanceledOnTouchOutside(false);
            teamPenalityDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.whitegreyFFVB));
            }

            final Button btnAnnuler     = teamPenalityDialog.findViewById(R.id.btnPenaliseTeamAnnuler);
            final Button btnDelayEndSet = teamPenalityDialog.findViewById(R.id.btnRetardJeu);
            final Button btnFakeClaim   = teamPenalityDialog.findViewById(R.id.btnDemandeNonFondee);

            // The penalised side comes from which header button opened the dialog.
            btnDelayEndSet.setOnClickListener(view -> {
                penalityAttribution(
                        (buttonClicked == txtEquipeLeft) ? "G" : "D",
                        getResources().getText(R.string.label_retard_de_jeu).toString(),
                        false,
                        "team",
                        "team",
                        -1,
                        -1,
                        -1
                );

                teamPenalityDialog.dismiss();
                btnDelayEndSet.setOnClickListener(null);
                btnFakeClaim.setOnClickListener(null);
                btnAnnuler.setOnClickListener(null);
            });

            btnFakeClaim.setOnClickListener(view -> {
                penalityAttribution(
                        (buttonClicked == txtEquipeRight) ? "D" : "G",
                        getResources().getText(R.string.label_demande_non_fondee).toString(),
                        false,
                        "team",
                        "team",
                        -1,
                        -1,
                        -1
                );

                teamPenalityDialog.dismiss();
                btnDelayEndSet.setOnClickListener(null);
                btnFakeClaim.setOnClickListener(null);
                btnAnnuler.setOnClickListener(null);
            });

            btnAnnuler.setOnClickListener(view -> {
                teamPenalityDialog.dismiss();
                btnDelayEndSet.setOnClickListener(null);
                btnFakeClaim.setOnClickListener(null);
                btnAnnuler.setOnClickListener(null);
            });

            teamPenalityDialog.show();
        }
    }

    @Override
    public void startCorrectionActivity() {
        Intent intent = new Intent(this, CompositionEquipesActivity.class);
        intent.putExtra("matchId", currentMatch.get_id());
        intent.putExtra("com/norreren/ffvb/fdme/rules", currentRules);
        intent.putExtra("correction", true);
        // Combined with `finish()`, this sheet is not left on the back stack behind the correction
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Corrections are not historised from this screen.
     */
    @Override
    public void historizeCorrection(ECorrectionType type, String number, String position, String winnerTeam, String wombat) {

    }
    // endregion
    // endregion

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every navigation item is reported as handled without any action.
        return true;
    }
}
