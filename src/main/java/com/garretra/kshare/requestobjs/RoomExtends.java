package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.room.message.Game;

import java.io.Serializable;

/**
 * What a room carries beyond its basics: an operator's gift activity ("ad", shown with the host)
 * and a running game. getExtendType tells which one the room shows, a running game first.
 */
public class RoomExtends implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum RoomExtendType {
		None, // 没有扩展
		ZhuBo, // 主播活动（礼物活动）
		Game // 房间游戏
	}

	public GiftListEvent mZhuBo = null;
	public Game mGame = null;

	public RoomExtends(GiftListEvent zhuBo, Game game) {
		mZhuBo = zhuBo;
		mGame = game;
	}

	/** The extension the room shows; a user's own (Normal) room shows only a game. */
	public RoomExtendType getExtendType(Room.RoomClass roomClass) {
		// A game wins over the gift activity when both are set.
		if (mGame != null) {
			return RoomExtendType.Game;
		}
		// A Normal room never shows the gift activity, even when mZhuBo is set.
		if (mZhuBo != null && roomClass != Room.RoomClass.Normal) {
			return RoomExtendType.ZhuBo;
		}
		return RoomExtendType.None;
	}

	/**
	 * None gives null.
	 */
	public Object getExtendObject(RoomExtendType type) {
		switch (type) {
			case Game:
				return mGame;
			case ZhuBo:
				return mZhuBo;
			default:
				return null;
		}
	}

	/** Replaces the object of a type; roomClass, when given, is not needed to store it. */
	public void setExtendObject(RoomExtendType type, Room.RoomClass roomClass, Object object) {
		// The object must be of the type's class or the cast throws ClassCastException; None
		// changes nothing.
		switch (type) {
			case Game:
				mGame = (Game) object;
				break;
			case ZhuBo:
				mZhuBo = (GiftListEvent) object;
				break;
			default:
				break;
		}
	}
}
