/*
 * Adapts a click into a call to CompositionEquipesActivity.addEncadrant, carrying every widget,
 * model object and dialog that call needs. The constructor captures those values once, and onClick
 * passes them back in constructor order with the clicked view appended last. The listener keeps no
 * state of its own and does no work, so any change to what a click does belongs in addEncadrant.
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
import com.norreren.ffvb.fdme.component.ListViewEncadrantAdapter;
import com.norreren.ffvb.fdme.model.Match;

public final class CompositionEquipesActivityAddEncadrantClickListener implements View.OnClickListener {
    public final CompositionEquipesActivity activity;
    public final EditText lastNameField;
    public final EditText firstNameField;
    public final EditText licenceField;
    public final Activity parentActivity;
    public final Spinner encadrementType;
    public final TabHost tabhost;
    public final Match currentMatch;
    /**
     * A boxed Boolean, so null can be stored here; this class never unboxes it and forwards null
     * unchanged.
     */
    public final Boolean sideG;
    public final CheckBox checkBoxPieceIdentite;
    public final ImageView btnSignPieceIdentite;
    public final ListViewEncadrantAdapter listViewAdapter;
    public final FFVBDialog customAlertDialog;

    public CompositionEquipesActivityAddEncadrantClickListener(CompositionEquipesActivity activity, EditText lastNameField, EditText firstNameField, EditText licenceField, Activity parentActivity, Spinner encadrementType, TabHost tabhost, Match currentMatch, Boolean sideG, CheckBox checkBoxPieceIdentite, ImageView btnSignPieceIdentite, ListViewEncadrantAdapter listViewAdapter, FFVBDialog customAlertDialog) {
        this.activity = activity;
        this.lastNameField = lastNameField;
        this.firstNameField = firstNameField;
        this.licenceField = licenceField;
        this.parentActivity = parentActivity;
        this.encadrementType = encadrementType;
        this.tabhost = tabhost;
        this.currentMatch = currentMatch;
        this.sideG = sideG;
        this.checkBoxPieceIdentite = checkBoxPieceIdentite;
        this.btnSignPieceIdentite = btnSignPieceIdentite;
        this.listViewAdapter = listViewAdapter;
        this.customAlertDialog = customAlertDialog;
    }

    @Override
    public final void onClick(View view) {
        // The fields are final, so every click sends the objects fixed at construction. Only the
        // EditText objects are held, not their text, so the listener copies nothing the user
        // typed.
        this.activity.addEncadrant(this.lastNameField, this.firstNameField, this.licenceField, this.parentActivity, this.encadrementType, this.tabhost, this.currentMatch, this.sideG, this.checkBoxPieceIdentite, this.btnSignPieceIdentite, this.listViewAdapter, this.customAlertDialog, view);
    }
}
