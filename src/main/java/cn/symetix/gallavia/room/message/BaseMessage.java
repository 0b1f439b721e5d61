/*
 * Abstract base of socket messages, generic over the key type K. parseResult is the entry point:
 * it builds a prototype message for the router type (LIVE or GAME) and reads the key from the JSON
 * with it. It then asks the prototype's createByKey for the concrete subclass, and runs parseBase
 * for the shared fields before the subclass's parseOut, so the subclass parse runs after them.
 * Subclasses supply key parsing, body parsing and the outgoing SocketMessage.
 */
package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.message.game.BaseGameMessage;

import org.json.JSONObject;

/**
 * 
 * 基础数据结构
 * 
 */
public abstract class BaseMessage<K> {
    public enum Message_Flag {
        Message_Normal, Message_ACK, Message_Broadcast, Message_Server //服务器主动发给客户端的透传消息
        , Message_Vehicle //服务器透传, 并且广播到各个房间
    }

    /**
     * getType matches the key case-insensitively; a null, empty or unknown key yields NoSurport.
     */
    public enum ACKType {
        Refuse("refuse"), Accept("accept"), NoSurport("__no");
        /**
         * This initializer is always overwritten by the constructor argument.
         */
        String mKey = "__no";

        private ACKType(String key) {
            this.mKey = key;
        }

        public String getKey() {
            return this.mKey;
        }

        public static ACKType getType(String key) {
            if (!TextUtils.isEmpty(key)) {
                for (ACKType type : ACKType.values()) {
                    if (key.equalsIgnoreCase(type.getKey())) {
                        return type;
                    }
                }
            }
            return NoSurport;
        }
    }

    public Message_Flag mFlag = Message_Flag.Message_Normal;
    /**
     * -1 means the JSON carried no "rid".
     */
    public int mRid = -1;
    public String mUid = "";
    public String error;
    public String errstr;
    public long mBegin = 0;

    public abstract K parseKey(JSONObject out);

    public abstract void parseOut(JSONObject out);

    public abstract BaseMessage createByKey(K key);

    private void parseBase(JSONObject out) {
        if (out == null) {
            return;
        }
        mRid = out.optInt("rid", -1);
        mUid = out.optString("uid", "");
        // When "error" is absent, error is "0".
        this.error = out.optString("error", "0");
        this.errstr = out.optString("errstr");
        String flag = out.optString("flag", "");
        // The flag checks are independent. "vehicle" sets Message_Vehicle; for any other flag, cmd
        // "server" sets Message_Server and overrides ack or broadcast. So flag "ack" with cmd
        // "server" ends as Message_Server.
        if (flag.equalsIgnoreCase("ack")) {
            this.mFlag = Message_Flag.Message_ACK;
        }
        if (flag.equalsIgnoreCase("broadcast")) {
            this.mFlag = Message_Flag.Message_Broadcast;
        }
        if (flag.equalsIgnoreCase("vehicle")) {
            this.mFlag = Message_Flag.Message_Vehicle;
        } else {
            String cmd = out.optString("cmd", "");
            if (cmd.equalsIgnoreCase("server")) {
                this.mFlag = Message_Flag.Message_Server;
            }
        }
    }

    public abstract SocketMessage getSocketMessage();

    public abstract K getKey();

    /**
     * Returns null for null JSON, and also when createByKey returns no subclass for the parsed
     * key.
     */
    static BaseMessage parseResult(JSONObject jsonObj, SocketRouter.MsgType type) {
        if (jsonObj == null)
            return null;
        BaseMessage baseMessage = null;
        Object k = null;
        switch (type) {
            case LIVE:
                baseMessage = new LiveMessage();
                k = ((LiveMessage) baseMessage).parseKey(jsonObj);
                break;
            case GAME:
                // This instance only reads the key and creates the real message; it is then
                // discarded.
                baseMessage = new BaseGameMessage(null);
                k = ((BaseGameMessage) baseMessage).parseKey(jsonObj);
                break;
            default:
                break;
        }

        BaseMessage realMessage = baseMessage.createByKey(k);
        if (realMessage == null)
            return null;
        // parseBase sets the shared fields before the subclass's parseOut runs.
        realMessage.parseBase(jsonObj);
        realMessage.parseOut(jsonObj);

        return realMessage;
    }
}
