/*
 * Carries a guide tip type code from 0 to 4 together with the GuangChang.Item it refers to, both
 * set by the constructor.
 */
package cn.symetix.gallavia.room.agora.event;

import com.garretra.kshare.requestobjs.GuangChang;

public class GuideTipEvent {
    public static final int GUIDE_QI_PAO = 0; //冒泡提示
    public static final int GUIDE_SENDGIFT = 1; //送礼物提示
    public static final int GUIDE_SHARE_ROOM = 2; //分享房间提示
    public static final int GUIDE_KONE_MORE = 3;
    public static final int GUIDE_FIRST_CHARGE = 4; //自己首次充值提示


    public int type;
    public GuangChang.Item item;

    public GuideTipEvent(int type, GuangChang.Item item) {
        this.type = type;
        this.item = item;
    }
}
