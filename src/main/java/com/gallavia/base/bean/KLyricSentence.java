/*
 * Holds one lyric line with a selected flag and passes it through an Android Parcel, writing
 * content and then the flag and reading them back in that order.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KLyricSentence implements Parcelable {
    private String content;
    private boolean isSelected;

    public KLyricSentence(String content, boolean isSelected) {
        this.content = content;
        this.isSelected = isSelected;
    }

    /**
     * Leaves isSelected false.
     */
    public KLyricSentence(String content) {
        this.content = content;
    }

    public KLyricSentence() {

    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        // The flag is written as a byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected KLyricSentence(Parcel in) {
        this.content = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android looks this creator up by name to rebuild instances; newArray leaves every slot null.
     */
    public static final Creator<KLyricSentence> CREATOR = new Creator<KLyricSentence>() {
        @Override
        public KLyricSentence createFromParcel(Parcel source) {
            return new KLyricSentence(source);
        }

        @Override
        public KLyricSentence[] newArray(int size) {
            return new KLyricSentence[size];
        }
    };
}
