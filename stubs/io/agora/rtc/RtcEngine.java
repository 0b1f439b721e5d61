// Stand-in for the Agora RTC SDK: an engine with no RTC service behind it. It joins nobody
// (joinChannel answers ERR_NOT_INITIALIZED), so no remote user ever appears and no callback fires;
// renderer views are plain SurfaceViews that stay empty.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private RtcEngine() {
    }

    /**
     * A new engine on every call, and it never fails; the SDK keeps one engine until destroy().
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine();
    }

    public static void destroy() {
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        return -Constants.ERR_NOT_INITIALIZED;
    }

    public int leaveChannel() {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setRemoteUserPriority(int uid, int userPriority) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    /**
     * Always false; the SDK answers true for an accepted frame.
     */
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        return false;
    }

    public int pushExternalAudioFrame(byte[] data, long timestamp) {
        return -Constants.ERR_NOT_INITIALIZED;
    }

    public int setExternalAudioSource(boolean enabled, int sampleRate, int channels) {
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    /** No channel is joined, so no data stream can be made. */
    public int createDataStream(boolean reliable, boolean ordered) {
        return -Constants.ERR_NOT_INITIALIZED;
    }

    public int sendStreamMessage(int streamId, byte[] message) {
        return -Constants.ERR_NOT_INITIALIZED;
    }
}
