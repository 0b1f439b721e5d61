/*
 * Carries a face mirror state change as one of four type codes; visible is set only by the
 * two-argument constructor and is false otherwise.
 */
package cn.symetix.gallavia.room.agora.event;

public class FaceMirrorEvent {
    public static final int FACE_MIRROR_DISMISS = 1;
    public static final int FACE_MIRROR_OPEN = 2;
    public static final int FACE_MIRROR_CHANGE_FACE = 3;
    public static final int FACE_MIRROR_EXCEPTION = 4;

    public int type;

    public boolean visible;

    public FaceMirrorEvent(int type) {
        this.type = type;
    }

    public FaceMirrorEvent(int type, boolean visible) {
        this.type = type;
        this.visible = visible;
    }
}
