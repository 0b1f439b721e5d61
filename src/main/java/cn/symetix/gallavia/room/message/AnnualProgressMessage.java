/*
 * Carries an annual gift-event progress update whose "text" field holds nested JSON with five
 * integer counters; getEventScore repackages the user's three counters as strings in a
 * GiftEventScore.
 */
package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.GiftEventScore;
import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class AnnualProgressMessage extends LiveMessage {
	
	public int score = 0; // 活动总进度
	public int target_score = 0; // 活动的下一个目标进度值
	public int user_score = 0; // 用户的礼物分值
	public int user_rank = 0; // 礼物分值排名
	public int user_score_gap = 0; // 与上一个用户的分差
	    
	public AnnualProgressMessage(Room r) {
		super(r);
		this.mKey = MessageKey.Message_Annual_Progress;
	}

	@Override
    public void parseOut(JSONObject out) {
        super.parseOut(out);
        // With null input, all five counters keep their values.
        if (null == out) return;
        if (out.has("text")) {
        	try {
        		// Passing through toString() accepts either a nested JSONObject or a string
        		// holding JSON: "{\"score\":120}" gives score 120 and the other four counters 0.
        		Object obj = out.get("text");
        		JSONObject json = new JSONObject(obj.toString());
            	score = json.optInt("score", 0);
            	target_score = json.optInt("target_score", 0);
            	user_score = json.optInt("user_score", 0);
            	user_rank = json.optInt("user_rank", 0);
            	user_score_gap = json.optInt("user_score_gap", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	     	
        }      
    } 
	
	/**
	 * Only the user's score, rank and gap are copied, e.g. rank 3 becomes "3"; score and
	 * target_score are left out.
	 */
	public GiftEventScore getEventScore() {
		GiftEventScore score = new GiftEventScore();
		score.userScore = String.valueOf(user_score);
		score.userRank = String.valueOf(user_rank);
		score.userScoreGap = String.valueOf(user_score_gap);
		return score;
	}

}
