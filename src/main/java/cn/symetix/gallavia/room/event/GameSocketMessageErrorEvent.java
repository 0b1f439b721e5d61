/*
 * Event object that keeps one SocketMessage in a public field given at construction.
 */
package cn.symetix.gallavia.room.event;

import cn.symetix.gallavia.room.message.SocketMessage;

public class GameSocketMessageErrorEvent {
	public SocketMessage message;
	
	public GameSocketMessageErrorEvent(SocketMessage msg) {
		message = msg;
	}
}
