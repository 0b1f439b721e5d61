/*
 * Carries a chat action as a type code with exactly one of a Talk, an Account or a User, chosen by
 * constructor; the other two stay null.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.requestobjs.Account;

public class ChatEvent {
    public static final int CHAT_MESSAGE = 2;
    public static final int CHAT_PRIVATE = 3;
    public static final int CHAT_PRIVATE_USER = 4;
    public static final int CHAT_MESSAGE_CLOSE = 1;

    public int type;
    public User user;
    public Account account;
    public Talk talk;
    public boolean backList;

    public ChatEvent(int type, Talk talk) {
        this.type = type;
        this.talk = talk;
    }

    public ChatEvent(int type, Account account) {
        this.type = type;
        this.account = account;
    }

    public ChatEvent(int type, User user) {
        this.type = type;
        this.user = user;
    }

    /**
     * Returns this so the flag can be chained onto construction, as in new ChatEvent(type,
     * user).setShowBackList(true); backList is false until set.
     */
    public ChatEvent setShowBackList(boolean backList) {
        this.backList = backList;
        return this;
    }
}
