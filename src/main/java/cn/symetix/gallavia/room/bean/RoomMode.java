package cn.symetix.gallavia.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garretra.kshare.requestobjs.Room;

/**
 * A room mode the owner can choose: the room class, its display name, and isSelect 1 for the
 * current mode (0 otherwise). Parcelable so a list of them can be handed to the mode dialog.
 */
public class RoomMode implements Parcelable {
    public Room.RoomClass roomClass;
    public String typeName;
    public int isSelect;

    public RoomMode(Room.RoomClass roomClass, String typeName, int isSelect) {
        this.roomClass = roomClass;
        this.typeName = typeName;
        this.isSelect = isSelect;
    }

    protected RoomMode(Parcel in) {
        int cls = in.readInt();
        roomClass = cls < 0 ? null : Room.RoomClass.values()[cls];
        typeName = in.readString();
        isSelect = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roomClass == null ? -1 : roomClass.ordinal());
        dest.writeString(typeName);
        dest.writeInt(isSelect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomMode> CREATOR = new Creator<RoomMode>() {
        @Override
        public RoomMode createFromParcel(Parcel in) {
            return new RoomMode(in);
        }

        @Override
        public RoomMode[] newArray(int size) {
            return new RoomMode[size];
        }
    };
}
