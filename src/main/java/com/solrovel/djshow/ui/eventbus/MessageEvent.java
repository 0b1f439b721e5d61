package com.solrovel.djshow.ui.eventbus;

/**
 * Event posted on the EventBus between screens: event_type says what happened (1 player closed,
 * 3 close the launch screen, 4 refresh the album list, 5 new coin balance), data carries its value.
 */
public class MessageEvent {
    public int event_type;
    /**
     * Its type depends on event_type, so receivers check the type before casting it.
     */
    public Object data;

    public MessageEvent(int event_type, Object data) {
        this.event_type = event_type;
        this.data = data;
    }
}
