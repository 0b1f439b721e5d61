/*
 * Event object that carries one SimpleMessage in a public field set by its constructor.
 */
package cn.symetix.gallavia.room.event;

import cn.symetix.gallavia.room.message.SimpleMessage;

public class JoinMessageEvent {
    public SimpleMessage simpleMessage;
    public JoinMessageEvent(SimpleMessage message){
        simpleMessage =message;
    }
}
