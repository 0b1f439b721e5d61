package cn.symetix.gallavia.room.agora.base;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The RTC engine callbacks a room screen listens to. MyEngineEventHandler hands each engine
 * callback to every registered AGEventHandler.
 */
public interface AGEventHandler {

    /**
     * Every handler must implement all of these. MyEngineEventHandler calls them directly on the
     * thread the engine calls it from, with no thread switch.
     */
    void onError(int error);

    /**
     * uid is the own uid; it is stored in the engine config before this is called.
     */
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    /**
     * newRole is stored in the engine config before this is called.
     */
    void onClientRoleChanged(int oldRole, int newRole);

    void onLastmileQuality(int quality);

    void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result);

    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);

    void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed);

    void onLocalAudioStats(IRtcEngineEventHandler.LocalAudioStats stats);

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    void onStreamMessage(int uid, int streamId, byte[] data);

    void onStreamMessageError(int uid, int streamId, int error, int missed, int cached);
}
