/*
 * Keeps every setting in memory on the instance. registerPush and unRegisterPush flip the
 * registered flag, alias and tags are plain fields, and disable does the same as unregistering.
 * Nothing here is sent anywhere or kept beyond the instance.
 */
package com.zenrodor.client.mipush;

import android.content.Context;

import com.zenrodor.client.core.LogUtil;
import com.zenrodor.client.core.MixMessageProvider;
import com.zenrodor.client.core.ZenroDorManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Xiaomi push backend. This build carries no Xiaomi push service, so registering never yields
 * a client id (getClientId stays null, as before registration); alias and tags are kept locally.
 */
public class MiPushManager implements ZenroDorManager {

    public static final String NAME = "mipush";

    /**
     * Static, so the last provider set through any instance is the one held for all of them.
     */
    private static MixMessageProvider sMixMessageProvider;

    private final String appId;
    private final String appKey;

    public MiPushManager(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
    private boolean registered;
    private String clientId;
    private String alias;
    /**
     * Insertion-ordered and free of duplicates: adding a tag twice keeps one entry.
     */
    private final Set<String> tags = new LinkedHashSet<>();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getClientId(Context context) {
        return registered ? clientId : null;
    }

    @Override
    public void disable(Context context) {
        unRegisterPush(context);
    }

    @Override
    public void setTags(Context context, String... tags) {
        // A null varargs array makes Arrays.asList throw NullPointerException.
        this.tags.addAll(Arrays.asList(tags));
    }

    @Override
    public void unsetTags(Context context, String... tags) {
        this.tags.removeAll(Arrays.asList(tags));
    }

    @Override
    public void setAlias(Context context, String alias) {
        this.alias = alias;
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        // Clears only when the given alias matches the stored one; a null alias or a different one
        // leaves it in place.
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
    }

    @Override
    public void registerPush(Context context) {
        // Logs the app id, but only whether an app key is present, not the key itself.
        LogUtil.d(NAME + " registerPush appId=" + appId + ", appKey set=" + (appKey != null));
        registered = true;
    }

    @Override
    public void unRegisterPush(Context context) {
        registered = false;
        clientId = null;
    }

    @Override
    public void setMessageProvider(MixMessageProvider provider) {
        sMixMessageProvider = provider;
    }
}
