/*
 * Holds one message id string in a public field, set once by the constructor, for posting as an
 * event.
 */
package cn.symetix.gallavia.dynamic.event;

public class ShareMessageReSendEvent {
    public String messageId;

    public ShareMessageReSendEvent(String mid) {
        messageId = mid;
    }
}
