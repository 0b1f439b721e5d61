/*
 * Event carrying an int type code, with two named constants, 1 and 2, defined for it.
 */
package cn.symetix.gallavia.room.event;

public class RoomControlEvent {
	public static final int TYPE_FINISH_TOP_ACTIVITY = 1;
	public static final int TYPE_FINISH_SOME_FRAGMENT_DIALOG = 2;
	public int type;
	public RoomControlEvent(int type) {
		this.type = type;
	}
}
