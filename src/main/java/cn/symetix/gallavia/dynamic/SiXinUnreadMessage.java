package cn.symetix.gallavia.dynamic;

/**
 * Process-wide unread counters for the two tabs, kept in static fields.
 */
public class SiXinUnreadMessage {
    public static int messageGunazhu=0;
    public static int messageMoshengren=0;
}
