// Stand-in for the Baidu mobads SDK: a splash ad that never fills; creating one reports onAdFailed on
// the main looper and shows nothing.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailed("no ad");
        });
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public static void setMaxVideoCacheCapacityMb(int mb) {
    }
}
