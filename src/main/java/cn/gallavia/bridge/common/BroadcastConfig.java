package cn.gallavia.bridge.common;

import android.text.TextUtils;

/**
 * Broadcast actions are prefixed with the app's own head, so two apps built from this code do not
 * receive each other's broadcasts.
 */
public class BroadcastConfig {

    private static String BROADCAST_HEAD = "";

    public static void setBroadcastHead(String head) {
        // Null is stored as empty, so make() then returns the bare name.
        BROADCAST_HEAD = head == null ? "" : head;
    }

    public static String getBroadcastHead() {
        return BROADCAST_HEAD;
    }

    /**
     * "head.name", or the name alone while no head is set.
     */
    public static String make(String name) {
        if (TextUtils.isEmpty(BROADCAST_HEAD)) {
            return name;
        }
        // e.g. head "app" and name "login" give "app.login".
        return BROADCAST_HEAD + "." + name;
    }
}
