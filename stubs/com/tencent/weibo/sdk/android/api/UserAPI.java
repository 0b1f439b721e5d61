// Stand-in for the Tencent Weibo SDK's user API: no Weibo service is reachable, so the authorisation
// counts as expired and a user-info call answers a failed ModelResult on the main looper.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class UserAPI {
    public UserAPI(AccountModel account) {
    }

    public boolean isAuthorizeExpired(Context context) {
        return true;
    }

    public void getUserInfo(Context context, String format, HttpCallback callback, Class<?> targetClass, int resultType) {
        if (callback == null) return;
        ModelResult result = new ModelResult();
        result.setSuccess(false);
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
