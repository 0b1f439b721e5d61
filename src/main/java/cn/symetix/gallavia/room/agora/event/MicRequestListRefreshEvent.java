/*
 * Carries a mic request list refresh; the constructor takes type, isVideoMic, position, isOnMic in
 * that order, which differs from the field order.
 */
package cn.symetix.gallavia.room.agora.event;

public class MicRequestListRefreshEvent {
    public int type;
    public boolean isOnMic;
    public boolean isVideoMic;
    public int position;

    public MicRequestListRefreshEvent(int type, boolean isVideoMic, int position, boolean isOnMic) {
        this.type = type;
        this.isVideoMic = isVideoMic;
        this.position = position;
        this.isOnMic = isOnMic;
    }
}
