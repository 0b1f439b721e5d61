/*
 * Checks whether the app may show notifications, registers the one channel its notifications use,
 * and opens the system screen where the user can turn them on. All three methods are static and
 * keep no state. On a null argument they do nothing, or answer false.
 */
package com.gallavia.base.requestpermission;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/** Whether the app may post notifications, its notification channel, and the settings page. */
public class NotificationsUtils {
    /**
     * Public because notifications built on Android 8 and later must name this id, and the channel
     * is registered under it.
     */
    public static final String CHANNEL_ID = "notification_channel";
    private static final String CHANNEL_NAME = "通知消息";

    /**
     * The result reflects the user's app-wide switch, so it can turn false at any time and is best
     * read just before posting.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Makes the app's channel (Android 8 and later; before that there are no channels). */
    public static void createNotificationChannel(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup makes repeated calls harmless, and an existing channel keeps whatever
        // importance the user has since set for it.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** Opens the system page where the user can allow the app's notifications. */
    public static void openPush(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent;
        // From Android 8 the per-app notification page is addressed by package extra. Older
        // versions lack that page, so the general app details page is opened by a package: URI
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
