// Stand-in for the Tencent GDT ads SDK: one native ad's data (no instance is ever handed out).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAppAd();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void resume();

    void destroy();
}
