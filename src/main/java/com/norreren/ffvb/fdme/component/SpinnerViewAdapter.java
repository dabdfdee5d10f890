/*
 * Supplies strings to a spinner whose drop-down rows are built fresh each time instead of being
 * reused.
 */
package com.norreren.ffvb.fdme.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class SpinnerViewAdapter extends ArrayAdapter<String> {
    public SpinnerViewAdapter(Context ctx, int textViewResourceId, List<String> objects) {
        super(ctx, textViewResourceId, objects);
    }

    // Affects opened state of the spinner
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Passing null in place of convertView makes the base class inflate a new row for every
        // position, so no recycled row carries over earlier state.
        return super.getDropDownView(position, null, parent);
    }
}
