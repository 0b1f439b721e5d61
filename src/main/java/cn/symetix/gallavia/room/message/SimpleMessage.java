/*
 * Models the simple live-room messages that travel over the room socket, both requests the client
 * sends and notices it receives. The constructors fix a SimpleType, and initTypeAndSig maps it
 * once to the matching MessageKey. getSocketMessage takes the SocketMessage built by the
 * superclass and adds type-specific parameters. parseOut fills the many public fields from a
 * received JSON object. PropertyType and ACKType turn string keys from the JSON into enum values
 * and fall back to NoSurport for anything they do not recognise. Callers must set roomPass,
 * mMedia, mSdat, mUid and mKicktime before calling getSocketMessage if join, ack, media and kick
 * requests are to carry them.
 */
package cn.symetix.gallavia.room.message;

import android.os.Bundle;
import android.text.TextUtils;

import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleMessage extends LiveMessage {
    private static final String TAG = "SimpleMessage";

    /**
     * Every constant has a case in initTypeAndSig, and a few map to differently named keys: Kick
     * to Message_KickUser, Error to Message_ServerError, Sys to Message_ServerSys, Ack to
     * Message_ACK and SingEnd to Message_Sing_End. A new constant needs its own case there too.
     */
    public enum SimpleType {
        Message_Login, Message_Logout, Message_Join, Message_Leave, Message_Kick, Message_HeartBeat,
        Message_Media, Message_MuteRoom, Message_Error, Message_Sys,
        Message_RoomUpdate,Message_FAMILY_DISSOLVE, Message_RoomMod, Message_Toast, Message_RoomParam,
        Message_Ack, Message_MultiMedia, Message_RtmpProp,
        Message_RoomVehicle,  Message_SingEnd
    }

    /**
     * These are the wire keys of room property changes in the "propertys" array. NoSurport's key
     * "__no" stands for anything unrecognised, and parseOut drops those entries.
     */
    public enum PropertyType {
        Type("type"), RoomName("roomname"), NoSurport("__no"), 
        MarqueeText("marquee_text"), MarqueeEnable("marquee_enable"), 
        TalkFreq("talk_freq"), LevelRestrict("level_restrict"), 
        FreegiftFreq("freegift_freq"), ChangeHostMic("host_mic_enabled"),
        GameRoom("gameroom"), MaxUser("maxuser"), Status("status");

        String mKey = "__no";
        PropertyType(String key) {
            mKey = key;
        }
        public String getKey(){return mKey;};

        /**
         * Matching ignores case, so "RoomName" and "ROOMNAME" both give RoomName. A null, empty or
         * unknown key gives NoSurport.
         */
        public static PropertyType getType(String key) {
            if(!TextUtils.isEmpty(key)) {
                for(PropertyType type : PropertyType.values()) {
                    if(key.equalsIgnoreCase(type.getKey())) {
                        return type;
                    }
                }
            }

            return NoSurport;
        }
    }

    /**
     * These are the values of the incoming "ack" field, looked up by the same rules as
     * PropertyType.
     */
    public enum ACKType {
        Refuse("refuse"), Accept("accept"), NoSurport("__no");
        String mKey = "__no";
        ACKType(String key) {
            mKey = key;
        }
        public String getKey(){return mKey;};

        public static ACKType getType(String key) {
            if(!TextUtils.isEmpty(key)) {
                for(ACKType type : ACKType.values()) {
                    if(key.equalsIgnoreCase(type.getKey())) {
                        return type;
                    }
                }
            }

            return NoSurport;
        }
    }

    /**
     * Holds one changed room property, built from an entry of "propertys". A missing "new" or
     * "old" value becomes "".
     */
    public static class Property {
        PropertyType type;
        String newValue;
        String oldValue;
        public Property(PropertyType t, String n, String o) {
            type = t;
            newValue = n;
            oldValue = o;
        }
        public PropertyType getType() {
            return type;
        }
        public void setType(PropertyType type) {
            this.type = type;
        }
        public String getNewValue() {
            return newValue;
        }
        public void setNewValue(String newValue) {
            this.newValue = newValue;
        }
        public String getOldValue() {
            return oldValue;
        }
        public void setOldValue(String oldValue) {
            this.oldValue = oldValue;
        }

    }

    /**
     * With an empty signature, join and login requests leave out "livesig".
     */
    public SimpleMessage(SimpleType type, Room room) {
        super(room);
        initTypeAndSig(type, "");
    }

    public SimpleMessage(SimpleType type, Room room, String livesig) {
        super(room);
        initTypeAndSig(type, livesig);
    }
    private String livesig;
    /**
     * Sets mType and mKey together. Because this runs in the constructor body, after the field
     * initialisers, it overrides the Message_Login default of mType.
     */
    private void initTypeAndSig(SimpleType type, String livesig) {
        this.livesig = livesig;
        mType = type;
        switch (mType) {
        case Message_Login:
            mKey = MessageKey.Message_Login;
            break;
        case Message_Logout:
            mKey = MessageKey.Message_Logout;
            break;
        case Message_Join:
            mKey = MessageKey.Message_Join;
            break;
        case Message_Leave:
            mKey = MessageKey.Message_Leave;
            break;
        case Message_Kick:
            mKey = MessageKey.Message_KickUser;
            break;
        case Message_HeartBeat:
            mKey = MessageKey.Message_HeartBeat;
            break;
        case Message_Media:
            mKey = MessageKey.Message_Media;
            break;
        case Message_MuteRoom:
            mKey = MessageKey.Message_MuteRoom;
            break;
        case Message_Error:
            mKey = MessageKey.Message_ServerError;
            break;
        case Message_Sys:
            mKey = MessageKey.Message_ServerSys;
            break;
        case Message_RoomUpdate:
            mKey = MessageKey.Message_RoomUpdate;
            break;
        case Message_RoomMod:
            mKey = MessageKey.Message_RoomMod;
            break;
        case Message_Toast:
            mKey = MessageKey.Message_Toast;
            break;
        case Message_RoomParam:
            mKey = MessageKey.Message_RoomParam;
            break;
        case Message_Ack:
            mKey = MessageKey.Message_ACK;
            break;
        case Message_MultiMedia:
            mKey = MessageKey.Message_MultiMedia;
            break;
        case Message_RtmpProp:
            mKey = MessageKey.Message_RtmpProp;
            break;
        case Message_RoomVehicle:
            mKey = MessageKey.Message_RoomVehicle;
            break;
        case Message_FAMILY_DISSOLVE:
            mKey = MessageKey.Message_FAMILY_DISSOLVE;
            break;
        case Message_SingEnd:
            mKey = MessageKey.Message_Sing_End;
            break;
        }
    }

    /**
     * The Message_Login default never survives construction, because both constructors overwrite
     * it.
     */
    public SimpleType mType = SimpleType.Message_Login;

    public String roomPass = "";
    public Room retRoom = null;
    /**
     * KICK_SHORT is 3600 × 24 = 86400 and KICK_LONG is 259200, one and three days counted in
     * seconds. The kick request sends mKicktime as its "time" parameter.
     */
    public static final long KICK_SHORT = 3600 * 24;
    public static final long KICK_LONG = 3600 * 24 * 3;
    public long mKicktime = KICK_SHORT;
    public String mMsg = "";
    public String mMessage = "";
    public String mProperty = "";
    public String mValue = "";
    /**
     * A non-empty value makes an ACK request send it as "sdat", together with the user's uid as
     * "touid".
     */
    public String mSdat = null;
    public Game mGame = null;
    /**
     * Stays -1 when the incoming JSON has no "gameroom".
     */
    public int mGameRoomCheck = -1;
    public int pvmin = 0;
    public int micnt = 0;
    public int songcnt = 0;
    public int piao = 0;
    public McPkMessage.PK pk = null;
    public ACKType mAckType = ACKType.NoSurport;
    /**
     * Stays null unless an incoming message has a non-empty "propertys" array. Only recognised
     * keys are added, so the list can still be empty.
     */
    public List<Property> mPropertys = null;
    public String mMedia = "";
    public String livegame;
    public String text;
    public Rtmp mRtmp = null;
    public User mAnchor = null;
    private List<User> mAnchors = null;
    public String mMsgType = "";

    @Override
    public SocketMessage getSocketMessage() {
        SocketMessage message = super.getSocketMessage();
        // Without a user, the base message is returned as it is, so even join and login get none
        // of their parameters.
        if(mUser == null) {
            return message;
        }
        String packverion = KShareApplication.getPackInfo();
        // Falls back to "no_market" when the app metadata is missing or has no "market" entry.
        String mMarket = "no_market";
        Bundle bundle = KShareApplication.getApplicationMetaData();
        if(bundle != null && bundle.getString("market") != null){
            mMarket = bundle.getString("market");
        }
        // Parameters go into an insertion-ordered map, so the encoded request lists them in the
        // order they are pushed here. Join sends the same identity fields as login, plus pv,
        // password, streams and extension.
        switch (mType) {
        case Message_Join:
            message.pushCommend("name", mUser.mNickname);
            message.pushCommend("gender", mUser.mGender);
            message.pushCommend("face", mUser.getFace(null));
            // The int overload stores this as the string "4".
            message.pushCommend("pv", 4);
            if(!TextUtils.isEmpty(livesig)) {
                message.pushCommend("livesig", livesig);
            }

            // An empty device id is sent as "0", so "device_id" is always present on join.
            if(!TextUtils.isEmpty(SystemDevice.getInstance().getDeviceId())){
                message.pushCommend("device_id", SystemDevice.getInstance().getDeviceId());
            }else{
                message.pushCommend("device_id", "0");
            }

            ULog.d(TAG, "join: gender: " + mUser.mGender);

            // The password is sent only when roomPass is non-empty, and roomPass defaults to "".
            if(!TextUtils.isEmpty(roomPass)) {
                message.pushCommend("password", roomPass);
            }
            message.pushCommend("base_market", mMarket);
            message.pushCommend("ver", packverion);
            if(SystemDevice.getInstance().getSystemMachine()!=null && !TextUtils.isEmpty(SystemDevice.getInstance().getSystemMachine()))
            message.pushCommend("base_machine", SystemDevice.getInstance().getSystemMachine());

            if(KShareApplication.getInstance().getAppThirdName() != null && !TextUtils.isEmpty(KShareApplication.getInstance().getAppThirdName()))
                message.pushCommend("package_name", KShareApplication.getInstance().getAppThirdName());

            message.pushCommend("platform", "android");

            message.pushCommend("streams", "mix");
        	// Unlike most join fields, extension is pushed with no emptiness check.
        	message.pushCommend("extension", mUser.getExtension().extension);
        	ULog.d("mUser.extension:", "mUser.extension: " + mUser.getExtension().extension);
            break;
        case Message_MuteRoom:
            break;
        case Message_Login:
            message.pushCommend("name", mUser.mNickname);
            message.pushCommend("gender", mUser.mGender);
            message.pushCommend("face", mUser.getFace(null));
            if(!TextUtils.isEmpty(livesig)) {
                message.pushCommend("livesig", livesig);
            }

            if(!TextUtils.isEmpty(SystemDevice.getInstance().getDeviceId())){
                message.pushCommend("device_id", SystemDevice.getInstance().getDeviceId());
            }else{
                message.pushCommend("device_id", "0");
            }
            message.pushCommend("base_market", mMarket);
            message.pushCommend("ver", packverion);
            if(!TextUtils.isEmpty(SystemDevice.getInstance().getSystemMachine()))
            message.pushCommend("base_machine", SystemDevice.getInstance().getSystemMachine());

            message.pushCommend("platform", "android");
            if(!TextUtils.isEmpty(KShareApplication.getInstance().getAppThirdName()))
                message.pushCommend("package_name", KShareApplication.getInstance().getAppThirdName());
            ULog.d(TAG, "login: gender: " + mUser.mGender);
            break;
        case Message_Logout:
            /**
             * logout没有其它的内容，所以不用做处理
             */
            break;
        // Both "sdat" and "touid" are sent only when mSdat is non-empty. The target is mUser's
        // uid, not mUid.
        case Message_Ack:
        	if(!TextUtils.isEmpty(mSdat)){
        		message.pushCommend("sdat", mSdat);
        		message.pushCommend("touid", mUser.mUid);
        	}
        	break;
        case Message_HeartBeat:
            break;
        // Multi-media and media requests share this branch. "media" is sent only when mMedia is
        // non-empty.
        case Message_MultiMedia:
        case Message_Media:
            if(!TextUtils.isEmpty(mMedia)) {
                message.pushCommend("media", mMedia);
            }
            break;
        // The target comes from mUid rather than mUser. The time becomes a decimal string, so
        // KICK_LONG is sent as "259200". If mUid is empty, nothing is added.
        case Message_Kick:
            if(!TextUtils.isEmpty(mUid)) {
                message.pushCommend("touid", mUid);
                message.pushCommend("time", "" + mKicktime);
            }
            break;
        // These types send only what the superclass already put into the message.
        case Message_RoomUpdate:
            break;
        case Message_RoomVehicle:
            break;
        case Message_FAMILY_DISSOLVE:
            break;
        case Message_RoomParam:
        	break;
        default:
            break;
        }
        return message;
    }

    @Override
    public void parseOut(JSONObject jsonObject) {
        super.parseOut(jsonObject);
        // A null object returns after the superclass parse and leaves every field here untouched.
        if(jsonObject == null) return;
        // mUser is replaced each time. It is first parsed from the top level, then parsed again
        // from the nested "user" object when there is one.
        mUser = new User();
        ULog.d(TAG, jsonObject.toString());
        mUser.parseUser(jsonObject);
        piao = jsonObject.optInt("piao");
        pvmin = jsonObject.optInt("pvmin");
        if(jsonObject.has("user")) {
            mUser.parseUser(jsonObject.optJSONObject("user"));
        }
        // The vehicle is attached to the new mUser, so this step must follow its creation.
        if(jsonObject.has("vehicle")) {
            mUser.gift = new Gift();
            mUser.gift.parseGift(jsonObject.optJSONObject("vehicle"));
        }
        if(jsonObject.has("anchor")) {
            mAnchor = new User();
            mAnchor.parseUser(jsonObject.optJSONObject("anchor"));
        }

        if(jsonObject.has("room")) {
            retRoom = new Room();
            retRoom.parseRoom(jsonObject.optJSONObject("room"));

            // The escape counters come from the top level of the message, not from the nested
            // room, and default to 0.
            retRoom.escaped = jsonObject.optLong("escaped", 0);
            retRoom.totalescaped = jsonObject.optLong("t_escaped", 0);
        }
        if(jsonObject.has("propertys")){
            JSONArray array = jsonObject.optJSONArray("propertys");
            if(array != null && array.length() > 0){
                mPropertys = new ArrayList<Property>();
                for(int property_index = 0;property_index<array.length(); ++property_index){
                    JSONObject tempJson = array.optJSONObject(property_index);
                    if(tempJson != null){
                        PropertyType ptype = PropertyType.getType(tempJson.optString("key"));
                        if(ptype != PropertyType.NoSurport)
                            mPropertys.add(new Property(ptype, tempJson.optString("new",""), tempJson.optString("old","")));
                    }
                }

            }
        }
        // Any "V", in either case, becomes "video", but a present "mt" overrides it. For example,
        // {"media":"v"} gives "video", while {"media":"v","mt":"audio"} gives "audio".
        mMedia = jsonObject.optString("media", "");
        if(mMedia.equalsIgnoreCase("V")) {
            mMedia = "video";
        }
        if(jsonObject.has("mt")){
            mMedia = jsonObject.optString("mt","");
        }

        if(jsonObject.has("rtmp")) {
            mRtmp = new Rtmp();
            mRtmp.parseRtmp(jsonObject.optJSONObject("rtmp"));
        }
        // mMsg comes from "text", except for toasts, which read "msg". mMessage falls back to that
        // final mMsg, so it has to be read after the toast check.
        mMsg = jsonObject.optString("text", "");
        mMsgType = jsonObject.optString("msgtype", "");
        if(mType == SimpleType.Message_Toast) {
            mMsg = jsonObject.optString("msg", "");
        }
        // A missing or unknown "ack" gives NoSurport.
        mAckType = ACKType.getType(jsonObject.optString("ack", ""));
        mMessage = jsonObject.optString("message", mMsg);
        // The nested value.result goes to the shared mConfigProgram when one exists. Nothing from
        // it is stored on this message.
        if(jsonObject.has("value")) {
            JSONObject value = jsonObject.optJSONObject("value");
            if(value != null) {
                JSONObject result = value.optJSONObject("result");
                if(result != null) {
                    if(LiveRoomShareObject.getInstance().mConfigProgram != null)
                        LiveRoomShareObject.getInstance().mConfigProgram.parseParam(result);
                }
            }
        }
        if(jsonObject.has("game")) {
            mGame = new Game();
            mGame.parseFromJson(jsonObject.optJSONObject("game"));
        }
        mGameRoomCheck = jsonObject.optInt("gameroom", -1);
        // This runs even when "pk" is absent, in which case optJSONObject passes null.
        pk = McPkMessage.PK.parseOut(jsonObject.optJSONObject("pk"));
        // micnt and songcnt are overwritten only when their keys are present, so earlier values
        // persist. piao and pvmin, by contrast, fall back to 0 on every parse.
        if(jsonObject.has("micnt"))
        	micnt = jsonObject.optInt("micnt", 0);
        if(jsonObject.has("songcnt"))
        	songcnt = jsonObject.optInt("songcnt", 0);
        if(jsonObject.has("livegame")){
        	livegame = jsonObject.optString("livegame");
        }

        // Copies "text" a second time. Unlike mMsg, which defaults to "", this field stays null
        // when the key is absent.
        if(jsonObject.has("text")){
        	text = jsonObject.optString("text");
        }
    }

    @Override
    public String toString() {
        return "SimpleMessage{" +
                "mType=" + mType +
                ", roomPass='" + roomPass + '\'' +
                ", retRoom=" + retRoom +
                ", mKicktime=" + mKicktime +
                ", mMsg='" + mMsg + '\'' +
                ", mMessage='" + mMessage + '\'' +
                ", mProperty='" + mProperty + '\'' +
                ", mValue='" + mValue + '\'' +
                ", mSdat='" + mSdat + '\'' +
                ", mAckType=" + mAckType +
                ", mPropertys=" + mPropertys +
                ", mMedia='" + mMedia + '\'' +
                ", mRtmp=" + mRtmp +
                ", livesig='" + livesig + '\'' +
                ", mAnchor=" + mAnchor +
                ", mMsgType='" + mMsgType + '\'' +
                '}';
    }
}
