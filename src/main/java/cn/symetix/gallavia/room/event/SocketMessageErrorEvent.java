/*
 * Event object that keeps one SocketMessage in a public field given at construction.
 */
package cn.symetix.gallavia.room.event;

import cn.symetix.gallavia.room.message.SocketMessage;

public class SocketMessageErrorEvent {
	public SocketMessage message;
	
	public SocketMessageErrorEvent(SocketMessage msg) {
		message = msg;
	}
}
