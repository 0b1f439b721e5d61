package cn.symetix.gallavia.room.agora.bean;

import android.view.SurfaceView;

import cn.symetix.gallavia.room.agora.utils.IntegerUtils;
import cn.symetix.gallavia.room.message.User;

import java.io.Serializable;

public class RoomUserStatus implements Serializable {
    /**
     * Status values are bit flags, so video and audio mute can be combined in mStatus.
     */
    public static final int DEFAULT_STATUS = 0x00;
    public static final int VIDEO_MUTED = 0x01;
    public static final int AUDIO_MUTED = 0x02;

    public int pos;
    public int uid;
    public int volume;
    public int mStatus = DEFAULT_STATUS;
    public boolean isSinging = false;
    public boolean isSelected = false;
    public boolean refreshAvatar = true;

    // view which holds the renderer, and can be changed
    public SurfaceView mSurfaceView;

    private User user;

    @Override
    public String toString() {
        return "RoomUserStatus {" +
                ", mView=" + mSurfaceView +
                ", mStatus=" + mStatus +
                "}";
    }

    /**
     * Mic type comes from the user's mMedia value; with no user, neither check is true.
     */
    public boolean isVideoMic() {
        return user != null && "video".equals(user.mMedia);
    }

    public boolean isAudioMic() {
        return user != null && "audio".equals(user.mMedia);
    }

    public boolean isUpMic() {
        return user != null;
    }
    /**
     * The user must not be null and mUid must be numeric, or this throws. The uid is parsed as
     * unsigned, as the engine's uids may go past Integer.MAX_VALUE.
     */
    public void setUser(User user) {
        this.user = user;
        this.uid = IntegerUtils.parseUnsignedInt(user.mUid);
    }

    /**
     * Empty seats get a negative uid from their position, e.g. pos 0 gives -1, pos 2 gives -3, so
     * they never collide with real non-negative uids.
     */
    public void resetUser(int pos) {
        this.user = null;
        this.mSurfaceView = null;
        this.uid = -(pos + 1);
    }

    public User getUser() {
        return this.user;
    }
}
