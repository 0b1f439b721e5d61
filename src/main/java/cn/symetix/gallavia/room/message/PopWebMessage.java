package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

/**
 * Asks the client to open a page (a web page or an app screen), described by the "route" item
 * the same way as an action message's route.
 */
public class PopWebMessage extends LiveMessage {
	private GuangChang.Item mItem = null;

	public PopWebMessage(Room room) {
		super(room);
		mKey = MessageKey.Message_Pop_Web;
	}

	@Override
	public void parseOut(JSONObject json) {
		super.parseOut(json);
		if (json == null)
			return;
		// A missing or non-object "route" leaves mItem as it was, null for a fresh message, so
		// getItem may return null.
		JSONObject route = json.optJSONObject("route");
		if (route != null) {
			mItem = new GuangChang.Item();
			mItem.parseOut(route);
		}
	}

	/** The page to open, or null when the message carries none. */
	public GuangChang.Item getItem() {
		return mItem;
	}
}
