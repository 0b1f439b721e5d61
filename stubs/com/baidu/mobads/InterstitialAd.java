// Stand-in for the Baidu mobads SDK: an interstitial that never fills; loadAd reports onAdFailed on
// the main looper, isAdReady stays false and showAd does nothing.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailed("no ad");
        });
    }

    public boolean isAdReady() {
        return false;
    }

    public void showAd(Activity activity) {
    }

    public void destroy() {
        listener = null;
    }
}
