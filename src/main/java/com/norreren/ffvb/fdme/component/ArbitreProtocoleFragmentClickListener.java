/*
 * Captures the fragment together with the views and set of one rotation dialog when it is built,
 * so that one click can pass all of them to the fragment's rotateSelectedTeamLeft in a single
 * call.
 */
package com.norreren.ffvb.fdme.component;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norreren.ffvb.fdme.model.Set;

// Forwards clicks to the fragment's rotation dialog handler with the captured views
public final class ArbitreProtocoleFragmentClickListener implements View.OnClickListener {
   public final ArbitreProtocoleFragment fragment;
   public final Button buttonTeamRight;
   public final Set currentSet;
   public final FFVBDialog rotationEquipeDialog;
   public final ImageView buttonRotationLeft;
   public final ImageView buttonRotationRight;
   public final Button buttonAnnuler;
   public final Button buttonTeamLeft;

   /**
    * Three of these parameters are Button (buttonTeamRight, buttonAnnuler, buttonTeamLeft) and two
    * are ImageView, so passing them in the wrong order still compiles but swaps the views the
    * handler works on.
    */
   public ArbitreProtocoleFragmentClickListener(ArbitreProtocoleFragment fragment, Button buttonTeamRight, Set currentSet, FFVBDialog rotationEquipeDialog, ImageView buttonRotationLeft, ImageView buttonRotationRight, Button buttonAnnuler, Button buttonTeamLeft) {
      this.fragment = fragment;
      this.buttonTeamRight = buttonTeamRight;
      this.currentSet = currentSet;
      this.rotationEquipeDialog = rotationEquipeDialog;
      this.buttonRotationLeft = buttonRotationLeft;
      this.buttonRotationRight = buttonRotationRight;
      this.buttonAnnuler = buttonAnnuler;
      this.buttonTeamLeft = buttonTeamLeft;
   }

   @Override
   public final void onClick(View view) {
      // Arguments keep the constructor's order, with the tapped view added last.
      this.fragment.rotateSelectedTeamLeft(this.buttonTeamRight, this.currentSet, this.rotationEquipeDialog, this.buttonRotationLeft, this.buttonRotationRight, this.buttonAnnuler, this.buttonTeamLeft, view);
   }
}
