/*
 * Keeps a name-keyed registry of push managers plus one chosen name, and routes calls both ways
 * through it. addPushManager stores each manager under getName() and hands it the shared provider.
 * setSelector then picks a name from the managers added so far, so they have to be added first.
 * Outgoing calls go through current() to the chosen manager and do nothing before a choice.
 * Incoming events arrive on the provider, are packed into Intents and started on the service class
 * set by setPushIntentService.
 */
package com.zenrodor.client.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Front of the mixed push client: holds one manager per vendor, lets a Selector pick the one this
 * device uses, and forwards what the managers receive (client id, messages) to the app's
 * ZenroDorIntentService as Intents.
 */
public class ZenroDorClient {

    /**
     * These actions only label the event for the service; sendToService addresses the Intent by
     * class.
     */
    public static final String ACTION_CLIENT_ID = "com.zenrodor.receive.platform_client_id";
    public static final String ACTION_THROUGH_MESSAGE = "com.zenrodor.RECEIVE_THROUGH_MESSAGE";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.zenrodor.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.zenrodor.NOTIFICATION_CLICKED";

    private static final String TAG = "ZenroDorClient";
    private static final String DUMMY = "dummy";

    /**
     * Linked, so keys keep insertion order; every write, and the reads in setSelector and
     * current(), happen inside synchronized methods.
     */
    private static final Map<String, ZenroDorManager> sManagers = new LinkedHashMap<>();
    private static Class<? extends ZenroDorIntentService> sPushIntentService;
    private static Selector sSelector = new Selector();
    private static String sUsePushName;

    /**
     * Chooses the manager for a device. The default takes the vendor's own push where its manager
     * is added (type is the device manufacturer, lower case) and the dummy one otherwise.
     */
    public static class Selector {
        public String select(Map<String, ZenroDorManager> managers, String type, Context context) {
            // Substring groups are tested in order and the first match wins; a null or unmatched
            // type stays "dummy".
            String name = DUMMY;
            if (type != null) {
                if (type.contains("xiaomi") || type.contains("redmi")) {
                    name = "mipush";
                } else if (type.contains("huawei") || type.contains("honor")) {
                    name = "huawei";
                } else if (type.contains("vivo")) {
                    name = "vivo";
                } else if (type.contains("oppo") || type.contains("oneplus")
                        || type.contains("realme")) {
                    name = "oppo";
                }
            }
            // A match whose manager was never added also falls back. If no manager is named
            // "dummy" either, current() later finds nothing and the forwarding calls do nothing.
            if (!managers.containsKey(name)) {
                name = DUMMY;
            }
            return name;
        }
    }

    private static final MixMessageProvider sProvider = new MixMessageProvider() {
        @Override
        public void onClientIdReceive(Context context, String platform, String clientId) {
            Intent intent = new Intent(ACTION_CLIENT_ID);
            // The service reads the platform and id back under the "client_id" extra; the message
            // callbacks below use "message".
            intent.putExtra("client_id", new ZenroDorId(platform, clientId));
            sendToService(context, intent);
        }

        @Override
        public void onReceivePassThroughMessage(Context context, ZenroDorMessage message) {
            sendMessage(context, ACTION_THROUGH_MESSAGE, message);
        }

        @Override
        public void onNotificationMessageArrived(Context context, ZenroDorMessage message) {
            sendMessage(context, ACTION_NOTIFICATION_ARRIVED, message);
        }

        @Override
        public void onNotificationMessageClicked(Context context, ZenroDorMessage message) {
            sendMessage(context, ACTION_NOTIFICATION_CLICKED, message);
        }
    };

    private static void sendMessage(Context context, String action, ZenroDorMessage message) {
        Intent intent = new Intent(action);
        intent.putExtra("message", message);
        sendToService(context, intent);
    }

    private static void sendToService(Context context, Intent intent) {
        // Without a context or a service class, the event is logged and dropped, not queued.
        if (context == null || sPushIntentService == null) {
            ULog.d(TAG, "no push intent service for " + intent.getAction());
            return;
        }
        intent.setClass(context, sPushIntentService);
        try {
            // From Android O the service is started as a foreground service, which the platform
            // requires to call startForeground soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            ULog.d(TAG, "start push intent service failed: " + e);
        }
    }

    public static synchronized void addPushManager(ZenroDorManager manager) {
        if (manager == null) {
            return;
        }
        // A manager whose name is already present replaces the earlier one.
        sManagers.put(manager.getName(), manager);
        manager.setMessageProvider(sProvider);
    }

    public static void setPushIntentService(Class<? extends ZenroDorIntentService> service) {
        sPushIntentService = service;
    }

    /**
     * Sets the selector and lets it pick the manager this device uses from those added so far.
     */
    public static synchronized void setSelector(Selector selector, Context context) {
        // A null selector falls back to the default Selector.
        sSelector = selector == null ? new Selector() : selector;
        // Lower-casing matches what the default selector compares against; a null manufacturer
        // becomes "".
        String type = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // The selector gets a read-only view, so it can choose a manager but cannot change the
        // registry.
        sUsePushName = sSelector.select(Collections.unmodifiableMap(sManagers), type, context);
        ULog.d(TAG, "use push: " + sUsePushName);
    }

    /**
     * Name of the manager in use (its platform); null before a selector picked one.
     */
    public static String getUsePushName() {
        return sUsePushName;
    }

    private static synchronized ZenroDorManager current() {
        // Before setSelector, or after a selector returned an empty name, there is no current
        // manager.
        if (TextUtils.isEmpty(sUsePushName)) {
            return null;
        }
        return sManagers.get(sUsePushName);
    }

    public static void registerPush(Context context) {
        ZenroDorManager manager = current();
        if (manager != null) {
            manager.registerPush(context);
        }
    }

    public static void unRegisterPush(Context context) {
        ZenroDorManager manager = current();
        if (manager != null) {
            manager.unRegisterPush(context);
        }
    }

    public static String getClientId(Context context) {
        ZenroDorManager manager = current();
        // With no current manager the client id is null, the same as a manager that has none.
        return manager == null ? null : manager.getClientId(context);
    }

    public static void setAlias(Context context, String alias) {
        ZenroDorManager manager = current();
        if (manager != null) {
            manager.setAlias(context, alias);
        }
    }

    public static void unsetAlias(Context context, String alias) {
        ZenroDorManager manager = current();
        if (manager != null) {
            manager.unsetAlias(context, alias);
        }
    }
}
