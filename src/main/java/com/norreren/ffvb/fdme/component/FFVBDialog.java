package com.norreren.ffvb.fdme.component;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's dialog, built with the R.style.cust_dialog theme; callers set its content view.
 */
public class FFVBDialog extends Dialog {

    public FFVBDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
