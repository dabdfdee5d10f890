package com.norreren.ffvb.fdme.component;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The app's dialog, built with the R.style.cust_dialog theme; callers set its content view.
 */
public class FFVBDialog extends AppCompatDialog {

    public FFVBDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
