/*
 * Holds one favourite-song row as nullable fields with getters and setters, and turns it into a
 * KSong for the rest of the app. The getters for createAt, haslrc, size and ts turn a null field
 * into 0, so callers never get null from them. The other getters return fields as stored. toKSong
 * fills the KSong through the copyTo method inherited from CopiableBean, then sets the song's
 * local type.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KSong;

public class MyFavoriteSongSheet extends CopiableBean {
    private String mid;
    private String banzou_mid;
    private String name;
    private String singer;
    private String singerpic;
    private String path;
    /**
     * Boxed Long, so a row can leave it null; getSize reports that null as 0.
     */
    private Long size;
    private String album_name;
    private String album_cover;
    private String album_cover_s;
    private String album_mid;
    private String lrctype;
    private String lrcpath;
    /**
     * Boxed and null-checked in its getter, unlike hasstaff and hasmv below, which are primitive
     * int and start at 0 with no check needed.
     */
    private Integer haslrc;
    private Long createAt;
    private String sid;
    private Long ts;

    private int hasstaff;
    private String staffpath;
    private String staffpath_s;

    private int hasmv;
    private String mvpath;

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
        // The conditional promotes both branches to long and boxes the result, so a stored null
        // comes back as 0L and any set value comes back unchanged.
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
        return size == null ? 0 : size;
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
        return ts == null ? 0 : ts;
    }

    /**
     * There are two setTs overloads. A primitive long argument picks this one, while a Long
     * argument, null included, picks setTs(Long) further down. Both write the same field.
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
     * Arguments come in a different order from the field declarations, and most are Strings, so
     * swapping two of them, such as name and lrctype, still compiles; match each argument by
     * parameter name. Null Long and Integer arguments are stored as null and only the getters turn
     * them into 0.
     */
    public MyFavoriteSongSheet(String mid, String banzou_mid, String album_name, String album_cover, String album_cover_s, Long createAt, String singer,
                               String lrcpath, String name, String lrctype, String album_mid, String path, String sid, Integer haslrc, String singerpic, Long size, Long ts,
                               int hasstaff, String staffpath, String staffpath_s, int hasmv, String mvpath) {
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
    }

    /**
     * Leaves all object fields null and hasstaff and hasmv at 0; the null-mapping getters then
     * read createAt, haslrc, size and ts as 0.
     */
    public MyFavoriteSongSheet() {

    }

    /**
     * Returns a new KSong each call rather than reusing one.
     */
    public KSong toKSong() {
        KSong song = new KSong();
        // copyTo from CopiableBean decides which values reach the song; this method relies on it
        // for everything except the local type.
        this.copyTo(song);
        // Set after the copy so that whatever copyTo wrote into this property is replaced by 1.
        song.setLocalType(1);
        return song;
    }

    /**
     * Accepts null, which getTs later reports as 0.
     */
    public void setTs(Long ts) {
        this.ts = ts;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
