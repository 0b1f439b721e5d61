/*
 * Holds an unchangeable description of one audio or MIDI port, either input or output. The port is
 * identified by a full name, and the text after its last colon is the short port name. The
 * constructor checks both type codes and works out the short name once. The Parcel constructor and
 * writeToParcel carry the four fields in the same fixed order, so a port sent to another process
 * arrives with the same values.
 */
package com.samsung.android.sdk.professionalaudio;

import android.os.Parcel;
import android.os.Parcelable;

public final class SapaPort implements Parcelable {

    public static final int API_LEVEL = 1;
    public static final int SIGNAL_TYPE_AUDIO = 1;
    public static final int SIGNAL_TYPE_MIDI = 2;
    public static final int INOUT_TYPE_OUT = 1;
    public static final int INOUT_TYPE_IN = 2;
    private String mFullName;
    private String mPortName;
    private int mSignalType;
    private int mInOutType;

    String getPortName() { return mPortName; }
    public String getFullName() { return mFullName; }
    public String getName() { return mPortName; }
    public int getSignalType() { return mSignalType; }
    public int getInOutType() { return mInOutType; }

    /**
     * Each type code must equal one of its two constants; any other value is rejected before any
     * field is set.
     */
    public SapaPort(String fullName, int signalType, int inOutType) throws IllegalArgumentException {
        if (signalType != SIGNAL_TYPE_AUDIO && signalType != SIGNAL_TYPE_MIDI) {
            throw new IllegalArgumentException("The signalType parameter is invalid");
        }

        if (inOutType != INOUT_TYPE_IN && inOutType != INOUT_TYPE_OUT) {
            throw new IllegalArgumentException("The inOutType parameter is invalid");
        }

        mFullName = fullName;
        mSignalType = signalType;
        mInOutType = inOutType;
        try {
            // The short name is the text after the last colon. For example, "system:playback_1"
            // gives "playback_1", and "client:" gives an empty name. A name with no colon gives
            // the whole string, because lastIndexOf returns -1 and adding one gives 0. A null full
            // name comes out as IllegalArgumentException.
            mPortName = mFullName.substring(mFullName.lastIndexOf(":") + 1);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException("the fullName parameter is null");
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("the fullName parameter is invalid");
        }
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, which compares the full name and both type
        // codes; every port lands in the same hash bucket.
        return 41;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }

        SapaPort port = (SapaPort) obj;
        return (this.mFullName == port.mFullName || (this.mFullName != null && this.mFullName.equals(port.mFullName)))
                && this.mSignalType == port.mSignalType
                && this.mInOutType == port.mInOutType;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match the reads in the Parcel constructor, or the values
        // arrive in the wrong fields.
        out.writeString(mFullName);
        out.writeString(mPortName);
        out.writeInt(mSignalType);
        out.writeInt(mInOutType);
    }
    private SapaPort(Parcel in) {
        mFullName = in.readString();
        mPortName = in.readString();
        mSignalType = in.readInt();
        mInOutType = in.readInt();
    }

    public static final Parcelable.Creator<SapaPort> CREATOR =
            new Parcelable.Creator<SapaPort>() {
                public SapaPort createFromParcel(Parcel in) {
                    return new SapaPort(in);
                }

                public SapaPort[] newArray(int size) {
                    return new SapaPort[size];
                }
            };

}
