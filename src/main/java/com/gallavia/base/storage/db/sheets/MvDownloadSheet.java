/*
 * Holds one downloaded MV record: song metadata, lyric, staff and MV paths, plus the MV's local
 * path and download status. Getters for createAt, haslrc and size turn a missing value into 0.
 * hasstaff and hasmv are primitive ints that default to 0, while mvdownloadStatus is returned as
 * stored. toKSong copies the record into a new KSong and marks it with local type 1.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KSong;

/**
 * MV下载表
 */
public class MvDownloadSheet extends CopiableBean {

    private String mid;//歌曲ID
    private String banzou_mid;
    private String album_name;
    private String album_cover;
    private String album_cover_s;

    /**
     * 创建时间
     */
    private Long createAt;

    private String singer;

    /**
     * ---歌词地址 lrcpath
     */
    private String lrcpath;
    /**
     * ---歌名 name
     */
    private String name;
    private String lrctype;
    /**
     * ---专辑ID  album_mid
     */
    private String album_mid;
    /**
     * ---伴唱地址  path
     */
    private String path;
    private String sid;
    /**
     * ---是否有歌词 haslrc
     */
    private Integer haslrc;
    /**
     * ---演唱者头像 singerpic
     */
    private String singerpic;
    /**
     * ----大小 size
     */
    private Long size;


    /**
     * 是否有音轨
     */
    private int hasstaff;
    /**
     * 轨道文件地址
     */
    private String staffpath;
    /**
     * 轨道文件地址
     */
    private String staffpath_s;
    /**
     * 是否有MV
     */
    private int hasmv;
    /**
     * MV地址
     */
    private String mvpath;

    /**
     * mv本地地址
     */
    private String mvlocalpath;

    /**
     * mv下载状态
     */
    private Integer mvdownloadStatus;

    /**
     * Assigns all 23 fields as given, nulls included. Callers must keep this argument order, where
     * createAt sits between album_cover_s and singer and hasstaff and hasmv are plain ints.
     */
    public MvDownloadSheet(String mid, String banzou_mid, String album_name, String album_cover, String album_cover_s, Long createAt, String singer,
            String lrcpath, String name, String lrctype, String album_mid, String path, String sid, Integer haslrc, String singerpic, Long size,
            int hasstaff, String staffpath, String staffpath_s, int hasmv, String mvpath, String mvlocalpath, Integer mvdownloadStatus) {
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
        this.hasstaff = hasstaff;
        this.staffpath = staffpath;
        this.staffpath_s = staffpath_s;
        this.hasmv = hasmv;
        this.mvpath = mvpath;
        this.mvlocalpath = mvlocalpath;
        this.mvdownloadStatus = mvdownloadStatus;
    }

    /**
     * Leaves every object field null and hasstaff and hasmv at 0.
     */
    public MvDownloadSheet() {
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getBanzou_mid() {
        return banzou_mid;
    }

    public void setBanzou_mid(String banzou_mid) {
        this.banzou_mid = banzou_mid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public Long getCreateAt() {
        // A null createAt reads as 0, so sorting or comparing by it needs no null check.
        return createAt == null ? 0 : createAt;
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
        // A null haslrc reads as 0; hasstaff and hasmv need no such handling because they are
        // primitives.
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
        // A null size reads as 0, returned as a Long.
        return size == null ? 0 : size;
    }

    public void setSize(Long size) {
        this.size = size;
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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getHasstaff() {
        // Being a primitive int, hasstaff is never null and reads 0 unless set.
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
        // Being a primitive int, hasmv is never null and reads 0 unless set.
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

    public String getMvlocalpath() {
        return mvlocalpath;
    }

    public void setMvlocalpath(String mvlocalpath) {
        this.mvlocalpath = mvlocalpath;
    }

    public KSong toKSong() {
        // The inherited copyTo fills the new KSong from this record.
        KSong kSong = new KSong();
        copyTo(kSong);
        // Set after copyTo so that the copied values cannot overwrite it.
        kSong.setLocalType(1);
        return kSong;
    }

    public Integer getMvdownloadStatus() {
        // Returned as stored, so it stays null until a status is set; callers must check before
        // unboxing.
        return mvdownloadStatus;
    }

    public void setMvdownloadStatus(Integer mvdownloadStatus) {
        this.mvdownloadStatus = mvdownloadStatus;
    }
}
