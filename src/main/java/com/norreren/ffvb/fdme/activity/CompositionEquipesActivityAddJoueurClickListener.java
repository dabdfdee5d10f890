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

/**
 * Click listener for the add-joueur dialog. Fifteen values are captured at construction, including
 * four text fields and two checkboxes.
 */
public final class CompositionEquipesActivityAddJoueurClickListener implements View.OnClickListener {
    public final CompositionEquipesActivity activity;
    public final EditText firstEditText;
    public final EditText secondEditText;
    public final EditText thirdEditText;
    public final EditText fourthEditText;
    public final Boolean flag;
    public final Match match;
    public final TabHost host;
    public final Activity activity1;
    public final CheckBox checkBox;
    public final ImageView imageView;
    public final ListViewJoueurAdapter adapter;
    /**
     * checkBox and checkBox1 share a type, as do the four EditText fields. Only their position in
     * the constructor and the call tells them apart.
     */
    public final CheckBox checkBox1;
    public final PreMatchTeam team;
    public final FFVBDialog dialog;

    public CompositionEquipesActivityAddJoueurClickListener(CompositionEquipesActivity activity, EditText firstEditText, EditText secondEditText, EditText thirdEditText, EditText fourthEditText, Boolean flag, Match match, TabHost host, Activity activity1, CheckBox checkBox, ImageView imageView, ListViewJoueurAdapter adapter, CheckBox checkBox1, PreMatchTeam team, FFVBDialog dialog) {
        this.activity = activity;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.fourthEditText = fourthEditText;
        this.flag = flag;
        this.match = match;
        this.host = host;
        this.activity1 = activity1;
        this.checkBox = checkBox;
        this.imageView = imageView;
        this.adapter = adapter;
        this.checkBox1 = checkBox1;
        this.team = team;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Forwards every captured value in declaration order, then the clicked view. Reordering
        // fields here or in the constructor still compiles but hands the activity the wrong
        // widget.
        this.activity._lambda$showAddJoueurDialog$27$CompositionEquipesActivity(this.firstEditText, this.secondEditText, this.thirdEditText, this.fourthEditText, this.flag, this.match, this.host, this.activity1, this.checkBox, this.imageView, this.adapter, this.checkBox1, this.team, this.dialog, view);
    }
}
