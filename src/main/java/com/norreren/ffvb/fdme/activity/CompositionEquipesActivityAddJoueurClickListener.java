/*
 * Turns a click into a call to CompositionEquipesActivity.addJoueur, forwarding fourteen values
 * captured at construction plus the clicked view. It has the same shape as
 * CompositionEquipesActivityAddEncadrantClickListener: final fields filled once, then passed back
 * in constructor order by onClick. Nothing is checked or converted here, so validation and list
 * updates rest entirely with addJoueur.
 */
package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;

import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.component.ListViewJoueurAdapter;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.PreMatchTeam;

public final class CompositionEquipesActivityAddJoueurClickListener implements View.OnClickListener {
    public final CompositionEquipesActivity activity;
    public final EditText numberField;
    public final EditText lastNameField;
    public final EditText firstNameField;
    public final EditText licenceField;
    /**
     * The parameter order differs from the AddEncadrant listener: here sideG comes before
     * currentMatch and tabhost, while there it comes after them. A call copied between the two
     * classes must be reordered to match.
     */
    public final Boolean sideG;
    public final Match currentMatch;
    public final TabHost tabhost;
    public final Activity parentActivity;
    public final CheckBox checkBoxPieceIdentite;
    public final ImageView btnSignPieceIdentite;
    public final ListViewJoueurAdapter listViewAdapter;
    /**
     * checkBoxPieceIdentite and checkBoxLibero share a type, as do the four EditText fields. Only
     * their position in the constructor and the call tells them apart.
     */
    public final CheckBox checkBoxLibero;
    /**
     * Held alongside currentMatch. Both are model objects passed by reference, so addJoueur
     * receives the same instances this listener was built with.
     */
    public final PreMatchTeam preMatchTeam;
    public final FFVBDialog customAlertDialog;

    public CompositionEquipesActivityAddJoueurClickListener(CompositionEquipesActivity activity, EditText numberField, EditText lastNameField, EditText firstNameField, EditText licenceField, Boolean sideG, Match currentMatch, TabHost tabhost, Activity parentActivity, CheckBox checkBoxPieceIdentite, ImageView btnSignPieceIdentite, ListViewJoueurAdapter listViewAdapter, CheckBox checkBoxLibero, PreMatchTeam preMatchTeam, FFVBDialog customAlertDialog) {
        this.activity = activity;
        this.numberField = numberField;
        this.lastNameField = lastNameField;
        this.firstNameField = firstNameField;
        this.licenceField = licenceField;
        this.sideG = sideG;
        this.currentMatch = currentMatch;
        this.tabhost = tabhost;
        this.parentActivity = parentActivity;
        this.checkBoxPieceIdentite = checkBoxPieceIdentite;
        this.btnSignPieceIdentite = btnSignPieceIdentite;
        this.listViewAdapter = listViewAdapter;
        this.checkBoxLibero = checkBoxLibero;
        this.preMatchTeam = preMatchTeam;
        this.customAlertDialog = customAlertDialog;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is the only argument not fixed at construction. All the others are the
        // final fields, in the order the constructor took them.
        this.activity.addJoueur(this.numberField, this.lastNameField, this.firstNameField, this.licenceField, this.sideG, this.currentMatch, this.tabhost, this.parentActivity, this.checkBoxPieceIdentite, this.btnSignPieceIdentite, this.listViewAdapter, this.checkBoxLibero, this.preMatchTeam, this.customAlertDialog, view);
    }
}
