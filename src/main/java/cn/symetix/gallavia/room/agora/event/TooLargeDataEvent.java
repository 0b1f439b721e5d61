/*
 * Carries a large list payload: either a list of Talks, or one Talk with its list of Messages,
 * chosen by constructor. The type value is not checked against the constructor used, so callers
 * keep the two in step.
 */
package cn.symetix.gallavia.room.agora.event;

import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;

import java.util.List;

public class TooLargeDataEvent {

    public static final int TYPE_TALK_LIST = 1;
    public static final int TYPE_CHAT_MESSAGE_LIST = 2;

    public int type;//1:Talk list  2:ChatMessage list
    public List<Talk> mTalkList;
    public Talk talk;
    public List<Message> mMessageList;

    public TooLargeDataEvent(int type,List<Talk> talkList) {
        this.type = type;
        this.mTalkList = talkList;
    }

    public TooLargeDataEvent(int type,Talk talk,List<Message> messageList) {
        this.type = type;
        this.talk = talk;
        this.mMessageList = messageList;
    }
}
