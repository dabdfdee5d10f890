/*
 * Builds tab content by delegating to CompositionEquipesActivity.createAddJoueurTab with a button,
 * a dialog, sideG, currentMatch and the tousLesJoueurs list, all fixed at construction. Unlike the
 * AddEncadrant tab factory, it also carries sideG and currentMatch.
 */
package com.norreren.ffvb.fdme.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.model.Match;

import java.util.List;

public final class CompositionEquipesActivityAddJoueurTabFactory implements TabHost.TabContentFactory {
    public final CompositionEquipesActivity activity;
    public final Button buttonNouveauLicensee;
    public final FFVBDialog customAlertDialog;
    public final Boolean sideG;
    public final Match currentMatch;
    public final List tousLesJoueurs;

    public CompositionEquipesActivityAddJoueurTabFactory(CompositionEquipesActivity activity, Button buttonNouveauLicensee, FFVBDialog customAlertDialog, Boolean sideG, Match currentMatch, List tousLesJoueurs) {
        this.activity = activity;
        this.buttonNouveauLicensee = buttonNouveauLicensee;
        this.customAlertDialog = customAlertDialog;
        this.sideG = sideG;
        this.currentMatch = currentMatch;
        this.tousLesJoueurs = tousLesJoueurs;
    }

    @Override
    public final View createTabContent(String tab) {
        // TabHost passes the tag of the tab it is asking for, and that tag goes in as the last
        // argument.
        return this.activity.createAddJoueurTab(this.buttonNouveauLicensee, this.customAlertDialog, this.sideG, this.currentMatch, this.tousLesJoueurs, tab);
    }
}
