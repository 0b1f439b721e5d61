/*
 * Carries the User being kicked out; the one-argument constructor leaves notDialogTip false.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.room.message.User;

public class KickOutEvent {
    public boolean notDialogTip;
    public User user;

    public KickOutEvent(User user) {
        this.user = user;
    }

    public KickOutEvent(User user, boolean notDialogTip) {
        this.user = user;
        this.notDialogTip = notDialogTip;
    }
}
