package cn.symetix.gallavia.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cn.symetix.gallavia.R;

/**
 * The app's notifications: the notification permission prompt (from the base class), the
 * "new updates" notification and the up-mic notification of the live room. Both of the latter
 * use one id, so a new one replaces the other and one cancel clears both.
 */
public class NotificationUtils extends com.gallavia.yage.utils.NotificationUtils {

	private static final int UP_MIC_NOTIFY_ID = 10001;
	/** Same value as UP_MIC_NOTIFY_ID. */
	private static final int UPDATE_NOTIFY_ID = UP_MIC_NOTIFY_ID;
	private static final String UPDATE_CHANNEL_ID = "update_notify";

	/** Removes the up-mic notification. */
	public static void cancelNotifcation(Context context) {
		if (context == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(UP_MIC_NOTIFY_ID);
		}
	}

	/** Shows msg as the "new updates" notification; tapping it opens the app. */
	public static void displayUpdateNotifcation(Context context, String msg) {
		if (context == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		// Channels exist from Android 8; creating an existing channel again only updates its name
		// and keeps the user's settings for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(UPDATE_CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			// An empty intent when the package has no launch activity, so a PendingIntent can
			// still be built.
			intent = new Intent();
		}
		// NEW_TASK is required to start from outside an activity; CLEAR_TOP brings an already open
		// launch activity back to the top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with UPDATE_CURRENT reuses one PendingIntent for every update
		// notification; FLAG_IMMUTABLE is required from Android 12.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(context, UPDATE_CHANNEL_ID)
				.setSmallIcon(R.mipmap.dj_base_ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(msg)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pIntent)
				.build();
		manager.notify(UPDATE_NOTIFY_ID, notification);
	}
}
