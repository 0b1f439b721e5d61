/*
 * Holds a score and a level read from the compact keys "s" and "l". parseFrom returns null for a
 * null or empty object, and missing keys default to 0.
 */
package cn.symetix.gallavia.room.message;

import java.io.Serializable;

import org.json.JSONObject;

public class GameScore implements Serializable{
	
	public int mScore = 0;
	public int mLevel = 0;
	
	public GameScore (int score, int level) {
		mScore = score;
		mLevel = level;
	}
	
	public static GameScore parseFrom(JSONObject object) {
		if (object == null || object.length() == 0)
			return null;
		
		GameScore gs = new GameScore(object.optInt("s", 0), 
				object.optInt("l", 0));
		
		return gs;
	}
}
