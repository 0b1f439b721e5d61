// Stand-in for the Pangle (bytedance open ad) SDK: the constants the app compares against.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;

    enum RitScenes {
        CUSTOMIZE_SCENES, HOME_OPEN_BONUS, GAME_GIFT_BONUS
    }
}
