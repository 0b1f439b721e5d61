// Stand-in for the Pangle (bytedance open ad) SDK: a feed ad (no instance is ever handed out).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd extends TTNativeAd {
    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    TTImage getVideoCoverImage();

    View getAdView();

    void setVideoAdListener(VideoAdListener listener);
}
