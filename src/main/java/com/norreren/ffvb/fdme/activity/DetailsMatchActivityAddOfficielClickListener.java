/*
 * Forwards a click to DetailsMatchActivity.addOfficiel instead of CompositionEquipesActivity, but
 * otherwise follows the pattern of the other click listeners here. Every value the call needs is
 * fixed in final fields by the constructor, and onClick passes them back in constructor order with
 * the clicked view appended. Its argument list mirrors the AddEncadrant listener without sideG,
 * with officielSpinner in the place of encadrementType.
 */
package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.component.ListViewOfficielAdapter;
import com.norreren.ffvb.fdme.model.Match;

public final class DetailsMatchActivityAddOfficielClickListener implements View.OnClickListener {
    /**
     * Typed as DetailsMatchActivity, so this listener can only be built for that activity and
     * cannot be reused with CompositionEquipesActivity.
     */
    public final DetailsMatchActivity activity;
    public final EditText lastNameField;
    public final EditText firstNameField;
    public final EditText licenseeNumberField;
    public final Activity parentActivity;
    public final Spinner officielSpinner;
    public final TabHost tabs;
    public final Match match;
    public final CheckBox pieceIdentity;
    public final ImageView signViewPieceIdentite;
    public final ListViewOfficielAdapter adapterOfficiel;
    public final FFVBDialog dialog;

    public DetailsMatchActivityAddOfficielClickListener(DetailsMatchActivity activity, EditText lastNameField, EditText firstNameField, EditText licenseeNumberField, Activity parentActivity, Spinner officielSpinner, TabHost tabs, Match match, CheckBox pieceIdentity, ImageView signViewPieceIdentite, ListViewOfficielAdapter adapterOfficiel, FFVBDialog dialog) {
        this.activity = activity;
        this.lastNameField = lastNameField;
        this.firstNameField = firstNameField;
        this.licenseeNumberField = licenseeNumberField;
        this.parentActivity = parentActivity;
        this.officielSpinner = officielSpinner;
        this.tabs = tabs;
        this.match = match;
        this.pieceIdentity = pieceIdentity;
        this.signViewPieceIdentite = signViewPieceIdentite;
        this.adapterOfficiel = adapterOfficiel;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The same Match instance given to the constructor reaches addOfficiel on every click.
        // Changes made to it elsewhere are therefore visible through this reference.
        this.activity.addOfficiel(this.lastNameField, this.firstNameField, this.licenseeNumberField, this.parentActivity, this.officielSpinner, this.tabs, this.match, this.pieceIdentity, this.signViewPieceIdentite, this.adapterOfficiel, this.dialog, view);
    }
}
