/*
 * Serializable holder for what a like points at. parseJSON stores the nested "topic" (like_type
 * "reply") or "song" (any other type) as a JSON string. str2Obj rebuilds the transient object with
 * Gson, which is needed after deserialization because transient fields are not serialized.
 */
package cn.symetix.gallavia.room.message;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongComment;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class ContentInfo implements Serializable{

	public String like_type;
	public transient KSong song;
	public transient KSongComment topic;
	public String songStr;
	public String topicStr;

	public void parseJSON(JSONObject likeExt){
		like_type = likeExt.optString("like_type");
		if("reply".equals(like_type)){
			// The nested object must be present, since calling toString on a null optJSONObject
			// result throws NullPointerException.
			topicStr=likeExt.optJSONObject("topic").toString();
		}else{
			songStr=likeExt.optJSONObject("song").toString();
		}
	}
	
	public void str2Obj(){
		if("reply".equals(like_type)){
			topic=new Gson().fromJson(topicStr, KSongComment.class);
		}else{
			song=new Gson().fromJson(songStr, KSong.class);
		}
	}
}
