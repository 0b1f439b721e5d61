package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

/**
 * Tells the lowest room protocol version the server still serves ("pvmin") and the text to show
 * a client below it.
 */
public class RoomVersionMessage extends LiveMessage {
	/** The room protocol version of this client, the "pv" it joins with. */
	public static final int PROTOCOL_VERSION = 4;

	public int pvmin = 0;
	public String mMsg = "";

	public RoomVersionMessage(Room room) {
		super(room);
		mKey = MessageKey.Message_Room_Version;
	}

	/** Whether this client is new enough for a room that needs at least pvmin. */
	public static boolean check(int pvmin) {
		// A missing "pvmin" parses as 0, which always passes. A pvmin of 5 fails against 4.
		return pvmin <= PROTOCOL_VERSION;
	}

	@Override
	public void parseOut(JSONObject json) {
		super.parseOut(json);
		if (json == null)
			return;
		pvmin = json.optInt("pvmin", 0);
		mMsg = json.optString("text", "");
	}
}
