/*
 * A room message for either a game or a lottery. The type passed to the constructor selects the
 * message key. getSocketMessage adds an op=start command for lotteries only. parseOut fills the
 * sender, text, level, state and the optional prize, lottery and status from the received JSON.
 */
package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class GameMessage extends LiveMessage{
	
	public enum GameType{
		Game,
		Lottery,
	}
	/**
	 * Set once in the constructor; it decides the key here and the extra command in
	 * getSocketMessage.
	 */
	private GameType mType = null;
	int mLevel = 0;
	public GameStatus.State mState = null;
	public String mShowText = null;
	public Lottery mLottery = null;
	public GameStatus mGameStatus = null;
	public Lottery.LotteryItem mLotteryItem = null;
	
	/* 此构造方法仅仅实现游戏和抽奖
	 * 礼物，飞屏，普通的消息通过其他的message
	 * */
	public GameMessage(GameType type, Room room) {
		super(room);
		mType = type;
		// A null type throws NullPointerException at the switch. Both enum values are covered, so
		// the default branch does nothing.
		switch (mType) {
		case Lottery:
			mKey = MessageKey.Message_Lottery;
			break;
		case Game:
			mKey = MessageKey.Message_Game;
			break;
		default:
			break;
		}
	}
	
	@Override
	public SocketMessage getSocketMessage() {
		SocketMessage message = super.getSocketMessage();
		
		if (mType == GameType.Lottery) {
			// Only lottery requests carry op=start; game requests go out with the superclass
			// fields alone.
			message.pushCommend("op", "start");
		}
		
		return message;
	}
	
	@Override
	public void parseOut(JSONObject out) {
		super.parseOut(out);
		if (null == out)
			return;
		
		// A new User replaces any previous mUser on each parse, even when "user" is absent.
		mUser = new User();
		mUser.parseUser(out.optJSONObject("user"));
		
		mShowText = out.optString("text","");
		mLevel = out.optInt("gamelevel");
		// The integer is taken as an enum ordinal. For example, 3 gives GAME_STATE_SHOW_LOTTERY,
		// and an out-of-range value gives GAME_STATE_STOP.
		mState = GameStatus.getState(out.optInt("state", 0));
		
		if (out.has("prize")) {
			mLotteryItem = Lottery.parseItemFromJson(out.optJSONObject("prize"));
		}
		if (out.has("lottery")) {
			mLottery = new Lottery();
			mLottery.parseFromJson(out.optJSONObject("lottery"));
		}
		if (out.has("status")) {
			mGameStatus = GameStatus.parseFromJson(out.optJSONObject("status"));
		}
	}
	
}
