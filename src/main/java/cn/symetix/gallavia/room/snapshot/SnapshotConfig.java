package cn.symetix.gallavia.room.snapshot;

/**
 * Where and how often the live snapshots are sent: the snapshot server's host and port, and the
 * interval between two snapshots in seconds.
 */
public class SnapshotConfig {
    /**
     * The fields are public and set from outside, and nothing here checks them, so a 0 port or 0
     * interval passes through.
     */
    public String mHost;
    public int mPort;
    public int mTime;

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public int getTime() {
        return mTime;
    }
}
