/*
 * Holds one song row in a @Sheet-marked record, keyed by a Long _id marked @PrimaryKey that is
 * separate from the String id column. Besides song metadata much like the download record's, it
 * carries hot, ts and a video group (hasvideo, videopath, videocover). It is filled either through
 * the positional constructor or through the setters. toKSong copies it into a new KSong through
 * the inherited copyTo. A selection flag without @Field rides along and reads as false when unset.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KSong;

@Sheet
public class SongPlaySheet extends CopiableBean {
    /**
     * Unlike the download record's toKSong, this sets no local type after copyTo, so the KSong
     * keeps whatever the copy and its own state produce.
     */
    public KSong toKSong(){
        KSong song = new KSong();
        copyTo(song);
        return song;
    }
    /**
     * _id is a Long, so it stays null until set_id or the full constructor gives it a value. The
     * String id below is a separate column and is not the key.
     */
    @PrimaryKey
    private Long _id;
    @Field
    private String id;
    @Field
    private String hot;
    @Field
    private String quality;
    @Field
    private Long songtime;
    @Field
    private String mid;
    @Field
    private String banzou_mid;
    @Field
    private String album_name;
    @Field
    private String album_cover;
    @Field
    private String album_cover_s;
    @Field
    private Long createAt;
    @Field
    private String singer;
    @Field
    private String lrcpath;
    @Field
    private String name;
    /** 本地歌词类型 */
    @Field
    private String lrctype;
    @Field
    private String album_mid;
    @Field
    private String path;
    @Field
    private String sid;
    /** 是否有歌词 0没有 1有*/
    @Field
    private Integer haslrc;
    @Field
    private String singerpic;
    /**歌曲大小*/
    @Field
    private Long size;

    /** 是否有打分 0 没有 1 有*/
    @Field
    private int hasstaff;
    /** 打分文件地址*/
    @Field
    private String staffpath;
    /** 时间轴打分文件地址*/
    @Field
    private String staffpath_s;
    /** 是否有MV 0 没有 1 有*/
    @Field
    private int hasmv;

    /**
     * ts is a primitive long, so it is 0 rather than null when never set. In the constructor it is
     * passed right after size, not at this declaration position.
     */
    @Field
    private long ts;

    /** MV文件地址*/
    @Field
    private String mvpath;

    @Field
    private String localpath;

    @Field
    private String face;
    @Field
    private String nickname;
    @Field
    private String uid;
    @Field
    private String auth;
    @Field
    private String icon;
    /** 是否有歌曲详情 0：无 1：有 */
    @Field
    private Integer hasinfo;
    /** 歌词详情地址 */
    @Field
    private String infopath;

    /**
     * 是否有视频
     */
    @Field
    private int hasvideo;

    /**
     * 视频地址
     */
    @Field
    private String videopath;

    /**
     * 视频封面
     */
    @Field
    private String videocover;

    private Boolean isSelected;
    /**
     * Maps null to false, so a fresh object, or one passed null through setSelected, reports as
     * unselected.
     */
    public Boolean isSelected() {
        return isSelected == null ? false : isSelected ;
    }

    public void setSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Parameter order differs from field order: quality follows hot, and ts sits between size and
     * hasstaff, so callers must follow this list rather than the declarations. Every argument is
     * stored directly, including null for wrapper types, and isSelected stays null.
     */
    public SongPlaySheet(Long _id, String id, String hot,String quality, Long songtime, String mid, String banzou_mid, String album_name, String album_cover, String album_cover_s, Long createAt, String singer, String lrcpath, String name, String lrctype, String album_mid, String path, String sid, Integer haslrc, String singerpic, Long size, long ts, int hasstaff, String staffpath, String staffpath_s, int hasmv, String mvpath, String localpath, String face, String nickname, String uid, String auth, String icon, Integer hasinfo, String infopath, int hasvideo, String videopath, String videocover) {
        this._id = _id;
        this.id = id;
        this.hot = hot;
        this.quality = quality;
        this.songtime = songtime;
        this.mid = mid;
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
        this.sid = sid;
        this.haslrc = haslrc;
        this.singerpic = singerpic;
        this.size = size;
        this.ts = ts;
        this.hasstaff = hasstaff;
        this.staffpath = staffpath;
        this.staffpath_s = staffpath_s;
        this.hasmv = hasmv;
        this.mvpath = mvpath;
        this.localpath = localpath;
        this.face = face;
        this.nickname = nickname;
        this.uid = uid;
        this.auth = auth;
        this.icon = icon;
        this.hasinfo = hasinfo;
        this.infopath = infopath;
        this.hasvideo = hasvideo;
        this.videopath = videopath;
        this.videocover = videocover;
    }

    /**
     * Leaves _id, hasinfo, haslrc and the other wrapper fields null, and hasstaff, hasmv, hasvideo
     * and ts at 0. getHasinfo and isSelected hide two of those nulls.
     */
    public SongPlaySheet() {
    }

    /**
     * hasinfo has no initializer in this class, so a no-arg instance takes the null branch and
     * returns 0. After setHasinfo(1) it returns 1.
     */
    public int getHasinfo() {
        return hasinfo == null ? 0 : hasinfo;
    }

    public String getInfopath() {
        return infopath;
    }

    public void setInfopath(String infopath) {
        this.infopath = infopath;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHot() {
        return this.hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public Long getSongtime() {
        return songtime;
    }

    public void setSongtime(Long songtime) {
        this.songtime = songtime;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public Long getCreateAt() {
        return createAt;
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
        return this.lrcpath;
    }

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLrctype() {
        return this.lrctype;
    }

    public void setLrctype(String lrctype) {
        this.lrctype = lrctype;
    }

    public String getAlbum_mid() {
        return this.album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Returns the wrapper as stored, so unlike getHasinfo a null passes through. Unboxing it into
     * an int at the call site would throw.
     */
    public Integer getHaslrc() {
        return this.haslrc;
    }

    public void setHaslrc(Integer haslrc) {
        this.haslrc = haslrc;
    }

    public String getSingerpic() {
        return this.singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public Long getSize() {
        return this.size;
    }

    public void setSize(Long size) {
        this.size = size;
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

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setMvpath(String mvpath) {
        this.mvpath = mvpath;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getLocalpath() {
        return this.localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFace() {
        return this.face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAuth() {
        return this.auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setHasinfo(Integer hasinfo) {
        this.hasinfo = hasinfo;
    }

    /**
     * hasvideo is an int, so this returns 0 for an object whose video flag was never set.
     */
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

    /**
     * Returns 0 for objects that never received a ts value, because the field is a primitive.
     */
    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
