/*
 * Fly-screen message. The constructor sets its key, and parseOut copies the text, image and
 * action-text strings, a display duration that defaults to 50, and an optional action item parsed
 * from "action_params".
 */
package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

/**
 * 消息类型	fly：飞屏
 */
public class FlyMessage extends LiveMessage {
	
	public String mMessage = null;
	public String leftImg = null;
	public String rightImg = null;
	public String backImg = null;
	public String actionText = null;
	public int duration = 50;
	public GuangChang.Item actionItem = null;
	
	public FlyMessage(Room room) {
		mKey = MessageKey.Message_Fly_Msg;
	}
	
	@Override
	public void parseOut(JSONObject out) {
		super.parseOut(out);
		// org.json optString returns "" for a missing key, so after parsing these fields are ""
		// rather than their null defaults.
		mMessage = out.optString("text");
		leftImg = out.optString("left_img");
		rightImg = out.optString("right_img");
		backImg = out.optString("back_img");
		actionText = out.optString("action_text");
		duration = out.optInt("duration", 50);
		// actionItem is created only when the key exists; otherwise it stays null.
		if(out.has("action_params")){
			actionItem = new GuangChang.Item();
			actionItem.parseOut(out.optJSONObject("action_params"));
		}
	}

}
