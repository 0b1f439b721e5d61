/*
 * Pairs a success or failure code with an ActionMessage; neither field is checked, so type may
 * hold any int and actionMessage may be null.
 */
package cn.symetix.gallavia.room.game.guess.event;

import cn.symetix.gallavia.room.message.ActionMessage;

public class GuessStickyEvent {

    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAILURE = 2;

    public int type;
    public ActionMessage actionMessage;

    public GuessStickyEvent(int type, ActionMessage actionMessage) {
        this.type = type;
        this.actionMessage = actionMessage;
    }
}
