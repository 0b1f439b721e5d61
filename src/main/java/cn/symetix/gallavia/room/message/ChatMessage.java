/*
 * Text chat message, public or secret, sent in a room or in the hall. For sending, the
 * constructors set the MessageKey from ChatType, and getSocketMessage adds the recipient, the body
 * (wrapped in JSON for the hall), an optional cdata id and an optional group id. For receiving,
 * parseOut reads the text, users and source, then calls parseMessageExtends; for hall messages it
 * treats the text as JSON and replaces mMessage with the real content. It can also attach a
 * GuangchangMessage and a GameScore. convertToMessage passes the parsed object to
 * Message.createMessage.
 */
package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import cn.symetix.gallavia.dynamic.GuangchangMessage;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.utils.StringUtil;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ULog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 文本消息
 * 
 */
public class ChatMessage extends LiveMessage {
    /**
     * Chat_Public sends as Message_Talk and Chat_Secret as Message_STalk.
     */
    public static enum ChatType {
        Chat_Public, Chat_Secret
    }

    public static enum ChatBroadcastType {
        NO("___no___"), SYSTEM("system"), FAMILY("family"), EXPRESS("express");
        public String getKey() {
            return mKey;
        }

        private String mKey = "___no___";

        private ChatBroadcastType(String key) {
            this.mKey = key;
        }

        /**
         * Matching is case-insensitive, so "Family" gives FAMILY; a null, empty or unmatched key
         * gives NO.
         */
        public static ChatBroadcastType parseChatBroadcastType(String key) {
            if (TextUtils.isEmpty(key) == false) {

                {
                    for (ChatBroadcastType type : ChatBroadcastType.values()) {
                        if (key.equalsIgnoreCase(type.getKey())) {
                            return type;
                        }
                    }
                }
            }
            return NO;
        }
    }

    /**
     * Read from the "type" field of hall JSON: "topic" gives INCLUDE, and an unmatched value gives
     * NO_SUPPORT, which makes parseMessageExtends put a placeholder text in mMessage.
     */
    public static enum ChatMessageType {
        TEXT("text"), INCLUDE("topic"), NO_SUPPORT("___no___"), Mix("mix");
        public String getKey() {
            return mKey;
        }

        private String mKey = "";

        private ChatMessageType(String key) {
            this.mKey = key;
        }

        public static ChatMessageType parseChatMessageType(String key) {
            if (TextUtils.isEmpty(key) == false) {

                {
                    for (ChatMessageType type : ChatMessageType.values()) {
                        if (key.equalsIgnoreCase(type.getKey())) {
                            return type;
                        }
                    }
                }
            }
            return NO_SUPPORT;
        }
    }

    /**
     * This constructor leaves mKey as LiveMessage sets it; the chat type stays Chat_Public and the
     * source In_Room.
     */
    public ChatMessage() {
        super();
    }

    public ChatType mChatType = ChatType.Chat_Public;
    public String mMessage = "";
    public String mToUid = "";
    public String mFromUid = "";
    public String mToNickname = "";
    public String mFromNickname = "";
    public User mFrom;
    public User mTo;
    public String mMessageId = "";

    /**
     * Taken from the "src" field: "HALL" (any case) gives In_Hall; anything else, including an
     * empty value, gives In_Room.
     */
    public static enum ChatSource {
        In_Room("ROOM"), In_Hall("HALL");

        public String getKey() {
            return mKey;
        }

        private String mKey = "";

        ChatSource(String key) {
            this.mKey = key;
        }

        public static ChatSource parseChatSource(String key) {
            if (TextUtils.isEmpty(key) == false) {

                {
                    for (ChatSource type : ChatSource.values()) {
                        if (key.equalsIgnoreCase(type.getKey())) {
                            return type;
                        }
                    }
                }
            }
            return In_Room;
        }
    }

    public ChatSource mSource = ChatSource.In_Room;
    public ChatMessageType mMessageType = ChatMessageType.TEXT;
    public ChatBroadcastType mBroadcastType = ChatBroadcastType.NO;
    public String mMessageExtends = "";
    /**
     * This String field hides the inherited int mRid, so code that holds the object as a
     * BaseMessage reads the int instead.
     */
    public String mRid = "";
    /**
     * -1 means no group id; getSocketMessage sends "id" only when mGid is 0 or more.
     */
    public int mGid = -1;
    /**
     * Milliseconds, converted by parseOut from the seconds in "ts".
     */
    public long mTs = 0;

    /**
     * This constructor always uses In_Room as the source.
     */
    public ChatMessage(ChatType type, Room r) {
        super(r);
        this.mChatType = type;
        this.mSource = ChatSource.In_Room;
        switch (this.mChatType) {
            case Chat_Public:
                this.mKey = MessageKey.Message_Talk;
                break;
            case Chat_Secret:
                this.mKey = MessageKey.Message_STalk;
                break;
            default:
                break;
        }
    }

    public ChatMessage(ChatType type, Room r, ChatSource source) {
        super(r);
        this.mChatType = type;
        this.mSource = source;
        switch (this.mChatType) {
            case Chat_Public:
                this.mKey = MessageKey.Message_Talk;
                break;
            case Chat_Secret:
                this.mKey = MessageKey.Message_STalk;
                break;
            default:
                break;
        }
    }

