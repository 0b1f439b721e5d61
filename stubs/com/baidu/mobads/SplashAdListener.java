// Stand-in for the Baidu mobads SDK: splash ad callbacks (only onAdFailed is ever called).
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();

    void onADLoaded();
}
