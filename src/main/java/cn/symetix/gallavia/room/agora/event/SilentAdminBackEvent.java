/*
 * Carries a silent code and the User it concerns, both set by the constructor.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.room.message.User;

public class SilentAdminBackEvent {
    public int silent;
    public User user;

    public SilentAdminBackEvent(int silent, User user) {
        this.silent = silent;
        this.user = user;
    }
}
