// Stand-in for the Tencent GDT ads SDK: a native ad loader that never fills; loadData reports onNoAD
// on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onNoAD(new AdError(5004, "no ad"));
        });
    }
}
