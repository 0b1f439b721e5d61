/*
 * Holds the values passed back with a room permission result: a SimpleMessage or MicMessage, a
 * position, a code, an up-mic mode and an Intent. Each constructor fills only some of these fields
 * and leaves the rest at null or 0.
 */
package cn.symetix.gallavia.room.agora.event.permission;

import android.content.Intent;

import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;

public class RoomPermissionBackEvent {

    public SimpleMessage simpleMessage;
    public int pos;
    public int code;
    public int upMicMode;
    public MicMessage micMessage;
    public Intent intent;

    public RoomPermissionBackEvent(SimpleMessage simpleMessage, int pos, int code, int upMicMode) {
        this.simpleMessage = simpleMessage;
        this.pos = pos;
        this.code = code;
        this.upMicMode = upMicMode;
    }

    public RoomPermissionBackEvent(MicMessage micMessage, int pos, int code, int upMicMode) {
        this.micMessage = micMessage;
        this.pos = pos;
        this.code = code;
        this.upMicMode = upMicMode;
    }

    /**
     * Leaves pos and upMicMode at 0.
     */
    public RoomPermissionBackEvent(MicMessage micMessage, Intent intent, int code) {
        this.micMessage = micMessage;
        this.intent = intent;
        this.code = code;
    }
}
