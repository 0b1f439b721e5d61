/*
 * Holds engine setup values: client role, uid, channel and video size. reset clears only the
 * channel.
 */
package cn.symetix.gallavia.room.agora.bean;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class EngineConfig {
    public int mClientRole;
    public int mUid;
    public String mChannel;
    public VideoEncoderConfiguration.VideoDimensions mVideoDimension;

    public void reset() {
        mChannel = null;
    }
}
