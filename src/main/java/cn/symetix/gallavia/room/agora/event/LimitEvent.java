/*
 * Carries one of two limit type codes as its only state.
 */
package cn.symetix.gallavia.room.agora.event;

public class LimitEvent {
    public static final int TYPE_DESTROY_MIC_AUDIO_OR_VIDEO = 1;
    public static final int TYPE_FACE_MIRROR_BACK_PRESSED = 2;
    public int type;

    public LimitEvent(int type) {
        this.type = type;
    }
}
