/*
 * Turns a scheduled alarm broadcast into a notification: it reads the id and message extras,
 * builds a tap action that opens GameActivity, and posts under that id, replacing any earlier
 * notification with the same id.
 */
package com.melviria;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that ScheduleLocalNotification sets and shows its message, with its id, on
 * the channel that createNotificationChannel made. Tapping it opens the game.
 */
public class NotificationPublisher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra gives 0, so all such alarms share one notification slot.
        int id = intent.getIntExtra(RBNotificationsActivity.NOTIFICATION_ID, 0);
        String message = intent.getStringExtra(RBNotificationsActivity.NOTIFICATION_MESSAGE);

        Intent open = new Intent(context, GameActivity.class);
        // The id is also the request code, so each id keeps its own PendingIntent, which
        // FLAG_UPDATE_CURRENT updates in place.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context, GameActivity.APP_NAME + RBNotificationsActivity.CHANNEL_ID_SUFFIX)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
