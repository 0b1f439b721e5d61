/*
 * Carries one of seven UI action type codes, numbered 1 to 7, as its only state, set by the
 * constructor.
 */
package cn.symetix.gallavia.room.agora.event;

public class UIEvent {
    public static final int TYPE_SETTING_PADDING = 1;
    public static final int TYPE_CANCEL_PADDING = 2;

    public static final int TYPE_GIFT_RECORD = 3;
    public static final int TYPE_FAMILY_MEMBER = 4;
    public static final int TYPE_FAMILY_MEMBER_INVISIBLE = 5;
    public static final int TYPE_CLOSE_USER_IFNO_DIALOG = 6;
    public static final int TYPE_STATUS_BAR_TRANSPARENT = 7;
    public int type;


    public UIEvent(int type) {
        this.type = type;
    }
}
