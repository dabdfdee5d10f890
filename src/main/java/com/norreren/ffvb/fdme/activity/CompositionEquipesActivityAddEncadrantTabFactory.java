/*
 * Supplies tab content to a TabHost by delegating to
 * CompositionEquipesActivity.createAddEncadrantTab. The button, dialog and two lists it passes are
 * fixed at construction. The two lists are raw List references shared with the caller, not copies.
 */
package com.norreren.ffvb.fdme.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.norreren.ffvb.fdme.component.FFVBDialog;

import java.util.List;

public final class CompositionEquipesActivityAddEncadrantTabFactory implements TabHost.TabContentFactory {
    public final CompositionEquipesActivity activity;
    public final Button buttonNouveauLicensee;
    public final FFVBDialog customAlertDialog;
    public final List collectif;
    public final List licenseesTmpIdMerge;

    public CompositionEquipesActivityAddEncadrantTabFactory(CompositionEquipesActivity activity, Button buttonNouveauLicensee, FFVBDialog customAlertDialog, List collectif, List licenseesTmpIdMerge) {
        this.activity = activity;
        this.buttonNouveauLicensee = buttonNouveauLicensee;
        this.customAlertDialog = customAlertDialog;
        this.collectif = collectif;
        this.licenseesTmpIdMerge = licenseesTmpIdMerge;
    }

    @Override
    public final View createTabContent(String tab) {
        // TabHost passes the tag of the tab whose content it needs, and that tag is appended as
        // the last argument.
        return this.activity.createAddEncadrantTab(this.buttonNouveauLicensee, this.customAlertDialog, this.collectif, this.licenseesTmpIdMerge, tab);
    }
}
