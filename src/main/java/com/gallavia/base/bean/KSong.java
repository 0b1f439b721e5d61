/*
 * Holds one song's catalogue, lyric, accompaniment, MV and social data, moves it between Android
 * components as a Parcelable, and converts it into the database row types used for play, download
 * and recent-play lists. The parcel constructor and writeToParcel form a single fixed-order
 * stream, so the two must always change together. Two methods go to the network: one rewrites the
 * stored recent-play row when the server reports a newer ts, and the other fetches the
 * accompaniment record for banzou_mid and hands it to a listener. equals and hashCode rest on mid
 * alone, so any collection treats two songs with the same mid as one entry.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.MvDownloadSheet;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.base.storage.db.sheets.VideoDownloadSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KSong extends CopiableBean implements Parcelable, ISong {

    /**
     * Values for localType. Only TYPE_LOCAL makes toSongPlaySheet and toSongRecentPlaySheet set
     * localpath explicitly. Every new KSong starts as TYPE_NETWORK through the localType
     * initializer.
     */
    public static final transient int TYPE_LOCAL = 1;
    public static final transient int TYPE_NETWORK = 2;
    /**
     * Of the transient instance fields, only use_song_quality goes into the parcel. After a trip
     * through a Parcel, isSelected, nativeResponseAd, the recent-play flag, is_show_video and
     * ratio come back at their defaults.
     */
    public transient boolean isSelected;//是否被选中
    public transient Object nativeResponseAd;
    /**
     * Gate for checkAndUpdateRecentPlaySheet. Only a usable detail response clears it, so a failed
     * or empty lookup runs again on the next call.
     */
    private transient boolean isNeedUpdateRecentPlaySheet;
    public transient int is_show_video = 0;// 是否显示视频
    /**
     * Although transient, this field is written and read near the end of the parcel stream, so
     * unlike the other transient fields it survives parceling.
     */
    public transient int use_song_quality = 0;
    /**
     * Parcel uses this to rebuild instances. The parcel constructor also passes it to
     * readTypedList, so each element of extension is rebuilt with it recursively.
     */
    public static final Creator<KSong> CREATOR = new Creator<KSong>() {
        @Override
        public KSong createFromParcel(Parcel parcel) {
            return new KSong(parcel);
        }

        @Override
        public KSong[] newArray(int size) {
            return new KSong[size];
        }
    };
    private String adType;
    public int estimated_time;
    private int hasvideo;
    private String classid;
    private String source;
    private String sourceid;
    private String mid;
    private String banzou_mid;
    private String sid;
    private String dtype;// 歌曲类型
    private String id;
    private String status;
    private String quality;//是否为高品质
    private String type;
    private String msize;//伴唱低品质歌曲大小
    private String hsize;//伴唱高品质歌曲大小
    private String msongtime;//伴唱低品质歌曲时长
    private String hsongtime;//伴唱高品质歌曲时长
    private String enpath_m;//伴唱低品质歌曲路径
    private String enpath_h;//伴唱高品质歌曲路径
    private String enpath;
    private String mimeType;
    private String dimensions;//歌曲尺寸
    private String root;//根目录
    /**
     * Boxed, but writeToParcel unboxes it through writeLong, so it must be non-null whenever the
     * song is parceled. The 0L default covers songs that never call the setter.
     */
    private Long bitRate = 0L;// 码率
    private String icon;
    private String auth;
    private String videocover;
    private String videopath;
    private int gift_count;
    private String hot;
    private int isnew;
    /**
     * Nested songs, parceled recursively as a typed list. After unparceling, this is a new
     * ArrayList built by the parcel constructor.
     */
    private List<KSong> extension;
    private String lasteditor;
    private String lastedittime;
    /**
     * Stays -1 until setPosition runs. It is not parceled, and field initializers run before the
     * parcel constructor body, so an unparceled copy starts at -1 again.
     */
    private int mPosition = -1;
    private String mv_cover;
    private String mv_resolution;
    /**
     * Starts at -1 and, together with mv_playduration, is carried in the last slots of the parcel
     * stream.
     */
    private int mv_playfrom = -1;

    /**
     * Not parceled, so an unparceled song reports 16:9 (about 1.778) until code assigns a new
     * value.
     */
    public transient float ratio = 16.0f / 9.0f;// 默认宽高比
    private int mv_playduration = 0;

    public Long getBitRate() {
        return bitRate;
    }

    public void setBitRate(Long bitRate) {
        this.bitRate = bitRate;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public List<KSong> getExtension() {
        return extension;
    }

    public void setExtension(List<KSong> extension) {
        this.extension = extension;
    }

    private String singer;// 歌手
    private String lrcpath;// lrc歌词路径
    private String name;// 歌名
    private String lrctype;// 歌词类型：txt,lrc,lrcx
    private String album_mid;// 专辑id
    private String album_name;// 专辑名
    private String album_cover;// 专辑封面大图
    private String album_cover_s;// 专辑封面小图
    private String path;// 歌曲路径
    private int haslrc;// 是否有lrc
    private String singerpic;// 歌手封面
    private long size;
    /**
     * ts also decides freshness in checkAndUpdateRecentPlaySheet: a server copy replaces the
     * recent-play row only when its ts is strictly larger than this one.
     */
    private long ts; // 用于强制刷新缓存

    /**
     * Starts as TYPE_NETWORK. The parcel constructor overwrites it with the value that was
     * written.
     */
    private int localType = TYPE_NETWORK;// 本地或网络歌曲
    private String localpath;// 本地歌曲地址

    private String intro;
    private String resolution;
    private String mpath;
    private String hpath;
    private String rid;

    private String mv_playpath;

    private int haslct;// 是否有lrcx
    private String lctpath;// lrcx路径
    private int hasstaff;// 是否有staff
    private String staffpath;// 伴唱的staff文件路径
    private String staffpath_s;// 伴唱的staff文件地址
    private int hasmv;// 是否有mv文件
    private String mvpath;// MV文件路径
    private String mvlocalpath; //mv本地路径

    private long songtime;// 歌曲时长

    private String uid;
    private String face;
    private String nickname;
    private int hasinfo;

    /**
     * Two accessor pairs, getIs_original and getOrigin, read and write this field. It is not in
     * the parcel stream, so it reads 0 after unparceling.
     */
    private int is_original;//是否原唱
    private String infopath;// 歌曲信息文件地址
    private String uptime;// 入库时间

    private int mvid;
    private int play;
    private int like;
    private int follow;
    private int reply_count;

    @Override
    public int getIs_original() {
        return is_original;
    }

    public void setIs_original(int is_original) {
        this.is_original = is_original;
    }

    /**
     * Alias for getIs_original. Both pairs share the same field, so a write through either pair is
     * visible through the other.
     */
    public int getOrigin() {
        return is_original;
    }

    public void setOrigin(int is_original) {
        this.is_original = is_original;
    }

    public int getEstimated_time() {
        return estimated_time;
    }

    public void setEstimated_time(int estimated_time) {
        this.estimated_time = estimated_time;
    }

    public int getHasvideo() {
        return hasvideo;
    }

    public void setHasvideo(int hasvideo) {
        this.hasvideo = hasvideo;
    }

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getVideocover() {
        return videocover;
    }

    public void setVideocover(String videocover) {
        this.videocover = videocover;
    }

    public String getMv_resolution() {
        return mv_resolution;
    }

    public void setMv_resolution(String mv_resolution) {
        this.mv_resolution = mv_resolution;
    }

    public int getMvid() {
        return mvid;
    }

    public void setMvid(int mvid) {
        this.mvid = mvid;
    }

    public String getMv_cover() {
        return mv_cover;
    }

    public void setMv_cover(String mv_cover) {
        this.mv_cover = mv_cover;
    }

    public String getMv_playpath() {
        return mv_playpath;
    }

    public void setMv_playpath(String mv_playpath) {
        this.mv_playpath = mv_playpath;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    @Override
    public int getHasinfo() {
        return hasinfo;
    }

    public void setHasinfo(int hasinfo) {
        this.hasinfo = hasinfo;
    }

    public String getInfopath() {
        return infopath;
    }

    public void setInfopath(String infopath) {
        this.infopath = infopath;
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

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public KSong() {

    }

    @Override
    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel has no field
     * names. Any read added, removed or moved here must be matched in writeToParcel, or every
     * later field shifts and gets the wrong value or type.
     */
    protected KSong(Parcel in) {
        singer = in.readString();
        lrcpath = in.readString();
        name = in.readString();
        mid = in.readString();
        banzou_mid = in.readString();//伴唱id
        lrctype = in.readString();//歌词类型
        album_mid = in.readString();//专辑mid
        album_name = in.readString();//专辑名称
        album_cover = in.readString();//封面
        album_cover_s = in.readString();//封面小
        path = in.readString();//播放地址
        sid = in.readString();
        haslrc = in.readInt();//是否有歌词
        singerpic = in.readString();//歌手头像
        size = in.readLong();//歌曲文件大小
        ts = in.readLong();
        songtime = in.readLong();

        haslct = in.readInt();// 是否有lrcx
        lctpath = in.readString();// lrcx路径
        hasstaff = in.readInt();// 是否有staff
        staffpath = in.readString();
        staffpath_s = in.readString();
        hasmv = in.readInt();// 是否有mv文件
        mvpath = in.readString();// MV文件路径

        localType = in.readInt();
        localpath = in.readString();
        mvlocalpath = in.readString();//mv本地地址

        // songtime is read a second time here because writeToParcel also writes it twice. The
        // second read is the value that remains, and dropping either read would misalign
        // everything after it.
        id = in.readString();
        hot = in.readString();
        songtime = in.readLong();//歌曲时长

        quality = in.readString();//是否为高品质
        nickname = in.readString();
        face = in.readString();
        uid = in.readString();
        dtype = in.readString();
        // A new list is created first so that readTypedList has a target to fill with
        // KSong.CREATOR.
        extension = new ArrayList<>();
        in.readTypedList(extension, KSong.CREATOR);

        dimensions = in.readString();
        root = in.readString();
        bitRate = in.readLong();
        mimeType = in.readString();
        auth = in.readString();
        icon = in.readString();
        hasinfo = in.readInt();
        infopath = in.readString();
        videocover = in.readString();
        videopath = in.readString();
        mvid = in.readInt();
        mv_cover = in.readString();
        uptime = in.readString();
        gift_count = in.readInt();
        reply_count = in.readInt();
        follow = in.readInt();
        play = in.readInt();
        like = in.readInt();
        intro = in.readString();

        resolution = in.readString();
        // reply_count also appears twice in the stream, mirroring writeToParcel. This second read
        // overwrites the first.
        reply_count = in.readInt();
        mpath = in.readString();
        hpath = in.readString();
        mv_playpath = in.readString();
        mv_resolution = in.readString();
        rid = in.readString();

        // These three values close the stream. A new field is safest appended after them in both
        // this constructor and writeToParcel.
        use_song_quality = in.readInt();
        mv_playfrom = in.readInt();
        mv_playduration = in.readInt();
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getEnpath() {
        return enpath;
    }

    public void setEnpath(String enpath) {
        this.enpath = enpath;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String updatetime) {
        this.uptime = updatetime;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String listennum) {
        this.hot = listennum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastedittime() {
        return lastedittime;
    }

    public void setLastedittime(String lastedittime) {
        this.lastedittime = lastedittime;
    }

    public String getLasteditor() {
        return lasteditor;
    }

    public void setLasteditor(String lasteditor) {
        this.lasteditor = lasteditor;
    }

    public String getMpath() {
        return mpath;
    }

    public void setMpath(String mpath) {
        this.mpath = mpath;
    }

    public String getHpath() {
        return hpath;
    }

    public void setHpath(String hpath) {
        this.hpath = hpath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsize() {
        return msize;
    }

    public void setMsize(String msize) {
        this.msize = msize;
    }

    public String getHsize() {
        return hsize;
    }

    public void setHsize(String hsize) {
        this.hsize = hsize;
    }

    public String getMsongtime() {
        return msongtime;
    }

    public void setMsongtime(String msongtime) {
        this.msongtime = msongtime;
    }

    public String getHsongtime() {
        return hsongtime;
    }

    public void setHsongtime(String hsongtime) {
        this.hsongtime = hsongtime;
    }

    public String getEnpath_m() {
        return enpath_m;
    }

    public void setEnpath_m(String enpath_m) {
        this.enpath_m = enpath_m;
    }

    public String getEnpath_h() {
        return enpath_h;
    }

    public void setEnpath_h(String enpath_h) {
        this.enpath_h = enpath_h;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    /**
     * Passes lrcpath together with ts to UrlUtil.addCacheUpdateParam. The path and lctpath
     * variants below do the same with their own field.
     */
    public String getLrcpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lrcpath, ts);
    }

    @Override
    public String getInfoLrcpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(infopath, ts);
    }

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getLrctype() {
        return lrctype;
    }

    public void setLrctype(String lrctype) {
        this.lrctype = lrctype;
    }

    public String getAlbum_mid() {
        return album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public String getPath() {
        return path;
    }

    public String getPathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(path, ts);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getHaslrc() {
        return haslrc;
    }

    public void setHaslrc(int haslrc) {
        this.haslrc = haslrc;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getLocalType() {
        return localType;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }

    public int getHaslct() {
        return haslct;
    }

    public void setHaslct(int haslct) {
        this.haslct = haslct;
    }

    public String getLctpath() {
        return lctpath;
    }

    public void setLctpath(String lctpath) {
        this.lctpath = lctpath;
    }

    public String getBanzou_mid() {
        return banzou_mid;
    }

    public void setBanzou_mid(String banzou_mid) {
        this.banzou_mid = banzou_mid;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getLctpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lctpath, ts);
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getAlbum_cover_s() {
        return album_cover_s;
    }

    public void setAlbum_cover_s(String album_cover_s) {
        this.album_cover_s = album_cover_s;
    }

    public boolean isNeedUpdateRecentPlaySheet() {
        return isNeedUpdateRecentPlaySheet;
    }

    public void setNeedUpdateRecentPlaySheet(boolean needUpdate) {
        isNeedUpdateRecentPlaySheet = needUpdate;
    }

    /**
     * Falls back to id only when sid is null; an empty sid is still returned as it is. Example:
     * with sid null and id "42", the result is "42".
     */
    public String getSid() {
        if (sid != null) {
            return sid;
        }
        return this.id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getHasstaff() {
        return hasstaff;
    }

    public void setHasstaff(int hasstaff) {
        this.hasstaff = hasstaff;
    }

    public String getStaffpath() {
        return staffpath;
    }

    public void setStaffpath(String staffpath) {
        this.staffpath = staffpath;
    }

    public String getStaffpath_s() {
        return staffpath_s;
    }

    public void setStaffpath_s(String staffpath_s) {
        this.staffpath_s = staffpath_s;
    }

    public int getHasmv() {
        return hasmv;
    }

    public void setHasmv(int hasmv) {
        this.hasmv = hasmv;
    }

    public String getMvpath() {
        return mvpath;
    }

    /**
     * Passes mvpath to UrlUtil.addNoEncriptParam. getMvpath still returns the raw value.
     */
    public String getMvPathWithNoEncriptParam() {
        return UrlUtil.addNoEncriptParam(mvpath);
    }

    public void setMvpath(String mvpath) {
        this.mvpath = mvpath;
    }

    public String getMvlocalpath() {
        return mvlocalpath;
    }

    public void setMvlocalpath(String mvlocalpath) {
        this.mvlocalpath = mvlocalpath;
    }

    public long getSongtime() {
        return songtime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSongtimeString() {
        // Treats songtime as whole seconds. Example: 245 gives min 4 and sec 5, so "04:05". Values
        // of 6000 or more give three-digit minutes, such as "100:00".
        long min = songtime / 60;
        long sec = songtime % 60;
        return String.format("%02d:%02d", min, sec);
    }

    public void setSongtime(long songtime) {
        this.songtime = songtime;
    }

    public LyricType getLyricType() {
        // Returns NONE for a null or empty lrctype. The match ignores case, so "LRC" and "lrc"
        // both give LRC, and any other value, such as "krc", also falls back to NONE.
        if (TextUtils.isEmpty(getLrctype())) {
            return LyricType.NONE;
        }
        String type = getLrctype().toLowerCase();
        switch (type) {
            case "txt":
                return LyricType.TXT;
            case "lrc":
                return LyricType.LRC;
            case "lrcx":
                return LyricType.LRCX;
            default:
                return LyricType.NONE;
        }
    }

    /**
     * 检查并更新最近播放歌曲列表
     */
    public void checkAndUpdateRecentPlaySheet() {
        // Does nothing unless the flag was set through setNeedUpdateRecentPlaySheet(true).
        if (!isNeedUpdateRecentPlaySheet) {
            return;
        }
        // If no URL is configured under this key, the method returns without touching the flag, so
        // it will try again on a later call.
        String host = UrlManager.get().getUrlByKey("search_song_detail");
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // The request runs on a new thread, and its callbacks arrive on the Android main thread.
        // ts is sent as its decimal string, so 1700 becomes "1700".
        NetClient.getApi().songDetail(host, getMid(), getTs() + "")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are only logged. The flag stays set, so a later call
                        // retries.
                        LogUtil.exception(e);
                    }

                    @Override
                    public void onNext(RespBody.SongDetial detial) {
                        // An error response or a missing result returns before the flag is
                        // cleared.
                        if (detial.isError()) {
                            return;
                        }
                        if (detial == null || detial.getResult() == null) {
                            return;
                        }
                        KSong song = detial.getResult();
                        // Example: with local ts 100 and server ts 120, the row is rewritten. With
                        // a server ts of 100 or lower, nothing is stored, but the flag is still
                        // cleared below.
                        if (song != null && song.getTs() > KSong.this.getTs()) {
                            // The row is built from the server's song rather than from this
                            // instance, so it carries the server's fields. A failure in
                            // insertOrReplace is logged and still lets the flag be cleared.
                            SongRecentPlaySheet sheet = song.toSongRecentPlaySheet();
                            try {
                                DBManager.get().getSongRecentPlaySheetDao().insertOrReplace(sheet);
                            } catch (Exception e) {
                                LogUtil.exception(e);
                            }
                        }
                        KSong.this.setNeedUpdateRecentPlaySheet(false);
                    }
                });

    }

    /**
     * Without a listener there is nowhere to report, so nothing is requested. Otherwise the
     * listener receives exactly one of three outcomes: an empty error when the host is missing,
     * the throwable's message on failure, or the result.
     */
    public void queryBanZou(OnBanZouQueryFinishListener l) {
        if (l == null) {
            return;
        }
        String host = UrlManager.get().getUrlByKey("search_banzou_detail");
        if (TextUtils.isEmpty(host)) {
            l.onError("");
            return;
        }
        // Queries by banzou_mid, not mid. Work runs on a new thread and callbacks return on the
        // main thread, so the listener may touch UI.
        NetClient.getApi().banzouDetial(host, getBanzou_mid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.BanZouDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        l.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(RespBody.BanZouDetial detial) {
                        // A response without a result is reported as an error with an empty
                        // message, the same as a missing host.
                        if (detial == null || detial.getResult() == null) {
                            l.onError("");
                        } else {
                            l.onFinish(detial.getResult());
                        }
                    }
                });
    }

    /**
     * copyTo fills the row first. localpath is then set from this song only for TYPE_LOCAL;
     * network songs keep whatever copyTo left there.
     */
    public SongPlaySheet toSongPlaySheet() {
        SongPlaySheet sheet = new SongPlaySheet();
        this.copyTo(sheet);
        if (this.getLocalType() == TYPE_LOCAL) {
            sheet.setLocalpath(getLocalpath());
        }
        return sheet;
    }

    public SongDownloadSheet toSongDownloadSheet(int downloadStatus) {
        SongDownloadSheet sheet = new SongDownloadSheet();
        this.copyTo(sheet);
        // createAt is the current wall-clock time in milliseconds, taken when the row is built,
        // not when it is stored.
        sheet.setCreateAt(System.currentTimeMillis());
        sheet.setDownloadStatus(downloadStatus);
        return sheet;
    }

    public MvDownloadSheet toMvDownloadSheet(int downloadStatus) {
        MvDownloadSheet sheet = new MvDownloadSheet();
        this.copyTo(sheet);
        sheet.setCreateAt(System.currentTimeMillis());
        sheet.setMvdownloadStatus(downloadStatus);
        return sheet;
    }

    public String getVideoDownloadUniId() {
        // When dtype is exactly "song", mid and rid are joined with an underscore, so mid "a1" and
        // rid "r2" give "a1_r2". Any other dtype, including null, yields mid alone.
        String defaultVal = String.format("%s", getMid());
        return "song".equals(getDtype()) ? String.format("%s_%s", getMid(), getRid()) : defaultVal;
    }

    public VideoDownloadSheet toVideoDownloadSheet(int downloadStatus) {
        VideoDownloadSheet sheet = new VideoDownloadSheet();
        this.copyTo(sheet);
        // All three local paths are reset to empty strings after copyTo, so a new video download
        // row starts with no local files, whatever the song held.
        sheet.setLocalpath("");
        sheet.setLocalvideo("");
        sheet.setLocalaudio("");
        // uni_id comes from getVideoDownloadUniId, so two songs with the same mid but different
        // rids get separate rows only when dtype is "song".
        sheet.setUni_id(getVideoDownloadUniId());
        sheet.setCreateAt(System.currentTimeMillis());
        sheet.setDownloadStatus(downloadStatus);
        return sheet;
    }

    public SongRecentPlaySheet toSongRecentPlaySheet() {
        SongRecentPlaySheet sheet = new SongRecentPlaySheet();
        this.copyTo(sheet);
        sheet.setCreateAt(System.currentTimeMillis());
        // Same local-path rule as toSongPlaySheet, plus a createAt stamp in milliseconds.
        if (this.getLocalType() == TYPE_LOCAL) {
            sheet.setLocalpath(getLocalpath());
        }
        return sheet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(singer);
        dest.writeString(lrcpath);
        dest.writeString(name);
        dest.writeString(mid);
        dest.writeString(banzou_mid);
        dest.writeString(lrctype);
        dest.writeString(album_mid);
        dest.writeString(album_name);
        dest.writeString(album_cover);
        dest.writeString(album_cover_s);
        dest.writeString(path);
        dest.writeString(sid);
        dest.writeInt(haslrc);
        dest.writeString(singerpic);
        dest.writeLong(size);
        dest.writeLong(ts);
        dest.writeLong(songtime);

        dest.writeInt(haslct);
        dest.writeString(lctpath);
        dest.writeInt(hasstaff);
        dest.writeString(staffpath);
        dest.writeString(staffpath_s);
        dest.writeInt(hasmv);
        dest.writeString(mvpath);

        dest.writeInt(localType);
        dest.writeString(localpath);
        dest.writeString(mvlocalpath);

        dest.writeString(id);
        dest.writeString(hot);
        // songtime is written a second time, matching the second read in the parcel constructor.
        dest.writeLong(songtime);

        dest.writeString(quality);
        dest.writeString(nickname);
        dest.writeString(face);
        dest.writeString(uid);
        dest.writeString(dtype);
        dest.writeTypedList(extension);

        dest.writeString(dimensions);
        dest.writeString(root);
        dest.writeLong(bitRate);
        dest.writeString(mimeType);
        dest.writeString(auth);
        dest.writeString(icon);
        dest.writeInt(hasinfo);
        dest.writeString(infopath);
        dest.writeString(videocover);
        dest.writeString(videopath);
        dest.writeInt(mvid);
        dest.writeString(mv_cover);
        dest.writeString(uptime);
        dest.writeInt(gift_count);
        dest.writeInt(reply_count);
        dest.writeInt(follow);
        dest.writeInt(play);
        dest.writeInt(like);
        dest.writeString(intro);
        dest.writeString(resolution);

        // reply_count is written again, matching the second read in the parcel constructor.
        dest.writeInt(reply_count);
        dest.writeString(mpath);
        dest.writeString(hpath);
        dest.writeString(mv_playpath);
        dest.writeString(mv_resolution);
        dest.writeString(rid);

        dest.writeInt(use_song_quality);
        dest.writeInt(mv_playfrom);
        dest.writeInt(mv_playduration);
    }

    @Override
    public boolean equals(Object o) {
        // Two songs are equal when they have the same runtime class and equal mid; every other
        // field is ignored. This song's mid must be non-null for the comparison to run.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KSong song = (KSong) o;
        return mid.equals(song.mid);
    }

    @Override
    public int hashCode() {
        // Derived from mid alone, consistent with equals. Changing mid while the song sits in a
        // HashSet or serves as a HashMap key breaks later lookups.
        return mid.hashCode();
    }

    public int getMv_playfrom() {
        return mv_playfrom;
    }

    public void setMv_playfrom(int mv_playfrom) {
        this.mv_playfrom = mv_playfrom;
    }

    public int getMv_playduration() {
        return mv_playduration;
    }

    public void setMv_playduration(int mv_playduration) {
        this.mv_playduration = mv_playduration;
    }

    /**
     * Callback for queryBanZou, invoked on the main thread. The onError message is empty when the
     * host is missing or the result is null.
     */
    public interface OnBanZouQueryFinishListener {
        void onFinish(KBanZou banZou);

        void onError(String msg);
    }
}
