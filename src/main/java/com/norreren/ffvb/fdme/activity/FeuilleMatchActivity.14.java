package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.dao.SignatureDAO;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.model.Signature;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.utils.NumberUtils;
import com.norreren.ffvb.fdme.utils.PenalityUtils;
import com.google.android.material.navigation.NavigationView;
import com.kyanogen.signatureview.SignatureView;
import java.util.List;

/**
 * Activité représentant le display de la feuille de match
 * Permet la visualisation et l'éditio,n des composantes du match
 */

public class FeuilleMatchActivity extends FFVBActivity
        implements IProtocoleCommentaire, IProtocoleFinDeMatch, NavigationView.OnNavigationItemSelectedListener, IProtocoleCorrection {

    protected static final String LOG_PREFIX = FeuilleMatchActivity.class.getSimpleName();

    /**
     * Used as the context for colors, strings and toasts; it must be assigned before any dialog
     * here is shown.
     */
    Activity activity;
    //Application
    Match currentMatch = new Match();
    Set currentSet = new Set();
    /**
     * An empty string means no reserve-player alert is pending.
     */
    String noReservePlayer = "";
    //DB
    SignatureDAO signatureDAO;
    LicenseeDAO licenseeDao;

    public void showGivePenality(View v){
        // A value below zero means a licensee lookup; otherwise the number comes from the button
        // text. A Button leaves idLic at -1.
        int number=-1;
        long idLic=-1;
        try {
            Button b = (Button)v;
            String strNum = b.getText().toString();
            number = NumberUtils.parseInt(strNum);
        } catch (ClassCastException cce) {
            // Any view that is not a Button must carry its licensee id as a Long tag. The -2
            // marker then sends the dialog down the licence path instead of the shirt-number path.
            idLic = (long)v.getTag();
            Log.e(LOG_PREFIX, "Unable to cast Button : " + cce);
            number = -2;
        }
        // Showing a dialog on a finishing activity would fail, so nothing is shown then.
        if (!isFinishing()) {
            final FFVBDialog dialog = new FFVBDialog(this, R.style.cust_dialog);
            // The divider is looked up before setContentView and may not exist, hence the null
            // check.
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.whitegreyFFVB)); //TODO change color
            }
            dialog.setContentView(R.layout.dialog_give_penality);
            dialog.setTitle(R.string.give_penality);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by back or outside touch, so only its buttons close
            // it.
            dialog.setCancelable(false);
            final TextView teamPenality = dialog.findViewById(R.id.teamPenality);
            final TextView numberPenality = dialog.findViewById(R.id.numberPenality);
            final ImageView btnYellow = dialog.findViewById(R.id.btnYellow);
            final ImageView btnRed = dialog.findViewById(R.id.btnRed);
            final ImageView btnYellowRed = dialog.findViewById(R.id.btnYellowRed1);
            final ImageView btnYellowRed2 = dialog.findViewById(R.id.btnYellowRed2);
            final Button buttonAnnulerPenality = dialog.findViewById(R.id.buttonAnnulerPenality);
            String side = "";
            String team = "";
            boolean oncourt = true; // indique si le joueur/coach est sur le terrain

            final String licence;
            // licence is final and set on both branches so the card lambdas can capture it. It
            // stays null for shirt-number penalties.
            if (number<0){
                openBase();
                Licensee l = this.licenseeDao.getById(idLic, false, false);
                closeBase();
                licence = l.getLicence();
                String name = l.getFirstName()+" "+l.getLastName();
                numberPenality.setText(name + "("+licence+")");
            }else{
                licence = null;
                numberPenality.setText(String.format("n°%d", number));
            }

            // The side comes from which half of the sheet the tapped view belongs to. Team is then
            // resolved against the current set's sides, so it follows any change of ends between
            // sets.
            if (v.getId() == R.id.liberoLeft1 || v.getId() == R.id.liberoLeft2 || v.getId() == R.id.position1Left
                    || v.getId() == R.id.position2Left || v.getId() == R.id.position3Left || v.getId() == R.id.position4Left
                    || v.getId() == R.id.position5Left || v.getId() == R.id.position6Left  || v.getId() == R.id.remplacantLeft1
                    || v.getId() == R.id.remplacantLeft2 || v.getId() == R.id.remplacantLeft3 || v.getId() == R.id.remplacantLeft4
                    || v.getId() == R.id.remplacantLeft5 || v.getId() == R.id.remplacantLeft6 || v.getId() == R.id.liberoLeft1Replace
                    || v.getId() == R.id.liberoLeft2Replace || v.getId() == R.id.coachLeft){
                side = "G";
                if (currentSet.getLocal().getSide().equals("G")){
                    team = "local";
                }else if (currentSet.getVisitor().getSide().equals("G")){
                    team = "visitor";
                }
            }else if (v.getId() == R.id.liberoRight1 || v.getId() == R.id.liberoRight2 || v.getId() == R.id.position1Right
                    || v.getId() == R.id.position2Right || v.getId() == R.id.position3Right || v.getId() == R.id.position4Right
                    || v.getId() == R.id.position5Right || v.getId() == R.id.position6Right || v.getId() == R.id.remplacantRight1
                    || v.getId() == R.id.remplacantRight2 || v.getId() == R.id.remplacantRight3 || v.getId() == R.id.remplacantRight4
                    || v.getId() == R.id.remplacantRight5 || v.getId() == R.id.remplacantRight6 || v.getId() == R.id.liberoRight1Replace
                    || v.getId() == R.id.liberoRight2Replace || v.getId() == R.id.coachRight){
                side = "D";
                if (currentSet.getLocal().getSide().equals("D")) {
                    team = "local";
                }else if (currentSet.getVisitor().getSide().equals("D")) {
                    team = "visitor";
                }
            }

            // Only the six court positions count as on court. Liberos, substitutes, libero
            // replacements and coaches are all treated as off court.
            if (v.getId() == R.id.liberoLeft1 || v.getId() == R.id.liberoLeft2 || v.getId() == R.id.liberoRight1
                    || v.getId() == R.id.liberoRight2 || v.getId() == R.id.remplacantLeft1
                    || v.getId() == R.id.remplacantLeft2 || v.getId() == R.id.remplacantLeft3 || v.getId() == R.id.remplacantLeft4
                    || v.getId() == R.id.remplacantLeft5 || v.getId() == R.id.remplacantLeft6 || v.getId() == R.id.liberoLeft1Replace
                    || v.getId() == R.id.liberoLeft2Replace || v.getId() == R.id.coachLeft || v.getId() == R.id.remplacantRight1
                    || v.getId() == R.id.remplacantRight2 || v.getId() == R.id.remplacantRight3 || v.getId() == R.id.remplacantRight4
                    || v.getId() == R.id.remplacantRight5 || v.getId() == R.id.remplacantRight6 || v.getId() == R.id.liberoRight1Replace
                    || v.getId() == R.id.liberoRight2Replace || v.getId() == R.id.coachRight
                    ){
                oncourt = false;
            }

            if (team.compareTo("local")==0){
                teamPenality.setText(this.currentSet.getLocal().getName());
            }else{
                teamPenality.setText(this.currentSet.getVisitor().getName());
            }

            int teamSanctionLevel = PenalityUtils.getTeamSanctionLevel(activity, this.currentMatch, this.currentSet.getSet(), team);
            List m_penalities = (team.compareTo("local")==0 ? this.currentMatch.getLocal() : this.currentMatch.getVisitor()).getPenalities();

            // Player sanctions are keyed by shirt number as text, or by licence when number is
            // negative. The same player must always be looked up with the same kind of key.
            int playerSanctionLevel = PenalityUtils.getPlayerSanctionLevel(activity, m_penalities, (number>=0) ? number+"" : licence, this.currentSet.getSet());
            // A card stays available only while both the team and the player are below its level:
            // level 1 hides yellow, 2 hides red, 3 hides yellow-red. btnYellowRed2 is never
            // hidden.
            if (teamSanctionLevel>=1 || playerSanctionLevel >= 1){
                btnYellow.setVisibility(View.GONE);
            }
            if (teamSanctionLevel>=2 || playerSanctionLevel >= 2){
                btnRed.setVisibility(View.GONE);
            }
            if (teamSanctionLevel>=3 || playerSanctionLevel >= 3){
                btnYellowRed.setVisibility(View.GONE);
            }

            // These are effectively-final copies of the locals for use inside the lambdas.
            String finalSide = side;
            boolean finalOncourt = oncourt;
            int finalNumber = number;
            btnYellow.setOnClickListener(view1 -> {
                // For a licensee, finalNumber+"" is "-2", and the licence goes along separately.
                // Both sanction levels are the ones computed when the dialog opened. The last
                // argument gives the card type: 1 yellow, 2 red, 3 yellow-red, 4 for
                // btnYellowRed2.
                penalityAttribution(finalSide, getResources().getText(R.string.carton_jaune).toString(), finalOncourt, finalNumber+"", licence, teamSanctionLevel, playerSanctionLevel,1);
                dialog.dismiss();
                // All four listeners are dropped once a card is given, so a second tap on this
                // dialog cannot record another penalty.
                btnYellow.setOnClickListener(null);
                btnRed.setOnClickListener(null);
                btnYellowRed.setOnClickListener(null);
                btnYellowRed2.setOnClickListener(null);
            });
            btnRed.setOnClickListener(view1 -> {
                penalityAttribution(finalSide, getResources().getText(R.string.carton_rouge).toString(), finalOncourt, finalNumber+"", licence, teamSanctionLevel, playerSanctionLevel, 2);
                dialog.dismiss();
                btnYellow.setOnClickListener(null);
                btnRed.setOnClickListener(null);
                btnYellowRed.setOnClickListener(null);
                btnYellowRed2.setOnClickListener(null);
            });
            btnYellowRed.setOnClickListener(view1 -> {
                penalityAttribution(finalSide, getResources().getText(R.string.carton_jaunerouge).toString(), finalOncourt, finalNumber+"", licence, teamSanctionLevel, playerSanctionLevel,3);
                dialog.dismiss();
                btnYellow.setOnClickListener(null);
                btnRed.setOnClickListener(null);
                btnYellowRed.setOnClickListener(null);
                btnYellowRed2.setOnClickListener(null);
            });
            btnYellowRed2.setOnClickListener(view1 -> {
                penalityAttribution(finalSide, getResources().getText(R.string.carton_jaune_rouge).toString(), finalOncourt, finalNumber+"", licence, teamSanctionLevel, playerSanctionLevel,4);
                dialog.dismiss();
                btnYellow.setOnClickListener(null);
                btnRed.setOnClickListener(null);
                btnYellowRed.setOnClickListener(null);
                btnYellowRed2.setOnClickListener(null);
            });

            // Cancelling records no penalty.
            buttonAnnulerPenality.setOnClickListener(v1 -> dialog.dismiss());
            dialog.show();
        }

    }

    /*Affiche la boite de dialogue pour les commentaires
    * si  la confirmation de la dialog pour gestion automatisée*/
    public void showCommentaireAutoDialog(final int txtId, final String confirm, final boolean setCA) {
        if (!isFinishing()) {
            final FFVBDialog dialog = new FFVBDialog(this, R.style.cust_dialog);

            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            final View divider = dialog.findViewById(dividerId);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_commentaire);
            dialog.setTitle(txtId);
            dialog.setCancelable(false);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.whitegreyFFVB)); //TODO change color
            }

            final Button buttonAnnulerCommentaire = dialog.findViewById(R.id.buttonAnnulerCommentaire);
            final Button buttonValiderCommentaire = dialog.findViewById(R.id.buttonValiderCommentaire);
            final EditText txtCommentaires = dialog.findViewById(R.id.textCommentaires);
            buttonValiderCommentaire.setOnClickListener(v -> {
                boolean cancel = false;
                View focusView = null;

                if (TextUtils.isEmpty(txtCommentaires.getText().toString())) {
                    txtCommentaires.setError(activity.getString(R.string.error_field_required));
                    focusView = txtCommentaires;
                    cancel = true;
                }

                if (cancel) {
                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                } else {
                    // sauvegarde du commentaire dans la BD
                    saveComment(txtCommentaires.getText().toString(), null);
                    showToastMessage(activity, R.string.txt_commentaire_enregistre, Toast.LENGTH_SHORT);

                    // The comment is saved before the follow-up action runs. confirm must not be
                    // null, because a switch on a null String throws.
                    switch (confirm) {
                        case "checkReserve":
                            // The confirmation is only raised when a reserve-player alert is
                            // pending.
                            if (!noReservePlayer.equals("")) {
                                showConfirmationDialog(this.activity.getResources().getString(R.string.alert_no_reserve_player), "noReservePlayer", null);

                            }
                            break;
                        case "endSet":
                            autoFinishSet(currentSet);

                            break;
                        default:
                            break;

                    }
                    dialog.dismiss();
                    buttonAnnulerCommentaire.setOnClickListener(null);
                    buttonValiderCommentaire.setOnClickListener(null);
                }
            });

            // Without setCA the cancel button is hidden, which makes the comment mandatory.
            // INVISIBLE keeps its space in the layout.
            if (setCA) {
                buttonAnnulerCommentaire.setOnClickListener(v -> {
                    switch (confirm) {
                        case "checkReserve":
                            // Cancelling a reserve check clears the pending alert so it is not
                            // raised later.
                            noReservePlayer = "";
                            break;
                        case "endSet":
                            break;
                        default:
                            break;
                    }
                    // Every cancel, whatever the confirm key, ends with undo(false).
                    undo(false);
                    dialog.dismiss();
                    buttonAnnulerCommentaire.setOnClickListener(null);
                    buttonValiderCommentaire.setOnClickListener(null);
                });
            } else {
                buttonAnnulerCommentaire.setVisibility(View.INVISIBLE);
            }

            dialog.show();
        }
    }

    /*Affichage de la boite de dialogue pour la correction de fond de set avec commentaires et picto
     * pas de boite de déclenchement automatique cette fois ci*/
    public void showCommentaireCorrectionDialog() {
        if (!isFinishing()) {
            final FFVBDialog dialog = new FFVBDialog(this, R.style.cust_dialog);

            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            final View divider = dialog.findViewById(dividerId);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_commentaire_signature);
            dialog.setTitle("Correction");
            dialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.whitegreyFFVB)); //TODO change color
            }
            final Button buttonValiderCommentaire = dialog.findViewById(R.id.buttonValiderCommentaireCorrection);
            final EditText txtCommentaires = dialog.findViewById(R.id.textCommentairesCorrection);
            SignatureView signature_view = dialog.findViewById(R.id.signature_view);
            ImageView buttonClear = dialog.findViewById(R.id.buttonClear);

            buttonClear.setOnClickListener(view -> {
                signature_view.clearCanvas();
            });

            buttonValiderCommentaire.setOnClickListener(v -> {
                boolean cancel = false;
                View focusView = null;

                // The signature is only checked once the text is present. A missing signature only
                // shows a toast, since there is no field to focus.
                if (TextUtils.isEmpty(txtCommentaires.getText().toString())) {
                    txtCommentaires.setError(activity.getString(R.string.error_field_required));
                    focusView = txtCommentaires;
                    cancel = true;
                } else {//TODO != sur le fait que => pas de signature dans bdd quand erreur bitmap
                    if (signature_view.isBitmapEmpty()) {
                        showToastMessage(activity, R.string.alert_signature_obligatoire, Toast.LENGTH_SHORT);
                        focusView = null;
                        cancel = true;
                    }
                }

                if (cancel) {
                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                } else {
                    //Enregistrement de la signature en BdD
                    Signature signature = new Signature(signature_view.getSignatureBitmap());
                    // The signature is stored first so the comment can be saved with the entity
                    // returned by add. The base is only held open around that write.
                    openBase();
                    signature = this.signatureDAO.add(signature);
                    closeBase();
                    // sauvegarde du commentaire dans la BD
                    saveComment(txtCommentaires.getText().toString(), signature);
                    showToastMessage(activity, R.string.txt_commentaire_enregistre, Toast.LENGTH_SHORT);

                    dialog.dismiss();
                    // There is no cancel button, so this dialog only closes through a valid
                    // comment and signature.
                    buttonValiderCommentaire.setOnClickListener(null);
                }
            });

            dialog.show();
        }
    }

}
