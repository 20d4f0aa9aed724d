/*
 * Checks local notifications in GameActivity under Robolectric. Scheduling sets one RTC_WAKEUP
 * alarm per message, and each alarm's intent carries a notification id. Firing an alarm posts that
 * message on the app's channel under the same id. A pause followed by a resume cancels every alarm
 * and shown notification and empties the "rb_notification_ids" preferences, so ids start again
 * from the same value. A second test registers a null publisher and expects a warning instead of
 * an alarm.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * The channel id the activity must have created by the end of setup; it is checked at launch
     * and again on the posted notification.
     */
    private static final String CHANNEL = "melviria_rb_app_notification_channel_suffix";

    @Test
    public void aScheduledAlarmShowsItsNotificationAndResumeCancelsAll() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(notifications.getNotificationChannel(CHANNEL));

        // Times are passed in seconds and are asserted in milliseconds below, so 2000000000
        // becomes 2000000000000.
        Engine.call(() -> game.ScheduleLocalNotification("Come back", 2000000000L));
        Engine.call(() -> game.ScheduleLocalNotification("Later", 2000000600L));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // The next scheduled alarm is the earliest one, "Come back" at 2000000000, not "Later" at
        // 2000000600.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(2000000000000L, alarm.getTriggerAtMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(2, intent.getIntExtra(RBNotificationsActivity.NOTIFICATION_ID, 0));

        // The alarm fires: the publisher shows the message under its id on the channel.
        alarm.operation.send();
        // send() only queues the broadcast, so the main looper must be idled before the publisher
        // has posted anything.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(2);
        assertEquals("Come back", shadowOf(shown).getContentText());
        assertEquals(CHANNEL, shown.getChannelId());

        // A resume cancels the stored alarms and the shown notifications, and forgets the ids.
        controller.pause().resume();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(game.getSharedPreferences("rb_notification_ids", 0).getAll().isEmpty());
        Engine.call(() -> game.ScheduleLocalNotification("Again", 2000000000L));
        // Because the stored ids were cleared, the next alarm gets request code 2 again, the same
        // id the first message got.
        assertEquals(2, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void withoutAPublisherSchedulingOnlyWarns() throws Exception {
        GameActivity game = Engine.launch();
        // A null publisher leaves nothing to target an alarm at, so scheduling must log and return
        // without touching AlarmManager.
        game.registerNotificationPublisher(null, GameActivity.APP_NAME, "Melviria", "Game notifications");
        Engine.call(() -> game.ScheduleLocalNotification("Come back", 2000000000L));
        assertNull(shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // The warning is found by level and message prefix under the "rb-app" log tag, so the
        // wording after the prefix can change freely.
        assertTrue(ShadowLog.getLogsForTag("rb-app").stream().anyMatch(item ->
            item.type == android.util.Log.WARN && item.msg.startsWith("Local notifications: can't schedule")));
    }
}
