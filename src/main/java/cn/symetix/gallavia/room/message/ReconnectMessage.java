package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

/**
 * The server asks the client to connect again; "text" is shown to the user.
 */
public class ReconnectMessage extends LiveMessage {
	public String text = "";

	public ReconnectMessage(Room room) {
		super(room);
		mKey = MessageKey.Message_Reconnect;
	}

	@Override
	public void parseOut(JSONObject json) {
		super.parseOut(json);
		if (json == null)
			return;
		// Reset to empty when "text" is absent, so an older text is not shown again.
		text = json.optString("text", "");
	}
}
