package cn.symetix.gallavia.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a single-choice list: its text, and isSelect 1 when it is the chosen one (0
 * otherwise). Parcelable so a list of them can be handed to a dialog.
 */
public class StringSelectBean implements Parcelable {
    public String name;
    public int isSelect;

    public StringSelectBean(String name, int isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }

    protected StringSelectBean(Parcel in) {
        name = in.readString();
        isSelect = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(isSelect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StringSelectBean> CREATOR = new Creator<StringSelectBean>() {
        @Override
        public StringSelectBean createFromParcel(Parcel in) {
            return new StringSelectBean(in);
        }

        @Override
        public StringSelectBean[] newArray(int size) {
            return new StringSelectBean[size];
        }
    };
}
