// Stand-in for the Pangle (bytedance open ad) SDK: a native ad (no instance is ever handed out).
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    String getTitle();

    String getDescription();

    String getSource();

    TTImage getIcon();

    List<TTImage> getImageList();

    int getInteractionType();

    int getImageMode();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);
}
