/*
 * Carries a User and a type code; the one-argument constructor leaves type 0, distinct from
 * TYPE_FROM_WEBVIEW.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.room.message.User;

public class UserInfoEvent {
    public static final int TYPE_FROM_WEBVIEW = 2;

    public int type;
    public User user;

    public UserInfoEvent(User user) {
        this.user = user;
    }

    public UserInfoEvent(int type, User user) {
        this.type = type;
        this.user = user;
    }
}
