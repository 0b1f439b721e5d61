/*
 * Carries an audio or video switch type, the User it concerns and a result code.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.room.message.User;

public class SwitchMediaEvent {
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    public int type;
    public User user;
    public int code;

    /**
     * code is stored as passed.
     */
    public SwitchMediaEvent(int type, User user, int code) {
        this.type = type;
        this.user = user;
        this.code = code;
    }
}
