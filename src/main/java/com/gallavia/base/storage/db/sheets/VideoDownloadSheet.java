/*
 * Holds one song-and-video record as a flat set of boxed, primitive and string fields, read and
 * written through plain getters and setters. Other code gets data out of it in two ways. toKSong
 * builds a KSong through the copyTo gained from CopiableBean and tags it with local type 1.
 * copyObj pulls another sheet's fields into this one but keeps this sheet's own uni_id, mid, rid,
 * videocover and tmpName. hasinfo and origin start at 0 and have int readers that turn null into
 * 0, while the other boxed fields stay null until set.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.UrlUtil;

/**
 * Gains copyTo from CopiableBean, which toKSong relies on; every field is a String, Long, Integer
 * or int, so copies made by plain assignment share no mutable state.
 */
public class VideoDownloadSheet extends CopiableBean implements ISong{

    /**
     * Order matters here: setLocalType(1) runs after copyTo, so whatever copyTo writes into the
     * new KSong cannot replace the local type, and each call returns a fresh KSong.
     */
    public KSong toKSong(){
        KSong ksong = new KSong();
        copyTo(ksong);
        ksong.setLocalType(1);
        return ksong;
    }


    private String uni_id;
    private String mid;
    private String quality;
    private String type;
    private Long songtime;
    private String banzou_mid;
    private String album_name;
    private String album_cover;
    private String album_cover_s;
    private Long createAt;
    private Long downloadRequestTime;
    private String singer;
    private String lrcpath;
    private String name;
    private String lrctype;
    private String album_mid;
    private String path;
    private String sid;
    private Integer haslrc;
    private String singerpic;
    private Long size;
    private String localaudio;// 动态歌曲本地地址
    private String localvideo;

    private String face;
    private String nickname;
    private String uid;
    private String auth;
    private String icon;

    /**
     * Starts at 0 rather than null, but the setter and the full constructor can still store null,
     * which is why getHasinfo checks for it.
     */
    private Integer hasinfo = 0;
    private String infopath;
    /**
     * Has no default, so it is null on a sheet built with the no-arg constructor until
     * setDownloadStatus or copyObj fills it; getDownloadStatus returns it raw.
     */
    private Integer downloadStatus ;
    /**
     * Starts at 0; getOrigin returns the raw Integer, which may be null after setOrigin(null),
     * while getIs_original returns 0 in that case.
     */
    private Integer origin =  0;

    /**
     * Primitive, so unlike the neighbouring fields it can never be null and reads as 0 on a new
     * sheet.
     */
    private int mvid;
    private String mv_cover;
    private String mv_playpath;
    private String mv_resolution;

    private String rid;
    private Integer hasvideo;
    private String videopath;
    private String videocover;
    private String dtype;
    private String localpath;
    private String mpath;
    private String hpath;

    private String tmpName;


    /**
     * Leaves every field null except hasinfo, origin and mvid, which are 0; callers fill the rest
     * through setters or copyObj.
     */
    public VideoDownloadSheet() {
    }

    /**
     * Assigns every field one to one, but the parameter order does not follow field order
     * (localaudio and localvideo come after dtype), so callers must match by position; passing
     * null for hasinfo or origin replaces their 0 default.
     */
    public VideoDownloadSheet(String uni_id, String mid, String quality, String type, Long songtime, String banzou_mid, String album_name, String album_cover, String album_cover_s, Long createAt, Long downloadRequestTime, String singer, String lrcpath, String name, String lrctype, String album_mid, String path, String sid, Integer haslrc, String singerpic, Long size, String face, String nickname, String uid, String auth, String icon, Integer hasinfo, String infopath, Integer downloadStatus, Integer origin, int mvid, String mv_cover, String mv_playpath, String mv_resolution,
                              String rid, Integer hasvideo, String videopath, String videocover, String dtype, String localaudio, String localvideo, String localpath,String mpath,String hpath , String tmpName) {
        this.uni_id = uni_id;
        this.mid = mid;
        this.quality = quality;
        this.type = type;
        this.songtime = songtime;
        this.banzou_mid = banzou_mid;
        this.album_name = album_name;
        this.album_cover = album_cover;
        this.album_cover_s = album_cover_s;
        this.createAt = createAt;
        this.downloadRequestTime = downloadRequestTime;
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
        this.face = face;
        this.nickname = nickname;
        this.uid = uid;
        this.auth = auth;
        this.icon = icon;
        this.hasinfo = hasinfo;
        this.infopath = infopath;
        this.downloadStatus = downloadStatus;
        this.origin = origin;
        this.mvid = mvid;
        this.mv_cover = mv_cover;
        this.mv_playpath = mv_playpath;
        this.mv_resolution = mv_resolution;

        this.rid = rid;
        this.hasvideo = hasvideo;
        this.videopath = videopath;
        this.videocover = videocover;
        this.dtype = dtype;
        this.localaudio = localaudio;
        this.localvideo = localvideo;
        this.localpath = localpath;
        this.mpath = mpath;
        this.hpath = hpath;
        this.tmpName = tmpName;
    }

