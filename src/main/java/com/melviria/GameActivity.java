/*
 * Launches the game, giving the activity chain its edit field for text input and registering
 * NotificationPublisher for local notifications.
 */
package com.melviria;

import android.os.Bundle;

/**
 * The launcher: the leaf of the activity chain. It gives the chain its edit field and registers
 * the notification publisher, as RBNotificationsActivity asks.
 */
public class GameActivity extends RBChartboostActivity {
    /**
     * NotificationPublisher posts on the channel whose id is this name followed by
     * RBNotificationsActivity.CHANNEL_ID_SUFFIX.
     */
    public static final String APP_NAME = "melviria";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showGL moves this field into its layout, and showKeyboard types into it.
        RBEditText edit = new RBEditText(this);
        setContentView(edit);
        setEditText(edit);
        registerNotificationPublisher(NotificationPublisher.class, APP_NAME, "Melviria", "Game notifications");
    }
}
