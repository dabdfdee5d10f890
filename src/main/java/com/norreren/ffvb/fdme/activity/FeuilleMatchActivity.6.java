package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.types.EEventType;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.TeamUtils;
import com.google.android.material.navigation.NavigationView;
import java.util.HashMap;
import java.util.List;

/**
 * Activity holding the bound court, reserve, libero, coach and team buttons for both sides, and
 * the exceptional-event flow.
 */
public class FeuilleMatchActivity extends FFVBActivity implements IProtocoleCommentaire, IProtocoleFinDeMatch,
        NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

    Activity activity;
    // DECLARATIONS OF BUTTONS
    // Identity buttons
    @BindView(R.id.txtEquipeLeft) Button txtEquipeLeft;
    @BindView(R.id.coachLeft) ImageView coachLeft;
    @BindView(R.id.txtEquipeRight) Button txtEquipeRight;
    @BindView(R.id.coachRight) ImageView coachRight;
    // Field buttons Left
    @BindView(R.id.position1Left) Button position1Left;
    @BindView(R.id.position2Left) Button position2Left;
    @BindView(R.id.position3Left) Button position3Left;
    @BindView(R.id.position4Left) Button position4Left;
    @BindView(R.id.position5Left) Button position5Left;
    @BindView(R.id.position6Left) Button position6Left;
    // Replacing buttons Left
    @BindView(R.id.remplacantLeft1) Button remplacantLeft1;
    @BindView(R.id.remplacantLeft2) Button remplacantLeft2;
    @BindView(R.id.remplacantLeft3) Button remplacantLeft3;
    @BindView(R.id.remplacantLeft4) Button remplacantLeft4;
    @BindView(R.id.remplacantLeft5) Button remplacantLeft5;
    @BindView(R.id.remplacantLeft6) Button remplacantLeft6;
    // Field buttons Right
    @BindView(R.id.position1Right) Button position1Right;
    @BindView(R.id.position2Right) Button position2Right;
    @BindView(R.id.position3Right) Button position3Right;
    @BindView(R.id.position4Right) Button position4Right;
    @BindView(R.id.position5Right) Button position5Right;
    @BindView(R.id.position6Right) Button position6Right;
    // Replacing buttons Right
    @BindView(R.id.remplacantRight1) Button remplacantRight1;
    @BindView(R.id.remplacantRight2) Button remplacantRight2;
    @BindView(R.id.remplacantRight3) Button remplacantRight3;
    @BindView(R.id.remplacantRight4) Button remplacantRight4;
    @BindView(R.id.remplacantRight5) Button remplacantRight5;
    @BindView(R.id.remplacantRight6) Button remplacantRight6;
    // Libero
    @BindView(R.id.liberoLeft1Replace) Button liberoLeft1Replace;
    @BindView(R.id.liberoLeft2Replace) Button liberoLeft2Replace;
    @BindView(R.id.liberoRight1Replace) Button liberoRight1Replace;
    @BindView(R.id.liberoRight2Replace) Button liberoRight2Replace;

    // Exceptionnal event
    @BindView(R.id.specialEventLayout) LinearLayout specialEventLayout;
    @BindView(R.id.remplaceExceptionnelLayout) LinearLayout remplaceExceptionnelLayout;
    @BindView(R.id.confirmePenaliteLayout) LinearLayout confirmePenaliteLayout;
    @BindView(R.id.blessureLayout) LinearLayout blessureLayout;
    @BindView(R.id.liberoLayout) LinearLayout liberoLayout;

    /**
     * Start as empty objects so getters called before a match is loaded do not hit null fields.
     */
    Match currentMatch = new Match();
    Set currentSet = new Set();
    Boolean replacePlayerExceptional;
    // Booleans associated to events
    Boolean setStarted, defineLibero, givePenality, giveBlessure, timeOutInProgress;

    /** METHODS FOR EXCEPTIONAL EVENT **/

    public void showExceptionalEventDialog(String side) {
        // Skips the dialog while the activity is finishing, since a window cannot be attached to
        // an activity that is going away.
        if (!isFinishing()) {
            /** Intializing components of the alert **/

            final FFVBDialog dialog = new FFVBDialog(FeuilleMatchActivity.this, R.style.cust_dialog);
            // The side maps to a team through the current set, so the same side can mean the local
            // team in one set and the visitor in another. Any side other than the local team's
            // side resolves to "visitor", and a null side throws.
            final String team = (side.compareTo(currentSet.getLocal().getSide()) == 0) ? "local" : "visitor";
            // The divider is looked up by the platform's own id name and may not exist, so it is
            // only recoloured when the lookup finds it.
            View titleDivider = dialog.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
            dialog.setContentView(R.layout.dialog_evenement_exceptionnel);
            dialog.setTitle(R.string.txt_protocole);
            // With both cancel paths off, the dialog closes only through the cancel button or one
            // of the event actions.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(ContextCompat.getColor(FeuilleMatchActivity.this, R.color.whitegreyFFVB));
            }

            final Button remplacementEvtEx = dialog.findViewById(R.id.btnRemplacementEvtEx);
            final Button defineLiberoEvtEx = dialog.findViewById(R.id.btnDesignationLiberoEvtEx);
            Button sanctionEvtEx = dialog.findViewById(R.id.btnSanctionEvtEx);
            Button blessureEvtEx = dialog.findViewById(R.id.btnBlessureEvtEx);
            Button stop = dialog.findViewById(R.id.btnAnnulerEvtEx);

            /** Start management of events of buttons **/

            // Libero designation is only offered when the team has injured liberos
            List<Integer> liberos = TeamUtils.getInjuriedLiberos(
                    team.equals("local") ? currentMatch.getLocal() : currentMatch.getVisitor(),
                    team.equals("local") ? currentMatch.getPrematch().getLocal() : currentMatch.getPrematch().getVisitor()
            );
            // The libero designation button is hidden when the lookup returns null or an empty
            // list.
            if (liberos != null && !liberos.isEmpty()) {
                defineLiberoEvtEx.setVisibility(View.VISIBLE);
            } else {
                defineLiberoEvtEx.setVisibility(View.GONE);
            }

            stop.setOnClickListener(view -> dialog.dismiss());

            remplacementEvtEx.setOnClickListener(view -> {
                    // Each action first disables every court, reserve, libero and outside button,
                    // then enables only the chosen side's buttons. Keep the disabling calls before
                    // the enabling ones, or the blanket disable would undo the selection.
                    replacePlayerExceptional = true;
                    enableHorsFieldBtns(false, false);
                    enableReserve(false);
                    enableFieldPlayer(false);
                    enableLiberos(false);
                    specialEventLayout.setVisibility(View.GONE);
                    remplaceExceptionnelLayout.setVisibility(View.VISIBLE);
                    // Only "G" selects the left team here; any other value, including "", falls
                    // through to the right team.
                    if (side.equals("G")) {
                        setEnabledRemplacantLeft(true);
                        setEnabledFieldLeft(true);
                    } else {
                        setEnabledRemplacantRight(true);
                        setEnabledFieldRight(true);
                    }
                    dialog.dismiss();
            });
            defineLiberoEvtEx.setOnClickListener(view -> {
                    defineLibero = true;
                    enableFieldPlayer(false);
                    enableHorsFieldBtns(false, false);
                    enableReserve(false);
                    enableLiberos(false);
                    if (side.equals("G")) {
                        setEnabledRemplacantLeft(true);
                        // Both teams' libero replacement buttons are disabled whichever side
                        // asked, so a libero cannot be chosen for this designation.
                        setEnabledRemplacantLiberoLeft(false);
                        setEnabledRemplacantLiberoRight(false);
                    } else {
                        setEnabledRemplacantRight(true);
                        setEnabledRemplacantLiberoRight(false);
                        setEnabledRemplacantLiberoLeft(false);
                    }
                    specialEventLayout.setVisibility(View.GONE);
                    liberoLayout.setVisibility(View.VISIBLE);
                    dialog.dismiss();
            });
            sanctionEvtEx.setOnClickListener(view -> {
                    if (side.equals("G")) {
                        // Called before the flag is set and the buttons are toggled, so the
                        // enabling below is applied after it.
                        showDefaultEventPanel(null);
                        givePenality = true;
                        enableHorsFieldBtns(false, false);
                        enableReserve(false);
                        enableFieldPlayer(false);
                        enableLiberos(false);
                        specialEventLayout.setVisibility(View.GONE);
                        confirmePenaliteLayout.setVisibility(View.VISIBLE);
                        setEnabledRemplacantLeft(true);
                        setEnabledRemplacantLiberoLeft(true);
                        setEnabledLiberoLeft(true);
                        setEnabledFieldLeft(true);
                        coachLeft.setEnabled(true);
                        txtEquipeLeft.setEnabled(true);
                    } else {
                        showDefaultEventPanel(null);
                        givePenality = true;
                        enableHorsFieldBtns(false, false);
                        enableReserve(false);
                        enableFieldPlayer(false);
                        enableLiberos(false);
                        specialEventLayout.setVisibility(View.GONE);
                        confirmePenaliteLayout.setVisibility(View.VISIBLE);
                        setEnabledRemplacantRight(true);
                        setEnabledRemplacantLiberoRight(true);
                        setEnabledLiberoRight(true);
                        setEnabledFieldRight(true);
                        coachRight.setEnabled(true);
                        txtEquipeRight.setEnabled(true);
                    }
                    dialog.dismiss();
            });
            blessureEvtEx.setOnClickListener(view -> {
                    if (side.equals("G")) {
                        showDefaultEventPanel(null);
                        giveBlessure = true;
                        specialEventLayout.setVisibility(View.GONE);
                        blessureLayout.setVisibility(View.VISIBLE);
                        enableFieldPlayer(false);
                        enableReserve(false);
                        enableHorsFieldBtns(false, false);
                        // During an injury the opposite team's liberos are disabled, then the
                        // injured side's court and reserve players are enabled.
                        setEnabledLiberoRight(false);
                        enablePlayerAndReserve("G", true);
                    } else {
                        showDefaultEventPanel(null);
                        giveBlessure = true;
                        specialEventLayout.setVisibility(View.GONE);
                        blessureLayout.setVisibility(View.VISIBLE);
                        enableFieldPlayer(false);
                        enableReserve(false);
                        enableHorsFieldBtns(false, false);
                        setEnabledLiberoLeft(false);
                        enablePlayerAndReserve("D", true);
                    }
                    dialog.dismiss();
            });
            dialog.show();
        }
    }
    /** - Liberos - **/
    private void setEnabledRemplacantLiberoRight(boolean enable) {
        liberoRight1Replace.setEnabled(enable);
        liberoRight2Replace.setEnabled(enable);
    }

    private void setEnabledRemplacantLiberoLeft(boolean enable) {
        liberoLeft1Replace.setEnabled(enable);
        liberoLeft2Replace.setEnabled(enable);
    }

    /** - Players on field for right team - **/
    private void setEnabledFieldRight(boolean enable) {
        position1Right.setEnabled(enable);
        position2Right.setEnabled(enable);
        position3Right.setEnabled(enable);
        position4Right.setEnabled(enable);
        position5Right.setEnabled(enable);
        position6Right.setEnabled(enable);
    }

    /** - Replacing players for right team - **/
    private void setEnabledRemplacantRight(boolean enable) {
        remplacantRight1.setEnabled(enable);
        remplacantRight2.setEnabled(enable);
        remplacantRight3.setEnabled(enable);
        remplacantRight4.setEnabled(enable);
        remplacantRight5.setEnabled(enable);
        remplacantRight6.setEnabled(enable);
    }

    /** - Players on field for left team - **/
    private void setEnabledFieldLeft(boolean enable) {
        position1Left.setEnabled(enable);
        position2Left.setEnabled(enable);
        position3Left.setEnabled(enable);
        position4Left.setEnabled(enable);
        position5Left.setEnabled(enable);
        position6Left.setEnabled(enable);
    }

    /** - Replacing players for left team - **/
    private void setEnabledRemplacantLeft(boolean enable) {
        remplacantLeft1.setEnabled(enable);
        remplacantLeft2.setEnabled(enable);
        remplacantLeft3.setEnabled(enable);
        remplacantLeft4.setEnabled(enable);
        remplacantLeft5.setEnabled(enable);
        remplacantLeft6.setEnabled(enable);
    }

    /** Others METHODS **/
    public boolean matchIsPaused() {
        return currentMatch.isPaused();
    }

    /**
     * The timeout and set-started flags are boxed and start as null. Both must be assigned before
     * these getters run, because unboxing a null Boolean throws.
     */
    public boolean matchIsTimeOut() {
        return timeOutInProgress;
    }

    public boolean setIsStarted() {
        return setStarted;
    }

    public int countSet() {
        return currentMatch.getSets().size();
    }

    public void addSwitchTeamServiceEvent() {
        HashMap<String, Object> extra = new HashMap<>();
        // Needs the activity field to be assigned before this runs. The comment names the local
        // team when the local side of the current set holds the service, otherwise the visitor.
        extra.put("type", activity.getResources().getString(R.string.txt_protocole_modification_service_equipe_type));
        extra.put("comment", String.format(activity.getResources().getString(R.string.txt_protocole_modification_service_equipe),
                currentSet.getLocal().getService() ? currentMatch.getLocal().getName() : currentMatch.getVisitor().getName()));
        addEvent(currentSet, EEventType.SWITCH_SERVICE.getName(), extra, null);
    }

    /**
     * Returns "G" for the six left court buttons, "D" for the six right ones, and "" for any other
     * button, such as reserves or liberos.
     */
    public String getFieldSide(Button cardButton) {
        return cardButton.getId() == R.id.position1Left || cardButton.getId() == R.id.position2Left ||
                cardButton.getId() == R.id.position3Left || cardButton.getId() == R.id.position4Left ||
                cardButton.getId() == R.id.position5Left || cardButton.getId() == R.id.position6Left ? "G" : (
                cardButton.getId() == R.id.position1Right || cardButton.getId() == R.id.position2Right ||
                cardButton.getId() == R.id.position3Right || cardButton.getId() == R.id.position4Right ||
                cardButton.getId() == R.id.position5Right || cardButton.getId() == R.id.position6Right ? "D" : "");
    }


}
