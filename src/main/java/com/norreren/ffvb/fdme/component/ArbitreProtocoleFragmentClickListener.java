package com.norreren.ffvb.fdme.component;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norreren.ffvb.fdme.model.Set;

// Forwards clicks to the fragment's rotation dialog handler with the captured views
public final class ArbitreProtocoleFragmentClickListener implements View.OnClickListener {
   public final ArbitreProtocoleFragment fragment;
   public final Button firstButton;
   public final Set set;
   public final FFVBDialog dialog;
   public final ImageView firstImageView;
   public final ImageView secondImageView;
   public final Button secondButton;
   public final Button thirdButton;

   /**
    * All references are held in final fields, so the fragment, set and dialog stay reachable as
    * long as the clicked view keeps this listener.
    */
   public ArbitreProtocoleFragmentClickListener(ArbitreProtocoleFragment fragment, Button firstButton, Set set, FFVBDialog dialog, ImageView firstImageView, ImageView secondImageView, Button secondButton, Button thirdButton) {
      this.fragment = fragment;
      this.firstButton = firstButton;
      this.set = set;
      this.dialog = dialog;
      this.firstImageView = firstImageView;
      this.secondImageView = secondImageView;
      this.secondButton = secondButton;
      this.thirdButton = thirdButton;
   }

   @Override
   public final void onClick(View view) {
      // The clicked view is passed last, after the captured values, in the exact order the
      // handler's parameters expect.
      this.fragment._lambda$showRotationEquipeDialog$10$ArbitreProtocoleFragment(this.firstButton, this.set, this.dialog, this.firstImageView, this.secondImageView, this.secondButton, this.thirdButton, view);
   }
}
