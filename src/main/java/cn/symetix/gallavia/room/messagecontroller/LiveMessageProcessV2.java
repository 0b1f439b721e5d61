/*
 * Handler base for the controllers' dispatch: each flag callback forwards to onCommonProcess, so
 * subclasses can override per kind or once for all.
 */
package cn.symetix.gallavia.room.messagecontroller;

import cn.symetix.gallavia.room.message.BaseMessage;

public class LiveMessageProcessV2<T extends BaseMessage> {
    public void onAckMsg(T message) {
        onCommonProcess(message);
    }

    public void onBroadcastMsg(T message) {
        onCommonProcess(message);
    }

    public void onServerMsg(T message) {
        onCommonProcess(message);
    }

    public void onNormalMsg(T message) {
        onCommonProcess(message);
    }
    
    /**
     * Does nothing unless overridden.
     */
    public void onCommonProcess(T message) {
        
    }
}
