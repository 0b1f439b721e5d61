/*
 * Chat message that carries a share. parseOut fills the uid and user fields itself, without
 * running the ChatMessage or LiveMessage parsing, then passes the same JSON to an internal
 * ShareMessage. convertToMessage returns that ShareMessage's conversion instead of the chat one.
 */
package cn.symetix.gallavia.room.message;

import cn.symetix.gallavia.message.model.Message;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class ChatShareAdapterMessage extends ChatMessage {
    private ShareMessage shareMessage;

    public ChatShareAdapterMessage(ChatType type, Room r, ChatSource source) {
        super(type, r, source);
        shareMessage = new ShareMessage(null);
    }

    /**
     * out must not be null, since optString is called on it directly; the chat text, source and
     * timestamp fields keep their defaults.
     */
    public void parseOut(JSONObject out) {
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
        shareMessage.parseOut(out);
    }

    public Message convertToMessage() {
        return shareMessage.convertToMessage();
    }
}
