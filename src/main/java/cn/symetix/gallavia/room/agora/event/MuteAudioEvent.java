/*
 * Carries a mute or unmute type code and the User it applies to, both set by the constructor.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.room.message.User;

public class MuteAudioEvent {
    public static final int MUTE = 1;
    public static final int MUTE_CANCEL = 2;

    public int type;
    public User user;

    public MuteAudioEvent(int type, User user) {
        this.type = type;
        this.user = user;
    }
}
