/*
 * Holds one song as a flat record of song, album, lyric, MV, staff, uploader and path fields,
 * filled either all at once by the full constructor or one field at a time through setters.
 * Several numeric getters turn a null into zero so callers always get a plain number.
 * getSongtimeString formats the duration as minutes and seconds. toKSong builds a KSong through
 * the inherited copyTo and then adjusts its local-file state when the copied local path exists on
 * disk.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.UrlUtil;

/**
 * 历史播放歌曲
 */
public class SongRecentPlaySheet extends CopiableBean implements ISong {
    //歌曲ID
    private String mid;
    private String quality;
    /**
     * Duration in seconds, as getSongtimeString reads it when splitting by 60; it may be null.
     */
    private Long songtime;
    //伴奏内容标识
    private String banzou_mid;
    private String album_name;
    private String album_cover;
    private String album_cover_s;
    private Long createAt;
    private String singer;
    private String lrcpath;
    private String name;
    private String lrctype;
    private String album_mid;
    private String path;
    private String localpath;
    private String sid;
    private Integer haslrc;
    private String singerpic;
    private Long size;
    /**
     * Passed as the cache parameter for the info path; getTs reports null as 0, but
     * getInfoLrcpathWithCacheParam passes the raw field.
     */
    private Long ts;
    private int hasmv;
    private String mvpath;
    private int hasstaff;
    private String staffpath;
    private String staffpath_s;
    private String face;
    private String nickname;
    private String uid;
    private String auth;
    private String icon;
    /**
     * Starts at 0, but the full constructor and setHasinfo can store null, which getHasinfo maps
     * back to 0.
     */
    private Integer hasinfo = 0;
    private String infopath;
    /**
     * Starts at 0 and may be set to null the same way as hasinfo; both getIs_original and
     * getOrigin read it and return 0 for null.
     */
    private Integer origin = 0;
    private String dtype;
    private int reply_count;
    private int like;
    private int mvid;
    private String mv_cover;
    private String mv_playpath;
    private String mv_resolution;
    private String mpath;
    private String hpath;
    private String rid;

    /**
     * Assigns every field from its like-named argument. Passing null for hasinfo or origin
     * replaces their 0 defaults, and the getters then report 0 again.
     */
    public SongRecentPlaySheet(String mid, String quality, Long songtime, String banzou_mid, String album_name, String album_cover, String album_cover_s, Long createAt, String singer, String lrcpath, String name, String lrctype, String album_mid, String path, String localpath, String sid, Integer haslrc, String singerpic, Long size, Long ts, int hasmv, String mvpath, int hasstaff, String staffpath, String staffpath_s, String face, String nickname, String uid, String auth, String icon, Integer hasinfo, String infopath, Integer origin, String dtype, int reply_count, int like, int mvid, String mv_cover, String mv_playpath, String mv_resolution, String mpath, String hpath, String rid) {
        this.mid = mid;
        this.quality = quality;
        this.songtime = songtime;
        this.banzou_mid = banzou_mid;
        this.album_name = album_name;
        this.album_cover = album_cover;
        this.album_cover_s = album_cover_s;
        this.createAt = createAt;
        this.singer = singer;
        this.lrcpath = lrcpath;
        this.name = name;
        this.lrctype = lrctype;
        this.album_mid = album_mid;
        this.path = path;
        this.localpath = localpath;
        this.sid = sid;
        this.haslrc = haslrc;
        this.singerpic = singerpic;
        this.size = size;
        this.ts = ts;
        this.hasmv = hasmv;
        this.mvpath = mvpath;
        this.hasstaff = hasstaff;
        this.staffpath = staffpath;
        this.staffpath_s = staffpath_s;
        this.face = face;
        this.nickname = nickname;
        this.uid = uid;
        this.auth = auth;
        this.icon = icon;
        this.hasinfo = hasinfo;
        this.infopath = infopath;
        this.origin = origin;
        this.dtype = dtype;
        this.reply_count = reply_count;
        this.like = like;
        this.mvid = mvid;
        this.mv_cover = mv_cover;
        this.mv_playpath = mv_playpath;
        this.mv_resolution = mv_resolution;
        this.mpath = mpath;
        this.hpath = hpath;
        this.rid = rid;
    }

