package com.melviria;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/*
	Extend from this activity to send and receive local notifications
*/

public class RBNotificationsActivity extends RBAppCenterActivity
{
	private final String TAG = "RBNotificationsActivity";
	
	//suffix appended to the app name to form the notification channel id
	public static final String CHANNEL_ID_SUFFIX = "_rb_app_notification_channel_suffix";
	
	//message to be displayed by an instance of the publisher
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	
	//id of notification to be displayed by an instance of the publisher
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	//id of the last scheduled notification
	private int notification_id = 1;
	
	private Class notification_publisher = null;
	
	//strings describing notification channel when android version >= 8
	private String _appName;
	private String _channelName;
	private String _channelDescription;
	
	//java super functions
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PlatformInitNotifications(this.getClass() );
	}
	
	//registers a publisher that will be launched by scheduled notifications
	//must call from your game activity. Eg:
	//registerNotificationPublisher(TestsBasicPublisher.class,"tests_basic","Tests Basic","Channel for testing X");
	public void registerNotificationPublisher(
		Class publisherClass,
		String appName,
		String channelName,
		String channelDescription)
	{	
		// These values are read by createNotificationChannel and ScheduleLocalNotification. Until
		// a publisher is set, scheduling only logs a warning.
		this.notification_publisher = publisherClass;
		this._appName = appName;
		this._channelName = channelName;
		this._channelDescription = channelDescription;
	}
	
	/**
	 * The channel is created before super.onStart from the registered names, so
	 * registerNotificationPublisher has to run earlier, for example in onCreate.
	 */
	@Override
	protected void onStart()
	{	
		//create a notification channel if necessary
		createNotificationChannel();
		
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		
		super.onStop();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		//cancel all notifications on resume
		CancelAllLocalNotifications();
		// Restarting the numbering is possible because every stored alarm was just cancelled. The
		// counter is pre-incremented, so the next scheduled notification gets id 2.
		notification_id = 1;
		super.onResume();
	}
	
	//protected NDK functions should be prefixed by Platform
	private native void PlatformInitNotifications(Class self);
	
	// methods -----------------------------------
	//schedules a notification at the given time, in seconds since 1970
	public void ScheduleLocalNotification(
		String mess,
		long time_in_seconds)
	{
		//ensure the publisher has been registered
		if(notification_publisher != null)
		{
			Intent notificationIntent = new Intent(this, notification_publisher);
			notificationIntent.putExtra(NOTIFICATION_ID, ++notification_id);
			notificationIntent.putExtra(NOTIFICATION_MESSAGE, mess);
			
			// The id doubles as the request code, so each notification gets its own PendingIntent.
			// cancelScheduledNotifications rebuilds the same intent and request code to match it,
			// because extras are ignored when matching.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notification_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			//store id of notification so we can cancel it in onResume() if the user selects it from the panel
			saveNotificationId(notification_id);
			
			final AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// Converts seconds to milliseconds, so 90 seconds becomes 90000. RTC_WAKEUP wakes the
			// device when the alarm fires.
			am.set(AlarmManager.RTC_WAKEUP, time_in_seconds*1000l,pendingIntent);
		}
		else
		{
			Log.w("rb-app", "Local notifications: can't schedule without registered notifications publisher.\n"+
							"Call registerNotificationPublisher() from your GameActivity");
		}
	}
	
	private void saveNotificationId(int id)
	{
		//saves one id per scheduled notification
		SharedPreferences prefs = this.getSharedPreferences("rb_notification_ids",Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		
		// One entry per id, so id 3 is stored as "key_3" -> 3. commit writes synchronously.
		String key = "key_"+id;
		e.putInt(key,id);
		
		e.commit();
	}
	//cancels any previously scheduled notifications and removes all visible notifications
	public void CancelAllLocalNotifications()
	{
		cancelScheduledNotifications();
		cancelVisibleNotifications();
	}
	private void cancelScheduledNotifications()
	{
		//cancels the alarm of every saved notification id, then forgets the ids
		if(notification_publisher != null)
		{	
			Intent notificationIntent = new Intent(this, notification_publisher);

			SharedPreferences prefs = this.getSharedPreferences("rb_notification_ids",Context.MODE_PRIVATE);
			Map<String,?> everything = prefs.getAll();
			
			for (String singleKey : everything.keySet())
			{	
				int n_id = prefs.getInt(singleKey,0);
				PendingIntent pendingIntent =
					PendingIntent.getBroadcast(
						this,
						n_id,
						notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pendingIntent);
			}
			
			SharedPreferences.Editor e = prefs.edit();
			// The ids are forgotten only after every stored alarm has been cancelled.
			e.clear();
			e.commit();
		}
	}
	private void cancelVisibleNotifications()
	{
		//clears away any visible notifications
		NotificationManager notificationManager = (NotificationManager)
            this.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	
	//creates a notification channel when Android version is >= 8
	private void createNotificationChannel()
	{
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// The channel id is the app name plus the suffix, so "tests_basic" gives
			// "tests_basic_rb_app_notification_channel_suffix".
			String title = this._appName+CHANNEL_ID_SUFFIX;
			CharSequence name = this._channelName;
			String description = this._channelDescription;
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(title, name, importance);
			channel.setDescription(description);
			channel.enableVibration(false);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			
			// Register the channel with the system; you can't change the importance or other settings after this
			NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}
}
