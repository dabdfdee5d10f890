package com.norreren.ffvb.fdme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.kyanogen.signatureview.SignatureView;
import com.norreren.ffvb.fdme.activity.CompositionEquipesActivity;
import com.norreren.ffvb.fdme.activity.DetailsMatchActivity;
import com.norreren.ffvb.fdme.activity.FeuilleMatchActivity;
import com.norreren.ffvb.fdme.activity.ListMatchActivity;
import com.norreren.ffvb.fdme.activity.PlacementDesJoueursActivity;

import org.robolectric.shadows.ShadowDialog;

/** Test helper: takes a match through the screens before the match, as a user would. */
public final class MatchSteps {
    private MatchSteps() {
    }

    /** Opens the first match's details (downloading the matches if the list is empty), validates them; returns the composition screen. */
    public static CompositionEquipesActivity toComposition(ListMatchActivity list) {
        ListView rows = list.findViewById(R.id.listMatchs);
        if (rows.getCount() <= rows.getHeaderViewsCount() + rows.getFooterViewsCount()) AppRun.downloadMatches(list);
        DetailsMatchActivity details = AppRun.launch(list, 0, DetailsMatchActivity.class);
        details.findViewById(R.id.buttonValider).performClick();
        return AppRun.next(details, CompositionEquipesActivity.class);
    }

    /**
     * Composition as a user fills it (downloaded teams start empty): six players per team through
     * the manual tab, local serves, each team's first player is captain, all shown slots signed,
     * validated, then validated again on the validated screen; returns the placement screen.
     */
    public static PlacementDesJoueursActivity toPlacement(ListMatchActivity list) {
        CompositionEquipesActivity compo = toComposition(list);
        for (int n = 1; n <= 6; n++) {
            addPlayer(compo, R.id.listViewLeftPlayerHeader, n, "L" + n);
            addPlayer(compo, R.id.listViewRightPlayerHeader, n, "V" + n);
        }
        return validate(compo);
    }

    /** Local serves, each team's first numbered player is captain, every shown slot signed, validated twice; returns the placement screen. */
    public static PlacementDesJoueursActivity validate(CompositionEquipesActivity compo) {
        compo.findViewById(R.id.imageBtnLocalS).performClick();
        captain(compo, R.id.listViewLeftPlayer);
        captain(compo, R.id.listViewRightPlayer);
        for (int id : new int[]{R.id.SignViewCaptainLeft, R.id.SignViewCoachLeft, R.id.SignViewCaptainRight, R.id.SignViewCoachRight}) {
            if (((View) compo.findViewById(id).getParent()).getVisibility() == View.VISIBLE) sign(compo.findViewById(id));
        }
        compo.findViewById(R.id.buttonValider).performClick();
        CompositionEquipesActivity validated = AppRun.next(compo, CompositionEquipesActivity.class);
        validated.findViewById(R.id.buttonValider).performClick();
        return AppRun.next(validated, PlacementDesJoueursActivity.class);
    }

    /** Add button of a player list header, manual tab: number, names and licence typed, then "add". */
    public static Dialog addPlayer(CompositionEquipesActivity compo, int headerId, int number, String licence) {
        compo.findViewById(headerId).findViewById(R.id.buttonAddRowEquipe).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.numberField)).setText(String.valueOf(number));
        ((EditText) dialog.findViewById(R.id.lastNameField)).setText("NOM" + licence);
        ((EditText) dialog.findViewById(R.id.firstNameField)).setText("Prenom" + licence);
        ((EditText) dialog.findViewById(R.id.licenceField)).setText(licence);
        dialog.findViewById(R.id.buttonNouveauLicensee).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Add button of the local staff list header: names and licence typed, the first role kept, then "add". */
    public static void addManager(CompositionEquipesActivity compo, String licence) {
        compo.findViewById(R.id.listViewAMLocalEncadrementHeader).findViewById(R.id.buttonAddRowEncadrement).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.lastNameField)).setText("NOM" + licence);
        ((EditText) dialog.findViewById(R.id.firstNameField)).setText("Prenom" + licence);
        ((EditText) dialog.findViewById(R.id.licenceField)).setText(licence);
        dialog.findViewById(R.id.buttonNouveauLicensee).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the number of the list's first player whose number is not 0. */
    public static void captain(CompositionEquipesActivity compo, int listId) {
        ListView players = compo.findViewById(listId);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < players.getChildCount(); i++) {
            android.widget.TextView number = players.getChildAt(i).findViewById(R.id.number);
            if (number != null && !"0".contentEquals(number.getText())) {
                number.performClick();
                return;
            }
        }
        throw new AssertionError("no numbered player in the list");
    }

    /** Taps a signature slot, draws a stroke on the dialog's pad and saves it. */
    public static void sign(View slot) {
        slot.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        draw(dialog.findViewById(R.id.signature_view));
        dialog.findViewById(R.id.buttonModifSignature).performClick();
    }

    /** Draws one stroke on a signature pad with the finger. */
    public static void draw(SignatureView pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 20, 0));
    }

    /** The first match through composition and placement; returns the scoring screen. */
    public static FeuilleMatchActivity toScoring(ListMatchActivity list) {
        return place(toPlacement(list));
    }

    /**
     * Placement as a user does it: on each court side, taps the players numbered 1 to 6 in the
     * list (each goes to the position waiting for a player, the first numbered one being the
     * captain), validates and confirms; returns the scoring screen.
     */
    public static FeuilleMatchActivity place(PlacementDesJoueursActivity placement) {
        for (androidx.fragment.app.Fragment page : placement.getSupportFragmentManager().getFragments()) {
            ListView players = page.getView() == null ? null : page.getView().findViewById(R.id.listViewPlaceJoueur);
            for (int n = 1; players != null && n <= 6; n++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < players.getChildCount(); i++) {
                    android.widget.TextView number = players.getChildAt(i).findViewById(R.id.number);
                    if (number != null && String.valueOf(n).contentEquals(number.getText())) players.getChildAt(i).performClick();
                }
            }
        }
        placement.findViewById(R.id.buttonValider).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        return AppRun.next(placement, FeuilleMatchActivity.class);
    }
}
