/*
 * Carries a User, optionally with a type code and a GuangChang.Item. The one-argument constructor
 * leaves type 0, which matches no declared constant, and item is set only by the three-argument
 * constructor.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.requestobjs.GuangChang;

public class UserFlowEvent {
    public static final int TYPE_FROM_WEBVIEW = 2;

    public int type;
    public User user;
    public GuangChang.Item item;

    public UserFlowEvent(User user) {
        this.user = user;
    }

    public UserFlowEvent(int type, User user) {
        this.type = type;
        this.user = user;
    }

    public UserFlowEvent(int type, User user, GuangChang.Item item) {
        this.type = type;
        this.user = user;
        this.item = item;
    }
}
