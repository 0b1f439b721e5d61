/*
 * Pairs a source port with a destination port, so that a route between two ports can be passed
 * around and sent through a Parcel. It is built either from two full names or from two ready
 * SapaPort objects. The name getters return null when a port is absent. equals treats two
 * connections as the same when their source and destination full names match, and ignores the
 * signal and direction types.
 */
package com.samsung.android.sdk.professionalaudio;

import android.os.Parcel;
import android.os.Parcelable;

public final class SapaPortConnection implements Parcelable {

    public static final int API_LEVEL = 2;
    private SapaPort mSourcePort;
    private SapaPort mDestinationPort;

    public SapaPortConnection(String sourcePortName, String destinationPortName) {
        // Each name is wrapped in a SapaPort with fixed type codes, so a null name surfaces as
        // IllegalArgumentException from the SapaPort constructor.
        mSourcePort = new SapaPort(sourcePortName, SapaPort.SIGNAL_TYPE_MIDI, SapaPort.INOUT_TYPE_OUT);
        mDestinationPort = new SapaPort(destinationPortName, SapaPort.SIGNAL_TYPE_AUDIO, SapaPort.INOUT_TYPE_OUT);
    }

    public SapaPortConnection(SapaPort sourcePort, SapaPort destinationPort) {
        mSourcePort = sourcePort;
        mDestinationPort = destinationPort;
    }

    public String getSourcePortName() {
        String sourcePortName = null;
        if (mSourcePort != null) {
            sourcePortName = mSourcePort.getFullName();
        }
        return sourcePortName;
    }

    public SapaPort getSourcePort() { return mSourcePort; }

    public String getDestinationPortName() {
        String destinationPortName = null;
        if (mDestinationPort != null) {
            destinationPortName = mDestinationPort.getFullName();
        }
        return destinationPortName;
    }

    public SapaPort getDestinationPort() { return mDestinationPort; }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, which compares only the two port names.
        return 42;
    }

    @Override
    public boolean equals (Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }

        SapaPortConnection portCon = (SapaPortConnection) obj;
        // A missing own port or a null own full name makes the result false, even against a
        // connection that holds the same nulls. Otherwise both the source and destination names
        // must be equal strings.
        if ((mSourcePort == null
                || mSourcePort.getFullName() == null
                || !mSourcePort.getFullName().equals(portCon.getSourcePort().getFullName()))
            || (mDestinationPort == null
                || mDestinationPort.getFullName() == null
                || !mDestinationPort.getFullName().equals(portCon.getDestinationPort().getFullName()))) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 10010;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each port is written as a nested Parcelable, and the Parcel constructor below reads them
        // back in the same order.
        out.writeParcelable(mSourcePort, 0);
        out.writeParcelable(mDestinationPort, 0);
    }
    private SapaPortConnection(Parcel in) {
        // SapaPort's class loader lets readParcelable find the CREATOR for the nested port
        // objects.
        ClassLoader loader = SapaPort.class.getClassLoader();
        mSourcePort = in.readParcelable(loader);
        mDestinationPort = in.readParcelable(loader);

    }

    public static final Parcelable.Creator<SapaPortConnection> CREATOR =
            new Parcelable.Creator<SapaPortConnection>() {
                public SapaPortConnection createFromParcel(Parcel in) {
                    return new SapaPortConnection(in);
                }

                public SapaPortConnection[] newArray(int size) {
                    return new SapaPortConnection[size];
                }
            };
}
