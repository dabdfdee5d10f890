package com.norreren.ffvb.fdme.activity;

import android.widget.EditText;
import android.widget.TabHost;

import com.norreren.ffvb.fdme.component.FFVBDialog;

/**
 * Tab change listener for the add-joueur dialog. The host, dialog and three text fields are fixed
 * when the listener is built, so a field reassigned later is not seen here.
 */
public final class CompositionEquipesActivityAddJoueurTabChangeListener implements TabHost.OnTabChangeListener {
    public final CompositionEquipesActivity activity;
    public final TabHost host;
    public final FFVBDialog dialog;
    public final EditText firstEditText;
    public final EditText secondEditText;
    public final EditText thirdEditText;

    public CompositionEquipesActivityAddJoueurTabChangeListener(CompositionEquipesActivity activity, TabHost host, FFVBDialog dialog, EditText firstEditText, EditText secondEditText, EditText thirdEditText) {
        this.activity = activity;
        this.host = host;
        this.dialog = dialog;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
    }

    @Override
    public final void onTabChanged(String str) {
        // The new tab's tag goes last, after the captured views, in the order the activity method
        // declares.
        this.activity._lambda$showAddJoueurDialog$26$CompositionEquipesActivity(this.host, this.dialog, this.firstEditText, this.secondEditText, this.thirdEditText, str);
    }
}
