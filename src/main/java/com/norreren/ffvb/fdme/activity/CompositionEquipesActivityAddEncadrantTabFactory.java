package com.norreren.ffvb.fdme.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.norreren.ffvb.fdme.component.FFVBDialog;

import java.util.List;

/**
 * Tab content factory for the add-encadrant dialog. It holds the button, dialog and two lists
 * given at construction and hands content creation back to the activity.
 */
public final class CompositionEquipesActivityAddEncadrantTabFactory implements TabHost.TabContentFactory {
    public final CompositionEquipesActivity activity;
    public final Button button;
    public final FFVBDialog dialog;
    public final List firstList;
    public final List secondList;

    public CompositionEquipesActivityAddEncadrantTabFactory(CompositionEquipesActivity activity, Button button, FFVBDialog dialog, List firstList, List secondList) {
        this.activity = activity;
        this.button = button;
        this.dialog = dialog;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    @Override
    public final View createTabContent(String str) {
        // Argument order must match the activity method's parameters. The tab tag is passed last.
        return this.activity._lambda$showAddEncadrantDialog$33$CompositionEquipesActivity(this.button, this.dialog, this.firstList, this.secondList, str);
    }
}
