/*
 * Relays TabHost tab switches to CompositionEquipesActivity.onAddJoueurTabChanged. With each
 * switch it passes the tab host, the dialog and three text fields, all captured when the listener
 * is built.
 */
package com.norreren.ffvb.fdme.activity;

import android.widget.EditText;
import android.widget.TabHost;

import com.norreren.ffvb.fdme.component.FFVBDialog;

public final class CompositionEquipesActivityAddJoueurTabChangeListener implements TabHost.OnTabChangeListener {
    public final CompositionEquipesActivity activity;
    public final TabHost tabhost;
    public final FFVBDialog customAlertDialog;
    public final EditText numberField;
    public final EditText lastNameField;
    public final EditText firstNameField;

    public CompositionEquipesActivityAddJoueurTabChangeListener(CompositionEquipesActivity activity, TabHost tabhost, FFVBDialog customAlertDialog, EditText numberField, EditText lastNameField, EditText firstNameField) {
        this.activity = activity;
        this.tabhost = tabhost;
        this.customAlertDialog = customAlertDialog;
        this.numberField = numberField;
        this.lastNameField = lastNameField;
        this.firstNameField = firstNameField;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // TabHost supplies the id of the newly selected tab. That id is passed last, after the
        // captured fields, so one method call carries both the new tab id and the widgets.
        this.activity.onAddJoueurTabChanged(this.tabhost, this.customAlertDialog, this.numberField, this.lastNameField, this.firstNameField, tabId);
    }
}
