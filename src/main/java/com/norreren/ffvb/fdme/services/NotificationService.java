/*
 * Schedules and shows a reminder notification about sending match results. scheduleReminderNotif
 * sets an alarm that, after the given delay, sends a broadcast back to this receiver. onReceive
 * then posts the notification under the id carried in that intent.
 */
package com.norreren.ffvb.fdme.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norreren.ffvb.fdme.R;

public class NotificationService extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification-fdme";

    public static void scheduleReminderNotif(Context context, int durationMs) {

        Intent notificationIntent = new Intent(context, NotificationService.class);
        notificationIntent.putExtra(NOTIFICATION_ID, 1);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so AlarmManager.set
        // replaces any earlier pending reminder instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Elapsed time since boot keeps counting during sleep, and the wakeup type wakes the
        // device. A durationMs of 60000 fires about a minute later.
        long futureInMillis = SystemClock.elapsedRealtime() + durationMs;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        remindSendMatchResult(context, id);
    }

    private void remindSendMatchResult(Context context, int id) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_ffvb)
                .setContentTitle(context.getString(R.string.ffvb))
                .setContentText(context.getString(R.string.ffvb_envoi_resultat))
                .build();
        // Reusing an id replaces a reminder that is still shown instead of stacking another. An
        // intent without the extra uses id 0.
        notificationManager.notify(id, notification);
    }
}
