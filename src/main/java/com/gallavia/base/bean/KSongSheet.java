/*
 * Represents a song list with its owner, cover image and song entries, and bridges it to two other
 * forms. One is a Parcel for passing it between Android components; the other is a SongSetSheet
 * database record. updateSongsData replaces the songs, recomputes total and persists at once
 * through save. save converts the sheet with toSongSetSheet, sets async status 1 on the record and
 * writes it with insertOrReplace. getPic chooses between a local file and the remote picture each
 * time it is called.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;

import java.io.File;
import java.util.List;

public class KSongSheet extends CopiableBean implements Parcelable {
    private String id;
    /**
     * Boxed Long so that a sheet can have no key; it is parcelled with writeValue, which preserves
     * null.
     */
    private Long _id;
    private String uid;
    private String name;
    private String ts;
    private int total;
    private String desc;
    private String pic;
    /**
     * Has no getter; only getPic and the parcel code read it.
     */
    private String picLocal;
    private String face;
    private String nickname;
    private List<KSong> song_details;
    private List<KSong> mv_details;
    private boolean needSync;
    /**
     * Transient and not parcelled, so it is skipped by Java serialization and Gson and is false
     * after unparcelling.
     */
    public transient boolean isSelected;
    private String songs;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        // The local file is used only if the path is non-empty and the file exists at call time.
        // For example, if picLocal names a deleted file, the method falls back to pic. The
        // existence check touches the file system on every call.
        if(!TextUtils.isEmpty(picLocal)&& new File(picLocal).exists()){
            return picLocal;
        }
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public List<KSong> getSong_details() {
        return song_details;
    }

    public void setSong_details(List<KSong> song_details) {
        this.song_details = song_details;
    }

    public List<KSong> getMv_details() {
        return mv_details;
    }

    public void setMv_details(List<KSong> mv_details) {
        this.mv_details = mv_details;
    }

    public boolean isNeedSync() {
        return needSync;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPicLocal(String picLocal) {
        this.picLocal = picLocal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void updateSongsData(List<KSong> song_details) {
        // A null list is ignored entirely: total, song_details and the database record stay as
        // they were.
        if(song_details==null){
            return;
        }
        // total is derived from the list before saving; for example, three songs give a total of
        // 3, so the count matches the list being stored.
        total=song_details.size();
        this.song_details = song_details;
        save();
    }

    /**
     * Errors never propagate. Any exception is logged and the record is not written, including a
     * NullPointerException when toSongSetSheet returns null.
     */
    public void save() {
        try {
            SongSetSheet songSetSheet = toSongSetSheet();
            // Every save sets status 1 on the record, whatever the value of needSync.
            songSetSheet.setAsynStatus(1);
            DBManager.get().getSongSetSheetDao().insertOrReplace(songSetSheet);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


    public SongSetSheet toSongSetSheet() {
        try {
            SongSetSheet songSetSheet = new SongSetSheet();
            // song_details is named in the array passed to copyTo and is stored separately below
            // as one Gson JSON string.
            copyTo(songSetSheet, new String[]{"song_details"});
            // The inner try keeps a serialization failure from discarding the whole record; the
            // sheet is still returned, only without song details.
            try {
                 String super_s = GsonUtil.getGson().toJson(song_details);
                 songSetSheet.setSongDetails(super_s);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            // Copies the key explicitly so the record carries this bean's _id; a null _id stays
            // null.
            songSetSheet.set_id(get_id());
            return songSetSheet;
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // Reached only when building the record itself throws; save then hits a caught exception.
        return null;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this._id);
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.ts);
        dest.writeInt(this.total);
        dest.writeString(this.desc);
        dest.writeString(this.pic);
        dest.writeString(this.picLocal);
        dest.writeString(this.face);
        dest.writeString(this.nickname);
        dest.writeTypedList(this.song_details);
        dest.writeTypedList(this.mv_details);
        // The boolean is sent as a single byte, 1 or 0, and readByte() != 0 on the reading side
        // restores it.
        dest.writeByte(this.needSync ? (byte) 1 : (byte) 0);
    }

    public KSongSheet() {
    }

    protected KSongSheet(Parcel in) {
        // readValue returns Object, so the cast restores the boxed Long, or null if _id was null
        // when written.
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.ts = in.readString();
        this.total = in.readInt();
        this.desc = in.readString();
        this.pic = in.readString();
        this.picLocal = in.readString();
        this.face = in.readString();
        this.nickname = in.readString();
        // Song and MV entries are rebuilt through KSong.CREATOR; a null list written as -1 comes
        // back as null.
        this.song_details = in.createTypedArrayList(KSong.CREATOR);
        this.mv_details = in.createTypedArrayList(KSong.CREATOR);
        this.needSync = in.readByte() != 0;
    }

    /**
     * Android finds this field by name to unparcel KSongSheet; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<KSongSheet> CREATOR = new Parcelable.Creator<KSongSheet>() {
        @Override
        public KSongSheet createFromParcel(Parcel source) {
            return new KSongSheet(source);
        }

        @Override
        public KSongSheet[] newArray(int size) {
            return new KSongSheet[size];
        }
    };

    public String getSongs() {
        return songs;
    }

    public void setSongs(String songs) {
        this.songs = songs;
    }
}
