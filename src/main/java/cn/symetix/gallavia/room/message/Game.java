/*
 * Groups the lottery, game status and prize read from one JSON object. A null or empty object
 * returns early and leaves every field unchanged.
 */
package cn.symetix.gallavia.room.message;

import java.io.Serializable;

import org.json.JSONObject;

public class Game implements Serializable {
	public Lottery mLottery;
	public GameStatus mStatus;
	public Lottery.LotteryItem mLotteryItem;
	
	public void parseFromJson(JSONObject jsonObj) {

		if (jsonObj == null || jsonObj.length() == 0) {
			return;
		}
		
		if (jsonObj.has("lottery")) {
			mLottery = new Lottery();
			mLottery.parseFromJson(jsonObj.optJSONObject("lottery"));
		}
		
		// Unlike the other two fields, this one is assigned unconditionally. When "status" is
		// missing, parseFromJson returns null and mStatus becomes null.
		mStatus = GameStatus.parseFromJson(jsonObj.optJSONObject("status"));
		
		if (jsonObj.has("prize")) {
			mLotteryItem = Lottery.parseItemFromJson(jsonObj.optJSONObject("prize"));
		}
		
	}
}
