package cn.symetix.gallavia.room.message;

import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

/**
 * A game emoji (phiz) sent in the room, from one user and possibly to another. Its text holds the
 * emoji code, which RoomGameHelper plays and rewrites in place, so the message is the IText tag of
 * the row that shows it.
 */
public class RoomGamePhizMessage extends LiveMessage implements RoomGameHelper.IText {
	public User from = null;
	public User to = null;
	public String text = "";

	public RoomGamePhizMessage(Room room) {
		super(room);
		mKey = MessageKey.Message_Room_Game_Msg;
	}

	@Override
	public void parseOut(JSONObject json) {
		super.parseOut(json);
		if (json == null)
			return;
		// "from" and "to" are optional, and a missing key keeps the earlier User, which is null on
		// a new message.
		if (json.has("from")) {
			from = new User();
			from.parseUser(json.optJSONObject("from"));
		}
		if (json.has("to")) {
			to = new User();
			to.parseUser(json.optJSONObject("to"));
		}
		// A missing "text" gives "", which is then the text RoomGameHelper gets back from getText.
		text = json.optString("text", "");
	}

	@Override
	public String getText() {
		return text;
	}

	/**
	 * Whatever is set here is what getText and toString return afterwards.
	 */
	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "RoomGamePhizMessage{from=" + from + ", to=" + to + ", text='" + text + "', mPanel=" + mPanel + "}";
	}
}
