/*
 * Contract for a single push platform: it reports its name and client id, registers or unregisters
 * push, sets or clears tags and alias, can be disabled, and takes a MixMessageProvider to receive
 * events.
 */
package com.zenrodor.client.core;

import android.content.Context;

public interface ZenroDorManager {

    String getName();

    String getClientId(Context context);

    void disable(Context context);

    void setTags(Context context, String... tags);

    void unsetTags(Context context, String... tags);

    void setAlias(Context context, String alias);

    void unsetAlias(Context context, String alias);

    void registerPush(Context context);

    void unRegisterPush(Context context);

    void setMessageProvider(MixMessageProvider provider);

}
