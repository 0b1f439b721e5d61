/*
 * Carries fans-task progress for a room. The constructor sets the message key, and parseOut first
 * lets the superclass read the common fields. It then reparses the "text" value as a nested JSON
 * object and reads the ratio, mission name, count and fan list from it.
 */
package cn.symetix.gallavia.room.message;

import cn.gallavia.blackbeauty.room.game.fans.model.FansUser;

import com.google.gson.Gson;
import com.garretra.kshare.requestobjs.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansProgressMessage extends LiveMessage {
	
	public float completed_ratio = 0.0f;
	
	public String current_mission_name = "";
	
	public int fans_count = 0;
	
	/**
	 * Stays null unless a non-empty "fans" array is present, so readers must check it before
	 * iterating.
	 */
	public List<FansUser> fans;

	public FansProgressMessage(Room room) {
		super(room);
		mKey = MessageKey.Message_Fans_Task_Progress;
	}
	
	@Override
	public void parseOut(JSONObject out) {
		super.parseOut(out);
		
		if(null == out) return ;
		
		if (out.has("text")) {
			
			try {
				Object obj = out.get("text");
				// Converting through toString and reparsing accepts "text" either as a JSON object
				// or as a string that holds JSON.
				JSONObject objTxt = new JSONObject(obj.toString());
				
				this.completed_ratio = (float) objTxt.optDouble("completed_ratio", 0);
				this.current_mission_name = objTxt.optString("current_mission_name", "");
				this.fans_count = objTxt.optInt("fans_count", 0);
				
				if (objTxt.has("fans")) {
					JSONArray array = objTxt.optJSONArray("fans");
					if (null != array && array.length() > 0) {
						this.fans = new ArrayList<FansUser>();

						for (int i = 0; i < array.length(); i++) {
							JSONObject fanJsonObj = array.optJSONObject(i);
							// Each array element is mapped onto FansUser by Gson, using its field
							// names.
							FansUser fan = new Gson().fromJson(
									fanJsonObj.toString(), FansUser.class);
							this.fans.add(fan);
						}
					}
				}
			} catch (Exception e) {
				// Any parse failure is printed and swallowed, so fields assigned before the
				// failure keep their new values and the rest keep their defaults.
				e.printStackTrace();
			}
		}
		
		
	}

}
