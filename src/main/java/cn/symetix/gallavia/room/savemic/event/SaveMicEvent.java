/*
 * Carries a type code, one of the three TYPE_ constants, and a duration text that only the
 * two-argument constructor sets, staying null otherwise.
 */
package cn.symetix.gallavia.room.savemic.event;

public class SaveMicEvent {
    public static final int TYPE_SETTING = 0;
    public static final int TYPE_CLOSE = 1;
    public static final int TYPE_DURATION_CHANGE = 2;

    public int type = 0;
    public String duration_text;

    public SaveMicEvent(int type) {
        this.type = type;
    }

    public SaveMicEvent(int type, String duration_text) {
        this.type = type;
        this.duration_text = duration_text;
    }
}
