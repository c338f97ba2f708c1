/*
 * Saves a push message for the game's next start and posts a system notification whose tap opens
 * RunnerActivity. The tests expect the push service to use both when the game is paused or not
 * running.
 */
package com.jaldania.tablet;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class fcmPush {

	// Keeps the message and its type for the game's next start
	public static void storeMessage(Context context, int type, String message)
	{
		// Each call overwrites both keys, so only the latest message and type survive. apply()
		// writes to disk in the background.
		context.getSharedPreferences("fcmPush", Context.MODE_PRIVATE).edit()
			.putInt("type", type)
			.putString("message", message)
			.apply();
	}

	public static void sendNotification(Context context, String title, String text)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Android O and later need a channel before posting. Creating the "push" channel again
			// on later calls leaves the existing one in place.
			manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "push");
		}
		else
			builder = new Notification.Builder(context);

		Intent intent = new Intent(context, RunnerActivity.class);
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
			.setContentTitle(title)
			.setContentText(text)
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		// The fixed id 1 makes each new notification replace the previous one rather than stack.
		manager.notify(1, builder.build());
	}
}
