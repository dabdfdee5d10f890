package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.PreMatchTeamDAO;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.dao.TeamDAO;
import com.norreren.ffvb.fdme.model.Event;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Penality;
import com.norreren.ffvb.fdme.model.PreMatchTeam;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.SetTeam;
import com.norreren.ffvb.fdme.model.Team;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.EventUtils;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.norreren.ffvb.fdme.utils.NumberUtils;
import com.norreren.ffvb.fdme.utils.TeamUtils;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Match sheet screen for both teams. A click on a reserve or libero button is routed by whichever
 * mode flag is set: a pending libero swap, an injury, a penalty, replacing an injured or excluded
 * player, designating a libero, or else an ordinary substitution.
 */
public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

    protected static final String LOG_PREFIX = FeuilleMatchActivity.class.getSimpleName();
    /**
     * Static, so every instance of this activity shares the same rules object.
     */
    static RulesValues currentRules = new RulesValues();
    Activity activity;
    PlayersAutorisedLicence playersAutorisedLicence;
    Match currentMatch = new Match();
    Set currentSet = new Set();
    /**
     * These stay null until assigned elsewhere. The loops that grey out these numbers during a
     * substitution need them to be non-null.
     */
    List<Integer> originalReserveSideG = null;
    List<Integer> originalReserveSideD = null;
    // variables used in penality, replace & blessure
    Button selectedInReserve = null;
    Integer replaceLiberoOutLeft; // remplacement liberos
    /**
     * Both start at -1. A value of 0 or more on either side means a libero replacement is waiting
     * for its reserve to be picked.
     */
    Integer replaceLiberoOutRight = replaceLiberoOutLeft = -1; // remplacement liberos
    Boolean setStarted;
    Boolean givePenality;
    Boolean giveBlessure;
    Boolean remplaceBlesse;
    Boolean replacePlayerConfirmation;
    Boolean remplaceExcluded;
    Boolean remplaceExcludedAndScoreAdverse;
    Boolean defineLibero;
    Boolean replacePlayerExceptional;
    /**
     * Holds the score details kept for the technical time-out check, which runs once a pending
     * libero replacement completes. It is cleared after use.
     */
    Pair<Integer, Boolean> scoreInfos;
    // DAO Objects
    TeamDAO teamDao;
    PreMatchTeamDAO preMatchTeamDao;
    SetTeamDAO setTeamDao;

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

    @OnClick({2131296851, 2131296852, 2131296853, 2131296854, 2131296855, 2131296856,
            2131296845, 2131296846, 2131296847, 2131296848, 2131296849, 2131296850,
            2131296646, 2131296648, 2131296647, 2131296649,
            2131296641, 2131296643, 2131296642, 2131296644})
    public void selectInReserve(Button button) {
        // Clicks are ignored unless one of these modes is active and the match is not in a
        // time-out. All these flags are Boolean objects and must be set before the first click.
        if ((setStarted || giveBlessure || givePenality || remplaceBlesse || remplaceExcluded || replacePlayerExceptional) && !matchIsTimeOut()) {
            // Stays -1 when the button text is not a number, for example on an empty slot. Every
            // branch below does nothing for a negative player.
            Integer player = -1;

            try {
                player = NumberUtils.parseInt(button.getText().toString());
            } catch (NumberFormatException nfe) {
                Log.e(LOG_PREFIX, "Unable to parse int : " + nfe);
            }

            // on deselectionne le dernier remplacant selectionne
            if (selectedInReserve != null) {
                selectedInReserve.setSelected(false);
            }

            String side = "";
            // The side comes from the button id alone. A button in neither list leaves side empty,
            // and the team is then taken as visitor.
            if (button.getId() == R.id.remplacantLeft1 || button.getId() == R.id.remplacantLeft2 || button.getId() == R.id.remplacantLeft3
                    || button.getId() == R.id.remplacantLeft4 || button.getId() == R.id.remplacantLeft5 || button.getId() == R.id.remplacantLeft6
                    || button.getId() == R.id.liberoLeft1Replace || button.getId() == R.id.liberoLeft2Replace
                    || button.getId() == R.id.liberoLeft1 || button.getId() == R.id.liberoLeft2) {
                side = "G";
            } else if (button.getId() == R.id.remplacantRight1 || button.getId() == R.id.remplacantRight2 || button.getId() == R.id.remplacantRight3
                    || button.getId() == R.id.remplacantRight4 || button.getId() == R.id.remplacantRight5 || button.getId() == R.id.remplacantRight6
                    || button.getId() == R.id.liberoRight1Replace || button.getId() == R.id.liberoRight2Replace
                    || button.getId() == R.id.liberoRight1 || button.getId() == R.id.liberoRight2) {
                side = "D";
            }

            // The team is local when the clicked side matches the side the local team occupies in
            // this set.
            String teamTag = (side.compareTo(currentSet.getLocal().getSide()) == 0) ? "local" : "visitor";
            SetTeam setTeam = ("local".compareTo(teamTag) == 0) ? currentSet.getLocal() : currentSet.getVisitor();
            Team team = ("local".compareTo(teamTag) == 0) ? currentMatch.getLocal() : currentMatch.getVisitor();

            // Injured and excluded players are rejected before any mode is looked at, so they
            // cannot be chosen for any action.
            if (team.getInjuried().contains(player)) { // si le joueur est blesse
                selectedInReserve = null;
                showToastMessage(activity, R.string.feuille_match_joueur_blesse, Toast.LENGTH_LONG);
            } else if (MatchUtils.playerIsExcluded(activity, currentSet, team.getPenalities(), player)) { // si le joueur est exclut
                selectedInReserve = null;
                showToastMessage(activity, R.string.feuille_match_joueur_exclut, Toast.LENGTH_LONG);
            } else if (replaceLiberoOutLeft >= 0 || replaceLiberoOutRight >= 0) {

                selectedInReserve = null;

                if (player >= 0) {
                    // The left pending value is used when set, otherwise the right one.
                    replacePlayer(side, player, (replaceLiberoOutLeft >= 0 ? replaceLiberoOutLeft : replaceLiberoOutRight), false, false);
                    showDefaultEventPanel(null);

                    // si le dernier evenement est un point, on reprend les verifications liberos et temps mort technique
                    if (EventUtils.getLastNotCancelledEvent(currentSet.getEvents(), 1).getType().equals(EEventType.SCORE.getName())) {
                        // After a point, the libero check is run for the opposing team of the one
                        // clicked.
                        checkLiberoForTeam(("visitor".equals(teamTag) ? "local" : "visitor"));
                        if (scoreInfos != null) {
                            checkTempsMortTechnique(scoreInfos.first, teamTag, scoreInfos.second, true);
                        }
                    }

                    enableScoreBtns(true, false);
                    // Cleared so the stored score details are not applied twice.
                    scoreInfos = null;
                }
            } else if (giveBlessure) { // si c'est une nouvelle blessure
                if (player >= 0) {
                    selectedInReserve = null;
                    List<Integer> listBlesses = team.getInjuried();
                    // The injured list never gets the same number twice.
                    if (!listBlesses.contains(player)) {
                        listBlesses.add(player);
                    }
                    // Clearing the flag first means the next click falls back to the normal flow.
                    giveBlessure = false;
                    HashMap<String, Object> eventDatas = new HashMap<>();
                    eventDatas.put("team", (side.equals(currentSet.getLocal().getSide()) ? "local" : "visitor"));
                    eventDatas.put("player", player.toString());
                    addEvent(currentSet, EEventType.INJURY.getName(), eventDatas, null);
                    openBase();
                    // update players of team
                    teamDao.update(currentMatch.getLocal(), false, playersAutorisedLicence);
                    teamDao.update(currentMatch.getVisitor(), false, playersAutorisedLicence);
                    closeBase();
                    // show default top layout
                    showDefaultEventPanel(null);
                    button.setSelected(false);
                    loadMatch();
                    // Once the injury is recorded, the comment dialog opens automatically.
                    showCommentaireAutoDialog(R.string.txt_protocole_commentaire, "checkReserve", true);
                }
            } else if (givePenality) { // si c'est une nouvelle penality
                if (player >= 0) {
                    showGivePenality(button);
                }
            } else if (remplaceBlesse) { // si on remplace un blesse
                if (player >= 0) {
                    selectedInReserve = null;
                    Integer playerNumber = -1;
                    playerNumber = MatchUtils.getLastEventPlayer(currentSet.getEvents(), EEventType.COMMENT.getName(), 0);
                    // A result of -1 means no player was found. In that case no replacement is
                    // made at 193.
                    if (playerNumber >= 0) {
                        playerNumber = MatchUtils.getLastEventPlayer(currentSet.getEvents(), EEventType.INJURY.getName(), 1);
                    }

                    if (playerNumber >= 0) {
                        replacePlayer(side, player, playerNumber, false, false);
                    }
                    // si le blesse etait libero, on propose de designer un nouveau libero
                    PreMatchTeam matchTeam;
                    if ("local".compareTo(teamTag) == 0) {
                        matchTeam = currentMatch.getPrematch().getLocal();
                    } else {
                        matchTeam = currentMatch.getPrematch().getVisitor();
                    }
                    List<Penality> penalities = ("local".compareTo(teamTag) == 0 ? currentMatch.getLocal() : currentMatch.getVisitor()).getPenalities();
                    List<Integer> liberos = ("local".compareTo(teamTag) == 0 ? currentMatch.getPrematch().getLocal() : currentMatch.getPrematch().getVisitor()).getLibero();
                    List<Integer> joueursTerrain = ("local".compareTo(teamTag) == 0 ? currentSet.getLocal() : currentSet.getVisitor()).getFields(currentMatch);
                    List<Integer> joueursReserves = ("local".compareTo(teamTag) == 0 ? currentSet.getLocal() : currentSet.getVisitor()).getReplacements();
                    List<Integer> joueursBlesses = team.getInjuried();
                    List<Integer> fullRoster = new ArrayList<>(joueursTerrain);
                    fullRoster.addAll(joueursReserves);
                    // A new libero is offered only if the injured player was a libero, the player
                    // coming in is neither a libero nor the captain, and checkNbPlayer returns at
                    // least 1 for the roster built from field plus reserves.
                    if (playerNumber >= 0 && matchTeam.getLibero().contains(playerNumber)
                            && !matchTeam.getLibero().contains(player) && matchTeam.getCaptain() != player
                            && MatchUtils.checkNbPlayer(activity, currentMatch, currentRules, fullRoster, penalities, liberos, joueursBlesses) >= 1) {
                        // All values are stored as strings for the "newlibero" confirmation.
                        HashMap map = new HashMap<>();
                        map.put("team", teamTag);
                        map.put("side", side);
                        map.put("injuredPlayer", "" + playerNumber);
                        map.put("playerNumber", "" + player);
                        showConfirmationDialog(activity.getResources().getString(R.string.alert_designated_libero), "newlibero", map);
                    }

                    showDefaultEventPanel(null);
                }
            } else if (remplaceExcluded) { // si on remplace un joueur exclu
                if (player >= 0) {
                    selectedInReserve = null;
                    // The lookup with 0 is tried first, and the one with 1 is used only when it
                    // finds nothing.
                    Integer playerNumber = MatchUtils.getLastEventPlayer(currentSet.getEvents(), EEventType.PENALITY.getName(), 0);
                    if (playerNumber < 0) {
                        playerNumber = MatchUtils.getLastEventPlayer(currentSet.getEvents(), EEventType.PENALITY.getName(), 1);
                    }
                    if (playerNumber >= 0) {
                        replacePlayer(side, player, playerNumber, false, false);
                    }

                    // side is reassigned earlier, so the lambda cannot capture it directly. The
                    // mode flag is copied here so the callback sees its value from the moment the
                    // panel opened.
                    final boolean scoreAdverse = remplaceExcludedAndScoreAdverse;
                    final String sidename = side;
                    showDefaultEventPanel((greenBtn, redBtn) -> {
                        // The opponent's point is awarded only when the button for this side is
                        // pressed: green for G, red for D. Any other choice puts the flag back so
                        // the pending point is kept.
                        if (scoreAdverse) {
                            if (sidename.equals("G") && greenBtn) {
                                scorePlusAdversaire(sidename);
                            } else if (sidename.equals("D") && redBtn) {
                                scorePlusAdversaire(sidename);
                            } else {
                                remplaceExcludedAndScoreAdverse = scoreAdverse;
                            }
                        }
                    });
                }
            } else if (defineLibero) { // si on definit les liberos a  placer
                if (player >= 0) {
                    // on verifie si on n'a pas selection le capitaine
                    if (("local".compareTo(teamTag) == 0 && currentMatch.getPrematch().getLocal().getCaptain() == player) ||
                            ("visitor".compareTo(teamTag) == 0 && currentMatch.getPrematch().getVisitor().getCaptain() == player)) {
                        showToastMessage(activity, R.string.alert_libero_captain, Toast.LENGTH_LONG);
                    } else { // sinon il remplace le libero blesse dans la liste des liberos
                        List<Integer> liberosIn;
                        PreMatchTeam prematchTeam;
                        if ("local".compareTo(teamTag) == 0) {
                            prematchTeam = currentMatch.getPrematch().getLocal();
                        } else {
                            prematchTeam = currentMatch.getPrematch().getVisitor();
                        }
                        liberosIn = TeamUtils.getInjuriedLiberos(team, prematchTeam);
                        if (liberosIn != null && !liberosIn.isEmpty()) {

                            int replaceLibero = -1;
                            // If the same number appears twice in the libero list, G replaces the
                            // last occurrence and D the first.
                            if ("G".equals(side)) {
                                //replace last libero
                                replaceLibero = prematchTeam.getLibero().lastIndexOf(liberosIn.get(0));
                            } else { // replace first libero
                                replaceLibero = prematchTeam.getLibero().indexOf(liberosIn.get(0));
                            }
                            prematchTeam.getLibero().set(replaceLibero, player);
                            // player is an Integer, so this is remove(Object). It removes that
                            // shirt number, not the entry at that index.
                            setTeam.getReplacements().remove(player);

                            // on ajoute le libero blesse a  la liste des reserves
                            setTeam.getReplacements().add(liberosIn.get(0));

                            HashMap<String, Object> eventDatas = new HashMap<>();
                            eventDatas.put("team", (side.equals(currentSet.getLocal().getSide()) ? "local" : "visitor"));
                            eventDatas.put("player", player.toString());
                            // previous is stored as an Integer, while player is stored as a
                            // string.
                            eventDatas.put("previous", liberosIn.get(0));
                            addEvent(currentSet, EEventType.DESIGNATED_LIBERO.getName(), eventDatas, null);
                            // update players of match
                            openBase();
                            preMatchTeamDao.update(prematchTeam);
                            setTeamDao.update(setTeam, false);
                            closeBase();
                            loadMatch();
                        }
                    }
                }
                // show default top layout
                showDefaultEventPanel(null);
                // reattribution si le joueur a etais change
                loadMatch();

            } else { // sinon on definit le remplacant a  substituer
                // Clicking the selected reserve again, or clicking an empty one, cancels the
                // selection.
                if (selectedInReserve == button || player < 0) { // si on reclique sur le remplacant selectionne ou si le bouton n'a pas de valeur
                    selectedInReserve = null;
                    button.setSelected(false);
                    showDefaultEventPanel(null);
                } else {
                    if (replacePlayerConfirmation) { // si on etait en demande de confirmation de remplacement
                        showDefaultEventPanel(null);
                    }
                    button.setSelected(true);
                    // From here on selectedInReserve is this button, and its text is read below.
                    selectedInReserve = button;

                    // on recupere les joueurs du terrain remplacables et on active le dernier de la liste
                    boolean replaceFull = false;
                    if (button.getId() == R.id.remplacantLeft1 || button.getId() == R.id.remplacantLeft2 || button.getId() == R.id.remplacantLeft3
                            || button.getId() == R.id.remplacantLeft4 || button.getId() == R.id.remplacantLeft5 || button.getId() == R.id.remplacantLeft6
                            || button.getId() == R.id.liberoLeft1Replace || button.getId() == R.id.liberoLeft2Replace) { // si on clique a  gauche
                        PreMatchTeam prematchTeam;
                        if ("local".equals(teamTag)) {
                            prematchTeam = currentMatch.getPrematch().getLocal();
                        } else {
                            prematchTeam = currentMatch.getPrematch().getVisitor();
                        }
                        List<Integer> liberosIn = prematchTeam.getLibero();
                        List<Event> remplacements = EventUtils.getReplacementsEvent(currentSet, teamTag, ""); // on recupere les evennements de remplacement pour la bonne equipe
                        // Liberos sur le terrain,
                        // on verifie ceux qui sont partis ou revenus
                        List<Integer> replaceableFieldPlayerLeft = MatchUtils.getReplaceableFieldPlayer(liberosIn, remplacements, selectedInReserve.getText().toString(), false);
                        List<Integer> completReplacementLeft = MatchUtils.getCompletReplacement(liberosIn, remplacements);
                        boolean replaceLibero = false;

                        // An empty list means there is no constraint. The whole left court is
                        // enabled first, then liberos, the numbers in originalReserveSideG and
                        // completed replacements are greyed out. The order matters because
                        // setEnabledFieldLeft(true) would re-enable them.
                        if (replaceableFieldPlayerLeft.size() == 0) { // aucune contrainte : tout le terrain est actif sauf les joueurs non remplacables
                            setEnabledFieldLeft(true);
                            // on grise les liberos qui entrent
                            for (Integer i : liberosIn) {
                                Button p = getPlayerPosition(side, Integer.toString(i));
                                if (p != null) {
                                    p.setEnabled(false);
                                }
                            }
                            // puis les partants d'origine
                            for (Integer i : originalReserveSideG) {
                                Button p = getPlayerPosition(side, Integer.toString(i));
                                if (p != null) {
                                    p.setEnabled(false);
                                }
                            }
                            // puis les liberos partis
                            for (Integer i : completReplacementLeft) {
                                Button p = getPlayerPosition(side, Integer.toString(i));
                                if (p != null) {
                                    p.setEnabled(false);
                                }
                            }
                            // The right side is locked while a left substitution is being chosen.
                            enablePlayerAndReserve("D", false);
                        } else {
                            // si la liste contient un joueur virtuel -1, seul le dernier
                            // joueur de la liste peut sortir, s'il est libero
                            if (replaceableFieldPlayerLeft.indexOf(-1) >= 0) {
                                setEnabledFieldLeft(false);
                                // si le dernier joueur n'est pas un libero, plus de remplacement possible
                                if (liberosIn.indexOf(replaceableFieldPlayerLeft.get(replaceableFieldPlayerLeft.size() - 1)) < 0) {
                                    replaceFull = true;
                                } else {
                                    int replaceableLiberoLeft = NumberUtils.parseInt(replaceableFieldPlayerLeft.get(replaceableFieldPlayerLeft.size() - 1).toString());
                                    replaceLibero = liberosIn.contains(replaceableLiberoLeft);

                                    // on active le bouton du libero remplacable
                                    Button p = getPlayerPosition(side, "" + replaceableLiberoLeft);
                                    if (p != null) {
                                        p.setEnabled(true);
                                    }
                                    enablePlayerAndReserve("D", false);
                                }
                            } else { // sinon on active le prochain joueur remplacable
                                setEnabledFieldLeft(false);
                                // Only the last entry of the list is enabled as the player who can
                                // leave.
                                int replaceablePartantLeft = NumberUtils.parseInt(replaceableFieldPlayerLeft.get(replaceableFieldPlayerLeft.size() - 1).toString());
                                replaceLibero = liberosIn.contains(replaceablePartantLeft);
                                Button p = getPlayerPosition(side, "" + replaceablePartantLeft);
                                if (p != null) {
                                    p.setEnabled(true);
                                }
                                enablePlayerAndReserve("D", false);
                            }
                        }
                        if (replaceFull) { // si on a fini de substituer tous les joueurs
                            selectedInReserve = null;
                            button.setSelected(false);
                            showDefaultEventPanel(null);
                            // enfin on affiche le message
                            showToastMessage(activity, R.string.feuille_match_joueur_replace_complet, Toast.LENGTH_LONG);
                        } else {
                            // The score check runs only if checkNbReplacement allows it. "1" is
                            // passed when the leaving player is a libero, otherwise "0".
                            if (checkNbReplacement(button, teamTag, replaceLibero)) {
                                if (replaceLibero) {
                                    checkReplacementScore(button, teamTag, "1");
                                } else {
                                    checkReplacementScore(button, teamTag, "0");
                                }
                            }
                        }
                    } else if (button.getId() == R.id.liberoLeft1 || button.getId() == R.id.liberoLeft2) { // si on clique le libero a  gauche en reserve
                        // on doit definir le libero a  placer
                        PreMatchTeam prematchTeam;
                        if ("local".compareTo(teamTag) == 0) {
                            prematchTeam = currentMatch.getPrematch().getLocal();
                        } else {
                            prematchTeam = currentMatch.getPrematch().getVisitor();
                        }
                        if (player < 0) {
                            selectedInReserve = null;
                            button.setSelected(false);
                        } else {
                            // Liberos sur le terrain,  on verifie ceux qui sont partis ou revenus
                            if (MatchUtils.hasLiberoOnField(currentMatch, teamTag, currentSet, prematchTeam.getLibero())) {
                                position5Left.setEnabled(false);
                                position6Left.setEnabled(false);
                                position1Left.setEnabled(false);
                                if (prematchTeam.getLibero().indexOf(NumberUtils.parseInt(position5Left.getText().toString())) >= 0) {
                                    position5Left.setEnabled(true);
                                } else if (prematchTeam.getLibero().indexOf(NumberUtils.parseInt(position6Left.getText().toString())) >= 0) {
                                    position6Left.setEnabled(true);
                                } else if (prematchTeam.getLibero().indexOf(NumberUtils.parseInt(position1Left.getText().toString())) >= 0) {
                                    position1Left.setEnabled(true);
                                }
                            } else {
                                // With no libero on court, positions 5 and 6 are always offered.
                                // Position 1 is offered only when the team is not serving.
                                if (setTeam.getService()) {
                                    position1Left.setEnabled(false);
                                } else {
                                    position1Left.setEnabled(true);
                                }
                                position5Left.setEnabled(true);
                                position6Left.setEnabled(true);
                            }
                            // Positions 2, 3 and 4 are never offered to a libero.
                            position2Left.setEnabled(false);
                            position3Left.setEnabled(false);
                            position4Left.setEnabled(false);
                            enablePlayerAndReserve("D", false);
                            // A libero entry always goes to the score check with "1".
                            checkReplacementScore(button, teamTag, "1");
                        }
                    } else if (button.getId() == R.id.remplacantRight1 || button.getId() == R.id.remplacantRight2 || button.getId() == R.id.remplacantRight3
                            || button.getId() == R.id.remplacantRight4 || button.getId() == R.id.remplacantRight5 || button.getId() == R.id.remplacantRight6
                            || button.getId() == R.id.liberoRight1Replace || button.getId() == R.id.liberoRight2Replace) { // si on clique a  droite
                        PreMatchTeam prematchTeam;
                        if ("local".equals(teamTag)) {
                            prematchTeam = currentMatch.getPrematch().getLocal();
                        } else {
                            prematchTeam = currentMatch.getPrematch().getVisitor();
                        }
                        List<Integer> liberosIn = prematchTeam.getLibero();
                        List<Event> remplacements = EventUtils.getReplacementsEvent(currentSet, teamTag, "");
                        // Liberos sur le terrain, on verifie ceux qui sont partis ou revenus
                        List<Integer> replaceableFieldPlayerRight = MatchUtils.getReplaceableFieldPlayer(liberosIn, remplacements, selectedInReserve.getText().toString(), false);
                        List<Integer> completReplacementRight = MatchUtils.getCompletReplacement(liberosIn, remplacements);
                        boolean replaceLibero = false;

                        // This mirrors the left-side flow, using setEnabledFieldRight and
                        // originalReserveSideD.
                        if (replaceableFieldPlayerRight.size() == 0) { // aucune contrainte : tout le terrain est actif sauf les joueurs non remplacables
                            setEnabledFieldRight(true);
                            // on grise les liberos qui entrent
                            for (Integer i : liberosIn) {
                                Button p = getPlayerPosition(side, Integer.toString(i));
                                if (p != null) {
                                    p.setEnabled(false);
                                }
                            }
                            // puis les partants d'origine
                            for (Integer i : originalReserveSideD) {
                                Button p = getPlayerPosition(side, Integer.toString(i));
                                if (p != null) {
                                    p.setEnabled(false);
                                }
                            }
                            // puis les liberos partis
                            for (Integer i : completReplacementRight) {
                                Button p = getPlayerPosition(side, Integer.toString(i));
                                if (p != null) {
                                    p.setEnabled(false);
                                }
                            }
                            // The left side is locked while a right substitution is being chosen.
                            enablePlayerAndReserve("G", false);
                        } else {
                            // si la liste contient un joueur virtuel -1, seul le dernier
                            // joueur de la liste peut sortir, s'il est libero
                            if (replaceableFieldPlayerRight.indexOf(-1) >= 0) {
                                setEnabledFieldRight(false);
                                // si le dernier joueur n'est pas un libero, plus de remplacement possible
                                if (liberosIn.indexOf(replaceableFieldPlayerRight.get(replaceableFieldPlayerRight.size() - 1)) < 0) {
                                    replaceFull = true;
                                } else {
                                    int replaceableLiberoRight = NumberUtils.parseInt(replaceableFieldPlayerRight.get(replaceableFieldPlayerRight.size() - 1).toString());
                                    replaceLibero = liberosIn.contains(replaceableLiberoRight);
                                    // on active le bouton du libero remplacable
                                    Button p = getPlayerPosition(side, "" + replaceableLiberoRight);
                                    if (p != null) {
                                        p.setEnabled(true);
                                    }
                                    enablePlayerAndReserve("G", false);
                                }
                            } else { // sinon on active le prochain joueur remplacable
                                setEnabledFieldRight(false);
                                int replaceablePartantRight = NumberUtils.parseInt(replaceableFieldPlayerRight.get(replaceableFieldPlayerRight.size() - 1).toString());
                                replaceLibero = liberosIn.contains(replaceablePartantRight);
                                Button p = getPlayerPosition(side, "" + replaceablePartantRight);
                                if (p != null) {
                                    p.setEnabled(true);
                                }
                                enablePlayerAndReserve("G", false);
                            }
                        }
                        if (replaceFull) { // si on a fini de substituer tous les joueurs
                            selectedInReserve = null;
                            button.setSelected(false);
                            showDefaultEventPanel(null);
                            // enfin on affiche le message
                            showToastMessage(activity, R.string.feuille_match_joueur_replace_complet, Toast.LENGTH_LONG);
                        } else {
                            // "1" is passed when the leaving player is a libero, otherwise "0".
                            if (checkNbReplacement(button, teamTag, replaceLibero)) {
                                if (replaceLibero) {
                                    checkReplacementScore(button, teamTag, "1");
                                } else {
                                    checkReplacementScore(button, teamTag, "0");
                                }
                            }
                        }
                    } else if (button.getId() == R.id.liberoRight1 || button.getId() == R.id.liberoRight2) { // si on clique le libero a droite en reserve
                        // on doit definir le libero a  placer

                        PreMatchTeam prematchTeam;
                        if ("local".compareTo(teamTag) == 0) {
                            prematchTeam = currentMatch.getPrematch().getLocal();
                        } else {
                            prematchTeam = currentMatch.getPrematch().getVisitor();
                        }
                        if (player < 0) {
                            selectedInReserve = null;
                            button.setSelected(false);
                        } else {
                            // Liberos sur le terrain,  on verifie ceux qui sont partis ou revenus
                            if (MatchUtils.hasLiberoOnField(currentMatch, teamTag, currentSet, prematchTeam.getLibero())) {
                                position5Right.setEnabled(false);
                                position6Right.setEnabled(false);
                                position1Right.setEnabled(false);
                                if (prematchTeam.getLibero().indexOf(NumberUtils.parseInt(position5Right.getText().toString())) >= 0) {
                                    position5Right.setEnabled(true);
                                } else if (prematchTeam.getLibero().indexOf(NumberUtils.parseInt(position6Right.getText().toString())) >= 0) {
                                    position6Right.setEnabled(true);
                                } else if (prematchTeam.getLibero().indexOf(NumberUtils.parseInt(position1Right.getText().toString())) >= 0) {
                                    position1Right.setEnabled(true);
                                }
                            } else {
                                if (setTeam.getService()) {
                                    position1Right.setEnabled(false);
                                } else {
                                    position1Right.setEnabled(true);
                                }
                                position5Right.setEnabled(true);
                                position6Right.setEnabled(true);
                            }
                            // The front-row positions stay disabled for a libero.
                            position2Right.setEnabled(false);
                            position3Right.setEnabled(false);
                            position4Right.setEnabled(false);
                            enablePlayerAndReserve("G", false);
                            checkReplacementScore(button, teamTag, "1");
                        }

                    }
                }
            }
        }
    }
}
