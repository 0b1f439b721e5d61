/*
 * Holds the state of one live room as it comes from the server and turns a room JSON object into
 * that state. parseRoom fills the public fields and a few private ones, such as the anchor list
 * and the room class. Most keys fall back to fixed defaults, but some keep whatever the previous
 * parse left. The copy methods refresh chosen subsets from another Room, and the create, edit and
 * info methods pass API keys to the inherited doAPI. mClass drives the show, multi and host-mic
 * checks, and mType picks which info key getRoomInfo sends.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import cn.gallavia.blackbeauty.room.game.fans.model.FansGroup;
import cn.symetix.gallavia.room.message.Game;
import cn.symetix.gallavia.room.message.User;

import com.google.gson.Gson;
import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field initial values double as the state a fresh Room reports before any parse; parseRoom later
 * resets some of them to fixed defaults and leaves others at their current value when the key is
 * absent.
 */
public class Room extends WeiBoLiuBean implements Serializable {
    /**
     * Seat-count constants; maxuser starts at MAX_USER_4, and parseRoom also falls back to the
     * literal 4 when "maxuser" is missing.
     */
    public static final int MAX_USER_4 = 4;
    public static final int MAX_USER_6 = 6;
    public static final int MAX_USER_8 = 8;
    /**
     * Used both as the initial heartbeat and as the fallback in parseRoom, so a response without
     * "heartbeat" resets it to 5 rather than keeping a previous value.
     */
    public static final int DEFAULT_HEARTBEAT = 5;
    private static final long serialVersionUID = 2684030268962542059L;
    public String rid = "";
    public String name = "";
    public String creator = "";
    public String passward = "";
    public String pic_small = "";
    public String pic_mid = "";
    public String room_from_value = "";
    public int allowmic = 1; // 1 Enable , 0 Disable , 2  "可以麦位上多人"
    public boolean needpwd = false;
    public int allowVideo = 0; //部分直播间显示v聊功能，0 不显示，1显示，2已开启
    public boolean isonline = false;
    public int onlineusers = 0;
    public int maxuser = MAX_USER_4;
    public User owner = null;
    public User micUser = null; // 前麦位用户（主麦）
    public User hostMicer = null; // 挂件用户麦用户（任意）
    public boolean isNew = false;
    public int gender = 1;
    public Club mClub = null;
    public GuangChang.Item item = null;
    public int heartbeat = DEFAULT_HEARTBEAT;
    public long escaped = 0;
    public long totalescaped = 0;
    public int joinmode = 0;
    public int game_enabled = 0;
    /**
     * Never null; parseRoom clears and refills it only when the response has a "mics" key, storing
     * each element as text.
     */
    public ArrayList<String> mics = new ArrayList<>();
    /**
     * Chooses which API key getRoomInfo sends: InfoItem uses the item variant, everything else the
     * plain info key.
     */
    public RoomType mType = RoomType.Default;

