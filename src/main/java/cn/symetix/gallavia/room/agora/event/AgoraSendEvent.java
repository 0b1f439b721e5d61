/*
 * Carries a PCM byte buffer and its length; AgoraPubChannel posts it with the downmixed buffer.
 */
package cn.symetix.gallavia.room.agora.event;

public class AgoraSendEvent {
    public int size;
    public byte[] source;

    public AgoraSendEvent(byte[] source, int size) {
        this.source = source;
        this.size = size;
    }
}
