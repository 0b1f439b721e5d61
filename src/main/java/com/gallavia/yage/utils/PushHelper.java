/*
 * Wraps a push client that supports several push managers. init registers the managers, the intent
 * service and a selector. registerPush, getClientID, bindAlias and unBindAlias pass straight
 * through to that client. sendNotification builds a local system notification from a message;
 * tapping it opens the message's scheme URI inside this app. A single instance is created lazily.
 */
package com.gallavia.yage.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.gallavia.base.bean.KGTMessage;
import com.gallavia.yage.push.R;
import com.gallavia.yage.service.PushIntentService;
import com.zenrodor.client.core.ZenroDorClient;
import com.zenrodor.client.core.ZenroDorManager;
import com.zenrodor.client.dummy.DummyManager;
import com.zenrodor.client.huawei.HuaweiManager;
import com.zenrodor.client.mipush.MiPushManager;
import com.zenrodor.client.oppo.OppoManager;
import com.zenrodor.client.vivo.VivoPushManager;

import java.util.Map;

public class PushHelper {

    private static PushHelper instance;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static PushHelper shareInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }

    /**
     * The anonymous Selector only calls the inherited select, so the client's default rules still
     * choose which manager is used.
     */
    public void init(Context context) {
        ZenroDorClient.addPushManager(new MiPushManager(MIPUSH_APP_ID, MIPUSH_APP_KEY));
        ZenroDorClient.addPushManager(new HuaweiManager());
        ZenroDorClient.addPushManager(new VivoPushManager());
        ZenroDorClient.addPushManager(new DummyManager());
        ZenroDorClient.addPushManager(
                new OppoManager(context, OPPO_APP_KEY, OPPO_APP_SECRET));
        ZenroDorClient.setPushIntentService(PushIntentService.class);
        ZenroDorClient.setSelector(new ZenroDorClient.Selector() {
            @Override
            public String select(Map<String, ZenroDorManager> managers,
                                 String type, Context context) {
                return super.select(managers, type, context);
            }
        }, context);
        ZenroDorClient.setPushIntentService(PushIntentService.class);
    }

    public void registerPush(Context context) {
        ZenroDorClient.registerPush(context);
    }

    public String getClientID(Context context) {
        return ZenroDorClient.getClientId(context);
    }

    public void bindAlias(Context context, String alias) {
        ZenroDorClient.setAlias(context, alias);
    }

    public void unBindAlias(Context context, String alias) {
        ZenroDorClient.unsetAlias(context, alias);
    }

    /**
     * Nothing is shown unless the context and message are present and the aps, alert and data
     * parts exist. Title, body and scheme must also be non-empty.
     */
    public void sendNotification(Context context, KGTMessage msgSend) {
        if (context != null && msgSend != null && msgSend.getAps() != null && msgSend.getAps().getAlert() != null && msgSend.getData() != null && !TextUtils.isEmpty(msgSend.getAps().getAlert().getTitle()) && !TextUtils.isEmpty(msgSend.getAps().getAlert().getBody()) && !TextUtils.isEmpty(msgSend.getData().getScheme())) {
            // The id is fixed at 0, so each notification posted here replaces the previous one.
            int id = 0;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);// 获取系统的通知管理器
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msgSend.getData().getScheme()));
            // Limits the VIEW intent to activities in this app's own package.
            intent.setPackage(context.getPackageName());
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.dj_base_ic_launcher) // 小图标
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.dj_base_ic_launcher)) // 大图标
                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL) // 调用系统提供的提醒方式（声音 、振动）
                    .setWhen(System.currentTimeMillis()) // 通知时间
                    .setShowWhen(true).setContentTitle(msgSend.getAps().getAlert().getTitle()) // 内容标题
                    .setContentText(msgSend.getAps().getAlert().getBody()) //内容
                    .setContentIntent(pIntent) // 点击后跳转的 PendingIntent
                    .build();
            notificationManager.notify(id, notification);
        }
    }

    /**
     * Keys and secrets passed to the push managers in init.
     */
    public static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

}
