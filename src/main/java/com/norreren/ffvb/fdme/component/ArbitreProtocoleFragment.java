/*
 * Gives the referee a locked protocol menu inside the match screens. Tapping the lock opens a
 * password dialog, and a matching password opens the menu. The menu's visible buttons depend on
 * the simple class name of the host activity and, on the match sheet, on its time-out, pause and
 * set state. Each menu button closes the menu and then either calls the host activity, through a
 * cast to FeuilleMatchActivity or one of the protocol interfaces, or opens a confirmation dialog
 * with the same pattern. Every dialog can't be cancelled by back or an outside touch, and it drops
 * its button listeners once a button closes it.
 */
package com.norreren.ffvb.fdme.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.activity.CompositionEquipesActivity;
import com.norreren.ffvb.fdme.activity.FFVBActivity;
import com.norreren.ffvb.fdme.activity.FeuilleMatchActivity;
import com.norreren.ffvb.fdme.activity.PlacementDesJoueursActivity;
import com.norreren.ffvb.fdme.model.Set;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCommentaire;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleCorrection;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleFinDeMatch;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleForfait;
import com.norreren.ffvb.fdme.services.protocoles.IProtocoleModificationJoueur;
import com.norreren.ffvb.fdme.utils.ArbitreUtils;

/**
 * Keeps the public no-argument constructor, which the fragment framework needs to recreate the
 * fragment. All state lives in view fields that are filled in onCreateView or each time the
 * protocol menu is built.
 */
public class ArbitreProtocoleFragment extends Fragment {

    //region ATTRIBUTE
    protected static final String LOG_PREFIX = "ArbitreProtocoleFragment";

    /**
     * Host activity captured in onCreate. The comment dialog takes strings from it, and the
     * password dialog takes the class name that picks the menu mode.
     */
    private FragmentActivity activity;
    /**
     * Root view inflated in onCreateView. getComponents and designComponents look up views in it,
     * so they only work after inflation.
     */
    private View fragment = null;
    /**
     * Entry point to the protocol. addListener gives it the click that opens the password dialog,
     * and onDestroy clears that click.
     */
    private ImageView btnLock = null;
    /**
     * Is sized square in designComponents and has its listener cleared in onDestroy. The shown
     * code gives it no click handler of its own.
     */
    private ImageView btnAnnuler = null;

    /**
     * The menu buttons below are looked up again on every showProtocoleDialog call, so they always
     * point to the latest menu dialog. closeDialogProtocole reads them to detach listeners.
     */
    Button dialogButtonAnnuler;
    Button dialogButtonFinMatch;
    Button dialogButtonReclamation;
    Button dialogButtonCommentaire;
    Button dialogButtonForfait;
    Button dialogButtonModificationNumero;
    /**
     * Held as a field, unlike the other dialogs, so closeDialogProtocole can dismiss it from any
     * menu button's handler. Each showProtocoleDialog call replaces it.
     */
    FFVBDialog protocoleDialog;
    /**
     * The in-play actions below are shown only when the host is the match sheet. The other modes
     * hide all of them.
     */
    Button btnProtocoleChangementCote;
    Button btnProtocoleResetScore;
    Button btnProtocoleEditScore;
    Button btnProtocoleChangementService;
    Button btnProtocoleRotationEquipe;
    Button btnProtocolePositionnementJoueur;
    Button btnProtocolePauseMatch;
    Button btnProtocoleReprendreMatch;
    Button btnProtocoleCorrection;


    //endregion

    //region ACTIVITY LIFECYCLE
    public ArbitreProtocoleFragment() {
        // Required empty public constructor
    }

