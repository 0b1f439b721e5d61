/*
 * Carries an Agora room notification as a type code plus either a Song or an error code; each
 * constructor sets one payload and leaves the other null or 0.
 */
package cn.symetix.gallavia.room.agora.event;

import com.garretra.kshare.requestobjs.Song;

public class AgoraEvent {
    public static final int AGORA_ROOM_SONG = 3;
    public static final int AGORA_TEST = 4;
    public static final int AGORA_ERROR = 2;
    public int type;
    public Song song;
    public int error;

    public AgoraEvent(int type, Song song) {
        this.type = type;
        this.song = song;
    }

    public AgoraEvent(int type, int error) {
        this.type = type;
        this.error = error;
    }
}
