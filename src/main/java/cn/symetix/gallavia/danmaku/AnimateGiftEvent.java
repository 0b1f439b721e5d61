/*
 * Carries one Gift as the payload of an animated-gift event.
 */
package cn.symetix.gallavia.danmaku;

import com.garretra.kshare.requestobjs.Gift;

/**
 * 执行动画礼物事件
 */

public class AnimateGiftEvent {
    public Gift gift;

    public AnimateGiftEvent(Gift gift) {
        this.gift = gift;
    }
}
