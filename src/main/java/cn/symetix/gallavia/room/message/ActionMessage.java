/*
 * Models an in-room action event (sharing a room, following a user, box game, host-mic gift,
 * guessing game, room turn) as a LiveMessage. The constructor picks the MessageKey from the
 * ActionType, and parseOut runs the superclass parse first and then fills sender, receiver, texts,
 * route and game counters from the server JSON. Any field absent from the JSON keeps its default:
 * empty strings, null users and route, and zero counters.
 */
package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

/**
 * 
 * 包含以下动作：分享语聊、关注语聊、点击宝箱等游戏每日任务
 * 
 */
public class ActionMessage extends LiveMessage {
    /**
     * The constructor maps each constant to one MessageKey: Message_HostMic_Gift maps to
     * Message_Send_HostMic, and every other constant maps to the key with its own name.
     */
    public enum ActionType {
        Message_Share_Room, Message_Follow_User, Message_Box_Game, Message_HostMic_Gift, Message_Guess_Game,
        Message_Turn_Room
    }

    public ActionType mActionType;
    public User mFrom;
    public User mTo;
    public String mMessage = "";
    public String mActionText = "";
    public String rid = "";
    public boolean isFollow;
    public GuangChang.Item route;
    public int resultTextFlag;
    public int spend;
    public int obtain;

    /**
     * type must not be null, because a switch on a null enum throws NullPointerException; the
     * default branch leaves mKey as the superclass set it.
     */
    public ActionMessage(ActionType type, Room r) {
        super(r);
        this.mActionType = type;

        switch (this.mActionType) {
            case Message_Share_Room:
                this.mKey = MessageKey.Message_Share_Room;
                break;
            case Message_Follow_User:
                this.mKey = MessageKey.Message_Follow_User;
                break;
            case Message_Box_Game:
                this.mKey = MessageKey.Message_Box_Game;
                break;
            case Message_HostMic_Gift:
                this.mKey = MessageKey.Message_Send_HostMic;
                break;
            case Message_Guess_Game:
                this.mKey = MessageKey.Message_Guess_Game;
                break;
            case Message_Turn_Room:
                this.mKey = MessageKey.Message_Turn_Room;
                break;
            default:
                break;
        }
    }

    @Override
    public void parseOut(JSONObject out) {
        super.parseOut(out);
        // A User is created whenever the "from" key exists, even if its value is not a JSON object
        // and optJSONObject hands parseUser a null.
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
        rid = out.optString("rid", "");
        mMessage = out.optString("mMessage", "");
        // "mMessage" is read first and "text" is only the fallback: {"text":"hi"} gives "hi", but
        // {"mMessage":"a","text":"b"} gives "a".
        if (TextUtils.isEmpty(mMessage)) {
            mMessage = out.optString("text", "");
        }
        mActionText = out.optString("actiontext", "");
        // The same fallback applies here, from "actiontext" to "action_text".
        if (TextUtils.isEmpty(mActionText)) {
            mActionText = out.optString("action_text", "");
        }
        if (out.has("route")) {
            JSONObject json = out.optJSONObject("route");
            // route stays null unless "route" holds a real JSON object.
            if (json != null) {
                route = new GuangChang.Item();
                route.parseOut(json);
            }
        }
        // The has() guards keep earlier values when a key is missing; a present but non-numeric
        // value still becomes 0 through optInt.
        if (out.has("resultTextFlag")) {
            resultTextFlag = out.optInt("resultTextFlag");
        }

        if (out.has("spend")) {
            spend = out.optInt("spend");
        }
        if (out.has("obtain")) {
            obtain = out.optInt("obtain");
        }
    }
}