    /**
     * Runs before onCreateView, so the activity field is already set when the view is built and
     * when any dialog lambda reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored once so handlers can reach the activity through this field instead of calling
        // getActivity each time.
        activity = getActivity();
    }

    /**
     * Clears the click listeners on the lock and cancel views before the fragment is destroyed. It
     * assumes onCreateView has already filled both fields.
     */
    @Override
    public void onDestroy() {
        // The lock's lambda calls showPasswordDialog on this fragment. Clearing it stops the view
        // from holding on to the fragment.
        btnLock.setOnClickListener(null);
        btnAnnuler.setOnClickListener(null);
        super.onDestroy();
    }
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.fragment = inflater.inflate(R.layout.fragment_arbitre_protocole,container,false);
        // The order matters. getComponents fills btnLock and btnAnnuler, and then
        // designComponents' layout callback and addListener use them. Swapping the order would
        // make them read null fields.
        getComponents();
        designComponents();
        addListener();
        return this.fragment;
    }

    //region INITIALIZATION
    /**
     * Method used to get components from the fragment view
     * Called on onCreateView
     */
    public void getComponents()
    {
        // Both ids must be ImageView in the inflated layout, or these casts throw
        // ClassCastException.
        btnLock = (ImageView) this.fragment.findViewById(R.id.buttonLock);
        btnAnnuler = (ImageView) this.fragment.findViewById(R.id.buttonAnnuler);
    }

    /**
     * Waits for the first layout pass so the lock and cancel buttons can be made square. Their
     * heights are only known after layout.
     */
    public void designComponents()
    {
        final LinearLayout global_layout = (LinearLayout)this.fragment.findViewById(R.id.panelArbitre);

        ViewTreeObserver treeObserver = global_layout.getViewTreeObserver();
        // Registers only on a live observer. Adding a listener to a dead observer throws
        // IllegalStateException.
        if(treeObserver.isAlive()) {
            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout()
                {
                    // Each width is set to the view's measured height. For example, a lock laid
                    // out 96 pixels tall gets a 96-pixel width.
                    ViewGroup.LayoutParams paramsLock = btnLock.getLayoutParams();
                    ViewGroup.LayoutParams paramsAnnuler = btnAnnuler.getLayoutParams();
                    paramsLock.width = btnLock.getHeight();
                    paramsAnnuler.width =  btnAnnuler.getHeight();


                    // The listener is removed through a fresh getViewTreeObserver call, because
                    // the first observer may no longer be alive. Removing it makes the resize run
                    // only once, not on every later layout.
                    global_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The lock is made visible only after its width has been set to its height.
                    btnLock.setVisibility(View.VISIBLE);

                }
            });
        }
    }

    //endregion

    //region LISTENER
    public void addListener()
    {
        // The lock's click is the only path from this fragment's own view into the protocol menu.
        // Every menu action has to pass the password check first.
        this.btnLock.setOnClickListener(clickedView -> showPasswordDialog());
    }
    //endregion

    //region CUSTOM METHOD

    public void showFinMatchDialog(){
        // Skips the dialog when the host is finishing, so no dialog window is attached to an
        // activity that is closing.
        if (!getActivity().isFinishing()) {
            final FFVBDialog finMatchDialog = new FFVBDialog(getActivity(), R.style.cust_dialog);
            // Looks up the platform's title divider id by name. The lookup can return 0 or a view
            // that doesn't exist, hence the null check before it is coloured.
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = finMatchDialog.findViewById(dividerId);

            finMatchDialog.setContentView(R.layout.dialog_fin_match_arbitre);

            finMatchDialog.setTitle(R.string.txt_protocole_fin_match);
            // Back and outside touches are both disabled, so only the two buttons below can close
            // the dialog.
            finMatchDialog.setCanceledOnTouchOutside(false);
            finMatchDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.whitegreyFFVB));
            }

            final Button buttonAnnuler = (Button) finMatchDialog.findViewById(R.id.buttonFinMatchAnnuler);
            final Button buttonAlertValider = (Button) finMatchDialog.findViewById(R.id.buttonFinMatch);

            // On confirmation, the host is cast to IProtocoleFinDeMatch and asked to end the match
            // early. The dialog is then dismissed and both listeners are detached so the views
            // stop holding the lambdas.
            buttonAlertValider.setOnClickListener(clickedView -> {
                    ((IProtocoleFinDeMatch) getActivity()).anticipatedMatchEnd();
                    finMatchDialog.dismiss();
                    buttonAnnuler.setOnClickListener(null);
                    buttonAlertValider.setOnClickListener(null);
                });


            // Cancelling dismisses the dialog and detaches both listeners without telling the host
            // anything.
            buttonAnnuler.setOnClickListener(clickedView -> {
                finMatchDialog.dismiss();
                buttonAnnuler.setOnClickListener(null);
                buttonAlertValider.setOnClickListener(null);
            });

            finMatchDialog.show();
        }
    }

    /**
     * Follows the same confirm-or-cancel pattern as showFinMatchDialog, but confirming declares a
     * forfeit through the IProtocoleForfait host.
     */
    public void showForfaitDialog(){
        if (!getActivity().isFinishing()) {
            final FFVBDialog forfaitDialog = new FFVBDialog(getActivity(), R.style.cust_dialog);
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = forfaitDialog.findViewById(dividerId);

            forfaitDialog.setContentView(R.layout.dialog_forfait_arbitre);

            forfaitDialog.setTitle(R.string.txt_protocole_forfait);
            forfaitDialog.setCanceledOnTouchOutside(false);
            forfaitDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.whitegreyFFVB));
            }

            final Button buttonAnnuler = (Button) forfaitDialog.findViewById(R.id.buttonForfaitAnnuler);
            final Button buttonAlertValider = (Button) forfaitDialog.findViewById(R.id.buttonForfait);

            // Calls forfaitMatch first and dismisses afterwards. If the host throws, the dialog
            // stays open and its listeners stay attached.
            buttonAlertValider.setOnClickListener(clickedView -> {

                ((IProtocoleForfait)getActivity()).forfaitMatch();
                forfaitDialog.dismiss();
                buttonAnnuler.setOnClickListener(null);
                buttonAlertValider.setOnClickListener(null);
            });


            buttonAnnuler.setOnClickListener(clickedView -> {
                forfaitDialog.dismiss();
                buttonAnnuler.setOnClickListener(null);
                buttonAlertValider.setOnClickListener(null);
            });

            forfaitDialog.show();
        }
    }

    /**
     * Asks which team files a claim. The two buttons are labelled with the teams now on the left
     * and right of the court.
     */
    public void showReclamationDialog(){
        if (!getActivity().isFinishing()) {
            final FFVBDialog reclamationDialog = new FFVBDialog(getActivity(), R.style.cust_dialog);
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = reclamationDialog.findViewById(dividerId);

            reclamationDialog.setContentView(R.layout.dialog_reclamation);

            reclamationDialog.setTitle(R.string.txt_protocole_reclamation);
            reclamationDialog.setCanceledOnTouchOutside(false);
            reclamationDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.whitegreyFFVB));
            }

            final Button buttonAnnuler = (Button) reclamationDialog.findViewById(R.id.buttonReclamationAnnuler);
            final Button buttonEquipeLeft = (Button) reclamationDialog.findViewById(R.id.buttonReclamationEquipeLeft);
            final Button buttonEquipeRight = (Button) reclamationDialog.findViewById(R.id.buttonReclamationEquipeRight);

            // The host must be a FeuilleMatchActivity. The menu shows the claim button only in
            // that mode.
            Set currentSet = ((FeuilleMatchActivity)getActivity()).getCurrentSet();

            // The left button shows the team whose side is "G", and the right button shows the
            // team whose side is "D". For example, if the local team's side is "D", the left
            // button shows the visitor's name and the right button shows the local team's name.
            buttonEquipeLeft.setText(((currentSet.getLocal().getSide().compareTo("G") == 0)?currentSet.getLocal():currentSet.getVisitor()).getName());
            buttonEquipeRight.setText(((currentSet.getLocal().getSide().compareTo("D") == 0)?currentSet.getLocal():currentSet.getVisitor()).getName());

            // Passes the court side code, not the team, so the host resolves which team is making
            // the claim.
            buttonEquipeLeft.setOnClickListener(clickedView ->
                {
                    ((FeuilleMatchActivity)getActivity()).askClaim("G");
                    reclamationDialog.dismiss();
                    buttonAnnuler.setOnClickListener(null);
                    buttonEquipeLeft.setOnClickListener(null);
                    buttonEquipeRight.setOnClickListener(null);
                });

            buttonEquipeRight.setOnClickListener(clickedView ->
                {
                    ((FeuilleMatchActivity)getActivity()).askClaim("D");
                    reclamationDialog.dismiss();
                    buttonAnnuler.setOnClickListener(null);
                    buttonEquipeLeft.setOnClickListener(null);
                    buttonEquipeRight.setOnClickListener(null);
                });

            // Cancelling must detach all three listeners, because any one of the three buttons can
            // be the one that closes the dialog.
            buttonAnnuler.setOnClickListener(clickedView -> {
                reclamationDialog.dismiss();
                buttonAnnuler.setOnClickListener(null);
                buttonEquipeLeft.setOnClickListener(null);
                buttonEquipeRight.setOnClickListener(null);
            });

            reclamationDialog.show();
        }
    }

    /**
     * Lets the referee pick a team and then rotate its players one position in either direction.
     * The rotation is also recorded as an event on the current set.
     */
    public void showRotationEquipeDialog(){
        if (!getActivity().isFinishing()) {
            final FFVBDialog rotationEquipeDialog = new FFVBDialog(getActivity(), R.style.cust_dialog);
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = rotationEquipeDialog.findViewById(dividerId);

            rotationEquipeDialog.setContentView(R.layout.dialog_rotation_equipe);

            rotationEquipeDialog.setTitle(R.string.txt_protocole_rotation_equipe);
            rotationEquipeDialog.setCanceledOnTouchOutside(false);
            rotationEquipeDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.whitegreyFFVB));
            }

            final Button buttonAnnuler = (Button) rotationEquipeDialog.findViewById(R.id.buttonRotationAnnuler);
            final Button buttonTeamLeft = (Button) rotationEquipeDialog.findViewById(R.id.buttonRotationEquipeLeft);
            final Button buttonTeamRight = (Button) rotationEquipeDialog.findViewById(R.id.buttonRotationEquipeRight);

            final ImageView buttonRotationLeft = (ImageView) rotationEquipeDialog.findViewById(R.id.buttonRotationLeft);
            final ImageView buttonRotationRight = (ImageView) rotationEquipeDialog.findViewById(R.id.buttonRotationRight);

            Set currentSet = ((FeuilleMatchActivity)getActivity()).getCurrentSet();

            buttonTeamLeft.setText(((currentSet.getLocal().getSide().compareTo("G") == 0)?currentSet.getLocal():currentSet.getVisitor()).getName());
            buttonTeamRight.setText(((currentSet.getLocal().getSide().compareTo("D") == 0)?currentSet.getLocal():currentSet.getVisitor()).getName());

            // The two team buttons act as a toggle. The chosen one is selected at full opacity and
            // the other is deselected at half opacity. The shown code sets no starting selection.
            buttonTeamLeft.setOnClickListener(clickedView ->
            {
                buttonTeamLeft.setSelected(true);
                buttonTeamLeft.setAlpha(1f);
                buttonTeamRight.setSelected(false);
                buttonTeamRight.setAlpha(0.5f);
            });
            buttonTeamRight.setOnClickListener(clickedView ->
            {
                buttonTeamLeft.setSelected(false);
                buttonTeamLeft.setAlpha(0.5f);
                buttonTeamRight.setSelected(true);
                buttonTeamRight.setAlpha(1f);
            });

            // The left arrow uses an ArbitreProtocoleFragmentClickListener, built from this
            // fragment, the set and the dialog views in the same order as rotateSelectedTeamLeft's
            // parameters, minus the clicked view.
            buttonRotationLeft.setOnClickListener(new ArbitreProtocoleFragmentClickListener(this, buttonTeamRight, currentSet, rotationEquipeDialog, buttonRotationLeft, buttonRotationRight, buttonAnnuler, buttonTeamLeft));

            // Rotates only when an arrow is pressed, not when a team is picked. Any state where
            // the right team isn't selected, including no selection, falls to the else branch and
            // rotates the "G" team.
            buttonRotationRight.setOnClickListener(clickedView -> {
                if(buttonTeamRight.isSelected())
                {
                    // Turns the right-hand team into the host's "local"/"visitor" key. For
                    // example, if the local side is "G", the comparison with "D" fails and
                    // "visitor" is rotated.
                    String side = (currentSet.getLocal().getSide().compareTo("D") == 0)?"local":"visitor";
                    ((FeuilleMatchActivity)getActivity()).rotatePlayer(side,false, -1, false);
                }
                else
                {
                    String side = (currentSet.getLocal().getSide().compareTo("G") == 0)?"local":"visitor";
                    ((FeuilleMatchActivity)getActivity()).rotatePlayer(side,false, -1, false);
                }
                // Works out the same side string again for the event, so the recorded rotation
                // names the team that was just rotated, with direction "right".
                String side = (buttonTeamRight.isSelected())?((currentSet.getLocal().getSide().compareTo("D") == 0)?"local":"visitor"):((currentSet.getLocal().getSide().compareTo("G") == 0)?"local":"visitor");
                ((FeuilleMatchActivity)getActivity()).addTeamRotationEvent(currentSet,side, "right");

                // Once a rotation is done, the dialog closes and all five listeners are detached.
                // A second press can't rotate again from this dialog.
                rotationEquipeDialog.dismiss();
                buttonRotationLeft.setOnClickListener(null);
                buttonRotationRight.setOnClickListener(null);
                buttonAnnuler.setOnClickListener(null);
                buttonTeamLeft.setOnClickListener(null);
                buttonTeamRight.setOnClickListener(null);
            });

            // Cancelling detaches the same five listeners without rotating or recording anything.
            buttonAnnuler.setOnClickListener(clickedView -> {
                rotationEquipeDialog.dismiss();
                buttonRotationLeft.setOnClickListener(null);
                buttonRotationRight.setOnClickListener(null);
                buttonAnnuler.setOnClickListener(null);
                buttonTeamLeft.setOnClickListener(null);
                buttonTeamRight.setOnClickListener(null);
            });

            rotationEquipeDialog.show();
        }
    }

    /**
     * Does the same as the right-arrow handler but in reverse. It calls rotatePlayerReverse on the
     * selected team's "local"/"visitor" key and records the event with direction "left". With no
     * team selected, the "G" team is the one changed.
     */
    void rotateSelectedTeamLeft(Button buttonTeamRight, Set currentSet, FFVBDialog rotationEquipeDialog, ImageView buttonRotationLeft, ImageView buttonRotationRight, Button buttonAnnuler, Button buttonTeamLeft, View clickedView) {
                if(buttonTeamRight.isSelected())
                {
                    String side = (currentSet.getLocal().getSide().compareTo("D") == 0)?"local":"visitor";
                    ((FeuilleMatchActivity)getActivity()).rotatePlayerReverse(side);
                }
                else
                {
                    String side = (currentSet.getLocal().getSide().compareTo("G") == 0)?"local":"visitor";
                    ((FeuilleMatchActivity)getActivity()).rotatePlayerReverse(side);

                }
                // Must resolve the same way as the branch above, so that the event and the actual
                // rotation name the same team.
                String side = (buttonTeamRight.isSelected())?((currentSet.getLocal().getSide().compareTo("D") == 0)?"local":"visitor"):((currentSet.getLocal().getSide().compareTo("G") == 0)?"local":"visitor");
                ((FeuilleMatchActivity)getActivity()).addTeamRotationEvent(currentSet,side, "left");

                // Closes the rotation dialog and detaches all five of its listeners, the same as
                // the right-arrow and cancel handlers.
                rotationEquipeDialog.dismiss();
                buttonRotationLeft.setOnClickListener(null);
                buttonRotationRight.setOnClickListener(null);
                buttonAnnuler.setOnClickListener(null);
                buttonTeamLeft.setOnClickListener(null);
                buttonTeamRight.setOnClickListener(null);
    }

    /**
     * Collects a free-text comment from the referee and passes it to the IProtocoleCommentaire
     * host. Empty text is refused inline.
     */
    public void showCommentaireDialog(){
        if (!getActivity().isFinishing()) {
            final FFVBDialog commentaireDialog = new FFVBDialog(getActivity(), R.style.cust_dialog);
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = commentaireDialog.findViewById(dividerId);

            commentaireDialog.setContentView(R.layout.dialog_commentaire);

            commentaireDialog.setTitle(R.string.txt_protocole_commentaire);
            commentaireDialog.setCanceledOnTouchOutside(false);
            commentaireDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.whitegreyFFVB));
            }

            final Button buttonAnnuler = (Button) commentaireDialog.findViewById(R.id.buttonAnnulerCommentaire);
            final Button buttonValiderCommentaire = (Button) commentaireDialog.findViewById(R.id.buttonValiderCommentaire);
            final EditText mTextCommentaire = (EditText) commentaireDialog.findViewById(R.id.textCommentaires);

            buttonValiderCommentaire.setOnClickListener(clickedView -> {
                // A validation flag plus a focus target, so more field checks can share the same
                // error path.
                boolean cancel = false;
                View focusView = null;
                // The comment must not be empty.
                if (TextUtils.isEmpty(mTextCommentaire.getText().toString()))
                {
                    // Uses the activity captured in onCreate to load the "required" error text
                    // shown on the field.
                    mTextCommentaire.setError(activity.getString(R.string.error_field_required));
                    focusView = mTextCommentaire;
                    cancel = true;
                }

                // On error the dialog stays open and keeps its listeners, so the referee can type
                // a comment and validate again.
                if(cancel){
                    // There was an error; focus the field with the error.
                    focusView.requestFocus();
                }
                else {
                    ((IProtocoleCommentaire)getActivity()).saveComment(mTextCommentaire.getText().toString(), null);
                    commentaireDialog.dismiss();
                    // The confirmation toast is shown after dismissal, through the stored
                    // activity, so it stays on screen after the dialog is gone.
                    FFVBActivity.showToastMessage(activity, R.string.txt_commentaire_enregistre, Toast.LENGTH_LONG);

                    // The listeners are detached only on a successful save. A failed check leaves
                    // both buttons working.
                    buttonAnnuler.setOnClickListener(null);
                    buttonValiderCommentaire.setOnClickListener(null);
                }
            });


            // Cancelling throws away any typed text, and nothing is sent to the host.
            buttonAnnuler.setOnClickListener(clickedView ->
            {
                commentaireDialog.dismiss();
                buttonAnnuler.setOnClickListener(null);
                buttonValiderCommentaire.setOnClickListener(null);
            });

            commentaireDialog.show();
        }

    }

    /**
     * Asks for confirmation before switching to the host's correction activity. It reuses the
     * generic confirm-event layout and sets its message text here.
     */
    public void showCorrectionDialog(){
        if (!getActivity().isFinishing()) {
            final FFVBDialog helpDialog = new FFVBDialog(getActivity(), R.style.cust_dialog);
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = helpDialog.findViewById(dividerId);

            helpDialog.setCanceledOnTouchOutside(false);
            helpDialog.setContentView(R.layout.dialog_confirm_event);

            helpDialog.setTitle(R.string.alert_event);
            helpDialog.setCancelable(false);

            if (divider != null) {
                // Uses getActivity as the colour context, where the other dialogs use getContext.
                // Both resolve to the host while the fragment is attached.
                divider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whitegreyFFVB));
            }

            final Button buttonAlertValider = (Button) helpDialog.findViewById(R.id.buttonAlertValider);
            final Button buttonAlertAnnuler = (Button) helpDialog.findViewById(R.id.buttonAlertAnnuler);
            final TextView tvConfirmationMessage = (TextView) helpDialog.findViewById(R.id.confirmationMessage);
            tvConfirmationMessage.setText(R.string.alert_protocole_correction);

            // Confirming starts the correction activity through the IProtocoleCorrection host, and
            // then closes the dialog and detaches both listeners.
            buttonAlertValider.setOnClickListener(clickedView -> {
                ((IProtocoleCorrection)getActivity()).startCorrectionActivity();
                helpDialog.dismiss();
                buttonAlertAnnuler.setOnClickListener(null);
                buttonAlertValider.setOnClickListener(null);
            });


            buttonAlertAnnuler.setOnClickListener(clickedView -> {
                helpDialog.dismiss();
                buttonAlertAnnuler.setOnClickListener(null);
                buttonAlertValider.setOnClickListener(null);
            });

            helpDialog.show();
        }
    }

    /**
     * Guards the protocol menu. Only an exact match with ArbitreUtils.GetArbitrePassword opens
     * showProtocoleDialog.
     */
    public void showPasswordDialog() {

        if (!getActivity().isFinishing()) {

            final FFVBDialog passwordDialog = new FFVBDialog(getActivity(), R.style.cust_dialog);
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = passwordDialog.findViewById(dividerId);

            passwordDialog.setContentView(R.layout.dialog_password_arbitre);

            passwordDialog.setTitle(R.string.alert_event_acces_protocole);
            passwordDialog.setCanceledOnTouchOutside(false);
            passwordDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.whitegreyFFVB));
            }

            final Button buttonAlertValider = (Button) passwordDialog.findViewById(R.id.buttonAlertValider);
            final Button buttonAlertAnnuler = (Button) passwordDialog.findViewById(R.id.buttonAlertAnnuler);
            final EditText mTextArbitrePassword = (EditText) passwordDialog.findViewById(R.id.arbitrePassword);

            buttonAlertValider.setOnClickListener(clickedView -> {
                // The typed text is compared as is. It isn't trimmed and case matters, so a stray
                // trailing space fails the check.
                final String g_pass = mTextArbitrePassword.getText().toString();
                if (g_pass.equals(ArbitreUtils.GetArbitrePassword())) {
                    // Passes the host activity's simple class name, which picks the menu mode. The
                    // menu is opened before this dialog is dismissed.
                    showProtocoleDialog(activity.getClass().getSimpleName());
                    passwordDialog.dismiss();
                    // On success only the validate listener is detached. The cancel listener stays
                    // attached.
                    buttonAlertValider.setOnClickListener(null);
                } else {
                    // A wrong password only shows a toast. The dialog stays open with its
                    // listeners, so the referee can retry any number of times.
                    FFVBActivity.showToastMessage(getActivity(), R.string.error_incorrect_password, Toast.LENGTH_LONG);
                }
            });


            buttonAlertAnnuler.setOnClickListener(clickedView ->
            {
                // Cancelling closes the dialog without opening the menu and detaches only the
                // cancel listener.
                passwordDialog.dismiss();
                buttonAlertAnnuler.setOnClickListener(null);
            });

            passwordDialog.show();
        }
    }

    /**
     * Builds the protocol menu, hides the buttons that don't apply to the calling screen or match
     * state, and wires each remaining button. Each button closes the menu after running its
     * action.
     */
    public void showProtocoleDialog(String callerActivity){

        if (!getActivity().isFinishing()) {

            // A new dialog is created on each call and replaces the field. closeDialogProtocole
            // acts on the most recent one.
            protocoleDialog = new FFVBDialog(getActivity(), R.style.cust_dialog);

            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = protocoleDialog.findViewById(dividerId);

            protocoleDialog.setContentView(R.layout.dialog_protocole_arbitre);

            protocoleDialog.setTitle(R.string.txt_protocole);
            protocoleDialog.setCanceledOnTouchOutside(false);
            protocoleDialog.setCancelable(false);

            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.whitegreyFFVB));
            }

            // All fifteen buttons are looked up again from the new dialog, so the fields never
            // keep views from an earlier menu.
            dialogButtonAnnuler = (Button) protocoleDialog.findViewById(R.id.btnProtocoleAnnuler);
            dialogButtonCommentaire = (Button) protocoleDialog.findViewById(R.id.btnProtocoleCommentaire);
            dialogButtonForfait = (Button) protocoleDialog.findViewById(R.id.btnProtocoleForfait);
            dialogButtonModificationNumero = (Button) protocoleDialog.findViewById(R.id.btnProtocoleModificationNumero);
            dialogButtonFinMatch = (Button) protocoleDialog.findViewById(R.id.btnProtocoleFinMatch);
            dialogButtonReclamation = (Button) protocoleDialog.findViewById(R.id.btnProtocoleReclamation);
            btnProtocoleChangementCote = (Button) protocoleDialog.findViewById(R.id.btnProtocoleChangementCote);
            btnProtocoleResetScore = (Button) protocoleDialog.findViewById(R.id.btnProtocoleResetScore);
            btnProtocoleEditScore = (Button) protocoleDialog.findViewById(R.id.btnProtocoleEditScore);
            btnProtocoleChangementService = (Button) protocoleDialog.findViewById(R.id.btnProtocoleChangementService);
            btnProtocoleRotationEquipe = (Button) protocoleDialog.findViewById(R.id.btnProtocoleRotationEquipe);
            btnProtocolePositionnementJoueur = (Button) protocoleDialog.findViewById(R.id.btnProtocolePositionnementJoueur);
            btnProtocolePauseMatch = (Button) protocoleDialog.findViewById(R.id.btnProtocolePauseMatch);
            btnProtocoleReprendreMatch = (Button) protocoleDialog.findViewById(R.id.btnProtocoleReprendreMatch);
            btnProtocoleCorrection = (Button) protocoleDialog.findViewById(R.id.btnProtocoleCorrection);

            //region DISPLAY BUTTON
            int activityMode = -1;
            // Maps the caller's simple class name to a mode from 0 to 3. Any other name keeps -1
            // and falls to the default case.
            switch(callerActivity){
                case "FeuilleMatchActivity":
                    activityMode = 0;
                    break;
                case "PlacementDesJoueursActivity":
                    activityMode = 1;
                    break;
                case "CompositionEquipesActivity":
                    activityMode = 2;
                    break;
                case "ResultatMatchActivity":
                    activityMode = 3;
                    break;
            }
            // Each case only hides buttons. Anything not hidden keeps the visibility from the
            // layout. Every button whose action casts the host to FeuilleMatchActivity is hidden
            // in all modes except 0.
            switch(activityMode){
                // On the match sheet, number changes and forfeits are always hidden. During a
                // time-out, every in-play action and end of match is hidden as well, leaving
                // cancel, comment and possibly correction.
                case 0:
                    dialogButtonModificationNumero.setVisibility(View.GONE);
                    dialogButtonForfait.setVisibility(View.GONE);
                    if( ((FeuilleMatchActivity) getActivity()).matchIsTimeOut() ) {
                        dialogButtonReclamation.setVisibility(View.GONE);
                        btnProtocoleChangementCote.setVisibility(View.GONE);
                        btnProtocoleResetScore.setVisibility(View.GONE);
                        btnProtocoleEditScore.setVisibility(View.GONE);
                        btnProtocoleChangementService.setVisibility(View.GONE);
                        btnProtocoleRotationEquipe.setVisibility(View.GONE);
                        btnProtocolePositionnementJoueur.setVisibility(View.GONE);
                        btnProtocolePauseMatch.setVisibility(View.GONE);
                        btnProtocoleReprendreMatch.setVisibility(View.GONE);
                        dialogButtonFinMatch.setVisibility(View.GONE);
                    }
                    else if(((FeuilleMatchActivity) getActivity()).matchIsPaused()) {
                        btnProtocolePauseMatch.setVisibility(View.GONE);
                        btnProtocoleChangementCote.setVisibility(View.GONE);
                        btnProtocoleChangementService.setVisibility(View.GONE);
                        btnProtocoleRotationEquipe.setVisibility(View.GONE);
                        btnProtocolePositionnementJoueur.setVisibility(View.GONE);
                    }
                    else{
                        // When the match is running normally, resume is hidden and pause is
                        // available.
                        btnProtocoleReprendreMatch.setVisibility(View.GONE);
                    }
                    // Correction stays visible only before any play. For example, countSet() of 1
                    // with the set not started keeps it, while a started set or a second set hides
                    // it.
                    if (((FeuilleMatchActivity) getActivity()).countSet() > 1 || ((FeuilleMatchActivity) getActivity()).setIsStarted()){
                        btnProtocoleCorrection.setVisibility(View.GONE);
                    }
                    break;
                // In player placement, every in-play action and the forfeit are hidden. End of
                // match, comment and cancel stay visible.
                case 1:
                    dialogButtonReclamation.setVisibility(View.GONE);
                    btnProtocoleChangementCote.setVisibility(View.GONE);
                    btnProtocoleResetScore.setVisibility(View.GONE);
                    btnProtocoleEditScore.setVisibility(View.GONE);
                    btnProtocoleChangementService.setVisibility(View.GONE);
                    btnProtocoleRotationEquipe.setVisibility(View.GONE);
                    btnProtocolePositionnementJoueur.setVisibility(View.GONE);
                    btnProtocolePauseMatch.setVisibility(View.GONE);
                    btnProtocoleReprendreMatch.setVisibility(View.GONE);
                    dialogButtonForfait.setVisibility(View.GONE);

                    // Number changes and correction are kept only for the first set when it is not
                    // a reposition. For example, the first set with isReposition true hides both.
                    if( !(PlacementDesJoueursActivity.isFirstSet() && !PlacementDesJoueursActivity.isReposition())) {
                        dialogButtonModificationNumero.setVisibility(View.GONE);
                        btnProtocoleCorrection.setVisibility(View.GONE);
                    }

                    break;
                // In team composition, the in-play actions and claim are hidden. Forfeit and end
                // of match stay visible. Correction and number changes appear only once the
                // composition is validated.
                case 2:
                    dialogButtonReclamation.setVisibility(View.GONE);
                    btnProtocoleChangementCote.setVisibility(View.GONE);
                    btnProtocoleResetScore.setVisibility(View.GONE);
                    btnProtocoleEditScore.setVisibility(View.GONE);
                    btnProtocoleChangementService.setVisibility(View.GONE);
                    btnProtocoleRotationEquipe.setVisibility(View.GONE);
                    btnProtocolePositionnementJoueur.setVisibility(View.GONE);
                    btnProtocolePauseMatch.setVisibility(View.GONE);
                    btnProtocoleReprendreMatch.setVisibility(View.GONE);
                    if(!CompositionEquipesActivity.isValidated()){
                        btnProtocoleCorrection.setVisibility(View.GONE);
                        dialogButtonModificationNumero.setVisibility(View.GONE);
                    }
                    break;
                // On the results screen, only cancel and comment remain visible.
                case 3:
                    dialogButtonModificationNumero.setVisibility(View.GONE);
                    dialogButtonReclamation.setVisibility(View.GONE);
                    dialogButtonFinMatch.setVisibility(View.GONE);
                    btnProtocoleChangementCote.setVisibility(View.GONE);
                    btnProtocoleResetScore.setVisibility(View.GONE);
                    btnProtocoleEditScore.setVisibility(View.GONE);
                    btnProtocoleChangementService.setVisibility(View.GONE);
                    btnProtocoleRotationEquipe.setVisibility(View.GONE);
                    btnProtocolePositionnementJoueur.setVisibility(View.GONE);
                    btnProtocolePauseMatch.setVisibility(View.GONE);
                    btnProtocoleReprendreMatch.setVisibility(View.GONE);
                    btnProtocoleCorrection.setVisibility(View.GONE);
                    dialogButtonForfait.setVisibility(View.GONE);
                    break;
                // An unrecognised caller keeps only cancel, comment and end of match.
                default:
                    dialogButtonModificationNumero.setVisibility(View.GONE);
                    dialogButtonReclamation.setVisibility(View.GONE);
                    btnProtocoleChangementCote.setVisibility(View.GONE);
                    btnProtocoleResetScore.setVisibility(View.GONE);
                    btnProtocoleEditScore.setVisibility(View.GONE);
                    btnProtocoleChangementService.setVisibility(View.GONE);
                    btnProtocoleRotationEquipe.setVisibility(View.GONE);
                    btnProtocolePositionnementJoueur.setVisibility(View.GONE);
                    btnProtocolePauseMatch.setVisibility(View.GONE);
                    btnProtocoleReprendreMatch.setVisibility(View.GONE);
                    btnProtocoleCorrection.setVisibility(View.GONE);
                    dialogButtonForfait.setVisibility(View.GONE);
                    break;
            }
            //endregion

            //region LISTENERS
            dialogButtonAnnuler.setOnClickListener(clickedView -> closeDialogProtocole());

            // The handlers that open another dialog show it first and then close the menu. The new
            // dialog is a separate window, so dismissing the menu doesn't affect it.
            dialogButtonReclamation.setOnClickListener(clickedView -> {
                showReclamationDialog();
                closeDialogProtocole();
            });

            dialogButtonFinMatch.setOnClickListener(clickedView -> {
                showFinMatchDialog();
                closeDialogProtocole();
            });

            dialogButtonCommentaire.setOnClickListener(clickedView -> {
                showCommentaireDialog();
                closeDialogProtocole();
            });

            dialogButtonForfait.setOnClickListener(clickedView -> {
                showForfaitDialog();
                closeDialogProtocole();
            });

            // Switches the host into player-number editing through IProtocoleModificationJoueur.
            // This button is visible only in placement or composition, under the conditions above.
            dialogButtonModificationNumero.setOnClickListener(clickedView -> {
                ((IProtocoleModificationJoueur)getActivity()).activeModification(true);
                closeDialogProtocole();
            });

            // The false argument is passed as is to the host's side switch, and the menu then
            // closes.
            btnProtocoleChangementCote.setOnClickListener(clickedView -> {
                ((FeuilleMatchActivity)getActivity()).switchTeamSide(false);
                closeDialogProtocole();
            });

            // Asks the host to reset the current set's score, passing 0 for both score values.
            btnProtocoleResetScore.setOnClickListener(clickedView -> {
                ((FeuilleMatchActivity)getActivity()).editScoreSet(null, false, 0, 0);
                closeDialogProtocole();
            });

            btnProtocoleEditScore.setOnClickListener(clickedView -> {
                ((FeuilleMatchActivity)getActivity()).showEditScoreDialog();
                closeDialogProtocole();
            });

            btnProtocoleChangementService.setOnClickListener(clickedView -> {
                ((FeuilleMatchActivity)getActivity()).switchTeamService(false);
                closeDialogProtocole();
            });

            btnProtocoleRotationEquipe.setOnClickListener(clickedView -> {
                showRotationEquipeDialog();
                closeDialogProtocole();
            });

            btnProtocolePositionnementJoueur.setOnClickListener(clickedView -> {
                ((FeuilleMatchActivity)getActivity()).setPlayerPosition();
                closeDialogProtocole();
            });

            // The pause and resume buttons call the same host method with true or false. Only one
            // of them is visible in any match-sheet state.
            btnProtocolePauseMatch.setOnClickListener(clickedView -> {
                ((FeuilleMatchActivity)getActivity()).interruptionMatch(true);
                closeDialogProtocole();
            });

            btnProtocoleReprendreMatch.setOnClickListener(clickedView -> {
                ((FeuilleMatchActivity)getActivity()).interruptionMatch(false);
                closeDialogProtocole();
            });

            btnProtocoleCorrection.setOnClickListener(clickedView -> {
                showCorrectionDialog();
                closeDialogProtocole();
            });
            
            protocoleDialog.show();
            //endregion

        }
    }

    /**
     * Ferme la fenetre de protocole
     */
    public void closeDialogProtocole()
    {
        // Dismisses first so the menu disappears even when a handler has just opened another
        // dialog. Then it detaches the listeners listed below.
        protocoleDialog.dismiss();
        dialogButtonAnnuler.setOnClickListener(null);
        dialogButtonFinMatch.setOnClickListener(null);
        dialogButtonReclamation.setOnClickListener(null);
        dialogButtonCommentaire.setOnClickListener(null);
        dialogButtonForfait.setOnClickListener(null);
        dialogButtonModificationNumero.setOnClickListener(null);
        btnProtocoleChangementCote.setOnClickListener(null);
        btnProtocoleChangementService.setOnClickListener(null);
        btnProtocoleRotationEquipe.setOnClickListener(null);
        btnProtocolePositionnementJoueur.setOnClickListener(null);
        btnProtocolePauseMatch.setOnClickListener(null);
        btnProtocoleReprendreMatch.setOnClickListener(null);
        btnProtocoleCorrection.setOnClickListener(null);
    }
    //endregion
}
