/*
 * Routes each of the four LiveMessage entry points to comProcess, so a subclass can override one
 * shared hook or single message kinds.
 */
package cn.symetix.gallavia.room.messagecontroller;

import cn.symetix.gallavia.room.message.LiveMessage;

public class LiveMessageProcess<T> {
    public void ackMessage(LiveMessage message) {
        comProcess(message);
    }

    public void broadcastMesssage(LiveMessage message) {
        comProcess(message);
    }

    public void serverMessage(LiveMessage message) {
        comProcess(message);
    }

    public void normalMessage(LiveMessage message) {
        comProcess(message);
    }
    
    /**
     * Empty by default, so calls that are not overridden do nothing.
     */
    public void comProcess(LiveMessage message) {
        
    }
}
