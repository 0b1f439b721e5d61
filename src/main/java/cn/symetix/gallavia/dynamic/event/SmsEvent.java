/*
 * Pairs an event type code with a list position in two public ints. BaseMessageHandler posts
 * TYPE_FAILED with the position of the row whose retry icon was tapped.
 */
package cn.symetix.gallavia.dynamic.event;

public class SmsEvent {
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_LONG_CLICK = 2;

    public int type;
    public int position;

    public SmsEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
