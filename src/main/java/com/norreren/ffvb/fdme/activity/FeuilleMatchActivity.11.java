package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.PreMatchTeamDAO;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Field;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.rules.validation.remplacement.NumberMaxOfReplacement;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.google.android.material.navigation.NavigationView;
import java.util.HashMap;
import java.util.List;

/**
 * Match sheet screen. Each side's court, reserves, liberos, score and set count are drawn from
 * currentMatch and currentSet, with side "G" on the left buttons and "D" on the right.
 */
public class FeuilleMatchActivity extends FFVBActivity
        implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

    //region Fields
    //VUES
    @BindView(R.id.txtEquipeRight)
    Button txtEquipeRight;
    @BindView(R.id.txtEquipeLeft)
    Button txtEquipeLeft;
    @BindView(R.id.textViewSetState)
    TextView textViewSetState;
    @BindView(R.id.scoreEquipeLeft)
    TextView scoreEquipeLeft;
    @BindView(R.id.scoreEquipeRight)
    TextView scoreEquipeRight;

    @BindView(R.id.position1Right)
    Button position1Right;
    @BindView(R.id.position2Right)
    Button position2Right;
    @BindView(R.id.position3Right)
    Button position3Right;
    @BindView(R.id.position4Right)
    Button position4Right;
    @BindView(R.id.position5Right)
    Button position5Right;
    @BindView(R.id.position6Right)
    Button position6Right;

    @BindView(R.id.position1Left)
    Button position1Left;
    @BindView(R.id.position2Left)
    Button position2Left;
    @BindView(R.id.position3Left)
    Button position3Left;
    @BindView(R.id.position4Left)
    Button position4Left;
    @BindView(R.id.position5Left)
    Button position5Left;
    @BindView(R.id.position6Left)
    Button position6Left;

    @BindView(R.id.remplacantRight1)
    Button remplacantRight1;
    @BindView(R.id.remplacantRight2)
    Button remplacantRight2;
    @BindView(R.id.remplacantRight3)
    Button remplacantRight3;
    @BindView(R.id.remplacantRight4)
    Button remplacantRight4;
    @BindView(R.id.remplacantRight5)
    Button remplacantRight5;
    @BindView(R.id.remplacantRight6)
    Button remplacantRight6;

    @BindView(R.id.remplacantLeft1)
    Button remplacantLeft1;
    @BindView(R.id.remplacantLeft2)
    Button remplacantLeft2;
    @BindView(R.id.remplacantLeft3)
    Button remplacantLeft3;
    @BindView(R.id.remplacantLeft4)
    Button remplacantLeft4;
    @BindView(R.id.remplacantLeft5)
    Button remplacantLeft5;
    @BindView(R.id.remplacantLeft6)
    Button remplacantLeft6;

    @BindView(R.id.liberoRight1)
    Button liberoRight1;
    @BindView(R.id.liberoRight1Replace)
    Button liberoRight1Replace;
    @BindView(R.id.liberoRight2)
    Button liberoRight2;
    @BindView(R.id.liberoRight2Replace)
    Button liberoRight2Replace;

    @BindView(R.id.liberoLeft1)
    Button liberoLeft1;
    @BindView(R.id.liberoLeft1Replace)
    Button liberoLeft1Replace;
    @BindView(R.id.liberoLeft2)
    Button liberoLeft2;
    @BindView(R.id.liberoLeft2Replace)
    Button liberoLeft2Replace;


    //OBJETS
    Activity activity;

    PlayersAutorisedLicence playersAutorisedLicence;
    NumberMaxOfReplacement numberMaxOfReplacement;

    //AUTRES
    Match currentMatch = new Match();
    Set currentSet = new Set();
    /**
     * Reserve button the user has picked for a substitution. Every refused check below resets it
     * to null and deselects the button, so no half-made substitution remains.
     */
    Button selectedInReserve = null;
    /**
     * Libero waiting to be replaced on each side, with -1 meaning none pending. loadMatch locks
     * the screen to one side's reserves while either value is 0 or more.
     */
    Integer replaceLiberoOutLeft = -1, replaceLiberoOutRight = -1;

    PreMatchTeamDAO preMatchTeamDao;
    SetTeamDAO setTeamDao;

    //endregion

    public void designateNewLibero(String replacementSide, String team, Integer playerInReserve, Integer liberoOnFIeld) {
        //region Code
        SetTeam setTeam = (replacementSide.compareTo("local") == 0) ? currentSet.getLocal() : currentSet.getVisitor();
        // replacementSide is "local" or "visitor", while team is compared with a side letter.
        // Callers must not swap the two.
        PreMatchTeam preMatchTeam = (replacementSide.compareTo("local") == 0) ? currentMatch.getPrematch().getLocal() : currentMatch.getPrematch().getVisitor();
        // Precondition: playerInReserve must already be in this team's libero list. Otherwise
        // indexOf returns -1 and set throws IndexOutOfBoundsException.
        int index = preMatchTeam.getLibero().indexOf(playerInReserve);
        preMatchTeam.getLibero().set(index, liberoOnFIeld);
        // liberoOnFIeld is an Integer, so this resolves to remove(Object) and drops that shirt
        // number. Unboxing it to int would remove by position instead.
        setTeam.getReplacements().remove(liberoOnFIeld);
        setTeam.getReplacements().add(playerInReserve);

        final HashMap<String, Object> parameters = new HashMap<String, Object>();
        // The event records the team as "local" or "visitor", derived from the side letter in
        // team.
        parameters.put("team", team.equals(currentSet.getLocal().getSide()) ? "local" : "visitor");
        parameters.put("player", liberoOnFIeld.toString());
        parameters.put("previous", playerInReserve + "");

        // The event is added before the libero and replacement lists are saved, and both updates
        // sit between openBase and closeBase.
        addEvent(currentSet, EEventType.DESIGNATED_LIBERO.getName(), parameters, null);

        // update liberos
        openBase();

        preMatchTeamDao.update(preMatchTeam);
        setTeamDao.update(setTeam, false);

        closeBase();

        // Reloading last redraws both sides from the updated libero and replacement lists.
        loadMatch();
        //endregion
    }

    //region CHECK NUMBER OF REPLACEMENT
    public boolean checkNbReplacement(final Button playerInReserve, final String replacement, boolean isAfterAccept) {
        //region Code
        int numberMaxOfReplacement = this.numberMaxOfReplacement.getNumberNumberMaxOfReplacement();
        // The limit is reached at equality. With a maximum of 6 and 6 replacements already
        // counted, the next one is refused.
        int nbTeamReplacement = MatchUtils.countNbTeamReplacement(currentMatch, currentSet, replacement, false);

        // isAfterAccept skips the limit entirely, letting a substitution go through once the user
        // has already accepted it.
        if (nbTeamReplacement >= numberMaxOfReplacement && !isAfterAccept) {
            selectedInReserve = null;
            playerInReserve.setSelected(false);

            // Field and reserve buttons are re-enabled so a different action can be chosen after
            // the refusal.
            enableFieldPlayer(true);
            enableReserve(true);

            showToastMessage(activity, R.string.alert_equipe_replacement, Toast.LENGTH_LONG);

            return false;
        }

        return true;
        //endregion
    }
    //endregion CHECK NUMBER OF REPLACEMENT

    //region checkReplacementAfterScore
    public boolean checkReplacementScore(Button playerInReserve, String replacement, String owner) {
        //region Code
        List<Event> events = EventUtils.getEventsWithType(currentSet.getEvents(), EEventType.SCORE.getName(), "ok");
        List<Event> substitutionEvents = EventUtils.getReplacementsEvent(currentSet, replacement, owner);
        // The last element of each list is taken as the most recent score and the most recent
        // substitution.
        Event score    = events.size()            > 0 ? events.get(events.size() - 1)                 : null;
        Event subst    = substitutionEvents.size()  > 0 ? substitutionEvents.get(substitutionEvents.size() - 1) : null;

        if (subst == null) {
            // Aucun changement, pas de contrôles
            return true;
        } else if (score != null && score.getDate().getTime() >= subst.getDate().getTime()) {
            // Au moins un point scoré postérieurement à chaque substitution, OK
            return true;
        }

        // Only owner "0" gets a per-player check, and every other owner is refused below. That
        // check reloads the substitutions with an empty owner.
        if (owner.equals("0")) {
            substitutionEvents = EventUtils.getReplacementsEvent(currentSet, replacement, "");
            List<Event> playerEvents = MatchUtils.getReplacementPlayer(substitutionEvents, playerInReserve.getText().toString());
            boolean condition1 = score != null;
            boolean condition2;

            if (playerEvents.size() == 0) {
                // Le joueur n'a jamais été remplacé donc OK
                condition2 = true;
            } else {
                // Un point a-t-il été scoré postérieurement au dernier changement?
                Event lastEvent = playerEvents.get(playerEvents.size() - 1);
                // The !condition1 test also keeps score.getDate() from being called when no score
                // exists. The check is strict here, whereas the team-level test above accepts
                // equal times.
                condition2 = !condition1 || score.getDate().getTime() > lastEvent.getDate().getTime();
            }

            // With no valid score in the set, the player is allowed even after an earlier
            // substitution.
            if (condition1 && !condition2) {
                // Aucun point scoré depuis le dernier changement du joueur donc pas OK
                selectedInReserve = null;
                playerInReserve.setSelected(false);
                showDefaultEventPanel(null);
                showToastMessage(activity, R.string.alert_replacement_point, Toast.LENGTH_LONG);

                return false;
            }

            return true;
        } else {
            // PAS OK
            selectedInReserve = null;
            playerInReserve.setSelected(false);
            showDefaultEventPanel(null);
            showToastMessage(activity, R.string.alert_replacement_point, Toast.LENGTH_LONG);

            return false;
        }
        //endregion
    }
    //endregion

    //region loadMatch
    public void loadMatch() {
        //region Code
        int nbSetsG = 0, nbSetsD = 0;

        // Before the first set nothing is drawn, but the pending-libero lock and checkStartedState
        // still run.
        if (countSet() > 0) {
            // A side with neither team on it keeps a set count of 0 and is not redrawn.
            if (currentSet.getLocal().getSide().compareTo("G") == 0) {
                fillField("G", currentSet.getLocal().getField(), Integer.toString(currentSet.getLocal().getScore()), currentMatch.getPrematch().getLocal().getLibero(), currentMatch.getPrematch().getLocal().getCaptain());
                nbSetsG = MatchUtils.countNbSetWin(currentMatch.getSets(), "local");
            } else if (currentSet.getVisitor().getSide().compareTo("G") == 0) {
                fillField("G", currentSet.getVisitor().getField(), Integer.toString(currentSet.getVisitor().getScore()), currentMatch.getPrematch().getVisitor().getLibero(), currentMatch.getPrematch().getVisitor().getCaptain());
                nbSetsG = MatchUtils.countNbSetWin(currentMatch.getSets(), "visitor");
            }

            if (currentSet.getLocal().getSide().compareTo("D") == 0) {
                fillField("D", currentSet.getLocal().getField(), Integer.toString(currentSet.getLocal().getScore()), currentMatch.getPrematch().getLocal().getLibero(), currentMatch.getPrematch().getLocal().getCaptain());
                nbSetsD = MatchUtils.countNbSetWin(currentMatch.getSets(), "local");
            } else if (currentSet.getVisitor().getSide().compareTo("D") == 0) {
                fillField("D", currentSet.getVisitor().getField(), Integer.toString(currentSet.getVisitor().getScore()), currentMatch.getPrematch().getVisitor().getLibero(), currentMatch.getPrematch().getVisitor().getCaptain());
                nbSetsD = MatchUtils.countNbSetWin(currentMatch.getSets(), "visitor");
            }

            hasCaptainOnField("G");
            hasCaptainOnField("D");

            // Example: left has won 1 set, right 2, during the fourth set, giving "1 - SET n°4 -
            // 2".
            textViewSetState.setText(Integer.toString(nbSetsG) + " - SET n°" + countSet() + " - " + Integer.toString(nbSetsD));
        }

        // While a libero replacement is pending, every button is disabled and only the reserves
        // and libero-replacement buttons of one side are re-enabled. If both values are set, left
        // wins.
        if (replaceLiberoOutLeft >= 0 || replaceLiberoOutRight >= 0) {
            enableFieldPlayer(false);
            enableHorsFieldBtns(false, false);
            enableReserve(false);
            enableLiberos(false);

            if (replaceLiberoOutLeft >= 0) {
                setEnabledRemplacantLeft(true);
                setEnabledRemplacantLiberoLeft(true);
            } else {
                setEnabledRemplacantRight(true);
                setEnabledRemplacantLiberoRight(true);
            }
        }

        // Always runs last so the started state can override the enabling done above.
        checkStartedState();
        //endregion
    }
    //endregion

    //region fillField
    public void fillField(String side, Field field, String score, List<Integer> libero, int captain) {
        //region Code
        String ecole = (side.compareTo(currentSet.getLocal().getSide()) == 0 ? "local" : "visitor");
        // The side letter picks "local" or "visitor" by comparison with the local team's side in
        // the current set.
        Team equipe = (ecole.compareTo("local") == 0 ? currentMatch.getLocal() : currentMatch.getVisitor());
        List<Integer> remplacant = equipe.getAllPlayerNumbers(this.playersAutorisedLicence);
        Button btnPosition1, btnPosition2, btnPosition3, btnPosition4, btnPosition5, btnPosition6, btnEquipe;
        TextView btnScoreEquipe;
        Button btnRemplacant1, btnRemplacant2, btnRemplacant3, btnRemplacant4, btnRemplacant5, btnRemplacant6;
        Button btnLibero1, btnLiberoReplace1, btnLibero2, btnLiberoReplace2;
        Integer lastReplacementLibero1 = -1;
        Integer lastReplacementLibero2 = -1;

        // Reserves are every authorised player except those on court and the liberos, then sorted
        // for display.
        remplacant.removeAll(field.getFields(currentMatch.getMatchPlayersMode()));
        remplacant.removeAll(libero);

        remplacant = MatchUtils.sortReplacements(activity, currentSet, remplacant, equipe);

        // Any side other than "D" fills the left-hand buttons.
        switch (side) {
            case "D":
                btnLibero1 = liberoRight1;
                btnLiberoReplace1 = liberoRight1Replace;
                btnLibero2 = liberoRight2;
                btnLiberoReplace2 = liberoRight2Replace;

                btnRemplacant1 = remplacantRight1;
                btnRemplacant2 = remplacantRight2;
                btnRemplacant3 = remplacantRight3;
                btnRemplacant4 = remplacantRight4;
                btnRemplacant5 = remplacantRight5;
                btnRemplacant6 = remplacantRight6;

                btnPosition1 = position1Right;
                btnPosition2 = position2Right;
                btnPosition3 = position3Right;
                btnPosition4 = position4Right;
                btnPosition5 = position5Right;
                btnPosition6 = position6Right;

                btnEquipe = txtEquipeRight;
                btnScoreEquipe = scoreEquipeRight;

                break;
            default:
                btnLibero1 = liberoLeft1;
                btnLiberoReplace1 = liberoLeft1Replace;
                btnLibero2 = liberoLeft2;
                btnLiberoReplace2 = liberoLeft2Replace;

                btnRemplacant1 = remplacantLeft1;
                btnRemplacant2 = remplacantLeft2;
                btnRemplacant3 = remplacantLeft3;
                btnRemplacant4 = remplacantLeft4;
                btnRemplacant5 = remplacantLeft5;
                btnRemplacant6 = remplacantLeft6;

                btnPosition1 = position1Left;
                btnPosition2 = position2Left;
                btnPosition3 = position3Left;
                btnPosition4 = position4Left;
                btnPosition5 = position5Left;
                btnPosition6 = position6Left;

                btnEquipe = txtEquipeLeft;
                btnScoreEquipe = scoreEquipeLeft;

                break;
        }

        setLicenceeButton(btnPosition1, getFieldButtonRole(field.getI(), libero, captain, side), field.getI());
        setLicenceeButton(btnPosition2, getFieldButtonRole(field.getIi(), libero, captain, side), field.getIi());
        setLicenceeButton(btnPosition3, getFieldButtonRole(field.getIii(), libero, captain, side), field.getIii());
        setLicenceeButton(btnPosition4, getFieldButtonRole(field.getIv(), libero, captain, side), field.getIv());
        setLicenceeButton(btnPosition5, getFieldButtonRole(field.getV(), libero, captain, side), field.getV());
        setLicenceeButton(btnPosition6, getFieldButtonRole(field.getVi(), libero, captain, side), field.getVi());

        // Libero 1 on court: the player it replaced is kept out of the reserve list and shown on
        // the libero-replace button instead.
        if (libero.size() > 0) {
            lastReplacementLibero1 = MatchUtils.getLastReplacement(currentMatch, currentSet, side, libero.get(0) + "");

            if (field.getFields(currentMatch.getMatchPlayersMode()).indexOf(libero.get(0)) >= 0) {
                // If the last replacement recorded for this libero is itself a libero, the real
                // substitute is looked up so the court player, not the other libero, is shown.
                if (libero.contains(lastReplacementLibero1)) {
                    lastReplacementLibero1 = MatchUtils.getSubstituteForLibero(currentMatch, currentSet, lastReplacementLibero1, currentSet.getLocal().getSide().equals(side) ? "local" : "visitor");

                    setLicenceeButton(btnLibero1, "", 0);
                    setLicenceeButton(btnLiberoReplace1, "player", 0);

                    btnLibero1.setVisibility(View.GONE);
                    btnLiberoReplace1.setVisibility(View.VISIBLE);

                    remplacant.remove(lastReplacementLibero1);
                } else if (field.getFields(currentMatch.getMatchPlayersMode()).contains(lastReplacementLibero1)) {
                    setLicenceeButton(btnLibero1, "", 0);
                    setLicenceeButton(btnLiberoReplace1, "player", 0);

                    btnLibero1.setVisibility(View.VISIBLE);
                    btnLiberoReplace1.setVisibility(View.GONE);

                    remplacant.remove(lastReplacementLibero1);
                } else {
                    setLicenceeButton(btnLibero1, "", 0);
                    setLicenceeButton(btnLiberoReplace1, "player", 0);

                    btnLibero1.setVisibility(View.GONE);
                    btnLiberoReplace1.setVisibility(View.VISIBLE);

                    remplacant.remove(lastReplacementLibero1);
                }
            } else {
                // A negative libero number marks an empty libero slot and blanks its button.
                if (libero.get(0) < 0) {
                    setLicenceeButton(btnLibero1, "", 0);
                } else {
                    // Role priority is injured first, then excluded, then plain libero.
                    setLicenceeButton(btnLibero1, (equipe.getInjuried().contains(libero.get(0))) ? "liberoInjuried" : (MatchUtils.playerIsExcluded(activity, currentSet, equipe.getPenalities(), libero.get(0))) ? "liberoExcluded" : "libero", libero.get(0));
                }

                setLicenceeButton(btnLiberoReplace1, "", 0);

                btnLibero1.setVisibility(View.VISIBLE);
                btnLiberoReplace1.setVisibility(View.GONE);
            }
        }

        if (libero.size() > 1) {
            lastReplacementLibero2 = MatchUtils.getLastReplacement(currentMatch, currentSet, side, libero.get(1) + "");

            // Same three cases as libero 1, applied to the second libero and its button pair.
            if (field.getFields(currentMatch.getMatchPlayersMode()).indexOf(libero.get(1)) >= 0) {
                if (libero.contains(lastReplacementLibero2)) {
                    lastReplacementLibero2 = MatchUtils.getSubstituteForLibero(currentMatch, currentSet, lastReplacementLibero2, currentSet.getLocal().getSide().equals(side) ? "local" : "visitor");

                    setLicenceeButton(btnLibero2, "", 0);
                    setLicenceeButton(btnLiberoReplace2, "player", 0);

                    btnLibero2.setVisibility(View.GONE);
                    btnLiberoReplace2.setVisibility(View.VISIBLE);

                    remplacant.remove(lastReplacementLibero2);
                } else if (field.getFields(currentMatch.getMatchPlayersMode()).contains(lastReplacementLibero2)) {
                    setLicenceeButton(btnLibero2, "", 0);
                    setLicenceeButton(btnLiberoReplace2, "player", 0);

                    btnLibero2.setVisibility(View.VISIBLE);
                    btnLiberoReplace2.setVisibility(View.GONE);

                    remplacant.remove(lastReplacementLibero2);
                } else {
                    setLicenceeButton(btnLibero2, "", 0);
                    setLicenceeButton(btnLiberoReplace2, "player", 0);

                    btnLibero2.setVisibility(View.GONE);
                    btnLiberoReplace2.setVisibility(View.VISIBLE);

                    remplacant.remove(lastReplacementLibero2);
                }
            } else {
                if (libero.get(1) < 0) {
                    setLicenceeButton(btnLibero2, "", 0);
                } else {
                    setLicenceeButton(btnLibero2, (equipe.getInjuried().contains(libero.get(1))) ? "liberoInjuried" : (MatchUtils.playerIsExcluded(activity, currentSet, equipe.getPenalities(), libero.get(1))) ? "liberoExcluded" : "libero", libero.get(1));
                }

                setLicenceeButton(btnLiberoReplace2, "player", 0);

                btnLibero2.setVisibility(View.VISIBLE);
                btnLiberoReplace2.setVisibility(View.GONE);
            }
        }

        // At most six reserves are shown. Any further players in the sorted list get no button.
        if (remplacant.size() > 0) {
            setLicenceeButton(btnRemplacant1, getReplacementButtonRole(equipe, remplacant.get(0), captain, side), remplacant.get(0));
        } else {
            setLicenceeButton(btnRemplacant1, "", 0);
        }

        if (remplacant.size() > 1) {
            setLicenceeButton(btnRemplacant2, getReplacementButtonRole(equipe, remplacant.get(1), captain, side), remplacant.get(1));
        } else {
            setLicenceeButton(btnRemplacant2, "", 0);
        }

        if (remplacant.size() > 2) {
            setLicenceeButton(btnRemplacant3, getReplacementButtonRole(equipe, remplacant.get(2), captain, side), remplacant.get(2));
        } else {
            setLicenceeButton(btnRemplacant3, "", 0);
        }

        if (remplacant.size() > 3) {
            setLicenceeButton(btnRemplacant4, getReplacementButtonRole(equipe, remplacant.get(3), captain, side), remplacant.get(3));
        } else {
            setLicenceeButton(btnRemplacant4, "", 0);
        }

        if (remplacant.size() > 4) {
            setLicenceeButton(btnRemplacant5, getReplacementButtonRole(equipe, remplacant.get(4), captain, side), remplacant.get(4));
        } else {
            setLicenceeButton(btnRemplacant5, "", 0);
        }

        if (remplacant.size() > 5) {
            setLicenceeButton(btnRemplacant6, getReplacementButtonRole(equipe, remplacant.get(5), captain, side), remplacant.get(5));
        } else {
            setLicenceeButton(btnRemplacant6, "", 0);
        }

        // lastReplacementLibero1 stays -1 when there is no libero, which leaves the replace button
        // blank.
        if (lastReplacementLibero1 >= 0) {
            if (!libero.contains(lastReplacementLibero1)) {
                setLicenceeButton(btnLiberoReplace1, getReplacementButtonRole(equipe, lastReplacementLibero1, captain, side), lastReplacementLibero1);
            } else {
                setLicenceeButton(btnLiberoReplace1, getReplacementButtonRole(equipe, lastReplacementLibero2, captain, side), lastReplacementLibero2);
            }
        } else {
            setLicenceeButton(btnLiberoReplace1, "", 0);
        }

        if (lastReplacementLibero2 >= 0) {
            if (!libero.contains(lastReplacementLibero2)) {
                setLicenceeButton(btnLiberoReplace2, getReplacementButtonRole(equipe, lastReplacementLibero2, captain, side), lastReplacementLibero2);
            } else {
                setLicenceeButton(btnLiberoReplace2, getReplacementButtonRole(equipe, lastReplacementLibero1, captain, side), lastReplacementLibero1);
            }
        } else {
            setLicenceeButton(btnLiberoReplace2, "", 0);
        }

        // The left label puts the letter before the name, the right label after it. For example,
        // local on the left with the toss sideG "local" gives "(A) name". Local on the right with
        // the toss sideD "local" gives "name (B)".
        btnEquipe.setText((side.equals("G")) ?
                (ecole.equals("local") ?
                        (currentMatch.getPrematch().getToss().getSideG().equals("local") ? "(A) " + currentMatch.getLocal().getName() : "(B) " + currentMatch.getLocal().getName())
                        : (currentMatch.getPrematch().getToss().getSideG().equals("visitor") ? "(A) " + currentMatch.getVisitor().getName() : "(B) " + currentMatch.getVisitor().getName()))
                : (ecole.equals("local") ?
                (currentMatch.getPrematch().getToss().getSideD().equals("local") ? currentMatch.getLocal().getName() + " (B)" : currentMatch.getLocal().getName() + " (A)")
                : (currentMatch.getPrematch().getToss().getSideD().equals("visitor") ? currentMatch.getVisitor().getName() + " (B)" : currentMatch.getVisitor().getName() + " (A)"))
        );

        btnScoreEquipe.setText(score);
        //endregion
    }
    //endregion

}
