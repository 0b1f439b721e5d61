/*
 * Carries a mic queue action as one of nineteen type codes plus whichever payload its constructor
 * takes. That payload is a MicMessage, a User with admin, ack or on-mic and singing flags, a uid,
 * a mic id with cancel action, a media string or type, or a control flag. Fields outside the
 * chosen constructor keep their defaults (null, false or 0), so each receiver reads only the
 * fields its type uses.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;

public class MicEvent {
    public static final int MIC_ADJUST = 1; // 调整我的麦克
    public static final int MIC_CANCEL_BACK = 2; // 我同意取消了我的麦克
    public static final int MIC_CANCEL = 3; // 主动取消选中的麦客
    public static final int MIC_CHECK_BACK = 4; // 选中麦客的回执
    public static final int MIC_CHECK = 5; // 选中某个麦客
    public static final int MIC_CONFIRM = 6; // 同意选中的麦客从麦上下来
    public static final int MIC_DOWN_MYSELF = 7; // 自己主动下麦
    public static final int MIC_HOST = 8; // 主持人状态
    public static final int MIC_INVITE = 9; // 收到邀请
    public static final int MIC_INVITE_REAL = 10; // 确认收到邀请
    public static final int MIC_LIST_REFRESH = 11; // 麦序刷新
    public static final int MIC_MEDIA = 12; // 客户端内部修改麦客的某个状态
    public static final int MIC_REQUEST_BACK = 13; //请求或者取消上麦的回执
    public static final int MIC_REQUEST_DELETE = 14; // 删除某个上麦请求
    public static final int MIC_REQUEST_SUCCESS = 15; // 上麦成功
    public static final int MIC_SELECT = 16; //选麦
    public static final int MIC_ADMIN_CANCEL = 17; // 主持人取消自己的选择
    public static final int MIC_HOST_GET_SONG = 18;// 主持人点歌
    public static final int MIC_MULTI_INVITE = 19;
    public int type;
    public String mid;
    public MicMessage message;
    public User user;
    public String uid;
    public BaseMessage.ACKType ackType;

    public boolean isAdmin;
    public boolean isSinging;
    public boolean isOnMic;
    /**
     * No constructor sets pos, so it stays 0 unless assigned after construction.
     */
    public int pos;
    public String media;
    public int mediaType;
    public MicMessage.CannelMicAction action;
    /**
     * No constructor sets this either; it is false unless assigned directly.
     */
    public boolean notBackBtn = false;

    public boolean isUpDownHostMic; // 上下主持人麦专用

    public boolean isControlMic; //该麦控制了所有的麦

    public MicEvent(int type) {
        this.type = type;
    }

    public MicEvent(int type, MicMessage message) {
        this.type = type;
        this.message = message;
    }

    public MicEvent(int type, User user) {
        this.type = type;
        this.user = user;
    }

    public MicEvent(int type, User user, boolean isAdmin) {
        this.type = type;
        this.user = user;
        this.isAdmin = isAdmin;
    }

    public MicEvent(int type, User user, BaseMessage.ACKType ack, boolean isAdmin) {
        this.type = type;
        this.user = user;
        this.ackType = ack;
        this.isAdmin = isAdmin;
    }

    /**
     * Differs from the three-argument User constructor by taking two flags, on-mic first and then
     * singing.
     */
    public MicEvent(int type, User user, boolean isOnMic, boolean isSinging) {
        this.type = type;
        this.user = user;
        this.isOnMic = isOnMic;
        this.isSinging = isSinging;
    }

    /**
     * Overloads with a String second argument are told apart by what follows: nothing means a uid,
     * a CannelMicAction means a mic id, and a boolean means a uid for the host mic.
     */
    public MicEvent(int type, String uid) {
        this.type = type;
        this.uid = uid;
    }

    public MicEvent(int type, String mid, MicMessage.CannelMicAction action, String uid) {
        this.type = type;
        this.mid = mid;
        this.action = action;
        this.uid = uid;
    }

    /**
     * Leaves uid null, unlike the four-argument form.
     */
    public MicEvent(int type, String mid, MicMessage.CannelMicAction action) {
        this.type = type;
        this.mid = mid;
        this.action = action;
    }

    public MicEvent(int type, String uid, boolean isUpDownHostMic) {
        this.type = type;
        this.uid = uid;
        this.isUpDownHostMic = isUpDownHostMic;
    }

    public MicEvent(int type, User user, String media) {
        this.type = type;
        this.user = user;
        this.media = media;
    }

    /**
     * Passing an int selects mediaType, whereas a boolean selects isControlMic through the next
     * constructor.
     */
    public MicEvent(int type, int mediaType) {
        this.type = type;
        this.mediaType = mediaType;
    }

    public MicEvent(int type, boolean isControlMic) {
        this.type = type;
        this.isControlMic = isControlMic;
    }
}