    public String welcome = "";
    public boolean mPrivilegeNormal = false;
    public boolean mPrivilegeMatch = false;
    public boolean mPrivilegeShow = false;
    public boolean mPrivilegeVideo = false;
    public boolean mPrivilegeMulti = false;
    public String mShowMessage = "";
    public String mMatchMessage = "";
    public String mNormalMessage = "";
    public String mVideoMessage = "";
    public String mMultiMessage = "";
    /**
     * Stays null until a response carries "admins"; checkUidInList and viceCount both treat null
     * as an empty list.
     */
    public List<String> mViceAdmins = null;
    public List<String> mVips = null;
    public int talk_fre_time = 0;
    public int send_flower_fre_time = 0;
    public int talk_level = 0;
    public int family_room_rank_level = 21;//家族房  门票还是榜单的权限
    public int emoji_level = 26;//家族房 表情禁用
    public String setting_talk_fre_time = "";
    public String setting_send_flower_fre_time = "";
    public String setting_talk_level = "";
    /**
     * Kept as text; parseRoom reuses the current value as the fallback, so a missing "micnt"
     * leaves it unchanged.
     */
    public String micnt = "0";
    public long send_flower_last_time = 0;
    public List<Gift> mHanhuas = null;
    public String mediatype = "";
    /**
     * Reassigned on every parseRoom; a missing or unrecognised "onmic_media_type" yields Audio.
     */
    public RoomOnMicMediaType mOnMicMediaType = RoomOnMicMediaType.Audio;
    public int vip_show_time = 5;
    public int roomvip_show_time = 5;
    public int vip_show_freq = 30;
    public int roomvip_show_freq = 30;
    public String marquee_text = "";
    public int marquee_enable = 0;
    public int gift_value_limit;
    public int send_gift_freq;
    public String label = "";
    /**
     * Starts as an empty User and is replaced only when the response has a non-empty "recommender"
     * object.
     */
    public User recommender = new User();
    public String note = "";
    public List<LiveGame> liveGames;
    public boolean multi_enabled;
    public List<String> roomGamePhizConfig;
    public RankInfo rankInfo;
    public FansGroup fansGroup;
    public Annual annual;
    public Alert alert;
    public String shareContent;
    public List<User> alreadyUpMicUsers;
    public int top;
    public String uploadImg;
    /**
     * Read only by getAnchorByUid; parseRoom rebuilds it in place when the response has an
     * "anchors" key.
     */
    private List<User> mAnchors = null; // 麦位列表
    public boolean isEnableHostMic = false; // 是否开启挂件用户麦功能, isSupportHostMic 是表示是否支持用户后台配置
    /**
     * Rebuilt at the end of every parseRoom, even when neither "ad" nor "game" is present, in
     * which case both parts are null.
     */
    public RoomExtends mRoomExtends = null; // 房间扩展对象
    /**
     * Defaults to Normal and is reset by every parseRoom; isLongMic, isMultiRoom and
     * isSupportHostMic all branch on it.
     */
    private RoomClass mClass = RoomClass.Normal;
    public String route;
    public int status;

    /**
     * Returns a fixed RankInfo with hard-coded times, text and URL rather than server data; each
     * call builds a new instance.
     */
    public static RankInfo getTestRankInfo() {
        RankInfo info = new RankInfo();
        info.btime = 1618407956;
        info.etime = 1628407956;
        info.rank_text = "测试时段榜单";
        info.viewurl = "www.baidu.com";
        return info;
    }

    public Room() {
    }

    /**
     * The type given here decides which endpoint getRoomInfo calls; item is stored as given.
     */
    public Room(RoomType type, GuangChang.Item item) {
        mType = type;
        this.item = item;
    }

    public void setRoomClass(RoomClass roomClass) {
        mClass = roomClass;
    }

    /**
     * 房间类型: 普通，秀场，多人连麦
     */
    public RoomClass getRoomClass() {
        return mClass;
    }

    /**
     * 是否是秀场直播
     */
    public boolean isLongMic() {
        // True for Show and FullShow, the same pair RoomClass.isShow accepts; Normal, Match and
        // Multi give false.
        if (mClass == RoomClass.Show || mClass == RoomClass.FullShow) {
            return true;
        }

        return false;
    }

    /**
     * 是否是多人语音房
     */
    public boolean isMultiRoom() {
        if (mClass == RoomClass.Multi) {
            return true;
        }
        return false;
    }

    public void createRoom() {
        // Passes the create key to the inherited doAPI; editRoom below works the same way with the
        // edit key.
        doAPI(APIKey.APIKey_Room_Create);
    }

    public void editRoom() {
        doAPI(APIKey.APIKey_Room_Edit);
    }


    /**
     * 更新在线人数信息
     */
    public void copyBaseInfo(Room refer) {
        // A null source is a no-op, so the current online count and flag are kept.
        if (refer == null) {
            return;
        }
        this.onlineusers = refer.onlineusers;
        this.isonline = refer.isonline;
    }


