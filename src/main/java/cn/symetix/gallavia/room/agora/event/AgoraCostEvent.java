/*
 * Carries an audio state change: the single-argument constructor keeps type at its default
 * TYPE_AUDIO_MUTED and sets audioMuted, while the three-argument one sets type, the low-volume
 * flag and volume and leaves audioMuted false.
 */
package cn.symetix.gallavia.room.agora.event;

public class AgoraCostEvent {
    public static final int TYPE_AUDIO_MUTED = 1;
    public static final int TYPE_AUDIO_VOLUME = 2;
    public int type = TYPE_AUDIO_MUTED;
    public boolean audioMuted;
    public boolean audioLowVolume;
    public float volume;

    public AgoraCostEvent(int type, boolean audioLowVolume, float volume) {
        this.type = type;
        this.audioLowVolume = audioLowVolume;
        this.volume = volume;
    }

    public AgoraCostEvent(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }
}
