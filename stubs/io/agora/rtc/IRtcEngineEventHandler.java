// Stand-in for the Agora RTC SDK: the engine's event callbacks and their value types. The stand-in
// engine joins nobody, so none of these is ever called.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    /**
     * Only state and rtt are kept; the SDK's result also carries uplink and downlink reports.
     */
    public static class LastmileProbeResult {
        public short state;
        public int rtt;
    }

    public static class LocalAudioStats {
        public int numChannels;
        public int sentSampleRate;
        public int sentBitrate;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
    }
}
