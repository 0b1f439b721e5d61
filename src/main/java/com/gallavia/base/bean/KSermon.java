/*
 * Carries one track's metadata as plain fields with getters and setters, and moves it between
 * Android components through a Parcel. writeToParcel and the Parcel constructor handle the same
 * twenty fields in the same order. CREATOR wraps that constructor so the framework can rebuild
 * single instances and arrays. The public isSelected flag is kept outside the parcelled set.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KSermon implements Parcelable {
    private String singer;
    private String album_cover_s;
    private String type;
    private String name;
    private String data_type;
    private long songtime;
    private String media;
    private String hasstaff;
    private String sid;
    private String mid;
    private String banzou_mid;
    private String album_mid;
    private long ts;
    private String album_cover;
    private String path;
    private String album_name;
    /**
     * hasmv and haslrc are plain ints, not booleans, and travel with writeInt/readInt; the setters
     * accept any value.
     */
    private int hasmv;
    private String singerpic;
    private int haslrc;
    private long size;


    /**
     * Mutable public flag that writeToParcel does not write, so an instance rebuilt from a parcel
     * always starts with false.
     */
    public boolean isSelected;

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbum_cover_s() {
        return album_cover_s;
    }

    public void setAlbum_cover_s(String album_cover_s) {
        this.album_cover_s = album_cover_s;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public long getSongtime() {
        return songtime;
    }

    public void setSongtime(long songtime) {
        this.songtime = songtime;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getHasstaff() {
        return hasstaff;
    }

    public void setHasstaff(String hasstaff) {
        this.hasstaff = hasstaff;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }

    public String getBanzou_mid() {
        return banzou_mid;
    }

    public void setBanzou_mid(String banzou_mid) {
        this.banzou_mid = banzou_mid;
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

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public int getHasmv() {
        return hasmv;
    }

    public void setHasmv(int hasmv) {
        this.hasmv = hasmv;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public int getHaslrc() {
        return haslrc;
    }

    public void setHaslrc(int haslrc) {
        this.haslrc = haslrc;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset string fields come back as null rather than as empty
        // strings.
        dest.writeString(this.singer);
        dest.writeString(this.album_cover_s);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.data_type);
        dest.writeLong(this.songtime);
        dest.writeString(this.media);
        dest.writeString(this.hasstaff);
        dest.writeString(this.sid);
        dest.writeString(this.mid);
        dest.writeLong(this.ts);
        dest.writeString(this.album_cover);
        dest.writeString(this.banzou_mid);
        dest.writeString(this.album_mid);
        dest.writeString(this.path);
        dest.writeString(this.album_name);
        dest.writeInt(this.hasmv);
        dest.writeString(this.singerpic);
        dest.writeInt(this.haslrc);
        dest.writeLong(this.size);
    }

    /**
     * Needed explicitly because declaring the Parcel constructor removes the implicit default one;
     * every field starts null or zero.
     */
    public KSermon() {
    }

    /**
     * Reads back in writeToParcel's order: ts is taken by readLong right after mid, and size is
     * the final readLong. The constructor is protected, so outside callers rebuild instances
     * through CREATOR.
     */
    protected KSermon(Parcel in) {
        this.singer = in.readString();
        this.album_cover_s = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.data_type = in.readString();
        this.songtime = in.readLong();
        this.media = in.readString();
        this.hasstaff = in.readString();
        this.sid = in.readString();
        this.mid = in.readString();
        this.ts = in.readLong();
        this.album_cover = in.readString();
        this.banzou_mid = in.readString();
        this.album_mid = in.readString();
        this.path = in.readString();
        this.album_name = in.readString();
        this.hasmv = in.readInt();
        this.singerpic = in.readString();
        this.haslrc = in.readInt();
        this.size = in.readLong();
    }

    /**
     * Android looks up this static field by name when unparcelling; createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array of nulls of the requested length.
     */
    public static final Creator<KSermon> CREATOR = new Creator<KSermon>() {
        @Override
        public KSermon createFromParcel(Parcel source) {
            return new KSermon(source);
        }

        @Override
        public KSermon[] newArray(int size) {
            return new KSermon[size];
        }
    };
}
