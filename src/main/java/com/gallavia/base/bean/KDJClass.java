/*
 * Category record passed between screens as a Parcelable. The Parcel constructor reads id, name,
 * cover and newcount in the same order writeToParcel writes them, and CREATOR rebuilds the object
 * from that stream.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A DJ category: id, name, cover, and the count of songs new since it was last opened.
 */
public class KDJClass extends CopiableBean implements Parcelable {
    private String id;
    private String name;
    private String cover;
    /**
     * Defaults to 0 when unset, and crosses the parcel as an int through writeInt and readInt.
     */
    private int newcount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getNewcount() {
        return newcount;
    }

    public void setNewcount(int newcount) {
        this.newcount = newcount;
    }

    public KDJClass() {
    }

    /**
     * The read order must match writeToParcel exactly, or values are read into the wrong fields.
     */
    protected KDJClass(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        newcount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(newcount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this static CREATOR to rebuild a KDJClass. newArray returns an array of
     * nulls.
     */
    public static final Creator<KDJClass> CREATOR = new Creator<KDJClass>() {
        @Override
        public KDJClass createFromParcel(Parcel in) {
            return new KDJClass(in);
        }

        @Override
        public KDJClass[] newArray(int size) {
            return new KDJClass[size];
        }
    };



}
