/*
 * Holds a song sheet as a flat record with a JSON string of its songs and a sync status, and
 * converts it to other forms. It moves to and from Android Parcels through writeToParcel and the
 * Parcel constructor, to a parsed List<KSong> through getSongDetailsList, and to a KSongSheet
 * through toKSongSheet. The sync status takes an ASYN_STATUS_* value, and isNeedSync reports any
 * value other than none. getPic chooses between the local and network cover depending on whether
 * the local file currently exists.
 */
package com.gallavia.base.storage.db.sheets;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class SongSetSheet extends CopiableBean implements Parcelable {
    public static final transient int ASYN_STATUS_NONE = 0;                         //无需同步
    public static final transient int ASYN_STATUS_ASYN = 1;                         //需要同步
    public static final transient int ASYN_STATUS_DELETE = 2;                       //需要删除的同步
    public static final transient long FAVORITE_ID = -999;                          //本地收藏我喜欢，id设置为-999

    /**
     * Nullable key that toKSongSheet sets on the KSongSheet and that is parcelled with writeValue
     * so a null survives the round trip.
     */
    private Long _id;

    private String id;
    private String uid;
    private String name;                            //歌单名称
    private String ts;                              //更新时间
    private String songs;                           //歌单歌曲数量
    private String desc;                            //歌单描述
    private String pic;                             //歌单封面图（网络）
    private String picLocal;                        //歌单封面图（本地）
    private String face;                            //用户头像（网络）
    private String nickname;                        //创建者
    private String songDetails;                     //歌曲列表（json格式）
    /**
     * Holds an ASYN_STATUS_* value; the no-arg constructor leaves it at 0, which equals
     * ASYN_STATUS_NONE.
     */
    private int asynStatus;                         //同步状态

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

    public String getSongs() {
        return songs;
    }

    public void setSongs(String songs) {
        this.songs = songs;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        // Checks on every call that picLocal is non-empty and that the file exists at that moment;
        // otherwise it returns pic, which may itself be null. getPicLocal returns the stored path
        // without this check.
        if (!TextUtils.isEmpty(picLocal) && new File(picLocal).exists()) {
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

    public String getSongDetails() {
        return songDetails;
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

    public String getPicLocal() {
        return picLocal;
    }

    public void setPicLocal(String picLocal) {
        this.picLocal = picLocal;
    }

    public List<KSong> getSongDetailsList() {
        try {
            // Parses songDetails anew on each call, so edits to the returned list are not kept;
            // write changes back with setSongDetails. Returns null for a null or empty string and,
            // after logging, for malformed JSON.
            if (!TextUtils.isEmpty(songDetails)) {
                return GsonUtil.getGson().fromJson(songDetails, new TypeToken<List<KSong>>() {
                }.getType());
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return null;
    }

    public void setSongDetails(String songDetails) {
        this.songDetails = songDetails;
    }

    public int getAsynStatus() {
        return asynStatus;
    }

    public void setAsynStatus(int asynStatus) {
        this.asynStatus = asynStatus;
    }

    public KSongSheet toKSongSheet() {
        try {
            KSongSheet kSongSheet = new KSongSheet();
            // The "songDetails" field is excluded from the generic copy because the JSON string is
            // parsed into a list below instead.
            copyTo(kSongSheet, new String[]{"songDetails"});
            try {
                // A parse failure is logged and leaves the song details unset while the rest of
                // the sheet is still returned. A null songDetails makes Gson return null details.
                kSongSheet.setSong_details(GsonUtil.getGson().fromJson(this.songDetails, new TypeToken<List<KSong>>() {
                }.getType()));
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            // Set after the copy so the KSongSheet carries this sheet's _id whatever copyTo did
            // with it.
            kSongSheet.set_id(get_id());

            return kSongSheet;
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // Reached only when creating or copying the sheet throws.
        return null;
    }

    public boolean isNeedSync() {
        // True for ASYN_STATUS_ASYN, for ASYN_STATUS_DELETE and for any other non-zero value.
        return getAsynStatus() != ASYN_STATUS_NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is read back by position, so this order must match the Parcel constructor
        // exactly when adding or moving a field; writeValue keeps a null _id, which writeLong
        // could not.
        dest.writeValue(this._id);
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.ts);
        dest.writeString(this.songs);
        dest.writeString(this.desc);
        dest.writeString(this.pic);
        dest.writeString(this.picLocal);
        dest.writeString(this.face);
        dest.writeString(this.nickname);
        dest.writeString(this.songDetails);
        dest.writeInt(this.asynStatus);
    }

    public SongSetSheet() {
    }

    protected SongSetSheet(Parcel in) {
        // Reads in the same order writeToParcel wrote. The cast holds because writeValue stored
        // either a Long or null.
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.ts = in.readString();
        this.songs = in.readString();
        this.desc = in.readString();
        this.pic = in.readString();
        this.picLocal = in.readString();
        this.face = in.readString();
        this.nickname = in.readString();
        this.songDetails = in.readString();
        this.asynStatus = in.readInt();
    }

    public SongSetSheet(Long _id, String id, String uid, String name, String ts, String songs, String desc, String pic, String picLocal, String face, String nickname, String songDetails, int asynStatus) {
        this._id = _id;
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.ts = ts;
        this.songs = songs;
        this.desc = desc;
        this.pic = pic;
        this.picLocal = picLocal;
        this.face = face;
        this.nickname = nickname;
        this.songDetails = songDetails;
        this.asynStatus = asynStatus;
    }

    /**
     * Android calls this to rebuild instances from a Parcel through the protected constructor, and
     * to size typed arrays.
     */
    public static final Parcelable.Creator<SongSetSheet> CREATOR = new Parcelable.Creator<SongSetSheet>() {
        @Override
        public SongSetSheet createFromParcel(Parcel source) {
            return new SongSetSheet(source);
        }

        @Override
        public SongSetSheet[] newArray(int size) {
            return new SongSetSheet[size];
        }
    };
}