    public SocketMessage getSocketMessage() {
        SocketMessage msg = super.getSocketMessage();
        // touid is always pushed, even when it is the empty string.
        msg.pushCommend("touid", mToUid);

        // A hall message is wrapped as JSON, so "hi" is sent as {"type":"text","content":"hi"}; a
        // room message sends the raw text. If building the JSON fails, the literal "error" is sent
        // as msg.
        if (this.mSource == ChatSource.In_Hall) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "text");
                jsonObject.put("content", mMessage);
                ULog.d("SocketRouter", jsonObject.getString("content"));
                msg.pushCommend("msg", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                msg.pushCommend("msg", "error");
            }
        } else {
            msg.pushCommend("msg", mMessage);
        }

        // cdata is added only for a non-empty message id.
        if (TextUtils.isEmpty(mMessageId) == false) {
            msg.pushCommend("cdata", mMessageId);
        }

        if (mGid >= 0) {
            msg.pushCommend("id", mGid);
        }
        
        return msg;
    }

    /**
     * Only hall messages are parsed as JSON; room messages keep mMessage as it is. The raw string
     * is always kept in mMessageExtends. If the JSON is malformed, the error is logged and
     * mMessage keeps the raw text.
     */
    private void parseMessageExtends(String extends_info) {
        ULog.out("parseMessageExtends:" + extends_info);
        if (this.mSource == ChatSource.In_Hall) {
            try {
                JSONObject jsonObject = new JSONObject(extends_info);
                mBroadcastType = ChatBroadcastType.parseChatBroadcastType(jsonObject.optString("broadcast", ""));
                mMessageType = ChatMessageType.parseChatMessageType(jsonObject.optString("type", ""));
                ULog.out("parseMessageExtends.mMessageType:" + mMessageType.getKey());
                // TEXT and Mix take "content", and also fill gcMessage when GuangchangMessage
                // matches the raw string. INCLUDE takes "msg". NO_SUPPORT, or any other type, gets
                // a fixed placeholder text.
                if (mMessageType == ChatMessageType.TEXT || mMessageType == ChatMessageType.Mix) {
                    if (new GuangchangMessage().match(extends_info)) {
                        gcMessage = new GuangchangMessage().parseOut(extends_info);
                    }
                    mMessage = jsonObject.optString("content", "");
                } else if (mMessageType == ChatMessageType.INCLUDE) {
                    mMessage = jsonObject.optString("msg", "");
                } else {
                    mMessage = "不支持的类型";
                }

                ULog.out("parseMessageExtends.mMessage:" + mMessage);
                mRid = jsonObject.optString("rid", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.mMessageExtends = extends_info;
    }

    public GuangchangMessage gcMessage;

    public void parseOut(JSONObject out) {
        super.parseOut(out);
        if (out == null)
            return;
        // Both chat types read "text" the same way through StringUtil.
        switch (this.mChatType) {
            case Chat_Public:
                this.mMessage = StringUtil.optStringFromJson(out, "text", "");
                break;
            case Chat_Secret:
                this.mMessage = StringUtil.optStringFromJson(out, "text", "");
                break;
        }
        mFromUid = out.optString("uid", "");
        mToUid = out.optString("touid", "");
        if (out.has("from")) {
            mFrom = new User();
            JSONObject fromObj = out.optJSONObject("from");
            mFrom.parseUser(fromObj);
        }

        if (out.has("to")) {
            mTo = new User();
            JSONObject toObj = out.optJSONObject("to");
            mTo.parseUser(toObj);
        }
        // The source must be set here, before parseMessageExtends, because that method branches on
        // it.
        mSource = ChatSource.parseChatSource(out.optString("src"));
        parseMessageExtends(mMessage);
        // A hall message with no "to" object gets the current user as its recipient.
        if (this.mSource == ChatSource.In_Hall && this.mTo == null) {
            this.mTo = User.getCurrentUser(null);
        }
        if (out.has("cdata") == true) {
            mMessageId = out.optString("cdata", "");
        }
        // "ts" is in seconds and is multiplied to milliseconds: 12 becomes 12000, and a missing
        // value becomes 0.
        mTs = out.optLong("ts", 0) * 1000;
        if (out.has("game")) {
            JSONObject jsonObject = out.optJSONObject("game");
            // mGameScore is replaced only when a "game" key is present, and stays null otherwise.
            mGameScore = GameScore.parseFrom(jsonObject);
        }
    }

    public GameScore mGameScore = null;

    @Override
    public String toString() {
        return "ChatMessage{" +
                "mChatType=" + mChatType +
                ", mMessage='" + mMessage + '\'' +
                ", mToUid='" + mToUid + '\'' +
                ", mFromUid='" + mFromUid + '\'' +
                ", mToNickname='" + mToNickname + '\'' +
                ", mFromNickname='" + mFromNickname + '\'' +
                ", mFrom=" + mFrom +
                ", mTo=" + mTo +
                ", mMessageId='" + mMessageId + '\'' +
                ", mSource=" + mSource +
                ", mMessageType=" + mMessageType +
                ", mBroadcastType=" + mBroadcastType +
                ", mMessageExtends='" + mMessageExtends + '\'' +
                ", mRid='" + mRid + '\'' +
                ", mTs=" + mTs +
                '}';
    }

    public Message convertToMessage() {
        return Message.createMessage(this);
    }
}
