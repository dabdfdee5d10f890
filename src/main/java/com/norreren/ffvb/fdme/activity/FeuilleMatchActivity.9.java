package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.widget.Button;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.MatchDAO;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.rules.add.players.PlayersAutorisedLicence;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.MatchUtils;
import com.google.android.material.navigation.NavigationView;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

    Activity activity;
    Match currentMatch = new Match();
    Set currentSet = new Set();
    PlayersAutorisedLicence playersAutorisedLicence;
    MatchDAO matchDao;

    @BindView(R.id.buttonStartSet)
    Button buttonStartSet;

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

    /**
     * Returns the button on side "G" or "D" whose text exactly equals number, or null if no button
     * on that side matches or side is neither value.
     */
    public Button getPlayerPosition(final String side, final String number) {
        switch (side) {
            case "G":
                if (position1Left.getText().toString().compareTo(number) == 0) {
                    return position1Left;
                } else if (position2Left.getText().toString().compareTo(number) == 0) {
                    return position2Left;
                } else if (position3Left.getText().toString().compareTo(number) == 0) {
                    return position3Left;
                } else if (position4Left.getText().toString().compareTo(number) == 0) {
                    return position4Left;
                } else if (position5Left.getText().toString().compareTo(number) == 0) {
                    return position5Left;
                } else if (position6Left.getText().toString().compareTo(number) == 0) {
                    return position6Left;
                }
                break;
            case "D":
                if (position1Right.getText().toString().compareTo(number) == 0) {
                    return position1Right;
                } else if (position2Right.getText().toString().compareTo(number) == 0) {
                    return position2Right;
                } else if (position3Right.getText().toString().compareTo(number) == 0) {
                    return position3Right;
                } else if (position4Right.getText().toString().compareTo(number) == 0) {
                    return position4Right;
                } else if (position5Right.getText().toString().compareTo(number) == 0) {
                    return position5Right;
                } else if (position6Right.getText().toString().compareTo(number) == 0) {
                    return position6Right;
                }
                break;
        }

        return null;
    }

    /**
     * Locks the UI and persists the paused flag before the event is logged, so a stored match
     * never shows an interruption event without the pause.
     */
    public void interruptionMatch(boolean isInterrupt) {
        // false keeps the off-field buttons usable, since this is only a pause, not the end of the
        // match.
        lockMatch(isInterrupt, false);
        currentMatch.setPaused(isInterrupt);
        openBase();
        matchDao.update(currentMatch, false, playersAutorisedLicence);
        closeBase();
        addInterruptionMatchEvent(isInterrupt);
    }

    /**
     * The event type is "arret" on interruption and "reprise" on resume; only a resume computes
     * and stores a duration.
     */
    public void addInterruptionMatchEvent(boolean isInterrupt) {
        HashMap<String, Object> mapDetail = new HashMap<>();
        mapDetail.put("type", isInterrupt ? "arret" : "reprise");
        mapDetail.put("comment", isInterrupt ? String.format(activity.getResources().getString(R.string.txt_protocole_interruption_match)) : String.format(activity.getResources().getString(R.string.txt_protocole_reprise_match)));

        if (!isInterrupt) {
            // Seconds from when this set's interruption started until now, added to the set's
            // running total and saved.
            long seconds = MatchUtils.interruptionDuration(MatchUtils.getStartInterruptionDate(currentSet), new Date(),TimeUnit.SECONDS);
            currentSet.setInterruptionDuration(currentSet.getInterruptionDuration() + seconds);

            openBase();
            matchDao.update(currentMatch, false, playersAutorisedLicence);
            closeBase();

            // Match-wide interruption total, read after the set total above has been raised.
            long diff = MatchUtils.getInterruptionDuration(currentMatch);
            mapDetail.put("duration", String.format(activity.getResources().getString(R.string.txt_protocole_reprise_match_detail), MatchUtils.readableDuration(diff)));

            // Once the total reaches the maximum, the match ends at once unless either team has a
            // claim, in which case the claim dialog is shown instead.
            if (diff >= Constants.INTERRUPTION_DURATION_MAX.intValue()) {
                long isExistGHomeEquipeReclamation = MatchUtils.hasClaim(currentMatch, currentSet, "G");
                long isExistGAwayEquipeReclamation = MatchUtils.hasClaim(currentMatch, currentSet, "D");
                // hasClaim returns a negative value when the team has no claim.
                if (isExistGHomeEquipeReclamation < 0 && isExistGAwayEquipeReclamation < 0) {
                    endMatch();
                } else {
                    showReclamationDialog(isExistGHomeEquipeReclamation, isExistGAwayEquipeReclamation);
                }
            }
        }

        // The event is added in every case, after any end-of-match or claim handling above.
        addEvent(currentSet, EEventType.INTERRUPTION.getName(), mapDetail, null);
    }

    @Override
    public void anticipatedMatchEnd() {
        currentMatch.setAnticipatedEnd(true);
        openBase();
        matchDao.update(currentMatch, false, playersAutorisedLicence);
        closeBase();

        HashMap<String, Object> map = new HashMap<>();
        map.put("winner", "no winner");
        addEvent(currentSet, EEventType.ANTICIPATED_END.getName(), map,null);

        long isExistGHomeEquipeReclamation = MatchUtils.hasClaim(currentMatch, currentSet, "G");
        long isExistGAwayEquipeReclamation = MatchUtils.hasClaim(currentMatch, currentSet, "D");
        if (isExistGHomeEquipeReclamation < 0 && isExistGAwayEquipeReclamation < 0) {
            endMatch();
        } else {
            showReclamationDialog(isExistGHomeEquipeReclamation, isExistGAwayEquipeReclamation);
        }
    }

    /**
     * locked disables every control group; isMatchEnd only decides whether the off-field buttons
     * stay enabled.
     */
    public void lockMatch(boolean locked, boolean isMatchEnd) {
        //Terrain
        enableFieldPlayer(!locked);
        //Hors terrain
        enableHorsFieldBtns(!locked, !isMatchEnd);
        //Banc / joueur
        enableReserve(!locked);
        //Actions
        enableSpecialBtns(!locked);
        //Libero
        enableLiberos(!locked);

        enableCancelSpecialsActionsBtns(!locked);

        //startSet
        buttonStartSet.getBackground().setAlpha(!locked ? 255 : 128);
        buttonStartSet.setEnabled(!locked);
    }
}
