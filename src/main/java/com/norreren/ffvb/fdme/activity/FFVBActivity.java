/*
 * Base class for the app's activities, plus static UI helpers that any activity can call. onCreate
 * caches the application object for subclasses. Both dialog builders do nothing when the given
 * activity is finishing, and neither dialog can be closed by a back press or an outside tap. The
 * toss dialog writes each team's side and service choice for the match's last set to storage, then
 * hands that set's getSet() value to an optional callback. The toast helpers log any exception
 * instead of throwing it, and the permission helpers report which of a fixed list of permissions
 * are not granted.
 */
package com.norreren.ffvb.fdme.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norreren.ffvb.fdme.FFVBApplication;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.SetTeamDAO;
import com.norreren.ffvb.fdme.interfaces.CallbackInt;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.Set;
import com.kyanogen.signatureview.SignatureView;

import java.util.ArrayList;
import java.util.List;

public abstract class FFVBActivity extends AppCompatActivity {

    protected FFVBApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cast to FFVBApplication so subclasses can use app directly from onCreate onward.
        app = (FFVBApplication) getApplicationContext();
    }

    public static void showDialogSignature(final Activity activity, final ImageView imageView){
        if(!activity.isFinishing()) {
            final FFVBDialog dialog = new FFVBDialog(activity, R.style.cust_dialog);
            // Looks up the platform "titleDivider" view by name at runtime; when the lookup
            // returns null, the recolouring below is skipped.
            View view = dialog.findViewById(activity.getResources().getIdentifier("titleDivider", "id", "android"));
            if(view != null){
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.whitegreyFFVB));
            }
            dialog.setContentView(R.layout.dialog_signature);
            dialog.setTitle(R.string.set_Signature);
            // With both cancel paths off, only the validate and cancel buttons below can close the
            // dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            final SignatureView signatureView = (SignatureView) dialog.findViewById(R.id.signature_view);
            ImageView buttonClear = (ImageView) dialog.findViewById(R.id.buttonClear);
            Button buttonModifSignature = (Button) dialog.findViewById(R.id.buttonModifSignature);
            Button buttonAnnulerSignature = (Button) dialog.findViewById(R.id.buttonAnnulerSignature);
            buttonClear.setOnClickListener(v -> signatureView.clearCanvas());
            buttonModifSignature.setOnClickListener(v -> {
                // An empty canvas is rejected with a toast and the dialog stays open, so imageView
                // only ever gets a non-empty signature.
                if (signatureView.isBitmapEmpty()) {
                    FFVBActivity.showToastMessage(activity, R.string.alert_signature_obligatoire, Toast.LENGTH_SHORT);
                } else {
                    // Copy the drawn signature into the target image
                    imageView.setImageBitmap(signatureView.getSignatureBitmap());
                    // Resource id 0 removes any background, leaving only the signature bitmap
                    // visible.
                    imageView.setBackgroundResource(0);
                    dialog.dismiss();
                }
            });
            // Cancelling leaves imageView exactly as it was before the dialog opened.
            buttonAnnulerSignature.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }
    }

    /**
     * @param activity activity
     * @param daoBase daoBase
     * @param setTeamDAO setTeamDAO
     * @param match match
     */
    public static void showTossDialog(final Activity activity, final DAOBase daoBase, final SetTeamDAO setTeamDAO, final Match match, final CallbackInt callback) {
        if(!activity.isFinishing()) {
            final FFVBDialog dialog = new FFVBDialog(activity, R.style.cust_dialog);
            View view = dialog.findViewById(activity.getResources().getIdentifier("titleDivider", "id", "android"));
            dialog.setContentView(R.layout.dialog_toss);
            dialog.setTitle(R.string.txt_protocole_toss);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            if(view != null) {
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.whitegreyFFVB));
            }
            final Button buttonSideEquipeLeft = (Button) dialog.findViewById(R.id.buttonSideEquipeLeft);
            final Button buttonSideEquipeRight = (Button) dialog.findViewById(R.id.buttonSideEquipeRight);
            final Button buttonServiceEquipeLeft = (Button) dialog.findViewById(R.id.buttonServiceEquipeLeft);
            final Button buttonServiceEquipeRight = (Button) dialog.findViewById(R.id.buttonServiceEquipeRight);
            Button buttonTossValide = (Button) dialog.findViewById(R.id.buttonTossValide);
            // Only the last set of the match is edited. An empty sets list makes this get(-1) call
            // throw IndexOutOfBoundsException.
            final Set setLastSet = match.getSets().get((match.getSets().size() - 1));
            // Each left button is labelled with the team whose side is "G", and each right button
            // with the team whose side is "D". If the local side is "D", the left buttons show the
            // visitor and the right buttons show the local team.
            buttonSideEquipeLeft.setText((setLastSet.getLocal().getSide().compareTo("G") == 0 ? setLastSet.getLocal() : setLastSet.getVisitor()).getName());
            buttonServiceEquipeLeft.setText((setLastSet.getLocal().getSide().compareTo("G") == 0 ? setLastSet.getLocal() : setLastSet.getVisitor()).getName());
            buttonSideEquipeRight.setText((setLastSet.getLocal().getSide().compareTo("D") == 0 ? setLastSet.getLocal() : setLastSet.getVisitor()).getName());
            buttonServiceEquipeRight.setText((setLastSet.getLocal().getSide().compareTo("D") == 0 ? setLastSet.getLocal() : setLastSet.getVisitor()).getName());
            // The left choices start selected, so validating without any tap keeps each team on
            // its current side and gives service to the left team.
            buttonSideEquipeLeft.setSelected(true);
            buttonServiceEquipeLeft.setSelected(true);
            // Each pair of listeners keeps its two buttons mutually exclusive: the tapped one is
            // selected at full opacity and the other is dimmed to half. Exactly one side and one
            // service button is therefore selected.
            buttonSideEquipeLeft.setOnClickListener(v -> {
                buttonSideEquipeLeft.setSelected(true);
                buttonSideEquipeLeft.setAlpha(1f);
                buttonSideEquipeRight.setSelected(false);
                buttonSideEquipeRight.setAlpha(0.5f);
            });
            buttonSideEquipeRight.setOnClickListener(v -> {
                buttonSideEquipeRight.setSelected(true);
                buttonSideEquipeRight.setAlpha(1f);
                buttonSideEquipeLeft.setSelected(false);
                buttonSideEquipeLeft.setAlpha(0.5f);
            });
            buttonServiceEquipeLeft.setOnClickListener(v -> {
                buttonServiceEquipeLeft.setSelected(true);
                buttonServiceEquipeLeft.setAlpha(1f);
                buttonServiceEquipeRight.setSelected(false);
                buttonServiceEquipeRight.setAlpha(0.5f);
            });
            buttonServiceEquipeRight.setOnClickListener(v -> {
                buttonServiceEquipeRight.setSelected(true);
                buttonServiceEquipeRight.setAlpha(1f);
                buttonServiceEquipeLeft.setSelected(false);
                buttonServiceEquipeLeft.setAlpha(0.5f);
            });
            buttonTossValide.setOnClickListener(v -> {
                // The button state is mapped back to teams through the side read before this
                // dialog. Example: local on "G", user picks the right side button and the left
                // service button. Local then gets service true and side "D", and the visitor gets
                // service false and side "G", so the teams swap.
                if (setLastSet.getLocal().getSide().compareTo("G") == 0) {
                    setLastSet.getLocal().setService(buttonServiceEquipeLeft.isSelected());
                    setLastSet.getVisitor().setService(buttonServiceEquipeRight.isSelected());
                    setLastSet.getLocal().setSide(buttonSideEquipeLeft.isSelected() ? "G" : "D");
                    setLastSet.getVisitor().setSide(buttonSideEquipeRight.isSelected() ? "G" : "D");
                } else {
                    setLastSet.getLocal().setService(buttonServiceEquipeRight.isSelected());
                    setLastSet.getVisitor().setService(buttonServiceEquipeLeft.isSelected());
                    setLastSet.getLocal().setSide(buttonSideEquipeRight.isSelected() ? "G" : "D");
                    setLastSet.getVisitor().setSide(buttonSideEquipeLeft.isSelected() ? "G" : "D");
                }
                // Both teams are updated between beginTransaction and endTransaction so the two
                // rows are written together.
                daoBase.beginTransaction();
                setTeamDAO.update(setLastSet.getLocal(), true);
                setTeamDAO.update(setLastSet.getVisitor(), true);
                daoBase.endTransaction();
                dialog.dismiss();
                // Listeners are cleared after dismissal, so later taps on these buttons do
                // nothing.
                buttonSideEquipeLeft.setOnClickListener(null);
                buttonSideEquipeRight.setOnClickListener(null);
                buttonServiceEquipeLeft.setOnClickListener(null);
                buttonServiceEquipeRight.setOnClickListener(null);

                // Launch Callback
                if( callback != null ){
                    callback.onActionFinished(setLastSet.getSet());
                }
            });
            dialog.show();
        }
    }

    /**
     * Context overloads show the toast whatever the state of the caller. Activity overloads skip
     * it while the activity is finishing. A call with an Activity argument binds to the Activity
     * overload at compile time.
     */
    public static void showToastMessage(final Context context, final int messageId, final int toastLength){
        try{
            Toast.makeText(context, messageId, toastLength).show();
        }catch(Exception ex){
            Log.e("FFVBActivity", "Unable to showToastMessage : " + ex);
        }
    }

    public static void showToastMessage(final Activity activity, final int messageId, final int toastLength){
        try{
            if(!activity.isFinishing()) {
                Toast.makeText(activity, messageId, toastLength).show();
            }
        }catch(Exception ex){
            Log.e("FFVBActivity", "Unable to showToastMessage : " + ex);
        }
    }

    public static void showToastMessage(final Activity activity, final String message, final int toastLength){
        try{
            if(!activity.isFinishing()) {
                Toast.makeText(activity, message, toastLength).show();
            }
        }catch(Exception ex){
            Log.e("FFVBActivity", "Unable to showToastMessage : " + ex);
        }
    }

    public static void showToastMessage(final Context context, final String message, final int toastLength){
        try{
            Toast.makeText(context, message, toastLength).show();
        }catch(Exception ex){
            Log.e("FFVBActivity", "Unable to showToastMessage : " + ex);
        }
    }

    /**
     * True only when checkPermissions finds no permission missing.
     */
    public static boolean hasPermissions(final Context context){
        return FFVBActivity.checkPermissions(context).size() == 0;
    }

    /**
     * Returns the subset of the five listed permissions that are not currently granted, in list
     * order. An empty list means all five are granted.
     */
    public static List<String> checkPermissions(final Context context){
        final String[] permissions = {Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.VIBRATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        List<String> permissionListToCheck = new ArrayList<>();
        for(String permission : permissions){
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                permissionListToCheck.add(permission);
            }
        }

        return permissionListToCheck;
    }
}
