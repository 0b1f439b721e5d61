/*
 * Holds a user's profile as plain fields with getters and setters, plus a nested Extension of
 * public fields for VIP, peerage, frame and stealth settings. A few getters derive values instead
 * of returning the raw field: gender and level are parsed from strings with fallbacks, the
 * signature gets default text, and phone binding is read from the auth map. The object crosses
 * Android components as a Parcelable, where writeToParcel and the Parcel constructor must handle
 * the same values in the same order. Fields left out of that pair, such as level, balance, room
 * and extension, come back at their Java defaults after unparceling.
 */
package com.gallavia.base.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;

public class KUser implements Parcelable {

    /**
     * uid and userid are kept and parceled as two separate values; neither setter touches the
     * other field.
     */
    private String uid;
    private String userid;
    private String username;
    private String nickname;
    private String gender;
    private int in_room;
    private int is_on_mic;
    private String single;
    private String city;
    private String birthday;
    private String facets;
    private String regdate;
    private String topic_favorite_count;
    private String signature;
    private String face;
    private String face_small;
    private String face_original;
    private int pic_count;
    private String last_pastor_auth_ts;
    private String auth;
    private String icon;
    private int authorized;
    private String password;
    private int fans_count;
    private int follow_count;
    private int giftcount;
    private String level;
    private String levelname;
    private long balance;
    private KRoom room;
    private int New;
    private String sig;
    private int liked_count;
    private int listened_count;
    private String topic_count;
    private String homeimage;
    private boolean is_code_login;
    private String vip_endtime;//vip时间
    private int vip_days;
    private int invite_count;
    private String birth_info;
    private String album_img;//写真封面照
    /**
     * extension and setting share the Extension type, but only extension has accessors in this
     * class.
     */
    private Extension extension;

    private Extension setting;

    /**
     * Keyed by auth kind; isPhoneBind only checks for a "phone" key. It is parceled with writeMap
     * and read back as a HashMap.
     */
    private Map<String,String> authStr;//认证详情
    
    public String getUid() {
        return uid;
    }

