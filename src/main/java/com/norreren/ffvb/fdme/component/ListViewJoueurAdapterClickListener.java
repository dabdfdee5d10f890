/*
 * Binds the inputs of one player's edit dialog (number, names, licence, the two check boxes and
 * the signature image) to that row's position, team and licensee values. A click then passes all
 * of them to the adapter's editPlayer in one call.
 */
package com.norreren.ffvb.fdme.component;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.norreren.ffvb.fdme.model.PreMatchTeam;

// Forwards clicks to the adapter's edit player dialog handler with the captured values
public final class ListViewJoueurAdapterClickListener implements View.OnClickListener {
   public final ListViewJoueurAdapter adapter;
   public final EditText numbertxt;
   public final EditText lastnametxt;
   public final EditText firstnametxt;
   public final EditText licencetxt;
   public final int position;
   public final CheckBox chkPI;
   public final ImageView signature;
   public final Long licenseeID;
   public final PreMatchTeam team;
   public final int licensee;
   public final CheckBox chkLibero;
   public final ListViewJoueurAdapter listAdapter;
   public final String finalResumeJoueur;
   public final FFVBDialog dialog;

   /**
    * Many parameters share a type: four EditText, two CheckBox, two ListViewJoueurAdapter, and the
    * int pair position and licensee. A swap among them compiles but changes behaviour. licenseeID
    * is a boxed Long, so unlike licensee it can hold null.
    */
   public ListViewJoueurAdapterClickListener(ListViewJoueurAdapter adapter, EditText numbertxt, EditText lastnametxt, EditText firstnametxt, EditText licencetxt, int position, CheckBox chkPI, ImageView signature, Long licenseeID, PreMatchTeam team, int licensee, CheckBox chkLibero, ListViewJoueurAdapter listAdapter, String finalResumeJoueur, FFVBDialog dialog) {
      this.adapter = adapter;
      this.numbertxt = numbertxt;
      this.lastnametxt = lastnametxt;
      this.firstnametxt = firstnametxt;
      this.licencetxt = licencetxt;
      this.position = position;
      this.chkPI = chkPI;
      this.signature = signature;
      this.licenseeID = licenseeID;
      this.team = team;
      this.licensee = licensee;
      this.chkLibero = chkLibero;
      this.listAdapter = listAdapter;
      this.finalResumeJoueur = finalResumeJoueur;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // The ints and strings are fixed when the listener is built, while the EditText and CheckBox
      // references are live views, so editPlayer reads what they hold at click time.
      this.adapter.editPlayer(this.numbertxt, this.lastnametxt, this.firstnametxt, this.licencetxt, this.position, this.chkPI, this.signature, this.licenseeID, this.team, this.licensee, this.chkLibero, this.listAdapter, this.finalResumeJoueur, this.dialog, view);
   }
}
