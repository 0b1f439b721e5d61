/*
 * Converts the other package's Room bean into this package's Room, copying only rid, name and
 * route.
 */
package com.garretra.kshare.requestobjs;

public class ConvertClass {

	public static Room convertRoomObj(cn.gallavia.blackbeauty.base.bean.Room room){
		Room result = new Room();
		result.rid = room.getRid();
		result.name = room.getName();
		result.route = room.getRoute();
		return result;
	}
	
}
