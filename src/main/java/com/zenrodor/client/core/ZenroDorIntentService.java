/*
 * Background service that takes push events as Intents on a worker thread and routes them by
 * action string to subclass hooks. On Android 8.0 and later it registers a notification channel
 * and runs itself in the foreground, both on creation and again for each intent. The client-id
 * action passes the "client_id" extra, as a ZenroDorId, to onClientId. Other actions read the
 * "message" extra as a ZenroDorMessage and pass it to the pass-through, arrived or clicked hook,
 * and unknown actions do nothing.
 */
package com.zenrodor.client.core;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gallavia.base.requestpermission.NotificationsUtils;

public abstract class ZenroDorIntentService extends IntentService {
    public static final String TAG = "ZenroDorIntentService";

    public ZenroDorIntentService() {
        super("ZenroDorIntentService");
    }

    /**
     * Creating a channel whose id already exists does not make a duplicate, so repeated calls only
     * post the empty foreground notification with id 2 again.
     */
    void createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(NotificationsUtils.CHANNEL_ID, "通知消息", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, NotificationsUtils.CHANNEL_ID).build();
            startForeground(2, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotification();
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        ULog.d(TAG, "onHandlerIntent");
        createNotification();
        if (intent != null) {
            String action = intent.getAction();
            ULog.d(TAG, "onHandlerIntent: " + action);
            try {
                if ("com.zenrodor.receive.platform_client_id".equals(action)) {
                    ZenroDorId id = (ZenroDorId) intent.getSerializableExtra("client_id");
                    ULog.d(TAG, "pushid: " + id);
                    onClientId(id);
                } else {
                    ZenroDorMessage message = (ZenroDorMessage) intent.getSerializableExtra("message");
                    if ("com.zenrodor.RECEIVE_THROUGH_MESSAGE".equals(action)) {
                        onReceivePassThroughMessage(message);
                    } else if ("com.zenrodor.NOTIFICATION_ARRIVED".equals(action)) {
                        onNotificationMessageArrived(message);
                    } else if ("com.zenrodor.NOTIFICATION_CLICKED".equals(action)) {
                        onNotificationMessageClicked(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void onNotificationMessageArrived(ZenroDorMessage message) {
    }

    public abstract void onNotificationMessageClicked(ZenroDorMessage message);

    public abstract void onClientId(ZenroDorId id);

    public abstract void onReceivePassThroughMessage(ZenroDorMessage message);

}
