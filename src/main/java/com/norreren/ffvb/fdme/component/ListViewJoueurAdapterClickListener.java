package com.norreren.ffvb.fdme.component;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.norreren.ffvb.fdme.model.PreMatchTeam;

// Forwards clicks to the adapter's edit player dialog handler with the captured values
public final class ListViewJoueurAdapterClickListener implements View.OnClickListener {
   public final ListViewJoueurAdapter adapter;
   public final EditText firstEditText;
   public final EditText secondEditText;
   public final EditText thirdEditText;
   public final EditText fourthEditText;
   public final int firstIndex;
   public final CheckBox firstCheckBox;
   public final ImageView imageView;
   /**
    * Boxed Long, so it may be null; it is passed through unchanged.
    */
   public final Long identifier;
   public final PreMatchTeam team;
   public final int secondIndex;
   public final CheckBox secondCheckBox;
   public final ListViewJoueurAdapter otherAdapter;
   public final String text;
   public final FFVBDialog dialog;

   /**
    * Argument order must match the handler's parameter order. The two int indices, the two
    * adapters and the four EditTexts share types, so swapping them still compiles but changes
    * behaviour.
    */
   public ListViewJoueurAdapterClickListener(ListViewJoueurAdapter adapter, EditText firstEditText, EditText secondEditText, EditText thirdEditText, EditText fourthEditText, int firstIndex, CheckBox firstCheckBox, ImageView imageView, Long identifier, PreMatchTeam team, int secondIndex, CheckBox secondCheckBox, ListViewJoueurAdapter otherAdapter, String text, FFVBDialog dialog) {
      this.adapter = adapter;
      this.firstEditText = firstEditText;
      this.secondEditText = secondEditText;
      this.thirdEditText = thirdEditText;
      this.fourthEditText = fourthEditText;
      this.firstIndex = firstIndex;
      this.firstCheckBox = firstCheckBox;
      this.imageView = imageView;
      this.identifier = identifier;
      this.team = team;
      this.secondIndex = secondIndex;
      this.secondCheckBox = secondCheckBox;
      this.otherAdapter = otherAdapter;
      this.text = text;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // Every captured value is forwarded as given, with the clicked view appended last.
      this.adapter._lambda$showEditPlayerDialog$2$ListViewJoueurAdapter(this.firstEditText, this.secondEditText, this.thirdEditText, this.fourthEditText, this.firstIndex, this.firstCheckBox, this.imageView, this.identifier, this.team, this.secondIndex, this.secondCheckBox, this.otherAdapter, this.text, this.dialog, view);
   }
}
