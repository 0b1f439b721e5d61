/*
 * Album record that can be passed as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds albums from that stream.
 * nativeResponseAd is not written to the parcel, so an album passed this way arrives without its
 * ad.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album of songs: its id (mid), name, cover, description, singer and owner (with the owner's face), its song count
 * (count, and songSize as the server's total of its songs) and its hot value.
 */
public class KAlbum extends CopiableBean implements Parcelable {
    private String mid;
    private String name;
    private String cover;
    private String description;
    private String singer;
    private String uid;
    private String nickname;
    private int count;
    private int songSize;
    private String hot;
    private String face;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSongSize() {
        return songSize;
    }

    public void setSongSize(int songSize) {
        this.songSize = songSize;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    /**
     * Declared because writing the Parcel constructor removes the implicit no-argument one. Every
     * field starts as null or 0.
     */
    public KAlbum() {
    }

    /**
     * Reads strings and ints in the same order writeToParcel writes them. A field added, removed
     * or moved has to change in both methods together; otherwise every later value is read into
     * the wrong field.
     */
    protected KAlbum(Parcel in) {
        mid = in.readString();
        name = in.readString();
        cover = in.readString();
        description = in.readString();
        singer = in.readString();
        uid = in.readString();
        nickname = in.readString();
        // count and songSize are the only ints in the stream and sit between nickname and hot, so
        // they must stay in the same place on both sides.
        count = in.readInt();
        songSize = in.readInt();
        hot = in.readString();
        face = in.readString();
    }

    /**
     * flags is not used. A null string is written as null and read back as null, so empty fields
     * come through the parcel unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(description);
        dest.writeString(singer);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeInt(count);
        dest.writeInt(songSize);
        dest.writeString(hot);
        dest.writeString(face);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this static CREATOR to rebuild a KAlbum. newArray only allocates, so every
     * slot of the array it returns is null.
     */
    public static final Creator<KAlbum> CREATOR = new Creator<KAlbum>() {
        @Override
        public KAlbum createFromParcel(Parcel in) {
            return new KAlbum(in);
        }

        @Override
        public KAlbum[] newArray(int size) {
            return new KAlbum[size];
        }
    };

    /**
     * An ad shown in a list in the album's place, when the list mixes ads in.
     */
    public transient Object nativeResponseAd;


}
