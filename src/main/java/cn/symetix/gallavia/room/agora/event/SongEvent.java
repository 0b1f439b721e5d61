/*
 * Carries a song queue action as one of five type codes plus a payload chosen by constructor: a
 * User, a Banzou with mid and optional User, a cdata string or a time value. Unset fields stay
 * null or 0.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.room.message.Banzou;
import cn.symetix.gallavia.room.message.User;

public class SongEvent {
    public static final int SONG_ADJUST = 1; // 调整我的点歌
    public static final int SONG_CANCEL = 2; // 删除错误的歌曲信息
    public static final int SONG_LIST_REFRESH = 3; //刷新点歌
    public static final int SONG_READY = 4; // 校准歌曲
    public static final int SONG_TIME = 5; //当前播放歌曲播放时间同步

    public int type;
    public User user;
    public Banzou banzou;
    public String mid;
    public long time;
    public String cdata;

    public SongEvent(int type) {
        this.type = type;
    }

    public SongEvent(int type, User user) {
        this.type = type;
        this.user = user;
    }

    public SongEvent(int type, Banzou banzou, String mid) {
        this.type = type;
        this.banzou = banzou;
        this.mid = mid;
    }

    /**
     * A String second argument selects cdata, while a numeric one selects time through the next
     * constructor, widened to long.
     */
    public SongEvent(int type, String cdata) {
        this.type = type;
        this.cdata = cdata;
    }

    public SongEvent(int type, long time) {
        this.type = type;
        this.time = time;
    }

    public SongEvent(int type, Banzou banzou, String mid, User user) {
        this.type = type;
        this.banzou = banzou;
        this.mid = mid;
        this.user = user;
    }
}
