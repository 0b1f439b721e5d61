/*
 * Connects the Huawei HMS push SDK to the ZenroDorManager contract. registerPush initialises
 * HMSAgent and enables notification messages, and getClientId starts a token request.
 * setMessageProvider stores the provider in a static field that HUAWEIPushReceiver reads when a
 * token arrives. The unregister, disable, alias and tag calls do nothing.
 */
package com.zenrodor.client.huawei;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.zenrodor.client.core.LogUtil;
import com.zenrodor.client.core.MixMessageProvider;
import com.zenrodor.client.core.ZenroDorManager;
import com.zenrodor.client.core.ULog;

public class HuaweiManager implements ZenroDorManager {

    public static final String NAME = "huawei";
    /**
     * Static so the receiver, which holds no reference to this manager, can reach it. A later
     * setMessageProvider call replaces it for every instance.
     */
    public static MixMessageProvider sMixMessageProvider;

    private static final String TAG = "HuaweiManager";

    @Override
    public void registerPush(Context context) {
        LogUtil.d("HuaweiManager registerPush");

        // HMSAgent.init takes an Application, so the application context is cast to one.
        HMSAgent.init((Application) context.getApplicationContext());
        HMSAgent.Push.enableReceiveNotifyMsg(true,new EnableReceiveNotifyMsgHandler() {
            @Override
            public void onResult(int retCode) {
                Log.d(TAG, "huaweipush =  enableReceiveNotifyMsg:end code=" + retCode);
            }
        });
    }

    @Override
    public void unRegisterPush(Context context) {
    }

    /**
     * Requests a token asynchronously; the token arrives through the receiver, so this returns null.
     */
    @Override
    public String getClientId(Context context) {
        // The handler only logs the result code; the token itself comes back through
        // HUAWEIPushReceiver.onToken.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                ULog.d(TAG, "huaweipush = getToken==== " + rtnCode);
            }
        });
        return null;
    }

    @Override
    public String getName() {
        return NAME;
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
        sMixMessageProvider = provider;
    }
}
