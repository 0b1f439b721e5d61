/*
 * Event carrying one Room object in a public field set by its constructor.
 */
package cn.symetix.gallavia.room.event;

import com.garretra.kshare.requestobjs.Room;

public class RoomChangeEvent {
	public Room room;
	public RoomChangeEvent(Room room) {
		this.room = room;
	}
}
