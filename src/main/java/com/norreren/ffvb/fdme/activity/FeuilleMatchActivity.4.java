package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.EventDAO;
import com.norreren.ffvb.fdme.dao.PenalityDAO;
import com.norreren.ffvb.fdme.dao.PreMatchTeamDAO;
import com.norreren.ffvb.fdme.dao.SetDAO;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.NumberUtils;
import com.norreren.ffvb.fdme.utils.PenalityUtils;
import com.google.android.material.navigation.NavigationView;
import java.util.List;

/**
 * Match sheet screen. Its undo walks the current set's event list, and it keeps the timeout
 * buttons and scores in step with the current set.
 */
public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

    protected static final String LOG_PREFIX = FeuilleMatchActivity.class.getSimpleName();

    Activity activity;

    Match currentMatch = new Match();
    Set currentSet = new Set();

    @BindView(R.id.buttonTempsMortLeft)
    Button buttonTempsMortLeft;

    @BindView(R.id.buttonTempsMortRight)
    Button buttonTempsMortRight;

    @BindView(R.id.scoreEquipeLeft)
    TextView scoreEquipeLeft;

    @BindView(R.id.scoreEquipeRight)
    TextView scoreEquipeRight;

    PenalityDAO penalityDao;
    EventDAO eventDao;
    PreMatchTeamDAO preMatchTeamDao;

    SetDAO setDao;
    SetTeamDAO setTeamDao;

    /**
     * Cancels the last event of the current set that is not already cancelled, reverts its effect
     * and saves it. Events tied to it are undone by recursive undo(false) calls. Returns the event
     * handled (null if none was found), or null when the set has no events.
     */
    public Event undo(boolean isActionUser) {

        showDefaultEventPanel(null);
        if (this.currentSet.getEvents().size() > 0) {
            Event lastEvent = EventUtils.getLastNotCancelledEvent(this.currentSet.getEvents(), 0); //derniere action hors annulation
            Event eventRollBack1 = EventUtils.getLastNotCancelledEvent(this.currentSet.getEvents(), 1);
            Event eventRollBack2 = EventUtils.getLastNotCancelledEvent(this.currentSet.getEvents(), 2);
            Event eventRollBack3 = EventUtils.getLastNotCancelledEvent(this.currentSet.getEvents(), 3);

            if (lastEvent != null) {
                if (lastEvent.getType().equals(EEventType.START.getName())) {
                    showToastMessage(this.activity, R.string.alert_start_annulation_start, 0);
                } else if (lastEvent.getType().equals(EEventType.SCORE.getName())) {
                    // annulation d'un point

                    SetTeam team = (lastEvent.getData().get("team").equals("local")) ? this.currentSet.getLocal() : this.currentSet.getVisitor();
                    // With no earlier event the point is neither removed nor cancelled; only the
                    // persistence below runs.
                    if (eventRollBack1 != null) {
                        team.setScore(team.getScore() - 1);
                        if (team.getSide().equals("G")) {
                            this.scoreEquipeLeft.setText(Integer.toString(team.getScore()));
                        } else {
                            this.scoreEquipeRight.setText(Integer.toString(team.getScore()));
                        }

                        // The serving team goes back to whoever served in the previous event.
                        if (eventRollBack1.getService().getTeam().equals("local")) {
                            this.currentSet.getLocal().setService(true);
                            this.currentSet.getVisitor().setService(false);
                        } else {
                            this.currentSet.getLocal().setService(false);
                            this.currentSet.getVisitor().setService(true);
                        }

                        serviceIndicator();
                        // A change of serving team with this point means the point caused a
                        // rotation, so positions are restored as well.
                        if (!lastEvent.getService().getTeam().equals(eventRollBack1.getService().getTeam())) {
                            // rotation de l'Equipe
                            restorePlayerPosition(lastEvent, "local");
                            restorePlayerPosition(lastEvent, "visitor");
                        }

                        loadMatch();
                        // Marked cancelled before the chained undo(false) calls below, so each
                        // nested call finds the event that came before this one.
                        lastEvent.setStatus("cancelled");
                        if (eventRollBack1 != null && eventRollBack1.getType() != null) {
                            String eventLbh1 = eventRollBack1.getType();
                            String eventLbh2 = "";
                            String penalityType = "";

                            if (eventRollBack1.getData() != null && eventRollBack1.getData().get("type") != null) {
                                eventLbh2 = eventRollBack1.getData().get("type").toString();
                            }

                            if (eventLbh1.equals(EEventType.PENALITY.getName())) {
                                // A red card just before the point gave that point, so it is
                                // undone together with the point.
                                if (eventLbh2.compareTo(getResources().getString(R.string.carton_rouge)) == 0) {
                                    this.undo(false);
                                }
                            } else if (eventLbh1.equals(EEventType.REPLACEMENT.getName())) {
                                // A replacement that followed a jaunerouge or jaune_rouge card is
                                // undone too, but only while the team's sanction level in this set
                                // stays below 3 or 4 respectively.
                                if (eventRollBack2 != null && eventRollBack2.getType() != null && eventRollBack2.getType().equals(EEventType.PENALITY.getName())) {
                                    if (eventRollBack2.getData() != null && eventRollBack2.getData().get("type") != null) {
                                        penalityType = eventRollBack2.getData().get("type").toString();
                                    }

                                    if (penalityType.compareTo(getResources().getString(R.string.carton_jaunerouge)) == 0) {
                                        if (PenalityUtils.getTeamSanctionLevel(this.activity, this.currentMatch, this.currentSet.getSet(), eventRollBack2.getData().get("team").toString()) < 3) {
                                            this.undo(false);
                                        }
                                    } else if (penalityType.compareTo(getResources().getString(R.string.carton_jaune_rouge)) == 0) {
                                        if (PenalityUtils.getTeamSanctionLevel(this.activity, this.currentMatch, this.currentSet.getSet(), eventRollBack2.getData().get("team").toString()) < 4) {
                                            this.undo(false);
                                        }
                                    }
                                }
                            } else if (eventLbh1.equals(EEventType.DESIGNATED_CAPTAIN.getName())) {
                                // Same rule when the chain is card, then replacement, then
                                // designated captain.
                                if (eventRollBack2 != null && eventRollBack2.getType() != null && eventRollBack2.getType().equals(EEventType.REPLACEMENT.getName())) {
                                    if (eventRollBack3 != null && eventRollBack3.getType() != null && eventRollBack3.getType().equals(EEventType.PENALITY.getName())) {
                                        if (eventRollBack3.getData() != null && eventRollBack3.getData().get("type") != null) {
                                            penalityType = eventRollBack3.getData().get("type").toString();
                                        }

                                        if (penalityType.compareTo(getResources().getString(R.string.carton_jaunerouge)) == 0) {
                                            if (PenalityUtils.getTeamSanctionLevel(this.activity, this.currentMatch, this.currentSet.getSet(), eventRollBack3.getData().get("team").toString()) < 3) {
                                                this.undo(false);
                                            }
                                        } else if (penalityType.compareTo(getResources().getString(R.string.carton_jaune_rouge)) == 0) {
                                            if (PenalityUtils.getTeamSanctionLevel(this.activity, this.currentMatch, this.currentSet.getSet(), eventRollBack3.getData().get("team").toString()) < 4) {
                                                this.undo(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }


                    }
                } else if (lastEvent.getType().equals(EEventType.REPLACEMENT.getName())) {

                    SetTeam team = (lastEvent.getData().get("team").equals("local")) ? this.currentSet.getLocal() : this.currentSet.getVisitor();
                    String side = team.getSide();

                    // statut libero et position du joueur sorti avant le remplacement
                    Integer playerID = NumberUtils.parseInt(lastEvent.getData().get("out").toString());
                    PreMatchTeam preMatchTeam = (lastEvent.getData().get("team").equals("local")) ? this.currentMatch.getPrematch().getLocal() : this.currentMatch.getPrematch().getVisitor();
                    // Index 4 in the position list is position 5 (zero-based), and index 3 is
                    // position 4.
                    boolean isLibero = preMatchTeam.getLibero().contains(playerID);
                    List<Integer> positions = (lastEvent.getData().get("team").equals("local")) ? eventRollBack1.getLocalPosition() : eventRollBack1.getVisitorPosition();
                    int positionPlayer = positions.indexOf(playerID);

                    // After a timeout the libero must stand at position 5, so this libero
                    // replacement cannot be undone.
                    if (eventRollBack1 != null && eventRollBack1.getType().equals(EEventType.TIMEOUT.getName()) && lastEvent.getData().get("libero").equals("1") && isLibero && positionPlayer == 4) {
                        //on peut pas annuler le changement car la libero est forcement au poste 5 apres timeout
                        this.showToastMessage(this.activity, R.string.alert_timeout_annulation, 0);
                    } else {


                        lastEvent.setStatus("cancelled");

                        // Swaps in and out back, with the flag telling replacePlayer that this is
                        // a rollback.
                        this.replacePlayer(side, NumberUtils.parseInt(lastEvent.getData().get("out").toString()), NumberUtils.parseInt(lastEvent.getData().get("in").toString()), true, false);

                        // getLastEventPlayer gives a negative value when no such event is found;
                        // the injury is looked up only when a comment exists, one step further
                        // back.
                        int penalityEventRollBack = MatchUtils.getLastEventPlayer(this.currentSet.getEvents(), EEventType.PENALITY.getName(), 0);

                        int commentEventRollBack = MatchUtils.getLastEventPlayer(this.currentSet.getEvents(), EEventType.COMMENT.getName(), 0);

                        int injuryEventRollBack = -1;
                        if (commentEventRollBack >= 0)
                            injuryEventRollBack = MatchUtils.getLastEventPlayer(this.currentSet.getEvents(), EEventType.INJURY.getName(), 1);

                        // A penalty, or an injury behind a comment, linked to this replacement is
                        // undone as well.
                        if (injuryEventRollBack >= 0 || penalityEventRollBack >= 0) {
                            //undo du commentaire ou undo de l'inquiétude
                            this.undo(false);
                        } else if (eventRollBack1 != null && eventRollBack1.getType().equals(EEventType.TEAM_ROTATE.getName()) && lastEvent.getData().get("libero").equals("1") && lastEvent.getData().get("team").equals(eventRollBack1.getData().get("team")) && isLibero && positionPlayer == 3) {
                            //ce cas arrive si on a une substitution de la libero qui corresponds à la rotation de la ligne arrière

                            // on appelle le undo une deuxième fois pour remettre cette fameuse rotation qui date d'avant le replacement libero

                            this.undo(false);
                        } else if (eventRollBack1 != null && eventRollBack1.getType().equals(EEventType.SCORE.getName()) && lastEvent.getData().get("libero").equals("1") && lastEvent.getData().get("team").equals(eventRollBack1.getData().get("team")) && isLibero && positionPlayer == 4) {
                            //ce cas arrive si on a une substitution de la libero suite à une marque. la libero est au poste 5 (celui du defenseur centrale)
                            // on appelle le undo une deuxième fois pour remettre la marque juste avant le replacement libero

                            this.undo(false);
                        } else if (eventRollBack1 != null && eventRollBack2 != null && eventRollBack1.getType().equals(EEventType.SCORE.getName()) && eventRollBack2.getType().equals(EEventType.PENALITY.getName()) && PenalityUtils.getTeamSanctionLevel(this.activity, this.currentMatch, this.currentSet.getSet(), lastEvent.getData().get("team").toString()) < PenalityUtils.getEventSanctionLevel(this.activity, eventRollBack2)) {
                            // marque précédée d'une sanction plus lourde que le niveau de sanction de l'équipe : on annule aussi la marque

                            this.undo(false);
                        }
                    }

                } else if (lastEvent.getType().equals(EEventType.TIMEOUT.getName())) {


                    // A timeout is cancelled only when the user asked for this undo directly; a
                    // chained undo(false) that reaches a timeout stops there with a toast.
                    if (isActionUser) {
                        lastEvent.setStatus("cancelled");

                    } else {
                        this.showToastMessage(this.activity, R.string.alert_timeout_annulation, 0);
                    }
                } else if (lastEvent.getType().equals(EEventType.INJURY.getName())) {

                    Team team = lastEvent.getData().get("team").equals("local") ? this.currentMatch.getLocal() : this.currentMatch.getVisitor();
                    List<Integer> listIds = team.getInjuried();
                    // Integer.valueOf makes List.remove drop the player id as a value; a plain int
                    // would remove by index instead.
                    listIds.remove(Integer.valueOf(lastEvent.getData().get("player").toString()));
                    team.setInjuried(listIds);
                    lastEvent.setStatus("cancelled");

                } else if (lastEvent.getType().equals(EEventType.PENALITY.getName())) {

                    // The penalty is undone three times over: the set team's count, the stored row
                    // and the match team's in-memory list.
                    SetTeam team = (lastEvent.getData().get("team").equals("local")) ? this.currentSet.getLocal() : this.currentSet.getVisitor();
                    team.setNbPenality(team.getNbPenality() - 1);
                    //Rollback pénalité
                    Team itemTeam = lastEvent.getData().get("team").equals("local") ? this.currentMatch.getLocal() : this.currentMatch.getVisitor();
                    List<Penality> penalities = itemTeam.getPenalities();

                    if (penalities.size() > 0) {
                        //On enregistre la modification en base
                        openBase();
                        // The last penalty of the match team is taken as the one this event
                        // created. It is deleted from the base before being removed from the list,
                        // because it is fetched from the list by index.
                        penalityDao.delete(penalities.get(penalities.size() - 1));
                        closeBase();
                        //On supprime l'objet
                        itemTeam.getPenalities().remove(itemTeam.getPenalities().size() - 1);
                    }
                    lastEvent.setStatus("cancelled");

                    this.penalityIndicator();
                } else if (lastEvent.getType().equals(EEventType.CLAIM.getName())) {

                    lastEvent.setStatus("cancelled");
                } else if (lastEvent.getType().equals(EEventType.COMMENT.getName())) {
                    lastEvent.setStatus("cancelled");

                    // The comment is already cancelled, so offset 0 looks past it.
                    int injuryPosition = MatchUtils.getLastEventPlayer(this.currentSet.getEvents(), EEventType.INJURY.getName(), 0);

                    //S'il y a une inquiétude derriére un commentaire, on supprime les deux
                    if (injuryPosition >= 0) {
                        this.undo(false);
                    }

                } else if (lastEvent.getType().equals(EEventType.SWITCH_SIDE.getName())) {


                    // Switching sides again reverses the switch; the true argument marks it as a
                    // rollback.
                    this.switchTeamSide(true);
                    lastEvent.setStatus("cancelled");

                    boolean isDoubleUndo = false;
                    boolean isTie = MatchUtils.isTieBreak(this.currentMatch);
                    if (isTie) {
                        // Looked up after the switch was cancelled, so this is the event that
                        // preceded the switch.
                        Event lastEventBeforeSwitchSide = EventUtils.getLastNotCancelledEvent(this.currentSet.getEvents(), 0);
                        // In the tie-break, sides switch when one team reaches 8 while the other
                        // is below 8, so that point is undone along with the switch. The local
                        // case also requires the event before the switch to be a SCORE.
                        if (lastEventBeforeSwitchSide.getType().equals(EEventType.SCORE.getName()) && lastEvent.getScore().getLocal() == 8 && lastEvent.getScore().getVisitor() < 8) {
                            isDoubleUndo = true;
                        } else if (lastEvent.getScore().getVisitor() == 8 && lastEvent.getScore().getLocal() < 8) {
                            isDoubleUndo = true;
                        }
                    }

                    if (isDoubleUndo) {
                        this.undo(false);
                    }


                } else if (lastEvent.getType().equals(EEventType.EDIT_SCORE.getName())) {
                    lastEvent.setStatus("cancelled");
                    //Rollback score
                    this.editScoreSet(this.currentSet, true, 0, 0);
                } else if (lastEvent.getType().equals(EEventType.TEAM_ROTATE.getName())) {
                    lastEvent.setStatus("cancelled");
                    //rotation de l'équipe
                    this.restorePlayerPosition(eventRollBack1, "local");
                    this.restorePlayerPosition(eventRollBack1, "visitor");

                    this.loadMatch();

                    // Stays -1 when the previous event has no out player or it cannot be parsed,
                    // which skips the libero check.
                    Integer outPlayer = -1;
                    try {
                        if (eventRollBack1.getData().get("out") != null) {
                            outPlayer = NumberUtils.parseInt(eventRollBack1.getData().get("out").toString());
                        }
                    } catch (Exception e) {
                        Log.e(LOG_PREFIX, "Unable to parse int : " + e);
                    }
                    if (eventRollBack1 != null && eventRollBack1.getType().equals(EEventType.REPLACEMENT.getName())) {
                        if (outPlayer >= 0 && eventRollBack1.getData().get("libero").equals("1") && lastEvent.getData().get("team").equals(eventRollBack1.getData().get("team"))) {
                            // on regarde si le joueur était libero
                            boolean isLibero = (lastEvent.getData().get("team").equals("local")) ? this.currentMatch.getPrematch().getLocal().getLibero().contains(outPlayer) : this.currentMatch.getPrematch().getVisitor().getLibero().contains(outPlayer);
                            if (isLibero && eventRollBack2 != null) {
                                // A libero who left from index 4 (position 5) had come back
                                // because of the rotation, so that replacement is undone too.
                                boolean isHead = (lastEvent.getData().get("team").equals("local")) ? eventRollBack2.getLocalPosition().indexOf(outPlayer) == 4 : eventRollBack2.getVisitorPosition().indexOf(outPlayer) == 4;

                                if (isHead) {
                                    // ce cas arrive si la libero y est revenue suite a une rotation
                                    // on appelle le undo une deuxième fois pour remettre la rotation juste avant le replacement libero

                                    this.undo(false);
                                }
                            }

                        }
                    }


                } else if (lastEvent.getType().equals(EEventType.SWITCH_SERVICE.getName())) {


                    this.switchTeamService(true);
                    lastEvent.setStatus("cancelled");

                } else if (lastEvent.getType().equals(EEventType.SET_POSITION.getName())) {

                    SetTeam team = (lastEvent.getData().get("team").equals("local")) ? this.currentSet.getLocal() : this.currentSet.getVisitor();
                    String side = team.getSide();
                    // The same two players are exchanged again to reverse the earlier exchange.
                    this.inversePlayer(NumberUtils.parseInt(lastEvent.getData().get("player1").toString()), NumberUtils.parseInt(lastEvent.getData().get("player2").toString()), side, true);
                    lastEvent.setStatus("cancelled");
                } else if (lastEvent.getType().equals(EEventType.INTERRUPTION.getName())) {
                    this.showToastMessage(this.activity, R.string.alert_start_annulation_interruption, 0);
                } else if (lastEvent.getType().equals(EEventType.DESIGNATED_CAPTAIN.getName())) {
                    lastEvent.setStatus("cancelled");
                    // A designated captain always follows another event, which is undone with it.
                    this.undo(false);
                }
                else if (lastEvent.getType().equals(EEventType.DESIGNATED_LIBERO.getName())) {
                    Integer oldPlayerID = NumberUtils.parseInt(lastEvent.getData().get("previous").toString());
                    Integer newPlayerID = NumberUtils.parseInt(lastEvent.getData().get("player").toString());

                    lastEvent.setStatus("cancelled");
                    PreMatchTeam preMatchTeam = (lastEvent.getData().get("team").equals("local")) ? this.currentMatch.getPrematch().getLocal() : this.currentMatch.getPrematch().getVisitor();
                    //on remet l'ancien libero à la place du nouveau dans la liste du pre match
                    Integer index = preMatchTeam.getLibero().indexOf(newPlayerID);
                    preMatchTeam.getLibero().set(index, oldPlayerID);

                    //on enleve de la liste des remplacamments l'ancien libero
                    SetTeam setTeam = (lastEvent.getData().get("team").equals("local")) ? this.currentSet.getLocal() : this.currentSet.getVisitor();
                    // oldPlayerID is an Integer, so it is removed by value, not by index.
                    setTeam.getReplacements().remove(oldPlayerID);
                    //on met dans la liste des remplacements le nouveau libero au lieu de l'ancien
                    setTeam.getReplacements().add(newPlayerID);

                    //On enregistre la modification en base
                    openBase();
                    preMatchTeamDao.update(preMatchTeam);
                    setTeamDao.update(setTeam, false);
                    closeBase();
                    this.loadMatch();


                } else if (lastEvent.getType().equals(EEventType.END.getName())) {

                }

                // Runs for every branch, including those that refuse the undo (START,
                // INTERRUPTION, TIMEOUT during a chained undo) and END, so the set, both set teams
                // and the event are always saved, changed or not.
                openBase();
                setDao.update(this.currentSet, false);


                setTeamDao.update(this.currentSet.getLocal(), true);
                setTeamDao.update(this.currentSet.getVisitor(), true);

                eventDao.update(lastEvent, true);


                closeBase();


            }

            // Refreshes the screen even when the last event could not be found or undone.
            this.loadMatch();

            return lastEvent;
        }
        return null;
    }

    /**
     * Refreshes the timeout button on the team's side ("G" is the left button, anything else the
     * right). It returns false, and disables and reddens the button, once no timeouts remain. The
     * button is not re-enabled here.
     */
    public boolean timeoutIndicator(SetTeam team) {

        boolean allowTimeout = true;
        if (team.getSide().equals("G")) {
            // For example, with 2 timeouts allowed and 1 taken this shows "1 restant"; the plural
            // "s" is added only above 1.
            int timeoutRestant = Constants.NB_TIMEOUT_TEAM - team.getNbTimeout();
            String s = "TEMPS MORT" +
                    "<br/><small>" + timeoutRestant +
                    " restant" + ((timeoutRestant <= 1) ? "" : "s") + "</small>";

            this.buttonTempsMortLeft.setText(Html.fromHtml(s));
            if (timeoutRestant <= 0) {
                allowTimeout = false;
                this.buttonTempsMortLeft.setEnabled(false);
                this.buttonTempsMortLeft.setBackgroundResource(R.drawable.button_red);
            }
        } else {
            int timeoutRestant = Constants.NB_TIMEOUT_TEAM - team.getNbTimeout();
            String s = "TEMPS MORT" +
                    "<br/><small>" + timeoutRestant +
                    " restant" + ((timeoutRestant <= 1) ? "" : "s") + "</small>";

            this.buttonTempsMortRight.setText(Html.fromHtml(s));
            if (timeoutRestant <= 0) {
                allowTimeout = false;
                this.buttonTempsMortRight.setEnabled(false);
                this.buttonTempsMortRight.setBackgroundResource(R.drawable.button_red);
            }
        }

        return allowTimeout;
    }
}
