/*
 * Turns incoming push messages into either an in-app broadcast or a system notification. onReceive
 * reads the push JSON into instance fields for the message, room id and push type. When the player
 * is in a game and the home or game screen is on top, it forwards these as a local "Challenge"
 * broadcast. Otherwise notify posts a notification that opens the login screen with the room id
 * and push type. A push missing ROOM_ID or PUSH_TYPE is dropped through the caught JSONException.
 */
package com.calrelix.teenpatti;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParsePushBroadcastReceiver;
import com.calrelix.player.PlayerContext;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPushReceiver extends ParsePushBroadcastReceiver {

	/**
	 * Shared by all receiver instances; it serves as both the notification id and the
	 * PendingIntent request code, and grows by one per notification.
	 */
	public static int count = 0;

	/**
	 * Filled in onReceive and read by notify, so notify depends on onReceive having just set them.
	 */
	private String MESSAGE, ROOM_ID, FROM_USER, PUSH_TYPE;

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			// Only the Parse push-receive action is handled; other actions are ignored.
			if (intent != null
					&& intent.getAction().equals(
							"com.parse.push.intent.RECEIVE")) {
				JSONObject json = new JSONObject(intent.getExtras().getString(
						"com.parse.Data"));
				System.out.println("data " + json + "PlayerContext.IS_ON_GAME " + PlayerContext.IS_ON_GAME);
				// The alert text wins; MSG is required only when alert is missing.
				MESSAGE = json.optString("alert", null);

				if (MESSAGE == null) {
					MESSAGE = json.getString("MSG");
				}
				ROOM_ID = json.getString("ROOM_ID");
				PUSH_TYPE = json.getString("PUSH_TYPE");

				// If the player is in a game but some other screen is on top, the push is neither
				// broadcast nor shown as a notification.
				if (PlayerContext.IS_ON_GAME) {
					ActivityManager am = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;

					if (componentInfo.getClassName().equals(
							"com.calrelix.teenpatti.HomeActivity") ||
							componentInfo.getClassName().equals(
							"com.calrelix.teenpatti.GameActivity")) {
						LocalBroadcastManager gcmBroadcast = LocalBroadcastManager.getInstance(context);
						Intent gcmIntent = new Intent("Challenge");

						gcmIntent.putExtra("ROOM_ID", ROOM_ID);
						gcmIntent.putExtra("PUSH_TYPE", PUSH_TYPE);
						gcmIntent.putExtra("MESSAGE", MESSAGE);

						// FROM_USER is optional and is only added to the broadcast when present.
						if (json.optString("FROM_USER", null) != null) {
							FROM_USER = json.getString("FROM_USER");
							gcmIntent.putExtra("FROM_USER", FROM_USER);
						}

						gcmBroadcast.sendBroadcast(gcmIntent);
						
					}
				} else {
					notify(context, intent, json);
				}
			}

		} catch (JSONException e) {
			System.out.println("Exception : " + e.getMessage());
		}
	}

	private void notify(final Context context, Intent intent, JSONObject json)
			throws JSONException {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)

				.setSmallIcon(R.drawable.icon)
				.setContentTitle("Booster TeenPatti")
				.setContentText(MESSAGE)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setAutoCancel(true);

		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Turns the screen on brightly for the notification; the timer below releases the lock
		// after five seconds and then stops its own thread.
		final PowerManager.WakeLock mWakelock = pm.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "GCM_PUSH");
		mWakelock.acquire();

		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mWakelock.release();
				timer.cancel();
			}
		};
		timer.schedule(task, 5000);

		// Tapping the notification opens the login screen, with its parent stack, carrying the
		// room id and push type but not the message.
		Intent resultIntent = new Intent(context, LoginActivity.class);

		resultIntent.putExtra("ROOM_ID", ROOM_ID);
		resultIntent.putExtra("PUSH_TYPE", PUSH_TYPE);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		stackBuilder.addParentStack(LoginActivity.class);

		stackBuilder.addNextIntent(resultIntent);
		// The request code is the notification's own number, so each notification keeps its own
		// PendingIntent and opens with its own extras.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(count,

		PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Post-increment: this notification's id equals the request code used above, and the next
		// push gets the next number.
		mNotificationManager.notify(count++, mBuilder.build());
	}
}
