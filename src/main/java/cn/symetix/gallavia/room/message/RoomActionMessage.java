/*
 * Parses a room notice about something a user did: after the base fields it reads the acting user,
 * the line text, the action text and the route item that the action text opens.
 */
package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

/**
 * A room line about something a user did, followed by a tappable action text that opens the
 * "route" item.
 */
public class RoomActionMessage extends LiveMessage {
	public String mMessage = "";
	public String actionText = "";
	public GuangChang.Item actionItem = null;

	public RoomActionMessage(Room room) {
		super(room);
		mKey = MessageKey.Message_Room_Action;
	}

	@Override
	public void parseOut(JSONObject json) {
		super.parseOut(json);
		if (json == null)
			return;
		// Without a "user" key, mUser keeps whatever value it had before this call.
		if (json.has("user")) {
			mUser = new User();
			mUser.parseUser(json.optJSONObject("user"));
		}
		mMessage = json.optString("text", "");
		actionText = json.optString("actiontext", "");
		// An empty or missing "actiontext" falls back to "action_text"; if both are absent,
		// actionText stays "".
		if (TextUtils.isEmpty(actionText)) {
			actionText = json.optString("action_text", "");
		}
		JSONObject route = json.optJSONObject("route");
		// Without a route object, actionItem stays null and the action text has nothing to open.
		if (route != null) {
			actionItem = new GuangChang.Item();
			actionItem.parseOut(route);
		}
	}
}
