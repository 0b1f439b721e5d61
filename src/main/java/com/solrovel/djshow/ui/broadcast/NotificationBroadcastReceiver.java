package com.solrovel.djshow.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.symetix.gallavia.utils.DjSelfAdManager;

/**
 * Gets the delete intent of an ad-app download notification: when the user swipes the progress
 * notification away, the download it belongs to (named by DjSelfAdManager.NOTIFY_TAG) is stopped.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no intent there is no tag, so nothing is cancelled.
        if (intent == null) {
            return;
        }
        // The tag comes from the extra set on the notification's delete intent; a missing extra
        // passes null.
        DjSelfAdManager.getInstance().cancelNotify(intent.getStringExtra(DjSelfAdManager.NOTIFY_TAG));
    }
}
