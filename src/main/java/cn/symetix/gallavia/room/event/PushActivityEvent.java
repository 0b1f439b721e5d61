/*
 * Event carrying one GuangChang.Item in a public field set at construction.
 */
package cn.symetix.gallavia.room.event;

import com.garretra.kshare.requestobjs.GuangChang;

public class PushActivityEvent {
	public GuangChang.Item item;
	public PushActivityEvent(GuangChang.Item item) {
		this.item = item;
	}
}
