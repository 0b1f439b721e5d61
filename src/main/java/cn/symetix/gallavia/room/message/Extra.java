/*
 * Holds one flag, roomrankchanged, read from JSON; it stays 0 when the object is null or the key
 * is absent.
 */
package cn.symetix.gallavia.room.message;

import java.io.Serializable;

import org.json.JSONObject;

public class Extra  implements Serializable{
	
	public int roomrankchanged = 0;
	
	public void parseFromJsonObject(JSONObject json){
		if (null ==json) return;
		roomrankchanged = json.optInt("roomrankchanged",0);
	}
}
