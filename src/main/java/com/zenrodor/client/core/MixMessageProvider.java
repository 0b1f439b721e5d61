/*
 * Callbacks for push events: a client id with its platform, plus pass-through, arrived and clicked
 * messages, each with the Context it came with.
 */
package com.zenrodor.client.core;

import android.content.Context;

public interface MixMessageProvider {

    void onClientIdReceive(Context context, String platform, String clientId);

    void onReceivePassThroughMessage(Context context, ZenroDorMessage message);

    void onNotificationMessageArrived(Context context, ZenroDorMessage message);

    void onNotificationMessageClicked(Context context, ZenroDorMessage message);

}