    /**
     * Leaves reference fields null except hasinfo and origin, which stay at 0, and int fields at
     * 0; the setters fill in the rest.
     */
    public SongRecentPlaySheet() {
    }

    /**
     * Splits songtime into whole minutes and leftover seconds, each padded to two digits. For
     * example, 245 gives 04:05. 3725 gives 62:05 because minutes are never wrapped into hours.
     */
    public String getSongtimeString() {
        if (songtime == null) {
            return "00:00";
        }
        return String.format("%02d:%02d", songtime / 60, songtime % 60);
    }

    public String getBanzou_mid() {
        return banzou_mid;
    }

    public void setBanzou_mid(String banzou_mid) {
        this.banzou_mid = banzou_mid;
    }

    @Override
    public String getMid() {
        return mid;
    }

    @Override
    public String getInfoLrcpathWithCacheParam() {
        // Hands infopath together with the raw ts field, which may be null here unlike getTs's
        // result, to UrlUtil.addCacheUpdateParam.
        return UrlUtil.addCacheUpdateParam(infopath, ts);
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public Long getCreateAt() {
        // Returns 0 in place of a null createAt, so callers always get a number to compare.
        return null == createAt ? 0 : createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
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

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getHaslrc() {
        // A null haslrc counts as 0.
        return haslrc == null ? 0 : haslrc;
    }

    public void setHaslrc(Integer haslrc) {
        this.haslrc = haslrc;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public Long getSize() {
        // A null size counts as 0L.
        return size == null ? 0L : size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public Long getTs() {
        // A null ts counts as 0L; setTs(long) below always stores a non-null value.
        return ts == null ? 0L : ts;
    }

    /**
     * This overload takes a primitive, so a literal such as setTs(5L) selects it, while a Long
     * variable or null selects setTs(Long); both store the same field.
     */
    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }

    public String getAlbum_cover_s() {
        return album_cover_s;
    }

    public void setAlbum_cover_s(String album_cover_s) {
        this.album_cover_s = album_cover_s;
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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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

    public void setMvpath(String mvpath) {
        this.mvpath = mvpath;
    }

    /**
     * 转换为一个普通的SONG
     */
    public KSong toKSong() {
        KSong song = new KSong();
        // The inherited copyTo fills the new KSong from this record before the local-file check
        // reads from it.
        copyTo(song);
        // Checks the path that was copied into the KSong. When a file exists there, the song gets
        // local type 1 and this record's localpath; otherwise it keeps whatever copyTo set.
        if (FileUtil.exists(song.getLocalpath())) {
            song.setLocalType(1);
            song.setLocalpath(getLocalpath());
        }
        return song;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public Long getSongtime() {
        return songtime;
    }

    public void setSongtime(Long songtime) {
        this.songtime = songtime;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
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

    @Override
    public int getHasinfo() {
        // A null hasinfo maps to 0, matching the field's initial value.
        return hasinfo == null ? 0 : hasinfo;
    }

    public void setHasinfo(Integer hasinfo) {
        this.hasinfo = hasinfo;
    }

    public String getInfopath() {
        return infopath;
    }

    public void setInfopath(String infopath) {
        this.infopath = infopath;
    }

    @Override
    public int getIs_original() {
        // Reads origin exactly as getOrigin does, so both return 0 for null; no check limits other
        // values.
        return origin == null ? 0 : origin;
    }

    public Integer getOrigin() {
        return origin == null ? 0 : origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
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

    public String getMv_resolution() {
        return mv_resolution;
    }

    public void setMv_resolution(String mv_resolution) {
        this.mv_resolution = mv_resolution;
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

    /**
     * Returns rid as stored, with no null default, unlike the numeric getters.
     */
    @Override
    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
