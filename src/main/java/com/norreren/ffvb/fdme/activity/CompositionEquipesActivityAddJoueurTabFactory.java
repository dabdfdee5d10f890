package com.norreren.ffvb.fdme.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.model.Match;

import java.util.List;

/**
 * Tab content factory for the add-joueur dialog, holding the button, dialog, flag, match and
 * player list given at construction.
 */
public final class CompositionEquipesActivityAddJoueurTabFactory implements TabHost.TabContentFactory {
    public final CompositionEquipesActivity activity;
    public final Button button;
    public final FFVBDialog dialog;
    public final Boolean flag;
    public final Match match;
    public final List players;

    public CompositionEquipesActivityAddJoueurTabFactory(CompositionEquipesActivity activity, Button button, FFVBDialog dialog, Boolean flag, Match match, List players) {
        this.activity = activity;
        this.button = button;
        this.dialog = dialog;
        this.flag = flag;
        this.match = match;
        this.players = players;
    }

    @Override
    public final View createTabContent(String str) {
        // Each call passes the same captured references with the requested tab tag last. Nothing
        // is cached here.
        return this.activity._lambda$showAddJoueurDialog$20$CompositionEquipesActivity(this.button, this.dialog, this.flag, this.match, this.players, str);
    }
}
