/*
 * Bundles a clicked gift, the send-gift tab it was picked from and an integer dialog hash into one
 * object whose public fields the constructor sets.
 */
package cn.symetix.gallavia.room.gift.event;

import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;

import com.garretra.kshare.requestobjs.Gift;

public class GiftClick {
    public Gift gift;
    public SendGiftBottomDialog.TabType tabType;
    public int dialogHash;

    public GiftClick(Gift gift, SendGiftBottomDialog.TabType tabType, int dialogHash) {
        this.gift = gift;
        this.tabType = tabType;
        this.dialogHash = dialogHash;
    }
}
