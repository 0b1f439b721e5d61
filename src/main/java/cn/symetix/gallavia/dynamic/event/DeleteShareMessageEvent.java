/*
 * Holds one Message in a public field so it can be passed around as an event object.
 */
package cn.symetix.gallavia.dynamic.event;

import cn.symetix.gallavia.message.model.Message;

public class DeleteShareMessageEvent {
    public Message message;

    public DeleteShareMessageEvent(Message message) {
        this.message = message;
    }
}
