// Stand-in for the Sina Weibo open API (legacy account calls): no Weibo service is reachable, so a
// request reports onWeiboException on the main looper.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class AccountAPI {
    /**
     * Arguments are ignored here; the real API keeps the app key and token for its requests.
     */
    public AccountAPI(Context context, String appKey, Oauth2AccessToken token) {
    }

    public void getUid(RequestListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onWeiboException(new WeiboException("weibo service unavailable")));
    }
}
