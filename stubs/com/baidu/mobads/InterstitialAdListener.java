// Stand-in for the Baidu mobads SDK: interstitial ad callbacks (only onAdFailed is ever called).
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
