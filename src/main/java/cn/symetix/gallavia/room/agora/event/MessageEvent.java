/*
 * Carries a message notification as a type code from 1 to 5 plus a payload chosen by constructor:
 * nothing, a private Message, a text message with sender uid and Talk, a uid alone, or a Message
 * with uid. Fields a constructor does not take stay null, so a receiver must read only the fields
 * that match the type it gets.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;

public class MessageEvent {
    public static final int MESSAGE_RECEIVE = 1;
    public static final int MESSAGE_SECRET_RECEIVE = 2;
    public static final int MESSAGE_SECRET_SEND = 3;

    public static final int MESSAGE_CLICK_AVATAR = 4;
    public static final int MESSAGE_SECRET_GAME = 5;


    public int type;
    public String message;
    public String uid;
    public Talk talk;
    public Message privateMessage;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, Message message) {
        this.type = type;
        this.privateMessage = message;
    }

    public MessageEvent(int type, String message, String uid, Talk talk) {
        this.type = type;
        this.message = message;
        this.uid = uid;
        this.talk = talk;
    }

    public MessageEvent(int type, String uid) {
        this.type = type;
        this.uid = uid;
    }

    public MessageEvent(int type, Message message, String uid) {
        this.type = type;
        this.privateMessage = message;
        this.uid = uid;
    }
}
