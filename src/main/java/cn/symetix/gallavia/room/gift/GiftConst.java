package cn.symetix.gallavia.room.gift;

public class GiftConst {
    // 背包礼物
    public static final int BAGS_GIFT_TYPE = 1;
    // 宝马礼物
    public static final int BMW_GIFT_TYPE = 5;
    // 钻石礼物
    public static final int DIAMOND_GIFT_TYPE = 6;
    // 爱心礼物
    public static final int LOVE_GIFT_TYPE = 7;
    /**
     * String form of LOVE_GIFT_TYPE, for comparing against gift type fields that are held as
     * strings.
     */
    public static final String LOVE_GIFT_TYPE_STRING = "7";
    // 鲜花礼物
    public static final int FLOWER_GIFT_TYPE = 8;
    // 红酒礼物
    public static final int WINE_GIFT_TYPE = 9;
}
