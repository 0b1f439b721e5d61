/*
 * Holds a room's rid, image path and name and moves them through an Android Parcel; the only
 * constructor shown reads from a Parcel.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间对象
 */
public class KRoom implements Parcelable {

    //房间id
    String rid;
    //图标
    String img_path_m;
    //房间名字
    String roomname;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getImg_path_m() {
        return img_path_m;
    }

    public void setImg_path_m(String img_path_m) {
        this.img_path_m = img_path_m;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    /**
     * Reads rid, img_path_m and roomname in the order writeToParcel writes them; when adding a
     * field, keep both lists in step.
     */
    public KRoom(Parcel in) {
        this.rid = in.readString();
        this.img_path_m = in.readString();
        this.roomname = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rid);
        dest.writeString(this.img_path_m);
        dest.writeString(this.roomname);
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates the array,
     * leaving its slots null.
     */
    public static final Parcelable.Creator<KRoom> CREATOR = new Parcelable.Creator<KRoom>() {
        @Override
        public KRoom createFromParcel(Parcel source) {
            return new KRoom(source);
        }

        @Override
        public KRoom[] newArray(int size) {
            return new KRoom[size];
        }
    };
}
