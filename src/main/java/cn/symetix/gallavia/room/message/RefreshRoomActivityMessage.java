package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

/**
 * Tells the client to reload part of the room; "refresh_target" names it (for example
 * "room_activity", the room's activity icons).
 */
public class RefreshRoomActivityMessage extends LiveMessage {
	public String refresh_target = "";

	public RefreshRoomActivityMessage(Room room) {
		super(room);
		mKey = MessageKey.Message_Refresh_Room_ACTIVITY;
	}

	@Override
	public void parseOut(JSONObject json) {
		super.parseOut(json);
		if (json == null)
			return;
		// Reset to empty when absent, so a reused message never repeats an earlier target.
		refresh_target = json.optString("refresh_target", "");
	}
}