    /**
     * 拷贝更多房间信息
     */
    public void copyMoreRoomInfo(Room refer) {
        if (refer == null) {
            return;
        }
        // Copies only the chat, VIP-display, marquee and game settings; identity, owner, mic users
        // and lists are left as they are.
        this.talk_fre_time = refer.talk_fre_time;
        this.send_flower_fre_time = refer.send_flower_fre_time;
        this.talk_level = refer.talk_level;
        this.family_room_rank_level = refer.family_room_rank_level;
        this.emoji_level = refer.emoji_level;

        this.vip_show_time = refer.vip_show_time;
        this.roomvip_show_time = refer.roomvip_show_time;
        this.vip_show_freq = refer.vip_show_freq;
        this.roomvip_show_freq = refer.roomvip_show_freq;

        this.marquee_text = refer.marquee_text;
        this.marquee_enable = refer.marquee_enable;

        this.game_enabled = refer.game_enabled;
        //重新赋值opk
        this.liveGames = refer.liveGames;
    }

    public void copyHanHuaInfo(Room refer) {
        if (refer == null) {
            return;
        }
        // Shares the same list reference with refer, as liveGames does above; a null refer is a
        // no-op.
        this.mHanhuas = refer.mHanhuas;
    }

    public void getRoomInfo() {
        // The default label shares the Default branch, so any value other than InfoItem uses the
        // plain room-info key.
        switch (mType) {
            case Default:
            default:
                doAPI(APIKey.APIKey_Room_Info);
                break;
            case InfoItem:
                doAPI(APIKey.APIKey_Room_Info_Item);
                break;
        }
    }
    /**
     * Sends the random-room key through doAPI; mType plays no part here.
     */
    public void getRondomRoomInfo(){
        doAPI(APIKey.APIKey_Rondom_Room_Info);
    }

    @Override
    public String toString() {
        // Builds a debug string of most fields; nested objects rely on their own toString.
        return "Room{" +
                "top='" + top + "'" +
                "rid='" + rid + '\'' +
                ", name='" + name + '\'' +
                ", creator='" + creator + '\'' +
                ", passward='" + passward + '\'' +
                ", pic_small='" + pic_small + '\'' +
                ", pic_mid='" + pic_mid + '\'' +
                ", uploadImg='" + uploadImg + '\'' +
                ", allowmic=" + allowmic +
                ", needpwd=" + needpwd +
                ", allowVideo=" + allowVideo +
                ", isonline=" + isonline +
                ", onlineusers=" + onlineusers +
                ", maxuser=" + maxuser +
                ", owner=" + owner +
                ", micUser=" + micUser +
                ", isNew=" + isNew +
                ", gender=" + gender +
                ", mClub=" + mClub +
                ", item=" + item +
                ", heartbeat=" + heartbeat +
                ", escaped=" + escaped +
                ", totalescaped=" + totalescaped +
                ", mType=" + mType +
                ", shareContent='" + shareContent + '\'' +
                ", welcome='" + welcome + '\'' +
                ", mPrivilegeNormal=" + mPrivilegeNormal +
                ", mPrivilegeMatch=" + mPrivilegeMatch +
                ", mPrivilegeShow=" + mPrivilegeShow +
                ", mPrivilegeVideo=" + mPrivilegeVideo +
                ", mShowMessage='" + mShowMessage + '\'' +
                ", mMatchMessage='" + mMatchMessage + '\'' +
                ", mNormalMessage='" + mNormalMessage + '\'' +
                ", mVideoMessage='" + mVideoMessage + '\'' +
                ", mViceAdmins=" + mViceAdmins +
                ", mVips=" + mVips +
                ", talk_fre_time=" + talk_fre_time +
                ", send_flower_fre_time=" + send_flower_fre_time +
                ", talk_level=" + talk_level +
                ", family_room_rank_level=" + family_room_rank_level +
                ", emoji_level=" + emoji_level +
                ", setting_talk_fre_time='" + setting_talk_fre_time + '\'' +
                ", setting_send_flower_fre_time='" + setting_send_flower_fre_time + '\'' +
                ", setting_talk_level='" + setting_talk_level + '\'' +
                ", micnt='" + micnt + '\'' +
                ", send_flower_last_time=" + send_flower_last_time +
                ", mHanhuas=" + mHanhuas +
                ", mediatype='" + mediatype + '\'' +
                ", mOnMicMediaType=" + mOnMicMediaType +
                ", vip_show_time=" + vip_show_time +
                ", roomvip_show_time=" + roomvip_show_time +
                ", vip_show_freq=" + vip_show_freq +
                ", roomvip_show_freq=" + roomvip_show_freq +
                ", marquee_text='" + marquee_text + '\'' +
                ", marquee_enable=" + marquee_enable +
                ", gift_value_limit=" + gift_value_limit +
                ", send_gift_freq=" + send_gift_freq +
                ", label='" + label + '\'' +
                ", mClass=" + mClass +
                '}';
    }

