/*
 * Turns background download state broadcasts into log lines and toasts. Each state is first
 * written to a Crashlytics custom key together with the current time. The started and complete
 * states then show a long toast, while the progress state is only logged.
 */
package com.norreren.ffvb.fdme.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.activity.FFVBActivity;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.utils.DateTimeUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

public class DownloadStateReceiver extends BroadcastReceiver {
    public static final String LOG_TAG = "DownloadStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // 1 = démarré, 2 = en cours, 3 = terminé
            int state = intent.getIntExtra(Constants.EXTENDED_DATA_STATUS, Constants.STATE_ACTION_COMPLETE);
            // Crashlytics keeps one value per key, so only the latest state and its time are
            // reported.
            FirebaseCrashlytics.getInstance().setCustomKey("download-state-receiver", DateTimeUtils.getString(new Date()) + " : State => " + state);
            switch (state) {
                case Constants.STATE_ACTION_STARTED:
                    Log.d(LOG_TAG, "State: STARTED");
                    FFVBActivity.showToastMessage(context, R.string.background_task_start, Toast.LENGTH_LONG);
                    break;
                case Constants.STATE_ACTION_PROGRESS:
                    Log.d(LOG_TAG, "State: IN PROGRESS");
                    break;
                case Constants.STATE_ACTION_COMPLETE:
                    Log.d(LOG_TAG, "State: COMPLETE");
                    FFVBActivity.showToastMessage(context, R.string.background_task_end, Toast.LENGTH_LONG);
                    break;
            }

        } catch (Exception e) {
            // Any exception is only logged at debug level, and the broadcast is dropped.
            Log.d(LOG_TAG, "onReceive: failed");
        }
    }
}