    public String getUni_id() {
        return uni_id;
    }

    public void setUni_id(String uni_id) {
        this.uni_id = uni_id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Reads infopath, not lrcpath, and returns whatever UrlUtil.addCacheUpdateParam builds from it
     * with 0L as the second argument; a null infopath is passed on as is.
     */
    public  String getInfoLrcpathWithCacheParam(){
        return UrlUtil.addCacheUpdateParam(infopath,0L);
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getSongtime() {
        return songtime;
    }

    public void setSongtime(Long songtime) {
        this.songtime = songtime;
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

    public Long getDownloadRequestTime() {
        return downloadRequestTime;
    }

    public void setDownloadRequestTime(Long downloadRequestTime) {
        this.downloadRequestTime = downloadRequestTime;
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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Integer getHaslrc() {
        return haslrc;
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
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getLocalaudio() {
        return localaudio;
    }

    public void setLocalaudio(String localaudio) {
        this.localaudio = localaudio;
    }

    public String getLocalvideo() {
        return localvideo;
    }

    public void setLocalvideo(String localvideo) {
        this.localvideo = localvideo;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    /**
     * Widens to int with null mapped to 0, so a stored null reads as 0 and a stored 1 reads as 1,
     * and callers never unbox null here.
     */
    public int getHasinfo() {
        return hasinfo ==  null ? 0 :hasinfo ;
    }

    /**
     * Has no field of its own and reads origin with the same null-to-0 rule as getHasinfo, so it
     * differs from getOrigin only when origin is null.
     */
    public int getIs_original() {
        return origin == null ? 0 : origin;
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

    /**
     * May return null; see the note on the field.
     */
    public Integer getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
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

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Like haslrc, this flag has no default and may be null, so unboxing the result directly
     * throws a NullPointerException on a sheet where it was never set.
     */
    public Integer getHasvideo() {
        return hasvideo;
    }

    public void setHasvideo(Integer hasvideo) {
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

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getTmpName() {
        return tmpName;
    }

    public void setTmpName(String tmpName) {
        this.tmpName = tmpName;
    }

    /**
     * Makes a shallow field-by-field copy from sheet into this one, and a null sheet leaves this
     * object untouched. uni_id, mid, rid, videocover and tmpName are not copied, so this sheet
     * keeps its own values for them. Each copied value is a String, Long, Integer or int, so later
     * setter calls on either sheet do not affect the other.
     */
    public void copyObj(VideoDownloadSheet sheet) {
        if(null == sheet){
            return;
        }

        this.quality = sheet.quality;
        this.type = sheet.type;
        this.songtime = sheet.songtime;
        this.banzou_mid = sheet.banzou_mid;
        this.album_name = sheet.album_name;
        this.album_cover = sheet.album_cover;
        this.album_cover_s = sheet.album_cover_s;
        this.createAt = sheet.createAt;
        this.downloadRequestTime = sheet.downloadRequestTime;
        this.singer = sheet.singer;
        this.lrcpath = sheet.lrcpath;
        this.name = sheet.name;
        this.lrctype = sheet.lrctype;
        this.album_mid = sheet.album_mid;
        this.path = sheet.path;
        this.sid = sheet.sid;
        this.haslrc = sheet.haslrc;
        this.singerpic = sheet.singerpic;
        this.size = sheet.size;
        this.localaudio = sheet.localaudio;
        this.localvideo = sheet.localvideo;
        this.face = sheet.face;
        this.nickname = sheet.nickname;
        this.uid = sheet.uid;
        this.auth = sheet.auth;
        this.icon = sheet.icon;
        this.hasinfo = sheet.hasinfo;
        this.infopath = sheet.infopath;
        this.downloadStatus = sheet.downloadStatus;
        this.origin = sheet.origin;
        this.mvid = sheet.mvid;
        this.mv_cover = sheet.mv_cover;
        this.mv_playpath = sheet.mv_playpath;
        this.mv_resolution = sheet.mv_resolution;
        this.hasvideo = sheet.hasvideo;
        this.videopath = sheet.videopath;
        this.dtype = sheet.dtype;
        this.localpath = sheet.localpath;
        this.mpath = sheet.mpath;
        this.hpath = sheet.hpath;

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
}
