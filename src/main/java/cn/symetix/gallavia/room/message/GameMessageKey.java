/*
 * Maps wire key strings to game message types. parse matches without regard to case and falls back
 * to Message_Null.
 */
package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

public enum GameMessageKey {
	Message_Null(""),
	Message_Game_Login("login"),
	Message_Card_Start("start"),
	Message_Card_Hb("heartbeat"),
	Message_Card_Stop("stop"),
	Message_Card_Reset("reset"),
	Message_Card_Deal("deal"),
	Message_Card_Play("play"),
	Message_Card_Show("show"),
	Message_Card_Pass("pass"),
	
	Message_Card_Translate_Msg("tranroommsg"),;
	
	
	private final String mKey;
	GameMessageKey(String key) {
		mKey = key;
	}
	
	public String getKey() {
		return mKey;
	}
	
	/**
	 * For example, "DEAL" gives Message_Card_Deal. Null, empty or unknown keys return
	 * Message_Null.
	 */
	public static GameMessageKey parse(String key) {
		if (!TextUtils.isEmpty(key))
			for (GameMessageKey k : GameMessageKey.values())
				if (key.equalsIgnoreCase(k.getKey()))
					return k;
		return Message_Null;
	}
	
}
