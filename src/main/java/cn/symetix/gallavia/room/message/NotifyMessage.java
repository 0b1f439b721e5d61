package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

/**
 * A notice from the server about the room, carrying the room's new figures (such as the online
 * user count) in "room".
 */
public class NotifyMessage extends LiveMessage {
	public Room room = null;

	public NotifyMessage(Room r) {
		super(r);
		mKey = MessageKey.Message_NOTIFY;
	}

	@Override
	public void parseOut(JSONObject json) {
		super.parseOut(json);
		if (json == null)
			return;
		// Replaced only when "room" is an object. Otherwise the earlier value stays, which is null
		// for a fresh message.
		JSONObject roomJson = json.optJSONObject("room");
		if (roomJson != null) {
			room = new Room();
			room.parseRoom(roomJson);
		}
	}
}
