/*
 * Holds one gift's catalog data, plus the sender, recipient and request fields used when buying or
 * sending it. parseGift fills the object from a server JSON item and turns string codes into the
 * nested enums; each enum lookup falls back to a default value when the code is unknown. The
 * request methods (buyGift, buyVip, buyCar, Hanhua, getGiftInfo) first store their arguments in
 * the fields the request reads, then call doAPI with an APIKey. cope builds a partial copy.
 * getAlphaInfo and getResourcesGift turn the parsed animation fields into objects used for
 * playback and download.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.SoundUtil;

import com.gallavia.gles.AlphaInfo;
import com.gallavia.gles.views.GiftView;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gift extends RequestObj implements java.io.Serializable, RoomGameHelper.IText {

    private static final long serialVersionUID = 988287172609888123L;

    public String id = "";
    public String gid = "";
    /**
     * Kept as a string. parseGift sets it from "price", or "0" when the key is absent.
     */
    public String price = "0";
    public String name = "";
    public String location = "";

    public String animation = "";//礼物是否有特效 0无 1有
    public String animationbpath = "";//大礼物图片下载地址
    public String animationspath = "";//小礼物图片下载地址
    public String animationbmd5 = "";
    public String animationsmd5 = "";
    /**
     * parseGift also uses "4" when "animationtime" is absent, so a parsed gift and a fresh one
     * agree.
     */
    public String animationtime = "4";// 礼物播放时间
    public String scale = "";
    public String yoffset = "";
    public String xoffset = "";
    public String icon = "";
    public String icon_s = "";
    public String giftcount = "";
    public String message = "";
    public String recvtime = "";
    public int days = 0;
    /**
     * parseGift reads "playtime" in seconds and multiplies by 1000. For example, 3 becomes 3000,
     * and an absent key gives 1 * 1000 = 1000, the same as this initializer.
     */
    public int playtime = 1000;//自定义礼物播放时间，分帧的话用这个控制，和服务器那边一起定义，单位毫秒
    public int repeats = 1;//循环次数
    public String fileType = "gif";//上传礼物文件的类型
    public String beginTime = "";//自定义礼物时间起始时间
    public String endTime = "";//自定义礼物时间结束时间
    /**
     * Kept as a string. parseGift keeps "-1" when "stock" is absent.
     */
    public String stock = "-1";//自定义礼物数量-1表示无限数量
    public String giftValue = "";

    public SimpleUser user = null;
    public SimpleUser touser = null;
    /**
     * After parseGift, width and height hold the values returned by CommonUtil.dipToPixel, not the
     * raw server numbers (which default to 100).
     */
    public int width = 100;// 自定义礼物展示宽度
    public int height = 100;// 自定义礼物展示高度
    public int ifprecious = 0;// 有没有特效

    /**
     * parseGift never sets this, so it stays -1 unless assigned elsewhere; cope carries it across.
     */
    public long mBalance = -1;
    public String mSound = "";
    public String mSoundPath = "";
    public String mBzid = "";
    public String mMicId = "";
    public String nickname = "";
    public String fcid = "";
    public String mShowValue = "";
    public String mTitle = "";
    /**
     * parseGift overwrites this with "wordcount", or with 50 when that key is absent, so 20 only
     * survives on gifts that were never parsed.
     */
    public int mLimitMessage = 20;
    public String mRoomId = "";
    public double mExChange = 0;
    public int mFreeCount = 0;
    public String mGlobal = "0"; // 默认为房间礼物
    public String[] mCustomMessages = null;
    public boolean mPlaySound = true;

    // 是否安装,0为没安装，为1为安装过,需要显示礼物对话框中的分类
    public int inuse = 0;
    /**
     * buyCar stores its dayTime argument here before making the request.
     */
    public String useTime;
    public String label;
    public String classType = "";
    public int fortunelevel;
    public int peerage;
    public String peerage_icon;
    public int send_score;
    public String cicon;
    public String faction;
    public SendGiftBottomDialog.TabType tabType;

    // 小游戏礼物
    public String livegame;
    public String bpid;// 礼包的id

    public String gifttype = "";
    public String desc = "";

    public boolean isVote = false; //自定义礼物单个礼物是否参与投票
    /**
     * cope copies this position; parseGift does not set it.
     */
    public int pos = 0;

    /**
     * getAlphaPosition maps "right", "top" and "bottom" to 1, 2 and 3, and any other value,
     * including null, to 0.
     */
    public String alpha_pos;
    /**
     * parseGift sets this only when both "vrect" and "arect" parse to four-element arrays. When it
     * is null, getAlphaInfo falls back to alpha_pos.
     */
    public AlphaInfo alphaInfo;

    /**
     * Stays null unless parseGift finds a non-empty "items" array.
     */
    public ArrayList<BagItem> bagItems;
    public String cicon_boxgame;
    public boolean isBoxGameGift;
    public boolean isSelect;
    public boolean isSendBoxGift;

    /**
     * Not filled by parseGift, and cope does not copy it.
     */
    public ArrayList<SimpleUser> userList = new ArrayList<SimpleUser>();

    public String videoanimation = "0";//是否有视频特效 0无 1有

    public int videosound = 0;//是否有视频自带音乐 0无 1有

    public String animationvideopath;

    public String animationVideoMd5;

    /**
     * Created only when the gift JSON has an "ad" key.
     */
    public GuangChang.Item mAd = null;
    public int display_expr = 1; // 是否在列表中显示, 1: 显示 0：不显示
    public int dismiss_dialog = 0; // 是否在关闭礼物对话框, 1: 关闭 0：不关闭

    /**
     * parseGift sets this true when the integer "onsale" is greater than 0.
     */
    public boolean onsale; // 是否在促销
    /**
     * BagItem is a non-static inner class, so each instance keeps a reference to its enclosing
     * Gift, and serializing a BagItem serializes that Gift too.
     */
    public class BagItem implements Serializable {
        public String id;
        public String gid;
        public String enddate;
        public long end;
        public int money;

        @Override
        public String toString() {
            // Prints only id and gid; enddate, end and money are left out.
            return "BagItem{" + "id='" + id + '\'' + ", gid='" + gid + '\'' + '}';
        }
    }

    /**
     * The TAB_VIEW_TYPE constants below give 0, 1 and 2 as the values of this field.
     */
    public int tabViewType;
    public static final int TAB_VIEW_TYPE_ALL = 0;
    public static final int TAB_VIEW_TYPE_ROOM = 1;
    public static final int TAB_VIEW_TYPE_PLAYER = 2;

    /**
     * Sets no fields first, so the request uses whatever this Gift already holds.
     */
    public void buyGift() {
        doAPI(APIKey.APIKey_BuyGift);
    }

    /**
     * 购买VIP房间
     */
    public void buyVip(String roomId) {
        // A null or empty roomId returns with no request, and mRoomId is left unchanged.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        mRoomId = roomId;
        // mRoomId must be set before this call so the request can read it.
        doAPI(APIKey.APIKey_RoomBuyVip);
    }

    /**
     * 获取礼物详细信息
     */
    public void getGiftInfo() {
        doAPI(APIKey.APIKey_GiftInfo);
    }

    /**
     * Maps the server "viewtype" codes "0", "1" and "2" to the three view types.
     */
    public enum GiftViewType {
        All("0"), OnlyRoom("1"), OnlyPlayer("2"), ;

        private String _mKey = "0";

        GiftViewType(String key) {
            _mKey = key;
        }

        /**
         * Compares without regard to case. Null or unmatched input returns All, because
         * equalsIgnoreCase(null) is false for every key.
         */
        public static GiftViewType getGiftViewType(String value) {
            for (GiftViewType type : GiftViewType.values()) {
                if (type._mKey.equalsIgnoreCase(value)) {
                    return type;
                }
            }

            return All;
        }
    };

    /**
     * Maps the server "totype" codes "0" and "1"; any other value gives ToOne.
     */
    public enum GiftSendType {
        ToOne("0"), ToAll("1"), ;

        private String _mKey = "0";

        GiftSendType(String key) {
            _mKey = key;
        }

        public static GiftSendType getGiftSendType(String value) {
            for (GiftSendType type : GiftSendType.values()) {
                if (type._mKey.equalsIgnoreCase(value)) {
                    return type;
                }
            }

            return ToOne;
        }
    };

    public enum GiftType {
        Normal("normal"), SaQian("saqian"), FamilySaQian("familysaqian"), HanHua("hanhua"), GuiBin("guibin"),
        Vehicle_A("vehicle_a"),
        Vehicle_B("vehicle_b"),
        Vehicle_C("vehicle_c"),
        Vehicle_D("vehicle_d"),
        Vehicle_E("vehicle_e"),;

        private String _mKey = "normal";

        GiftType(String key) {
            _mKey = key;
        }

        /**
         * Compares without regard to case, and unmatched input returns Normal.
         */
        public static GiftType getGiftType(String value) {
            // Null or empty input is treated as "normal".
            if (TextUtils.isEmpty(value)) {
                value = "normal";
            }

            // Rewrites the short form "familysaqi" so it also resolves to FamilySaQian. The check
            // is case-sensitive, so "FamilySaqi" is not rewritten and resolves to Normal.
            if ("familysaqi".equals(value)) {
                value = "familysaqian";
            }
            for (GiftType type : GiftType.values()) {
                if (type._mKey.equalsIgnoreCase(value)) {
                    return type;
                }
            }

            return Normal;
        }
    };

    /**
     * Empty carId returns with no request. The car id travels in touser.uid, so an existing
     * recipient's uid is overwritten; touser is created first if null.
     */
    public void buyCar(String carId, String dayTime) {
        if (TextUtils.isEmpty(carId)) {
            return;
        }
        if (touser == null) {
            touser = new SimpleUser();
        }
        touser.uid = carId;
        useTime = dayTime;
        doAPI(APIKey.APIKey_LIVE_BUYVEHICLE);
    }

    /**
     * 喊话
     */
    public void Hanhua (String roomId, String dayTime) {
        // Both arguments are required. dayTime is stored in message, so getText returns it
        // afterwards.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(dayTime)) {
            return;
        }

        mRoomId = roomId;
        message = dayTime;
        doAPI(APIKey.APIKey_RoomHanHua);
    }

    /**
     * Maps the server "privilege" code; null, empty or unmatched values resolve to Normal.
     */
    public enum GiftPrivilegeType {
        Normal("normal"), Level("level"), VIP("vip"), VVVIP("vvvip"),PEERAGE("peerage"),;

        private String _mKey = "normal";

        GiftPrivilegeType(String key) {
            _mKey = key;
        }

        public static GiftPrivilegeType getGiftPrivilegeType(String value) {
            if (TextUtils.isEmpty(value)) {
                value = "normal";
            }

            for (GiftPrivilegeType type : GiftPrivilegeType.values()) {
                if (type._mKey.equalsIgnoreCase(value)) {
                    return type;
                }
            }

            return Normal;
        }
    };

    /**
     * These four enum fields keep these defaults until parseGift replaces them through the enum
     * lookups.
     */
    public GiftSendType mSendType = GiftSendType.ToOne;
    public GiftViewType mViewType = GiftViewType.All;
    public GiftType mType = GiftType.Normal;
    public GiftPrivilegeType mPrivilegeType = GiftPrivilegeType.Normal;

    /**
     * gid "16" gives Kiss and "17" gives ZhangSheng; every other gid returns null, which callers
     * must handle.
     */
    public SoundUtil.SoundType getSoundType() {
        if ("16".equalsIgnoreCase(gid)) {
            return SoundUtil.SoundType.Kiss;
        } else if ("17".equalsIgnoreCase(gid)) {
            return SoundUtil.SoundType.ZhangSheng;
        }

        return null;
    }

    /**
     * getText and setText make message the text exposed through RoomGameHelper.IText.
     */
    @Override
    public String getText() {
        return message;
    }

    @Override
    public void setText(String text) {
        message = text;
    }

    /**
     * A small serializable user record used for the sender (user), the recipient (touser) and
     * userList.
     */
    public static class SimpleUser implements Serializable {
        public String uid;
        public String username;
        public String nickname;
        public String mFullName;
        public String face;
        public int gender = 0;
        public String room = "";

        public int level = 0;
        public String icon = "";
        public String auth_info = "";

        public String mLevelImage = "";

        public boolean onLine = false; // 是否在线显示图标

        public String mVip = null;

        /**
         * Created on demand through getExtension, so it can be null until first requested.
         */
        private Extension mExtension;

        @Override
        public String toString() {
            String str = "uid: " + uid;
            str += "; username: " + username;
            str += "; nickname: " + nickname;

            return str;
        }

        /**
         * Falls back to nickname when mFullName is null or empty.
         */
        public String getFullName() {
            if (TextUtils.isEmpty(mFullName)) {
                return nickname;
            }
            return mFullName;
        }

        public void setFullName(String name) {
            mFullName = name;
        }

        /**
         * 获取头像
         */
        public String getFace(User.FACE_SIZE size) {
            if (TextUtils.isEmpty(face)) {
                face = User.getFace(uid, size);
            }

            return face;
        }

        /**
         * Reuses an existing Extension if there is one, so repeated calls never replace it.
         */
        private Extension createExtension() {
            Extension extension = mExtension;
            if (extension == null) {
                extension = new Extension();
            }
            mExtension = extension;
            return mExtension;
        }

        public Extension getExtension() {
            return mExtension == null ? createExtension() : mExtension;
        }
    }

    /**
     * True only when videoanimation is "1".
     */
    public boolean isVideoGift() {
        return "1".equalsIgnoreCase(videoanimation);
    }

    public boolean isAnimationGift() {
        // True when either the image animation flag or the video animation flag is "1".
        return "1".equals(animation) || "1".equals(videoanimation);
    }

    public boolean isDisplayExpr() {
        return display_expr == 1;
    }

    public boolean isDismissDialog() {
        return dismiss_dialog == 1;
    }

    /**
     * A null user gives an empty SimpleUser with default fields and a null uid. The Extension is
     * not copied.
     */
    public static SimpleUser getSimpleUser(User user) {
        SimpleUser u = new SimpleUser();
        if (user == null) {
            return u;
        }

        u.uid = user.mUid;
        u.mFullName = user.getFullName();
        u.nickname = user.mNickname;
        u.gender = user.mGender;
        u.face = user.getFace(null);
        u.level = user.mLevel;
        u.mLevelImage = user.mLevelImage;
        u.auth_info = user.auth_info;
        u.icon = user.authIcon;
        u.mVip = user.mVip;

        return u;
    }

    /**
     * u must not be null. Calling u.getExtension() creates an Extension on u if it has none, so
     * this call changes u.
     */
    public static User getUser(SimpleUser u) {
        User user = new User();
        user.mUid = u.uid;
        user.setFullName(u.getFullName());
        user.mNickname = u.nickname;
        user.mGender = u.gender;
        user.setFace(u.face);
        user.mLevel = u.level;
        user.mLevelImage = u.mLevelImage;
        user.auth_info = u.auth_info;
        user.authIcon = u.icon;
        user.mVip = u.mVip;
        user.setExtension(u.getExtension());

        return user;
    }

    @Override
    public String toString() {
        // Lists most fields for logging. mCustomMessages goes through Arrays.toString, so a null
        // array prints as "null".
        return "Gift{" + "id='" + id + '\'' + ", gid='" + gid + '\'' + ", price='" + price + '\'' + ", name='" + name + '\''
                + ", location='" + location + '\'' + ", animation='" + animation + '\'' + ", animationbpath='" + animationbpath
                + '\'' + ", animationspath   ='" + animationspath + '\'' + ", animationbmd5   ='" + animationbmd5
                + '\'' + ", animationtime   ='" + animationtime + '\'' + ", scale   ='" + scale + '\'' + ", xoffset   ='"
                + xoffset + '\'' + ", yoffset   ='" + yoffset + '\'' + ", icon='" + icon + '\'' + ", icon_s='" + icon_s
                + '\'' + ", giftcount='" + giftcount + '\'' + ", message='" + message + '\'' + ", recvtime='" + recvtime
                + '\'' + ", days='" + days + '\'' + ", playtime=" + playtime + ", repeats=" + repeats + ", fileType='"
                + fileType + '\'' + ", beginTime='" + beginTime + '\'' + ", endTime='" + endTime + '\'' + ", stock='"
                + stock + '\'' + ", giftValue='" + giftValue + '\'' + ", user=" + user
                + ", touser=" + touser + ", width=" + width + ", height=" + height
                + ", ifprecious=" + ifprecious + ", mBalance=" + mBalance
                + ", mSound='" + mSound + '\'' + ", mSoundPath='" + mSoundPath + '\''
                + ", mBzid='" + mBzid + '\'' + ", mMicId='" + mMicId + '\'' + ", nickname='" + nickname
                + '\'' + ", fcid='" + fcid + '\'' + ", mShowValue='" + mShowValue + '\''
                + ", mTitle='" + mTitle + '\'' + ", mLimitMessage=" + mLimitMessage + ", mRoomId='" + mRoomId + '\''
                + ", mExChange=" + mExChange + ", mFreeCount=" + mFreeCount + ", mGlobal='" + mGlobal
                + '\'' + ", mCustomMessages=" + Arrays.toString(mCustomMessages) + ", mPlaySound=" + mPlaySound
                + ", inuse=" + inuse + ", useTime='" + useTime + '\'' + ", classType='" + classType + '\''+", userList="+userList
                + ", mSendType=" + mSendType + ", mViewType=" + mViewType + ", mType=" + mType
                + ", mPrivilegeType=" + mPrivilegeType + '}';
    }

    /**
     * A null argument leaves every field untouched. Otherwise each key is read with a fallback, so
     * absent keys reset fields to those fallbacks. Some fallbacks differ from the field
     * initializers: for example, animationspath becomes "0" rather than "".
     */
    public void parseGift(JSONObject giftItem) {
        if (giftItem == null) {
            return;
        }
        id = giftItem.optString("id", "0");
        gid = giftItem.optString("gid", "0");
        giftcount = giftItem.optString("giftcount", "0");
        price = giftItem.optString("price", "0");
        name = giftItem.optString("name", "");
        location = giftItem.optString("location", "");

        animation = giftItem.optString("animation", "0");
        animationspath = giftItem.optString("animationspath", "0");
        animationbpath = giftItem.optString("animationbpath", "0");

        animationbmd5 = giftItem.optString("animationbmd5", "0");
        animationsmd5 = giftItem.optString("animationsmd5", "0");
        animationtime = giftItem.optString("animationtime", "4");
        scale = giftItem.optString("scale", "0");
        xoffset = giftItem.optString("xoffset", "0");
        yoffset = giftItem.optString("yoffset", "0");

        icon = giftItem.optString("iconpath_b", "");
        icon_s = giftItem.optString("iconpath_s", "");
        giftValue = giftItem.optString("giftvalue", "0");
        recvtime = giftItem.optString("recvtime", "0");
        days = giftItem.optInt("days", 0);
        playtime = giftItem.optInt("playtime", 1) * 1000;
        repeats = giftItem.optInt("repeats", 1);
        fileType = giftItem.optString("filetype", "");
        beginTime = giftItem.optString("begintime", "0");
        endTime = giftItem.optString("endtime", "0");
        stock = giftItem.optString("stock", "-1");
        // Width and height are converted from dip to pixels here, with 100 as the dip value when a
        // key is absent.
        height = CommonUtil.dipToPixel(giftItem.optInt("height", 100));//高度
        width = CommonUtil.dipToPixel(giftItem.optInt("width", 100));
        ifprecious = giftItem.optInt("ifprecious", 0);

        mSound = giftItem.optString("sound", "");
        mSoundPath = giftItem.optString("soundpath", "");
        // Each lookup returns a default for empty or unknown codes, so these four fields are never
        // null after parsing.
        mViewType = GiftViewType.getGiftViewType(giftItem.optString("viewtype", ""));
        mType = GiftType.getGiftType(giftItem.optString("type", ""));
        mSendType = GiftSendType.getGiftSendType(giftItem.optString("totype", "0"));
        mPrivilegeType = GiftPrivilegeType.getGiftPrivilegeType(giftItem.optString("privilege", ""));

        mShowValue = giftItem.optString("abbr", "");
        mTitle = giftItem.optString("title", "");
        mLimitMessage = giftItem.optInt("wordcount", 50);
        mExChange = giftItem.optDouble("exchange", 0);
        mFreeCount = giftItem.optInt("freecount", 0);
        mGlobal = giftItem.optString("global", "0");

        // inuse and classType use their current values as fallbacks, so a missing key keeps the
        // previous value instead of resetting it.
        inuse = giftItem.optInt("inuse", inuse);
        classType = giftItem.optString("class", classType);

        fortunelevel = giftItem.optInt("fortunelevel", 0);

        peerage = giftItem.optInt("peerage",0);
        peerage_icon = giftItem.optString( "peerage_icon","");
        send_score = giftItem.optInt("send_score",0);
        cicon = giftItem.optString("cicon", "");

        animationvideopath = giftItem.optString("animationvideopath", "");
        videoanimation = giftItem.optString("videoanimation", "0");
        videosound = giftItem.optInt("videosound", 0);
        // With no fallback argument, org.json's optString returns an empty string when the key is
        // absent.
        animationVideoMd5 = giftItem.optString("animationvideomd5");
        onsale = giftItem.optInt("onsale", 0)>0;
        alpha_pos = giftItem.optString("alpha_pos", "");
        // optString also returns an array value as its JSON text, so "vrect" and "arect" work
        // whether sent as arrays or as strings. A parse failure is swallowed and leaves alphaInfo
        // as it was. The eight values are passed as vrect[0..3] followed by arect[0..3].
        if (giftItem.has("vrect") && giftItem.has("arect")) {
            try {
                JSONArray vrect = new JSONArray(giftItem.optString("vrect", ""));
                JSONArray arect = new JSONArray(giftItem.optString("arect", ""));
                if (vrect.length() == 4 && arect.length() == 4) {
                    alphaInfo = AlphaInfo.create(
                            (float) vrect.optDouble(0),
                            (float) vrect.optDouble(1),
                            (float) vrect.optDouble(2),
                            (float) vrect.optDouble(3),
                            (float) arect.optDouble(0),
                            (float) arect.optDouble(1),
                            (float) arect.optDouble(2),
                            (float) arect.optDouble(3));
                }
            } catch (Exception e) {
            }
        }

        gifttype = giftItem.optString("gifttype", "");
        desc = giftItem.optString("desc", "");

        display_expr = giftItem.optInt("display_expr", 1);
        dismiss_dialog = giftItem.optInt("dismiss_dialog", 0);
        // A sender is built only when "uid" is present; otherwise user keeps its earlier value.
        if (giftItem.has("uid")) {
            user = new SimpleUser();
            user.uid = giftItem.optString("uid", "0");
            user.username = giftItem.optString("username", "");
            user.nickname = giftItem.optString("nickname", "");
            user.gender = giftItem.optInt("gender");
            user.face = giftItem.optString("face", "");
            user.level = giftItem.optInt("level", 0);
            user.icon = giftItem.optString("icon", "");
            // "full" falls back to the nickname just read.
            user.setFullName(giftItem.optString("full", user.nickname));

            // The level image is looked up only for positive levels; otherwise mLevelImage stays
            // "".
            if (user.level > 0) {
                user.mLevelImage = Level.getLevelStaticImage(Level.ImageSize.SIM, user.level);
            }

            user.auth_info = giftItem.optString("auth", "");
            user.onLine = giftItem.optString("isonline", "0").equalsIgnoreCase("1");
            // Stays null when "vip" is absent.
            user.mVip = giftItem.optString("vip", null);

            if (giftItem.has("extension")) {
                JSONObject jsonObject = giftItem.optJSONObject("extension");
                user.getExtension().parseExtension(jsonObject);
            }
        }

        // bagItems is rebuilt only for a non-empty "items" array; otherwise the previous list
        // stays.
        if (giftItem.has("items")) {
            JSONArray bagitems = giftItem.optJSONArray("items");
            if (bagitems != null && bagitems.length() > 0) {
                bagItems = new ArrayList<>();
                for (int i = 0; i < bagitems.length(); i++) {
                    JSONObject bagitem = bagitems.optJSONObject(i);
                    BagItem item = new BagItem();
                    item.id = bagitem.optString("id");
                    item.gid = bagitem.optString("gid");
                    item.enddate = bagitem.optString("enddate");
                    item.end = bagitem.optLong("end");
                    item.money = bagitem.optInt("money");
                    bagItems.add(item);
                }
            }
        }

        // Each "ad" key produces a fresh GuangChang.Item, which replaces any earlier mAd.
        if (giftItem.has("ad")) {
            mAd = new GuangChang.Item();
            mAd.parseOut(giftItem.optJSONObject("ad"));
        }
    }

    /**
     * The copy is partial. Fields not assigned here (for example mRoomId, onsale, inuse,
     * classType, bagItems, userList, mAd, mExChange and mFreeCount) keep a new Gift's defaults.
     */
    public Gift cope() {
        Gift gift = new Gift();
        gift.id = id;
        gift.gid = gid;
        gift.fcid = fcid;

        gift.price = price;
        gift.name = name;
        gift.location = location;

        gift.animation = animation;//礼物是否有特效 0无 1有
        gift.animationbpath = animationbpath;//大礼物图片下载地址
        gift.animationspath = animationspath;//小礼物图片下载地址
        gift.animationbmd5 = animationbmd5;
        gift.animationsmd5 = animationsmd5;
        gift.animationtime = animationtime;// 礼物播放时间
        gift.scale = scale;
        gift.yoffset = yoffset;
        gift.xoffset = xoffset;
        gift.icon = icon;
        gift.icon_s = icon_s;
        gift.giftcount = giftcount;
        gift.message = message;
        gift.recvtime = recvtime;
        gift.days = days;
        gift.playtime = playtime;
        gift.repeats = repeats;
        gift.fileType = fileType;
        gift.beginTime = beginTime;
        gift.endTime = endTime;
        gift.stock = stock;
        gift.giftValue = giftValue;
        // user, touser and alphaInfo are shared by reference, so changes through the copy also
        // show on this Gift.
        gift.user = user;
        gift.touser = touser;
        gift.width = width;
        gift.height = height;
        gift.ifprecious = ifprecious;
        gift.mBalance = mBalance;
        gift.mSound = mSound;
        gift.mSoundPath = mSoundPath;
        gift.mBzid = mBzid;
        gift.mMicId = mMicId;
        gift.nickname = nickname;
        gift.mType = mType;
        gift.mSendType = mSendType;
        gift.mPrivilegeType = mPrivilegeType;
        gift.mViewType = mViewType;
        gift.mLimitMessage = mLimitMessage;
        gift.mShowValue = mShowValue;
        gift.mTitle = mTitle;
        gift.mGlobal = mGlobal;
        gift.mPlaySound = mPlaySound;
        gift.pos = pos;
        gift.label = label;
        gift.cicon = cicon;

        gift.videoanimation = videoanimation;
        gift.animationvideopath = animationvideopath;
        gift.videosound = videosound;
        gift.animationVideoMd5 = animationVideoMd5;
        gift.alpha_pos = alpha_pos;
        gift.gifttype = gifttype;
        gift.desc = desc;
        gift.alphaInfo = alphaInfo;
        gift.dismiss_dialog = dismiss_dialog;
        gift.display_expr = display_expr;
        return gift;
    }

    /**
     * 根据alpha_pos获取alpha位置
     */
    public int getAlphaPosition() {
        // The match is case-sensitive, so "Right" gives 0.
        if ("right".equals(alpha_pos)) {
            return 1;
        }
        else if ("top".equals(alpha_pos)) {
            return 2;
        }
        else if ("bottom".equals(alpha_pos)) {
            return 3;
        }
        return 0;
    }

    public AlphaInfo getAlphaInfo() {
        // Rectangles parsed from "vrect" and "arect" take priority over the preset chosen from
        // alpha_pos.
        if (alphaInfo != null) {
            return alphaInfo;
        }
        int position = getAlphaPosition();
        return GiftView.GetAlphaInfo(position);
    }

    /**
     * Copies only gid and the image and video download paths with their md5 values into a new
     * Resources.Gift.
     */
    public Resources.Gift getResourcesGift() {
        Resources.Gift gift = new Resources.Gift();
        gift.setGid(gid);
        gift.setAnimationbmd5(animationbmd5);
        gift.setAnimationbpath(animationbpath);
        gift.setAnimationsmd5(animationsmd5);
        gift.setAnimationspath(animationspath);
        gift.setAnimationvideopath(animationvideopath);
        gift.setVideoanimation(videoanimation);
        gift.setAnimationvideomd5(animationVideoMd5);
        return gift;
    }
}
