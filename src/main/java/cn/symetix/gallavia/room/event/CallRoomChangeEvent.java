/*
 * Event carrying a single public rid string, set once by its constructor.
 */
package cn.symetix.gallavia.room.event;

public class CallRoomChangeEvent {
	public String rid;
	public CallRoomChangeEvent(String rid) {
		this.rid = rid;
	}
}
