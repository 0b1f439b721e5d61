/*
 * EventBus message for the TiBao screens. The type field picks one of fourteen constants, and each
 * constructor fills only the fields that kind of event uses, leaving the rest at null or zero. A
 * receiver should read only the fields that match the type it handles.
 */
package cn.symetix.gallavia.room.game.tibao;

import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.requestobjs.LiveGame;

import java.util.LinkedHashMap;

public class TiBaoEvent {
    public static final int TYPE_TB_NEXT = 0;
    public static final int TYPE_TB_TI_GIFT = 1;
    public static final int TYPE_TB_BAO_GIFT = 2;
    public static final int TYPE_TB_TI_USER_CLICK = 3;
    public static final int TYPE_TB_BAO_USER_CLICK = 4;
    public static final int TYPE_TB_TI_ACTION = 5;
    public static final int TYPE_TB_BAO_SUCCESS = 6;
    public static final int TYPE_TB_ANIM_END = 7;
    public static final int TYPE_TB_NEXT_JU = 8;
    public static final int TYPE_TB_CLOSE_BIDDING_SUCCESS = 9;
    public static final int TYPE_TB_INIT = 10;
    public static final int TYPE_TB_CLOSE = 11;
    //火箭启动之火箭消失掉
    public static final int TYPE_TB_LAYOUT_GONE = 12;
    public static final int TYPE_TB_TAX_LIMIT = 13;

    public int type;
    public User user;
    public int score;

    /**
     * Seconds left on the winner's countdown at the moment the event was posted.
     */
    public int remainTime;
    public LinkedHashMap<String, String> action;
    public User targetUser;

    public String mode;
    public LiveGame.DataTb.UserTax userTax;
    public int taxLimit;

    public TiBaoEvent(int type) {
        this.type = type;
    }
    public TiBaoEvent(int type, String mode) {
        this.type = type;
        this.mode = mode;
    }

    public TiBaoEvent(int type, LiveGame.DataTb.UserTax userTax, int taxLimit) {
        this.type = type;
        this.userTax = userTax;
        this.taxLimit = taxLimit;
    }

    /**
     * Stores the user as targetUser, not as user; TiBaoFinishFragment posts TYPE_TB_BAO_SUCCESS
     * through this constructor.
     */
    public TiBaoEvent(int type, User user, String mode) {
        this.type = type;
        this.targetUser = user;
    }

    /**
     * Used for TYPE_TB_TI_ACTION, bundling the action map, the target user and the seconds
     * remaining.
     */
    public TiBaoEvent(int type, LinkedHashMap<String, String> action, User user, int remainTime) {
        this.type = type;
        this.action = action;
        this.targetUser = user;
        this.remainTime = remainTime;
    }

    /**
     * The only constructor that fills user and score.
     */
    public TiBaoEvent(int type, User user, int score) {
        this.type = type;
        this.user = user;
        this.score = score;
    }
}
