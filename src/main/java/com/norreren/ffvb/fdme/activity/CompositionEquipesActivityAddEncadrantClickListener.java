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

/**
 * Click listener for the add-encadrant dialog. All thirteen values are captured once in the
 * constructor, and the listener keeps them, including both activities and the dialog, reachable
 * for as long as a view holds it.
 */
public final class CompositionEquipesActivityAddEncadrantClickListener implements View.OnClickListener {
    public final CompositionEquipesActivity activity;
    public final EditText firstEditText;
    public final EditText secondEditText;
    public final EditText thirdEditText;
    public final Activity activity1;
    public final Spinner spinner;
    public final TabHost host;
    public final Match match;
    /**
     * Boxed Boolean, so it can hold null. It is passed on without unboxing here.
     */
    public final Boolean flag;
    public final CheckBox checkBox;
    public final ImageView imageView;
    public final ListViewEncadrantAdapter adapter;
    public final FFVBDialog dialog;

    public CompositionEquipesActivityAddEncadrantClickListener(CompositionEquipesActivity activity, EditText firstEditText, EditText secondEditText, EditText thirdEditText, Activity activity1, Spinner spinner, TabHost host, Match match, Boolean flag, CheckBox checkBox, ImageView imageView, ListViewEncadrantAdapter adapter, FFVBDialog dialog) {
        this.activity = activity;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.activity1 = activity1;
        this.spinner = spinner;
        this.host = host;
        this.match = match;
        this.flag = flag;
        this.checkBox = checkBox;
        this.imageView = imageView;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Parameters are positional and types repeat (three EditTexts), so swapping two fields
        // still compiles but passes the wrong widget. The clicked view goes last.
        this.activity._lambda$showAddEncadrantDialog$39$CompositionEquipesActivity(this.firstEditText, this.secondEditText, this.thirdEditText, this.activity1, this.spinner, this.host, this.match, this.flag, this.checkBox, this.imageView, this.adapter, this.dialog, view);
    }
}