    public boolean isClubRoom() {
        // A room counts as a club room only when a Club object exists and reports that it has a
        // club; mClub is set by parseRoom only when "fid" is positive.
        return mClub != null && mClub.hasClub();
    }

    public boolean isViceAdmin(String uid) {
        return checkUidInList(uid, mViceAdmins);
    }

    public boolean isVip(String uid) {
        return checkUidInList(uid, mVips);
    }

    /**
     * Null or empty uid gives false before the list is looked at; a null list also gives false.
     * Matching uses indexOf, so equality is exact and case-sensitive: "123" is found in ["123"],
     * while "0123" is not.
     */
    public boolean checkUidInList(String uid, List<String> lst) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return lst != null && (lst.indexOf(uid) >= 0 ? true : false);
    }

    public int viceCount() {
        // A null list counts as zero, so callers need no null check.
        return mViceAdmins != null ? mViceAdmins.size() : 0;
    }


    /**
     * 是否支持挂件用户麦（包含连麦房间和普通房间）
     */
    public boolean isSupportHostMic() {
        // Only Normal, Match and Multi rooms defer to isEnableHostMic; Show and FullShow always
        // give false whatever the flag says.
        if (mClass == RoomClass.Normal || mClass == RoomClass.Match || mClass == RoomClass.Multi) {
            return isEnableHostMic;
        }
        return false;
    }

    /**
     * Looks first at the main mic user, then scans mAnchors in order and returns the first entry
     * whose mUid equals uid, or null when none does.
     */
    public User getAnchorByUid(String uid) {
        if (uid == null) {
            return null;
        }
        // Returns early only when there is neither a main mic user nor any anchor; with a micUser
        // but an empty anchor list the micUser check still runs.
        if (micUser == null) {
            if (mAnchors == null || mAnchors.size() == 0) {
                return null;
            }
        }
        if (micUser != null && micUser.mUid.equals(uid)) {
            return micUser;
        }

        if (mAnchors != null) {
            for (User user: mAnchors) {
                // Null entries are skipped, and calling equals on uid keeps an anchor with a null
                // mUid from throwing.
                if (user != null && uid.equals(user.mUid)) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Each constant carries the text the server sends in "onmic_media_type".
     */
    public enum RoomOnMicMediaType {
        Audio("audio"),
        Video("video"),
        Multi_Mic("multi_mic"),
        Multi_Call("multi_call"),;

        private String value;

        RoomOnMicMediaType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Case-insensitive match on the wire text, so "VIDEO" gives Video; null, empty or unknown
         * text gives Audio.
         */
        public static RoomOnMicMediaType getType(String value) {
            if (!TextUtils.isEmpty(value)) {
                for (RoomOnMicMediaType e : RoomOnMicMediaType.values()) {
                    if (value.equalsIgnoreCase(e.getValue())) {
                        return e;
                    }
                }
            }
            return Audio; // 没有
        }
    }
    /**
     * Wire names differ from constant names: the server's "user" maps to Normal.
     */
    public enum RoomClass {
        Normal("user"),
        Match("match"),
        Show("show"),
        Multi("multi"),
        FullShow("fullshow"),;

        private String value;

        RoomClass(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Case-insensitive match, so "FullShow" gives FullShow and "user" gives Normal; null,
         * empty or unknown text gives Normal.
         */
        public static RoomClass getType(String value) {
            if (!TextUtils.isEmpty(value)) {
                for (RoomClass e : RoomClass.values()) {
                    if (value.equalsIgnoreCase(e.getValue())) {
                        return e;
                    }
                }
            }
            return Normal; // 没有
        }

        /**
         * Groups both show variants, matching Room.isLongMic.
         */
        public boolean isShow() {
            return this == Show || this == FullShow;
        }
    }

    /**
     * Filled by Gson from the "hongren_rank" object, so field names must match the JSON keys
     * exactly; btime and etime are kept as raw numbers.
     */
    public static class RankInfo implements Serializable {
        public String viewurl;
        public String rank_text;
        public long btime;
        public long etime;

        @Override
        public String toString() {
            return "RankInfo{" +
                    "viewurl='" + viewurl + '\'' +
                    ", rank_text='" + rank_text + '\'' +
                    ", btime=" + btime +
                    ", etime=" + etime +
                    '}';
        }
    }
    /**
     * Only affects which endpoint getRoomInfo calls.
     */
    public enum RoomType {
        Default,
        InfoItem;
    }

    /**
     * Returns false for every uid, including null.
     */
    public boolean isActivityPeople(String uid) {
        return false;
    }


//<editor-fold desc="解析">
    public void parseRoom(JSONObject room) {
        // A null object leaves every field as it was.
        if (room == null)
            return;

        top = room.optInt("top",0);
        rid = room.optString("rid", "");

        // "roomname" sets name first; when a "name" key is present it wins, even if its value is
        // empty.
        name = room.optString("roomname", "");

        if (room.has("name")) {
            name = room.optString("name", "");
        }

        creator = room.optString("creator", "");

        allowmic = room.optInt("allowmic", 1);
        allowVideo = room.optInt("allowvideo", 0);
        // Read as text, so both the number 1 and the string "1" give true; any other value, such
        // as 0 or true, gives false.
        needpwd = room.optString("needpwd", "0").equalsIgnoreCase("1");
        isonline = room.optString("isonline", "0").equalsIgnoreCase("1");
        // A missing "maxuser" resets the field to 4, whatever it held before.
        maxuser = room.optInt("maxuser", 4);
        onlineusers = room.optInt("usercount", 0);

        pic_small = room.optString("img_path_s", "");
        pic_mid = room.optString("img_path_m", "");

        passward = room.optString("password", "");

        note = room.optString("note", "");

        gift_value_limit = room.optInt("gift_value_limit", 0);
        send_gift_freq = room.optInt("send_gift_freq", 0);

        isNew = room.optBoolean("new", false);

        // The current values serve as fallbacks, so a response without marquee keys keeps the
        // previous marquee, unlike the fixed defaults used above.
        marquee_enable = room.optInt("marquee_enable", marquee_enable);
        marquee_text = room.optString("marquee_text", marquee_text);

        joinmode = room.optInt("joinmode", 0);

        game_enabled = room.optInt("game_enabled", 0);

        // 解析当前麦位用户
        JSONObject anchorJson = room.optJSONObject("anchor");
        // micUser is replaced only for a non-empty object; an absent or empty "anchor" keeps the
        // previous main mic user.
        if (anchorJson != null && anchorJson.length() > 0) {
            micUser = new User();
            micUser.parseUser(anchorJson);
        }

        // The list is touched only when the key exists; it is then reused and cleared, so a
        // present but empty or non-array value leaves no anchors.
        if (room.has("anchors")) { // 判断json是否存在 当前麦位列表 是不是新增的key
            if (mAnchors == null) {
                mAnchors = new ArrayList<>();
            }
            mAnchors.clear();
            JSONArray array = room.optJSONArray("anchors");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    mAnchors.add(User.parseFromJson(array.optJSONObject(i)));
                }
            }
        }

        JSONObject recommend = room.optJSONObject("recommender");
        if (recommend != null && recommend.length() > 0) {
            recommender = new User();
            recommender.parseUser(recommend);
        }

        // 解析房间拥有者
        JSONObject ownerJson = room.optJSONObject("owner");
        // When an owner object is present its mUid overwrites creator, so "creator" from the top
        // level only lasts when there is no owner object.
        if (ownerJson != null && ownerJson.length() > 0) {
            owner = new User();
            owner.parseUser(ownerJson);

            if (owner != null) {
                creator = owner.mUid;
            }
        }

        // 解析用户麦用户
        JSONObject hostmicJson = room.optJSONObject("hostmic");
        // Status 1 marks the user as on the host mic; any other value, such as 2, sets isOnHostMic
        // to false. Without a non-empty "user" inside, hostMicer keeps its previous value.
        if (hostmicJson != null && hostmicJson.length() > 0) {
            int hostMicStatus = hostmicJson.optInt("status", 0);// 0 其他，1通麦状态，其他为下麦状态
            JSONObject hostJson = hostmicJson.optJSONObject("user");
            if (hostJson != null && hostJson.length() > 0) {
                this.hostMicer = new User();
                this.hostMicer.parseUser(hostJson);
                this.hostMicer.isOnHostMic = (hostMicStatus == 1) ? true : false;
            }
        }

        // Falls back to the top-level "nickname" only when the parsed owner has no nickname of its
        // own.
        if(owner != null && TextUtils.isEmpty(owner.mNickname)){
            owner.mNickname = room.optString("nickname", "");
        }
        heartbeat = room.optInt("heartbeat", DEFAULT_HEARTBEAT);
        passward = room.optString("password");
        welcome = room.optString("welcome", welcome);

        // Server keys differ from field names here: "talk_freq" feeds talk_fre_time,
        // "level_restrict" feeds talk_level, and "freegift_freq" feeds send_flower_fre_time; each
        // keeps its current value when the key is absent.
        talk_fre_time = room.optInt("talk_freq", talk_fre_time);
        talk_level = room.optInt("level_restrict", talk_level);
        send_flower_fre_time = room.optInt("freegift_freq", send_flower_fre_time);

        emoji_level = room.optInt("emoji_level", emoji_level);
        family_room_rank_level = room.optInt("family_room_rank_level", family_room_rank_level);

        vip_show_time = room.optInt("vip_show_time", vip_show_time);
        roomvip_show_time = room.optInt("roomvip_show_time", roomvip_show_time);
        vip_show_freq = room.optInt("vip_show_freq", vip_show_freq);
        roomvip_show_freq = room.optInt("roomvip_show_freq", roomvip_show_freq);
        // optInt without a fallback yields 0 when "status" is missing or not numeric.
        status=room.optInt("status");
        vip_show_freq = room.optInt("vip_show_freq", vip_show_freq);
        roomvip_show_freq = room.optInt("roomvip_show_freq", roomvip_show_freq);

        // 房间类型 user/match/show/multi/fullshow
        if (room.has("type")) {
            mClass = RoomClass.getType(room.optString("type", ""));
        }else{
            mClass = RoomClass.getType(room.optString("roomtype", ""));
        }

        // 连麦媒体类型
        mOnMicMediaType = RoomOnMicMediaType.getType(room.optString("onmic_media_type", ""));

        // 解析权限
        if (room.has("privilege")) {
            JSONObject privilege = room.optJSONObject("privilege");
            if (privilege != null) {
                JSONObject user = privilege.optJSONObject("user");
                if (user != null) {
                    mPrivilegeNormal = user.optBoolean("allow", true);
                    mNormalMessage = user.optString("msg", "");
                }
                JSONObject show = privilege.optJSONObject("show");
                if (show != null) {
                    mPrivilegeShow = show.optBoolean("allow", true);
                    mShowMessage = show.optString("msg", "");
                }
                JSONObject match = privilege.optJSONObject("match");
                if (match != null) {
                    mPrivilegeMatch = match.optBoolean("allow", true);
                    mMatchMessage = match.optString("msg", "");
                }
                JSONObject video = privilege.optJSONObject("videoenable");
                if (video != null) {
                    mPrivilegeVideo = video.optBoolean("allow", true);
                    mVideoMessage = video.optString("msg", "");
                }
                JSONObject multi = privilege.optJSONObject("multi");
                if (multi != null) {
                    mPrivilegeMulti = multi.optBoolean("allow", true);
                    mMultiMessage = multi.optString("msg", "");
                }
            }
        }

        // 解析俱乐部部分
        int fid = room.optInt("fid", -1);
        if (fid > 0) {
            if (mClub != null) {
                mClub = null;
            }
            mClub = new Club();
            mClub.parseClub(room, false);
        }

        // 解析房间副管
        if (room.has("admins")) {
            if (mViceAdmins != null) {
                mViceAdmins.clear();
            } else {
                mViceAdmins = new ArrayList<String>();
            }
            JSONArray array = room.optJSONArray("admins");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String admin = array.optString(i, "");
                    if (!TextUtils.isEmpty(admin)) {
                        mViceAdmins.add(admin);
                    }
                }
            }
        }

        // 解析VIP用户
        if (room.has("vips")) {
            if (mVips == null) {
                mVips = new ArrayList<>();
            }
            mVips.clear();
            JSONArray array = room.optJSONArray("vips");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String vip = array.optString(i, "");
                    if (!TextUtils.isEmpty(vip)) {
                        mVips.add(vip);
                    }
                }
            }
        }

        // 扩展
        if (room.has("extents")) {
            JSONObject extents = room.optJSONObject("extents");
            if (extents != null && extents.has("hanhua")) {
                JSONArray array = extents.optJSONArray("hanhua");
                if (array != null && array.length() > 0) {
                    if (mHanhuas == null) {
                        mHanhuas = new ArrayList<>();
                    }
                    mHanhuas.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject gift = array.optJSONObject(i);
                        if (gift != null && gift.has("gid")) {
                            Gift hanhua = new Gift();
                            hanhua.parseGift(gift);
                            mHanhuas.add(hanhua);
                        }
                    }
                }
            }
        }

        micnt = room.optString("micnt", micnt);

        if (room.has("label")) {
            label = room.optString("label", "");
        }

        // Each element is stored through String.valueOf, so a number 3 becomes "3"; an element
        // that fails to read is logged and skipped.
        if(room.has("mics")){

                JSONArray mic=room.optJSONArray("mics");
                mics.clear();

                if(mic!=null){

                    for(int i=0;i<mic.length();i++){
                        try {
                            mics.add(String.valueOf(mic.get(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }

        // 运营推送
        GiftListEvent event = null;
        if (room.has("ad")) {
            event = new GiftListEvent();
            event.parseFromJson(room.optJSONObject("ad"));
        }

        // 游戏信息
        Game game = null;
        if (room.has("game")) {
            game = new Game();
            game.parseFromJson(room.optJSONObject("game"));
        }

        //创建对象
        mRoomExtends = new RoomExtends(event, game);

        // A fresh list must exist before parseUsers runs, because parseUsers appends straight to
        // alreadyUpMicUsers.
        if (room.has("all")) {
            alreadyUpMicUsers = new ArrayList<>();
            parseUsers(room.optJSONArray("all"));
        }
        // Same order rule as above: parseLiveGames appends to liveGames, so the list is created
        // first.
        if (room.has("livegames")) {
            liveGames = new ArrayList<>();
            parseLiveGames(room.optJSONArray("livegames"));
        }

        // Set only when the key exists, so a missing key keeps the previous value.
        if (room.has("multi_enabled")) {
            multi_enabled = room.optBoolean("multi_enabled");
        }

        // A new list is created whenever the key exists; empty entries are dropped, and a
        // non-array value leaves it empty.
        if (room.has("roomdicecfg")) {
            roomGamePhizConfig = new ArrayList<>();
            JSONArray array = room.optJSONArray("roomdicecfg");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String dice = array.optString(i);
                    if (!TextUtils.isEmpty(dice)) {
                        roomGamePhizConfig.add(dice);
                    }
                }
            }
        }
        // Serialised back to text so Gson can map it onto RankInfo; a missing or non-object value
        // keeps the previous rankInfo.
        JSONObject hongrenRankJSON = room.optJSONObject("hongren_rank");
        if (hongrenRankJSON != null) {
            rankInfo = new Gson().fromJson(hongrenRankJSON.toString(), RankInfo.class);
        }
        // optString on an object value gives its JSON text, which Gson then maps onto FansGroup.
        if (room.has("fans_group")) {
            fansGroup = new Gson().fromJson(room.optString("fans_group"), FansGroup.class);
        }

       // Annual is an inner, non-static class, so each instance it creates holds a reference to
       // this Room.
       if (room.has("annual")){
           annual=new Annual();
           annual.parseOut(room.optJSONObject("annual"));
        }

        // A new Alert is built whenever the key exists; its own parseOut handles the content.
        if (room.has("alert")){
            alert=new Alert();
            alert.parseOut(room.optJSONObject("alert"));
        }
    }

    /**
     * Needs alreadyUpMicUsers to be non-null. An entry that is not an object throws JSONException,
     * which is logged, and that user is skipped while the rest are still added.
     */
    private void parseUsers(JSONArray userArray) {
        if (userArray != null) {
            for (int i = 0; i < userArray.length(); i++) {
                User user = new User();
                try {
                    user.parseUser(userArray.getJSONObject(i));
                    alreadyUpMicUsers.add(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs liveGames to be non-null; non-object entries are logged and skipped, and the others
     * are appended in order.
     */
    private void parseLiveGames(JSONArray liveGamesJSONArray) {
        if (liveGamesJSONArray != null) {
            for (int i = 0; i < liveGamesJSONArray.length(); i++) {
                LiveGame liveGame = new LiveGame();
                try {
                    liveGame.parseLiveGame(liveGamesJSONArray.getJSONObject(i));
                    liveGames.add(liveGame);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
//</editor-fold>

    //后台推送信息
    public class Annual implements Serializable{
        public String rank_url;//排行榜跳转H5
        public String action_url;//升级跳转链接（与房间页赠送流程一致）
        public String action_icon;//等级icon
        public int target_score;//升级所需流水
        public int score;//当前等级流水
        public int user_score;//用于展示公屏及用户当前流水
        public int user_score_gap;//目标值
        public int user_rank;//用户排名
        public User user;

        /**
         * Builds a new event for display: the view URL comes from rank_url, and the rank and
         * scores are turned into text, so user_rank 3 becomes "3". target_score, score and the
         * action fields are not carried over.
         */
        public GiftListEvent getEvent(){
            GiftListEvent e = new GiftListEvent();
            e.viewurl = rank_url;
            e.mUser = user;
            GiftEventScore sc = new GiftEventScore();
            sc.userRank = String.valueOf(user_rank);//用户排名
            sc.userScore = String.valueOf(user_score);//用于展示公屏及用户当前流水
            sc.userScoreGap = String.valueOf(user_score_gap);
            e.mScore = sc;
            return e;
        }
        /**
         * A null object is a no-op. The user is replaced only when "user" is present, while the
         * text fields and every score are overwritten each time, with missing numbers becoming 0.
         */
        public void parseOut(JSONObject jsonObject){
            if (jsonObject==null){
                return;
            }
            if (jsonObject.has("user"))
            {
                user=new User();
                user.parseUser(jsonObject.optJSONObject("user"));
            }
            action_icon=jsonObject.optString("action_icon");
            action_url=jsonObject.optString("action_url");
            rank_url=jsonObject.optString("rank_url");
            target_score=jsonObject.optInt("target_score",0);
            score=jsonObject.optInt("score",0);
            user_score=jsonObject.optInt("user_score",0);
            user_rank=jsonObject.optInt("user_rank",0);
            user_score_gap=jsonObject.optInt("user_score_gap",0);
        }
    }
}
