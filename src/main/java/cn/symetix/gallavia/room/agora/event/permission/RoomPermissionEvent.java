/*
 * Carries a room permission request as public fields: a type, position, code, up-mic mode and one
 * of a MicMessage, SimpleMessage or Intent. Each constructor sets only its own subset, and the
 * rest stay null or 0.
 */
package cn.symetix.gallavia.room.agora.event.permission;

import android.content.Intent;

import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;

public class RoomPermissionEvent {

    /**
     * Values meant for the type field; nothing here checks that type holds one of them.
     */
    public static final int TYPE_ACTIVE = 1;
    public static final int TYPE_PASSIVE = 2;

    /**
     * Values meant for upMicMode, the same way.
     */
    public static final int MODE_UP_MIC_BUTTON = 1;
    public static final int MODE_UP_MIC_GRID = 2;

    public int type;
    public int pos;
    public int code;
    public int upMicMode;
    public MicMessage micMessage;
    public SimpleMessage simpleMessage;
    public Intent intent;

    public RoomPermissionEvent(int type, int pos, int code, int upMicMode) {
        this.type = type;
        this.pos = pos;
        this.code = code;
        this.upMicMode = upMicMode;
    }

    public RoomPermissionEvent(int type, SimpleMessage simpleMessage, int code) {
        this.type = type;
        this.simpleMessage = simpleMessage;
        this.code = code;
    }

    public RoomPermissionEvent(int type, MicMessage micMessage, int code) {
        this.type = type;
        this.micMessage = micMessage;
        this.code = code;
    }

    /**
     * type stays 0 here and in the next constructor, which matches neither TYPE constant.
     */
    public RoomPermissionEvent(Intent intent, int code) {
        this.intent = intent;
        this.code = code;
    }

    public RoomPermissionEvent(MicMessage micMessage, int code) {
        this.micMessage = micMessage;
        this.code = code;
    }
}
