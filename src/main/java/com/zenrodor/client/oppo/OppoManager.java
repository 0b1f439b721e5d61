/*
 * Adapts the Heytap push SDK to the ZenroDorManager contract. The constructor keeps the app key
 * and secret and initialises the SDK. registerPush checks device support, records the result and
 * registers with a callback object, whose onRegister stores the register id on success.
 * getClientId returns that id, which is null until a successful registration, and also passes it
 * to the provider set through setMessageProvider. unRegisterPush and disable act only if the last
 * registerPush found push supported; the alias and tag calls do nothing.
 */
package com.zenrodor.client.oppo;

import android.content.Context;

import com.gallavia.base.Const;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.zenrodor.client.core.LogUtil;
import com.zenrodor.client.core.MixMessageProvider;
import com.zenrodor.client.core.ZenroDorClient;
import com.zenrodor.client.core.ZenroDorManager;
import com.zenrodor.client.core.ULog;

public class OppoManager implements ZenroDorManager {

    /**
     * Static, so a provider set through any instance is shared by all instances and read by
     * getClientId.
     */
    public static MixMessageProvider sMixMessageProvider;
    private static final String TAG = "OppoManager";

    public static final String NAME = "oppo";

    /**
     * Set by registerPush and false before it runs, so unRegisterPush called first does nothing.
     */
    private boolean isSupportPush = false;
    private String appKey;
    private String appSecret;
    /**
     * Assigned only in onRegister when responseCode is 0; a failed registration leaves any earlier
     * value in place.
     */
    private String registerId;

    private Context context;

    /**
     * Only onRegister changes state. The other callbacks just log, treating code 0 (and status 0
     * for the two status queries) as normal and anything else as an error.
     */
    private ICallBackResultService mCallBackResult = new ICallBackResultService() {
        @Override
        public void onRegister(int responseCode, String registerId) {
            if (responseCode == 0) {
                LogUtil.d("注册成功" + "registerId:" + registerId);
                OppoManager.this.registerId = registerId;
            } else {
                LogUtil.d("注册失败" + "code=" + responseCode + ",msg=" + registerId);
            }

        }

        @Override
        public void onUnRegister(int responseCode) {
            if (responseCode == 0) {
                LogUtil.d("注销成功" + "code=" + responseCode);
            } else {
                LogUtil.d("注销失败" + "code=" + responseCode);
            }
        }

        @Override
        public void onSetPushTime(int responseCode, String pushTime) {
            LogUtil.d("SetPushTime" + "code=" + responseCode + ",result:" + pushTime);
        }

        @Override
        public void onGetPushStatus(final int code, int status) {
            if (code == 0 && status == 0) {
                LogUtil.d("Push状态正常" + "code=" + code + ",status=" + status);
            } else {
                LogUtil.d("Push状态错误" + "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(final int code, final int status) {
            if (code == 0 && status == 0) {
                LogUtil.d("通知状态正常" + "code=" + code + ",status=" + status);
            } else {
                LogUtil.d("通知状态错误" + "code=" + code + ",status=" + status);
            }
        }
    };

    public OppoManager(Context context, String appKey, String appSecret) {

        this.appKey = appKey;
        this.appSecret = appSecret;
        // The SDK is initialised at construction, before registerPush calls isSupportPush or
        // register.
        HeytapPushManager.init(context, Const.D);


    }

    @Override
    public void registerPush(Context context) {
        isSupportPush = HeytapPushManager.isSupportPush();
        if (isSupportPush) {
            // An exception from register is logged and not rethrown. isSupportPush stays true, and
            // registerId stays unchanged.
            try {
                HeytapPushManager.register(context, appKey, appSecret, mCallBackResult);
            } catch (Exception e) {
                ULog.d(TAG, "register push", e);
            }
        } else {
            ULog.d(TAG, "oppo push not support =======");
        }
    }

    private Context getContext() {

        return context;
    }

    @Override
    public void unRegisterPush(Context context) {
        if (isSupportPush) {
            HeytapPushManager.unRegister();
        }
    }

    @Override
    public String getClientId(Context context) {
        // The provider is notified only when both it and the id are non-null; otherwise the
        // current registerId, possibly null, is simply returned.
        if (sMixMessageProvider != null && registerId != null)
            sMixMessageProvider.onClientIdReceive(context, ZenroDorClient.getUsePushName(), registerId);
        return registerId;
    }

    @Override
    public void setMessageProvider(MixMessageProvider provider) {
        sMixMessageProvider = provider;
    }

    @Override
    public void disable(Context context) {
        // Disabling is handled the same way as unregistering.
        unRegisterPush(context);
    }

    @Override
    public String getName() {
        return NAME;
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
}
