package com.norreren.ffvb.fdme.activity;

import android.view.View;
import android.widget.ImageView;

import com.norreren.ffvb.fdme.component.FFVBDialog;

/**
 * Click listener for the give-penalty dialog. The int and boolean values are copied at
 * construction, so later changes to the originals are not seen here.
 */
public final class FeuilleMatchActivityGivePenaltyClickListener implements View.OnClickListener {
    public final FeuilleMatchActivity activity;
    public final String name;
    public final boolean enabled;
    public final int index;
    public final String label;
    public final int count;
    public final int team;
    public final FFVBDialog dialog;
    public final ImageView imageView;
    public final ImageView imageView1;
    public final ImageView imageView2;
    public final ImageView imageView3;

    public FeuilleMatchActivityGivePenaltyClickListener(FeuilleMatchActivity activity, String name, boolean enabled, int index, String label, int count, int team, FFVBDialog dialog, ImageView imageView, ImageView imageView1, ImageView imageView2, ImageView imageView3) {
        this.activity = activity;
        this.name = name;
        this.enabled = enabled;
        this.index = index;
        this.label = label;
        this.count = count;
        this.team = team;
        this.dialog = dialog;
        this.imageView = imageView;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
    }

    @Override
    public final void onClick(View view) {
        // Four ImageViews and three ints share types, so keep the order aligned with the activity
        // method's parameters. The clicked view goes last.
        this.activity._lambda$showGivePenality$39$FeuilleMatchActivity(this.name, this.enabled, this.index, this.label, this.count, this.team, this.dialog, this.imageView, this.imageView1, this.imageView2, this.imageView3, view);
    }
}
