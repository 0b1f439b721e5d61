package com.zenrodor.client.dummy;

import android.content.Context;

import com.zenrodor.client.core.MixMessageProvider;
import com.zenrodor.client.core.ZenroDorManager;

/**
 * Manager that fulfils the ZenroDorManager contract without talking to any push service: every call
 * is a no-op, so callers can select it by name and run unchanged.
 */
public class DummyManager implements ZenroDorManager {

    public static String name = "dummy";

    @Override
    public void registerPush(Context context) {

    }

    @Override
    public void unRegisterPush(Context context) {

    }

    @Override
    public String getClientId(Context context) {
        // No client id ever exists here; callers must handle null.
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void disable(Context context) {

    }

    @Override
    public void setAlias(Context context, String alias) {

    }

    @Override
    public void unsetAlias(Context context, String alias) {

    }

    @Override
    public void setTags(Context context, String... tags) {

    }

    @Override
    public void unsetTags(Context context, String... tags) {

    }

    @Override
    public void setMessageProvider(MixMessageProvider provider) {

    }
}
