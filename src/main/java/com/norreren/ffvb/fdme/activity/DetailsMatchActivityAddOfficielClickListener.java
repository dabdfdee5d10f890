package com.norreren.ffvb.fdme.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.norreren.ffvb.fdme.component.FFVBDialog;
import com.norreren.ffvb.fdme.component.ListViewOfficielAdapter;
import com.norreren.ffvb.fdme.model.Match;

/**
 * Click listener for the add-officiel dialog. It captures twelve values at construction and routes
 * the click back to DetailsMatchActivity.
 */
public final class DetailsMatchActivityAddOfficielClickListener implements View.OnClickListener {
    public final DetailsMatchActivity activity;
    public final EditText firstEditText;
    public final EditText secondEditText;
    public final EditText thirdEditText;
    public final Activity activity1;
    public final Spinner spinner;
    public final TabHost host;
    public final Match match;
    public final CheckBox checkBox;
    public final ImageView imageView;
    public final ListViewOfficielAdapter adapter;
    public final FFVBDialog dialog;

    public DetailsMatchActivityAddOfficielClickListener(DetailsMatchActivity activity, EditText firstEditText, EditText secondEditText, EditText thirdEditText, Activity activity1, Spinner spinner, TabHost host, Match match, CheckBox checkBox, ImageView imageView, ListViewOfficielAdapter adapter, FFVBDialog dialog) {
        this.activity = activity;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.activity1 = activity1;
        this.spinner = spinner;
        this.host = host;
        this.match = match;
        this.checkBox = checkBox;
        this.imageView = imageView;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The three EditTexts are interchangeable by type, so their order must follow the activity
        // method's parameters. The clicked view is appended last.
        this.activity._lambda$showAddOfficielDialog$16$DetailsMatchActivity(this.firstEditText, this.secondEditText, this.thirdEditText, this.activity1, this.spinner, this.host, this.match, this.checkBox, this.imageView, this.adapter, this.dialog, view);
    }
}
