// Stand-in for the Tencent GDT ads SDK: native ad event callbacks (never called: no ad is shown).
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
