// Stand-in for the Tencent GDT ads SDK: a splash ad that never fills; fetchAndShowIn reports onNoAD
// on the main looper and shows nothing.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public SplashAD(Context context, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /**
     * Always reports onNoAD; the real SDK loads ads.
     */
    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onNoAD(new AdError(5004, "no ad"));
        });
    }
}
