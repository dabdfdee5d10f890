/*
 * Binds one sanction choice to a call to FeuilleMatchActivity.giveYellowCard. The side, court
 * flag, number, licence and two sanction levels are captured at construction, together with the
 * dialog and four card buttons. Every click makes that same call with the clicked view appended,
 * whichever view the listener is set on.
 */
package com.norreren.ffvb.fdme.activity;

import android.view.View;
import android.widget.ImageView;

import com.norreren.ffvb.fdme.component.FFVBDialog;

public final class FeuilleMatchActivityGivePenaltyClickListener implements View.OnClickListener {
    public final FeuilleMatchActivity activity;
    /**
     * finalSide and licence are Strings and the other values are primitives, so each is a snapshot
     * that later assignments elsewhere cannot change.
     */
    public final String finalSide;
    public final boolean finalOncourt;
    public final int finalNumber;
    public final String licence;
    /**
     * For example, a listener built while playerSanctionLevel is 1 keeps forwarding 1 even after
     * the level rises elsewhere, until a new listener is made.
     */
    public final int teamSanctionLevel;
    public final int playerSanctionLevel;
    public final FFVBDialog dialog;
    public final ImageView btnYellow;
    public final ImageView btnRed;
    public final ImageView btnYellowRed;
    public final ImageView btnYellowRed2;

    public FeuilleMatchActivityGivePenaltyClickListener(FeuilleMatchActivity activity, String finalSide, boolean finalOncourt, int finalNumber, String licence, int teamSanctionLevel, int playerSanctionLevel, FFVBDialog dialog, ImageView btnYellow, ImageView btnRed, ImageView btnYellowRed, ImageView btnYellowRed2) {
        this.activity = activity;
        this.finalSide = finalSide;
        this.finalOncourt = finalOncourt;
        this.finalNumber = finalNumber;
        this.licence = licence;
        this.teamSanctionLevel = teamSanctionLevel;
        this.playerSanctionLevel = playerSanctionLevel;
        this.dialog = dialog;
        this.btnYellow = btnYellow;
        this.btnRed = btnRed;
        this.btnYellowRed = btnYellowRed;
        this.btnYellowRed2 = btnYellowRed2;
    }

    @Override
    public final void onClick(View view) {
        this.activity.giveYellowCard(this.finalSide, this.finalOncourt, this.finalNumber, this.licence, this.teamSanctionLevel, this.playerSanctionLevel, this.dialog, this.btnYellow, this.btnRed, this.btnYellowRed, this.btnYellowRed2, view);
    }
}
