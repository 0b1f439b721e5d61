/*
 * Holds one downloaded song's columns as a @Sheet-marked record and exposes them through ISong
 * plus plain getters and setters. An instance is filled either field by field after the no-arg
 * constructor, or all at once through the long positional constructor. toKSong copies the record
 * into a KSong through the inherited copyTo and then stamps a local type, so the download record
 * can be passed to code that works with KSong. downloadRequestTime, mvid, the mv_* strings and rid
 * carry no @Field annotation; the full constructor and their setters assign them. The getters for
 * hasinfo and origin turn null into 0, so interface callers always get a number.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.UrlUtil;

@Sheet
public class SongDownloadSheet extends CopiableBean implements ISong{

    /**
     * copyTo runs first and setLocalType(1) runs after it, so the KSong ends with local type 1
     * whatever value the copy carried over. Swapping the two calls would let the copied value win.
     */
    public KSong toKSong(){
        KSong song = new KSong();
        copyTo(song);
        song.setLocalType(1);
        return song;
    }

    /**
     * Splits songtime into minutes and seconds by integer division and remainder by 60. For
     * example, 245 gives 4 and 5, so the result is "04:05". A null songtime yields "00:00". %02d
     * only sets a minimum width, so 6000 prints as "100:00".
     */
    public String getSongtimeString() {
        return songtime == null ? "00:00" : String.format("%02d:%02d", songtime / 60, songtime % 60);
    }

    @Field
    private String mid;
    @Field
    private String quality;
    @Field
    private String type;
    @Field
    private Long songtime;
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
    /**本地字段 保存下载请求时时间*/
    private Long downloadRequestTime;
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
    //是否有歌词 0没有
    @Field
    private Integer haslrc;
    @Field
    private String singerpic;
    //歌曲大小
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
    /** MV文件地址*/
    @Field
    private String mvpath;

    @Field
    private String localpath;
    //下载状态0:等待,1:下载中,2:暂停,3:下载完成
    @Field
    private Integer downloadStatus;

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

    /**
     * Starts at 0 for objects built with the no-arg constructor, but the full constructor and
     * setHasinfo can still store null here.
     */
    @Field
    private Integer hasinfo = 0;

    /**
     * The null check is needed because unboxing a null Integer into the int return type would
     * throw NullPointerException.
     */
    @Override
    public int getHasinfo() {
        return hasinfo == null ? 0 : hasinfo;
    }

    /**
     * Answers the interface's is_original query from the origin column, with the same null-to-0
     * rule as getOrigin. A record whose origin is 1 reports 1 here.
     */
    @Override
    public int getIs_original() {
        return origin == null ? 0 : origin;
    }

    public void setHasinfo(Integer hasinfo) {
        this.hasinfo = hasinfo;
    }

    @Field
    private String infopath;
    /**
     * Defaults to 0 like hasinfo, but the full constructor assigns its origin argument directly,
     * so passing null there replaces this default.
     */
    @Field
    private Integer origin = 0;

    @Override
    public String getMid() {
        return mid;
    }

    /** A downloaded song is always of the song type. */
    public String getDtype() {
        return "song";
    }

    /**
     * Builds the value from infopath, not lrcpath, and always passes 0L as the second argument.
     * The result therefore depends only on infopath and on UrlUtil.
     */
    @Override
    public String getInfoLrcpathWithCacheParam(){
        return UrlUtil.addCacheUpdateParam(infopath, 0L);
    }

    public String getInfopath() {
        return infopath;
    }

    public void setInfopath(String infopath) {
        this.infopath = infopath;
    }

    /**
     * Copies every argument into the field of the same name, including the unannotated
     * downloadRequestTime, mvid, mv_* and rid. The many adjacent String parameters are positional,
     * so callers must keep this exact order. downloadStatus and origin come after infopath here,
     * not in their declaration order. hasinfo and origin are stored as given, so null overrides
     * their 0 initializers.
     */
    public SongDownloadSheet(String mid, String quality, String type, Long songtime, String banzou_mid, String album_name, String album_cover, String album_cover_s, Long createAt, Long downloadRequestTime, String singer, String lrcpath, String name, String lrctype, String album_mid, String path, String sid, Integer haslrc, String singerpic, Long size, int hasstaff, String staffpath, String staffpath_s, int hasmv, String mvpath, String localpath, String face, String nickname, String uid, String auth, String icon, Integer hasinfo, String infopath, Integer downloadStatus, Integer origin,int mvid ,String mv_cover,String mv_playpath,String mv_resolution,String rid) {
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
        this.downloadStatus = downloadStatus;
        this.origin = origin;
		this.mvid = mvid ;
        this.mv_cover = mv_cover ;
        this.mv_playpath = mv_playpath ;
        this.mv_resolution = mv_resolution ;
        this.rid = rid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }


    /**
     * Leaves every field at its Java default except hasinfo and origin, which start at 0 from
     * their initializers. Values must then come from the setters.
     */
    public SongDownloadSheet() {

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

    public void setMvpath(String mvpath) {
        this.mvpath = mvpath;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public Integer getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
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

    public Long getDownloadRequestTime() {
        return downloadRequestTime;
    }

    public void setDownloadRequestTime(Long downloadRequestTime) {
        this.downloadRequestTime = downloadRequestTime;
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

    /**
     * Never returns null even though the return type is Integer, because a stored null becomes 0.
     * This matches getIs_original.
     */
    public Integer getOrigin() {
        return origin  == null ? 0 : origin ;
    }

    public void setOrigin(Integer origin ) {
        this.origin  = origin ;
    }

	private int mvid;
    private String mv_cover;
    private String mv_playpath;
    private String mv_resolution;

	public int getMvid() {
        return mvid;
    }
	
    /**
     * This overload unboxes its argument, so passing null throws NullPointerException. Otherwise
     * it has the same effect as the int overload.
     */
    public void setMvid(Integer mvid) {
        this.mvid = mvid;
    }
	public void setMvid(int mvid ) {
        this.mvid = mvid;
    }
    public String getMv_cover() {
        return mv_cover ;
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

    private String rid;

    @Override
    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