    public void setUid(String userId) {
        this.uid = userId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userId) {
        this.userid = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickName) {
        this.nickname = nickName;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Parses the gender string; null, empty or non-numeric text falls back to 0, so "2" gives 2
     * and "x" gives 0.
     */
    public int getGenderInt() {
        int gen = 0;
        try {
            gen = Integer.parseInt(gender);
        } catch (Exception e) {
            gen = 0;
        }
        return gen;
    }

    /**
     * Only the exact string "1" counts, so "01", " 1" and null all give false.
     */
    public boolean isBoy() {
        return !TextUtils.isEmpty(getGender()) && getGender().equals("1");
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String cityCode) {
        this.city = cityCode;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFacets() {
        return facets;
    }

    public void setFacets(String facets) {
        this.facets = facets;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regTime) {
        this.regdate = regTime;
    }

    public String getTopic_favorite_count() {
        return topic_favorite_count;
    }

    public void setTopic_favorite_count(String topic_favorite_count) {
        this.topic_favorite_count = topic_favorite_count;
    }

    public String getSignature() {
        // Falls back to a fixed greeting when the stored signature is null or empty, so this
        // getter never returns an empty value; writeToParcel still writes the raw field as stored.
        return TextUtils.isEmpty(signature)?"快来和我一起嗨！":signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFace_small() {
        return face_small;
    }

    public void setFace_small(String face_small) {
        this.face_small = face_small;
    }

    public String getFace_original() {
        return face_original;
    }

    public void setFace_original(String face_original) {
        this.face_original = face_original;
    }

    public int getNew() {
        return New;
    }

    public void setNew(int aNew) {
        New = aNew;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getGiftcount() {
        return giftcount;
    }

    public void setGiftcount(int giftcount) {
        this.giftcount = giftcount;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getAuthorized() {
        return authorized;
    }

    public void setAuthorized(int authorized) {
        this.authorized = authorized;
    }

    public String getLast_pastor_auth_ts() {
        return last_pastor_auth_ts;
    }

    public void setLast_pastor_auth_ts(String last_pastor_auth_ts) {
        this.last_pastor_auth_ts = last_pastor_auth_ts;
    }

    /**
     * Unlike getGenderInt, the fallback here is 1, so null gives 1, "abc" gives 1 and "7" gives 7.
     */
    public int getLevelInt() {
        int lv;
        try {
            lv = Integer.parseInt(level);
        } catch (Exception e) {
            lv = 1;
        }
        return lv;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public boolean isIs_code_login() {
        return is_code_login;
    }

    public void setIs_code_login(boolean is_code_login) {
        this.is_code_login = is_code_login;
    }

    public boolean isShowNotify(Context context) {
        return isShowVipNotify(context) || isShowAuthNotify(context);
    }

    public boolean isShowAuthNotify(Context context) {
        return false;
    }

    public boolean isShowVipNotify(Context context) {
        return false;
    }

    public boolean isAuth(){
        return false;
    }

    /**
     * True as soon as authStr holds a "phone" key, whatever its value, even null or empty; a null
     * map gives false.
     */
    public boolean isPhoneBind(){
        if(authStr == null) return false;
        if(authStr.containsKey("phone")){
            return true;
        }
        return false;
    }

    public String getVip_endtime() {
        return vip_endtime;
    }

    public void setVip_endtime(String vip_endtime) {
        this.vip_endtime = vip_endtime;
    }

    public int getVip_days() {
        return vip_days;
    }

    public void setVip_days(int vip_days) {
        this.vip_days = vip_days;
    }

    public Map<String, String> getAuthStr() {
        return authStr;
    }

    public void setAuthStr(Map<String, String> authStr) {
        this.authStr = authStr;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 25 values in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write needs the same change there, or every later value
     * lands in the wrong field. The boolean is stored as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.userid);
        dest.writeString(this.nickname);
        dest.writeString(this.gender);
        dest.writeString(this.single);
        dest.writeString(this.city);
        dest.writeString(this.birthday);
        dest.writeString(this.facets);
        dest.writeString(this.regdate);
        dest.writeString(this.topic_favorite_count);
        dest.writeString(this.signature);
        dest.writeString(this.face);
        dest.writeString(this.face_small);
        dest.writeString(this.face_original);
        dest.writeString(this.last_pastor_auth_ts);
        dest.writeString(this.auth);
        dest.writeString(this.icon);
        dest.writeInt(this.fans_count);
        dest.writeInt(this.follow_count);
        dest.writeInt(this.New);
        dest.writeString(this.sig);
        dest.writeByte(this.is_code_login ? (byte) 1 : (byte) 0);
        dest.writeString(this.vip_endtime);
        dest.writeInt(this.vip_days);
        dest.writeMap(this.authStr);
    }

    public KUser() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; fields not written there keep 0, null or
     * false.
     */
    protected KUser(Parcel in) {
        this.uid = in.readString();
        this.userid = in.readString();
        this.nickname = in.readString();
        this.gender = in.readString();
        this.single = in.readString();
        this.city = in.readString();
        this.birthday = in.readString();
        this.facets = in.readString();
        this.regdate = in.readString();
        this.topic_favorite_count = in.readString();
        this.signature = in.readString();
        this.face = in.readString();
        this.face_small = in.readString();
        this.face_original = in.readString();
        this.last_pastor_auth_ts = in.readString();
        this.auth = in.readString();
        this.icon = in.readString();
        this.fans_count = in.readInt();
        this.follow_count = in.readInt();
        this.New = in.readInt();
        this.sig = in.readString();
        this.is_code_login = in.readByte() != 0;
        this.vip_endtime = in.readString();
        this.vip_days = in.readInt();
        // A null class loader makes the Parcel use its default loader, which is enough for String
        // values; the raw HashMap it returns is assigned to Map<String, String> unchecked.
        this.authStr = in.readHashMap(null);
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    /**
     * Required by Parcelable; unmarshalling goes through the protected Parcel constructor.
     */
    public static final Creator<KUser> CREATOR = new Creator<KUser>() {
        @Override
        public KUser createFromParcel(Parcel source) {
            return new KUser(source);
        }

        @Override
        public KUser[] newArray(int size) {
            return new KUser[size];
        }
    };

    /**
     * Flags use 0 and 1 as noted per field; peerage_lowkey, lowkey and roomvip_lowkey are three
     * separate stealth flags for different scopes.
     */
    public static class Extension {
        /**
        * 贵族身份 id
        */
        public int peerage;
        public int vip;//是否VIP,0-非VIP
        public String vip_icon;
        public String peerage_icon;
        public int peerage_lowkey;//是否隐身,0-不隐身,1-隐身
        public String peerage_frame_id;//贵族气泡id
        public String frame_id;//气泡id
        public int lowkey;//是否隐身(长期),0-不隐身,1-隐身
        public int roomvip_lowkey;//是否隐身(房间内),0-不隐身,1-隐身
        public String fortune;
        public int vip_level;
        public int fortune_level;
        public long fortune_score;
        public long vip_score;
        /**
        * 头像框类型
        */
        public String frame_type;
        public int setting;

        /**
         * 头像框图片
         */
        public String face_frame;

        /**
         * vip活动 0未参与 1已参与
         */
        public int vip_once;

        /**
         * Explicit no-arg constructor; every field starts at 0 or null.
         */
        public Extension() {
        }

    }
}
