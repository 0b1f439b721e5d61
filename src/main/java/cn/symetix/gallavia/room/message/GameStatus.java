/*
 * A snapshot of game state parsed from JSON, with the state sent as an enum ordinal.
 */
package cn.symetix.gallavia.room.message;

import java.io.Serializable;

import org.json.JSONObject;

public class GameStatus implements Serializable {
	/**
	 * The declaration order is the wire encoding: values are matched by ordinal, so reordering or
	 * inserting constants changes how received numbers are read.
	 */
	public enum State {
		GAME_STATE_STOP, GAME_STATE_START, GAME_STATE_PASS2, GAME_STATE_SHOW_LOTTERY, GAME_STATE_LOTTERY_DRAW, GAME_STATE_LOTTERY_END,

	}

	public State mState = State.GAME_STATE_STOP;
	public int mLeftTime = 60;
	public int mCountDown = 10;
	
	public int mLevel = 0;
	public int mScore = 0;
	public int mTalk = 0;
	public int mGift = 0;

	/**
	 * Does a linear search by ordinal. For example, 4 gives GAME_STATE_LOTTERY_DRAW, while a
	 * negative number or 6 and above gives GAME_STATE_STOP.
	 */
	public static State getState(int value) {
		for (State s : State.values()) {
			if (value == s.ordinal())
				return s; 
		}
		
		return State.GAME_STATE_STOP;
	}
	
	/**
	 * Returns null for a null or empty object. Otherwise a missing countdown defaults to 10,
	 * lefttime to 60, and the level, score, gift and talk counts to 0.
	 */
	public static GameStatus parseFromJson(JSONObject jsonObj) {
		if (jsonObj == null || jsonObj.length() == 0) {
			return null;
		}
		
		GameStatus status = new GameStatus();
		status.mState = getState(jsonObj.optInt("state", 0));
		status.mCountDown = jsonObj.optInt("countdown", 10);
		status.mLeftTime = jsonObj.optInt("lefttime", 60);
		status.mLevel = jsonObj.optInt("level");
		status.mScore = jsonObj.optInt("score");
		
		status.mGift = jsonObj.optInt("gift");
		status.mTalk = jsonObj.optInt("talk");
		
		
		return status;
	}
}
