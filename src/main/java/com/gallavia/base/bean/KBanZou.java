/*
 * Describes one track entry: its metadata, remote paths for the track, the original song, lyrics
 * and the lct file, and a ts that each WithCacheParam getter passes to
 * UrlUtil.addCacheUpdateParam. Local cache files are named from those cache-parameter URLs through
 * FileUtil. The object can be copied into a BanZouDownloadSheet or passed through an Android
 * Parcel.
 */
package com.gallavia.base.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.UrlUtil;

import java.io.File;

public class KBanZou extends CopiableBean implements Parcelable {

    private String singer;//歌手
    private String lrcpath;//匹配歌词
    private String name;//歌名
    private String mid;//编号
    private String lrctype;
    private String album_mid;//专辑编号
    private String path;//伴奏地址
    /**
     * haslrc, haslct and hassong are int flags; the boolean accessors treat only 1 as true.
     */
    private int haslrc;//是否有自带歌词
    private int haslct;
    private String lctpath;
    private String singerpic;//歌手头像
    private long size;//大小
    /**
     * Every cache-parameter getter combines its own path with this one ts, so changing ts changes
     * the inputs for all four paths at once and, through them, the local file lookups.
     */
    private long ts;
    private String songpath;
    private long songsize;
    private int hassong;
    private String quality;

    /**
     * A null or empty lrctype yields NONE. Otherwise the value is lowercased, so TXT, Txt and txt
     * all yield TXT, and any value that matches no check falls through to NONE.
     */
    public LyricType getLyricType() {
        if (TextUtils.isEmpty(lrctype)) {
            return LyricType.NONE;
        }
        String type = lrctype.toLowerCase();
        if (type.equals("txt")) {
            return LyricType.TXT;
        }
        if (type.equals("")) {
            return LyricType.LRC;
        }
        if (type.equals("")) {
            return LyricType.LRCX;
        }
        return LyricType.NONE;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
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

    public String getLrcpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lrcpath, ts);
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

    /**
     * Only exactly 1 counts as true, so a haslrc of 2 reads as false here.
     */
    public boolean getHaslrcBool() {
        return haslrc == 1;
    }

    /**
     * Writes 1 or 0, so a round trip through the boolean accessors turns any other stored value
     * into 0 or 1.
     */
    public void setHaslrcBool(boolean haslrc) {
        this.haslrc = haslrc ? 1 : 0;
    }

    /**
     * There is no matching boolean getter for haslct; read it back as an int through getHaslct.
     */
    public void setHasLctBool(boolean hasLct) {
        this.haslct = hasLct ? 1 : 0;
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


    public String getSongpath() {
        return songpath;
    }

    public String getSongpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(songpath, ts);
    }


    /**
     * Finds the original-song file under FileUtil.getOriginCacheDir, keyed by the songpath URL
     * after its cache parameter is added, so the same songpath with a different ts maps to a
     * different key.
     */
    public File getOriginLocalFile(Context context) {
        return FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(context), getSongpathWithCacheParam());
    }

    /**
     * Does the same lookup for path under FileUtil.getBanZouCacheDir, using getPathWithCacheParam.
     */
    public File getBanZouLocalFile(Context context) {
        return FileUtil.url2Md5LocalFile(FileUtil.getBanZouCacheDir(context), getPathWithCacheParam());
    }


    public void setSongpath(String songpath) {
        this.songpath = songpath;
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

    public String getLctpathWithCacheParam() {
        return UrlUtil.addCacheUpdateParam(lctpath, ts);
    }

    public void setLctpath(String lctpath) {
        this.lctpath = lctpath;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getHassong() {
        return hassong;
    }

    public void setHassong(int hassong) {
        this.hassong = hassong;
    }

    public long getSongsize() {
        return songsize;
    }

    public void setSongsize(long songsize) {
        this.songsize = songsize;
    }

    /**
     * Copies matching properties into a new sheet through the inherited copyTo; a copy error is
     * only logged, so a sheet is returned even if it was not filled.
     */
    public BanZouDownloadSheet toBanZouDownloadSheet() {
        BanZouDownloadSheet banZouDownloadSheet = new BanZouDownloadSheet();
        this.copyTo(banZouDownloadSheet);
        return banZouDownloadSheet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's reads one for one. hassong is written
     * before songpath, unlike the field declaration order, and quality comes last. A new field
     * must be added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.singer);
        dest.writeString(this.lrcpath);
        dest.writeString(this.name);
        dest.writeString(this.mid);
        dest.writeString(this.lrctype);
        dest.writeString(this.album_mid);
        dest.writeString(this.path);
        dest.writeInt(this.haslrc);
        dest.writeInt(this.haslct);
        dest.writeString(this.lctpath);
        dest.writeString(this.singerpic);
        dest.writeLong(this.size);
        dest.writeLong(this.ts);
        dest.writeInt(this.hassong);
        dest.writeString(this.songpath);
        dest.writeLong(this.songsize);
        dest.writeString(this.quality);
    }

    public KBanZou() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; a mismatch shifts every later
     * value onto the wrong field.
     */
    protected KBanZou(Parcel in) {
        this.singer = in.readString();
        this.lrcpath = in.readString();
        this.name = in.readString();
        this.mid = in.readString();
        this.lrctype = in.readString();
        this.album_mid = in.readString();
        this.path = in.readString();
        this.haslrc = in.readInt();
        this.haslct = in.readInt();
        this.lctpath = in.readString();
        this.singerpic = in.readString();
        this.size = in.readLong();
        this.ts = in.readLong();
        this.hassong = in.readInt();
        this.songpath = in.readString();
        this.songsize = in.readLong();
        this.quality = in.readString();
    }

    /**
     * Android finds the creator by this name and type; newArray only allocates the array, leaving
     * every element null.
     */
    public static final Parcelable.Creator<KBanZou> CREATOR = new Parcelable.Creator<KBanZou>() {
        @Override
        public KBanZou createFromParcel(Parcel source) {
            return new KBanZou(source);
        }

        @Override
        public KBanZou[] newArray(int size) {
            return new KBanZou[size];
        }
    };
}
