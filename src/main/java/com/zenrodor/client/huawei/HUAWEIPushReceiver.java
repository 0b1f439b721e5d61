/*
 * Receives Huawei push callbacks. It logs events and messages, and passes each delivered token to
 * the provider stored in HuaweiManager.sMixMessageProvider, tagged with the name from
 * ZenroDorClient.getUsePushName().
 */
package com.zenrodor.client.huawei;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.zenrodor.client.core.ZenroDorClient;

public class HUAWEIPushReceiver extends PushReceiver {

    private static final String TAG = "HUAWEIPushReceiver";

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        Log.d(TAG, "huaweipush = onEvent ");
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {

        // The payload is decoded with the platform default charset only for logging; the
        // superclass still gets the raw bytes, and its result is returned.
        String strMsg = new String(msg);
        Log.d(TAG, "huaweipush = onPushMsg " + strMsg);
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);
        Log.d(TAG, "huaweipush = onPushMsg :" + token + "; " + new String(msg));
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.d(TAG, "huaweipush =  onToken :" + token);
        // The static provider is null until HuaweiManager.setMessageProvider runs, so a token that
        // arrives earlier is only logged.
        if (HuaweiManager.sMixMessageProvider != null)
            HuaweiManager.sMixMessageProvider.onClientIdReceive(context, ZenroDorClient.getUsePushName(), token);
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        if (HuaweiManager.sMixMessageProvider != null)
            HuaweiManager.sMixMessageProvider.onClientIdReceive(context, ZenroDorClient.getUsePushName(), token);

        Log.d(TAG, "huaweipush = onTokenss :" + token);
    }
}
