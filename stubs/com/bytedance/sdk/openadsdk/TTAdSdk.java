// Stand-in for the Pangle (bytedance open ad) SDK: init reports failure (no ad service here) and the
// ad manager's loaders never fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (callback != null) callback.fail(-1, "ad service unavailable");
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
