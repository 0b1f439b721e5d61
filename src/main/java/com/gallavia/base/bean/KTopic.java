/*
 * Holds one post record with its nested source post (to_topics) and root post (root_topic), and
 * derives from these fields the post kind, cover and song URLs, and a parsed content object.
 * getkTopicContent and getMediaType parse the raw content string with KTopicContent.parseFromStr
 * on first use and cache the result in a transient field. getWeiboFanchangType turns this post's
 * type and invite flag, plus its source's, into a numeric code, and getFanchangWeibo uses that
 * code to pick either this post or its source. Parcelling writes and reads the non-transient
 * fields in one fixed order and recurses into the two nested posts, so transient state, including
 * the cached content, is lost across a parcel round trip.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.bean.enums.TypeWeibo;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class KTopic implements Parcelable,Cloneable {
    public final static int VISIBLE_PUBLIC = 0;
    public final static int VISIBLE_PRIVATE = 1;
    private long tid;
    private int replys;
    private int forwards;
    private int is_invite;
    private String content;
    private String face_small;
    private String face;
    private String face_original;
    private int fans_count;
    private String uid;
    private String auth;
    private String icon;
    //  first为原创，forward为转发，reply为评论
    /**
     * both既转发也是评论
     */
    private String type;
    private String fcid;
    private String bzid;
    private long roottid;
    private long totid;
    private String touid;
    private long addtime;
    private String datatype;
    private String userid;
    private String nickname;
    private String gender;
    private String bday;
    private String signature;
    private String city;
    private String single;
    private String face_ts;
    private String score;
    private String grade;
    private String cut_start_time;
    private String cut_end_time;
    private int is_private;
    private String fctype;//0：未知，1：原唱，2：翻唱
    private String tofcid;

    private String duration;//时间长度
    private String cover_ts;
    private String listen_count;//收听次数
    /**
     * Source post this one forwards or replies to. getWeiboFanchangType reads its type and invite
     * flag, getFanchangWeibo may return it, and isOriginDeleted treats null here as a deleted
     * origin.
     */
    private KTopic to_topics;//源
    private KTopic root_topic;
    private String albumid, albumname;
    /**
     * Not transient, so unlike isPlaying it survives parcelling; it is written as a single byte at
     * the very end of the parcel.
     */
    public boolean isSelected;

    private long size; //文件大小
    public transient boolean isPlaying;//播放状态
    public transient String lyrc_url;
    /**
     * Cache filled lazily from content. setContent does not clear it, so once parsed it keeps
     * describing the old content until setkTopicContent replaces it.
     */
    private transient KTopicContent kTopicContent;/*内容对象实体*/
    public transient Object nativeResponseAd;
    public transient String uploadImg;
    private String media;

    private String playurl;//播放地址

    public transient int recorded; /**是否已经录过歌*/

    /**
     * Never returns null. A content string that parseFromStr rejects yields an empty
     * KTopicContent, whose empty fields then serve every later caller from the cache instead of
     * reparsing.
     */
    public KTopicContent getkTopicContent() {
        if (kTopicContent == null) {
            kTopicContent = KTopicContent.parseFromStr(getContent());
            if (kTopicContent == null) {
                kTopicContent = new KTopicContent();
            }
        }
        return kTopicContent;
    }


    /**
     * Unlike getkTopicContent, a failed parse leaves the cache null, so an unparsable content
     * string is parsed again on every call and the result falls back to Audio. Once a parse has
     * succeeded, the cached object decides, and an empty media code there also gives Audio.
     */
    public MediaType getMediaType() {
        if (kTopicContent == null) {
            kTopicContent = KTopicContent.parseFromStr(getContent());
        }
        if (kTopicContent != null) {
            return kTopicContent.getMediaType();
        }
        return MediaType.Audio;
    }

    /**
     * Matching ignores case, so "Forward" gives FORWARD. A null or unknown type gives ERROR rather
     * than throwing, because the literal is the receiver of equalsIgnoreCase.
     */
    public TypeWeibo getWeiBoType() {
        if ("first".equalsIgnoreCase(type)) {
            return TypeWeibo.FIRST;
        } else if ("forward".equalsIgnoreCase(type)) {
            return TypeWeibo.FORWARD;
        } else if ("reply".equalsIgnoreCase(type)) {
            return TypeWeibo.COMMENT;
        } else if ("both".equalsIgnoreCase(type)) {
            return TypeWeibo.BOTH;
        }
        return TypeWeibo.ERROR;
    }

    /**
     * Produces only 0, 1, 3, 4, 6, 7 or 9. For example, type "reply" whose source has type "both"
     * gives 9, while the same reply whose source is "first" with is_invite 1 gives 7. A forward
     * whose source is null gives 3, not 4, because the null check comes before the invite check.
     */
    public int getWeiboFanchangType() {
        if (TextUtils.isEmpty(type))
            return 0;
        if (type.equalsIgnoreCase("first")) {//一级微博
            if (getIs_invite() == 1) {
                return 1;// 邀请我的
            }
            return 0;
        } else if (type.equalsIgnoreCase("forward") || type.equalsIgnoreCase("both")) {//二级微博
            if (getTo_topics() != null && getTo_topics().getIs_invite() == 1) {
                return 4;// 源微博是邀请
            }
            return 3;
        } else if (type.equalsIgnoreCase("reply")) {//三级微博
            // For a reply, a target that is itself a reply or "both" gives 9 before the invite
            // check is reached. A target with a null type is not treated as a reply or "both".
            if (getTo_topics() != null && (
                    "reply".equalsIgnoreCase(getTo_topics().type) || "both".equalsIgnoreCase(getTo_topics().type))) {
                return 9;// 回复的是回复
            }
            if (getTo_topics() != null && getTo_topics().getIs_invite() == 1) {
                return 7;// 回复的是邀请
            }
            return 6;
        }
        return 0;
    }

    /**
     * 返回翻唱所在的微博：原创取自身，转发和回复取源微博，其它返回null
     */
    public KTopic getFanchangWeibo() {
        // The code from getWeiboFanchangType decides the result. Code 9, a reply to a reply or to
        // a "both", matches no case and falls through to null. Codes 3 to 8 return the source,
        // which can itself be null when to_topics was never set.
        switch (getWeiboFanchangType()) {
            case 0://原创 取自己
            case 1:
            case 2:
                return this;
            case 3://转发和回复 取源微博
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return getTo_topics();
        }
        return null;


    }

    /**
     * Builds nothing when the URL template for this key is missing or empty and returns ""
     * instead. Otherwise it appends fcid, uid and cover_ts as parameters; any of these may be null
     * when the field was never set.
     */
    public String getCoverImageUrl() {
        String url = "";
        String formatUrl = UrlManager.get().getUrlByKey("topic_fc_cover");
        if (!TextUtils.isEmpty(formatUrl)) {
            Map<String, String> params = new HashMap<>();
            params.put("fcid", getFcid());
            params.put("uid", getUid());
            params.put("cover_ts", getCover_ts());
            return StringUtil.urlAddParams(formatUrl, params);
        }
        return url;
    }

    /**
     * Same construction as getCoverImageUrl with a different template key. Callers get "" rather
     * than null when no template is configured.
     */
    public String getSermonCoverImageUrl(){
        String url = "";
        String formatUrl = UrlManager.get().getUrlByKey("postor_fc_cover");
        if (!TextUtils.isEmpty(formatUrl)) {
            Map<String, String> params = new HashMap<>();
            params.put("fcid", getFcid());
            params.put("uid", getUid());
            params.put("cover_ts", getCover_ts());
            return StringUtil.urlAddParams(formatUrl, params);
        }
        return url;
    }

    /**
     * Only fcid comes from this post. The m3u8 parameter is the fixed value "x.m3u8", and uid and
     * cover_ts are not added here.
     */
    public String getSermonSongBaseUrl(){
        String url = "";
        String formatUrl = UrlManager.get().getUrlByKey("postor_songurl");
        if (!TextUtils.isEmpty(formatUrl)) {
            Map<String, String> params = new HashMap<>();
            params.put("fcid", getFcid());
            params.put("m3u8", "x.m3u8");
            return StringUtil.urlAddParams(formatUrl, params);
        }
        return url;
    }


    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }



    /**
     * A freshly constructed KTopic has tid 0, so it reports deleted until setTid assigns a
     * positive id. Negative ids count as deleted too.
     */
    public boolean isDeleted() {
        return getTid() <= 0;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public int getReplys() {
        return replys;
    }

    public void setReplys(int replys) {
        this.replys = replys;
    }

    public int getForwards() {
        return forwards;
    }

    public void setForwards(int forwards) {
        this.forwards = forwards;
    }

    public int getIs_invite() {
        return is_invite;
    }

    public void setIs_invite(int is_invite) {
        this.is_invite = is_invite;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFace_small() {
        return face_small;
    }

    public void setFace_small(String face_small) {
        this.face_small = face_small;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFace_original() {
        return face_original;
    }

    public void setFace_original(String face_original) {
        this.face_original = face_original;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFcid() {
        return fcid;
    }

    /**
     * Prefers the top-level fcid and falls back to the one parsed from content only when it is
     * null or empty. The result can still be null or empty if the content string lacks an fcid
     * pair or fails to parse.
     */
    public String getSafeFcid(){
        if (TextUtils.isEmpty(getFcid())&&getkTopicContent()!=null){
            return getkTopicContent().getFcid();
        }
       return getFcid();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public String getBzid() {
        return bzid;
    }

    public void setBzid(String bzid) {
        this.bzid = bzid;
    }

    public long getRoottid() {
        return roottid;
    }

    public void setRoottid(long roottid) {
        this.roottid = roottid;
    }

    public long getTotid() {
        return totid;
    }

    public void setTotid(long totid) {
        this.totid = totid;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBday() {
        return bday;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public String getFace_ts() {
        return face_ts;
    }

    public void setFace_ts(String face_ts) {
        this.face_ts = face_ts;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCut_start_time() {
        return cut_start_time;
    }

    public void setCut_start_time(String cut_start_time) {
        this.cut_start_time = cut_start_time;
    }

    public String getCut_end_time() {
        return cut_end_time;
    }

    public void setCut_end_time(String cut_end_time) {
        this.cut_end_time = cut_end_time;
    }

    public int getIs_private() {
        return is_private;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public String getFctype() {
        return fctype;
    }

    public void setFctype(String fctype) {
        this.fctype = fctype;
    }

    public String getTofcid() {
        return tofcid;
    }

    public void setTofcid(String tofcid) {
        this.tofcid = tofcid;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setkTopicContent(KTopicContent kTopicContent) {
        this.kTopicContent = kTopicContent;
    }

    public String getCover_ts() {
        return cover_ts;
    }

    public void setCover_ts(String cover_ts) {
        this.cover_ts = cover_ts;
    }

    public String getListen_count() {
        return listen_count;
    }

    public void setListen_count(String listen_count) {
        this.listen_count = listen_count;
    }

    public KTopic getTo_topics() {
        return to_topics;
    }

    public void setTo_topics(KTopic to_topics) {
        this.to_topics = to_topics;
    }

    public KTopic getRoot_topic() {
        return root_topic;
    }

    public void setRoot_topic(KTopic root_topic) {
        this.root_topic = root_topic;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public String getAlbumname() {
        return albumname;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * True when the source is missing, the source's tid is 0 or below, or the root is missing. The
     * root's own tid is not checked, so a root with tid 0 still counts as present.
     */
    public boolean isOriginDeleted() {
        return getTo_topics() == null || getTo_topics().isDeleted() || getRoot_topic() == null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        KTopic topic;
        topic = (KTopic) super.clone();
        return topic;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in KTopic(Parcel) exactly. Inserting,
        // removing or reordering one field on only one side shifts every later value into the
        // wrong field. Transient fields are deliberately absent from this list.
        dest.writeLong(this.tid);
        dest.writeInt(this.replys);
        dest.writeInt(this.forwards);
        dest.writeInt(this.is_invite);
        dest.writeString(this.content);
        dest.writeString(this.face_small);
        dest.writeString(this.face);
        dest.writeString(this.face_original);
        dest.writeInt(this.fans_count);
        dest.writeString(this.uid);
        dest.writeString(this.auth);
        dest.writeString(this.icon);
        dest.writeString(this.type);
        dest.writeString(this.fcid);
        dest.writeString(this.bzid);
        dest.writeLong(this.roottid);
        dest.writeLong(this.totid);
        dest.writeString(this.touid);
        dest.writeLong(this.addtime);
        dest.writeString(this.datatype);
        dest.writeString(this.userid);
        dest.writeString(this.nickname);
        dest.writeString(this.gender);
        dest.writeString(this.bday);
        dest.writeString(this.signature);
        dest.writeString(this.city);
        dest.writeString(this.single);
        dest.writeString(this.face_ts);
        dest.writeString(this.score);
        dest.writeString(this.grade);
        dest.writeString(this.cut_start_time);
        dest.writeString(this.cut_end_time);
        dest.writeInt(this.is_private);
        dest.writeString(this.fctype);
        dest.writeString(this.tofcid);
        dest.writeString(this.duration);
        dest.writeString(this.cover_ts);
        dest.writeString(this.listen_count);
        dest.writeString(this.albumname);
        dest.writeString(this.media);
        dest.writeString(this.albumid);
        dest.writeString(this.playurl);
        dest.writeLong(this.size);
        // writeParcelable records the class name before the object and accepts null, so a post
        // without a source or root parcels cleanly. Each nested post writes its own nested posts
        // in turn.
        dest.writeParcelable(this.to_topics, flags);
        dest.writeParcelable(this.root_topic, flags);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    public KTopic() {
    }

    /**
     * Mirrors writeToParcel field for field. The cached content is not restored, so the first
     * getkTopicContent call on the copy parses content again.
     */
    protected KTopic(Parcel in) {
        this.tid = in.readLong();
        this.replys = in.readInt();
        this.forwards = in.readInt();
        this.is_invite = in.readInt();
        this.content = in.readString();
        this.face_small = in.readString();
        this.face = in.readString();
        this.face_original = in.readString();
        this.fans_count = in.readInt();
        this.uid = in.readString();
        this.auth = in.readString();
        this.icon = in.readString();
        this.type = in.readString();
        this.fcid = in.readString();
        this.bzid = in.readString();
        this.roottid = in.readLong();
        this.totid = in.readLong();
        this.touid = in.readString();
        this.addtime = in.readLong();
        this.datatype = in.readString();
        this.userid = in.readString();
        this.nickname = in.readString();
        this.gender = in.readString();
        this.bday = in.readString();
        this.signature = in.readString();
        this.city = in.readString();
        this.single = in.readString();
        this.face_ts = in.readString();
        this.score = in.readString();
        this.grade = in.readString();
        this.cut_start_time = in.readString();
        this.cut_end_time = in.readString();
        this.is_private = in.readInt();
        this.fctype = in.readString();
        this.tofcid = in.readString();
        this.duration = in.readString();
        this.cover_ts = in.readString();
        this.listen_count = in.readString();
        this.albumname = in.readString();
        this.media = in.readString();
        this.albumid = in.readString();
        this.playurl = in.readString();
        this.size = in.readLong();
        // Uses KTopic's class loader to resolve the class name that writeParcelable stored. A null
        // written on the other side comes back as null.
        this.to_topics = in.readParcelable(KTopic.class.getClassLoader());
        this.root_topic = in.readParcelable(KTopic.class.getClassLoader());
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild posts and arrays of posts from a parcel. newArray only
     * allocates an array of the requested size, with every slot null.
     */
    public static final Parcelable.Creator<KTopic> CREATOR = new Parcelable.Creator<KTopic>() {
        @Override
        public KTopic createFromParcel(Parcel source) {
            return new KTopic(source);
        }

        @Override
        public KTopic[] newArray(int size) {
            return new KTopic[size];
        }
    };
}
