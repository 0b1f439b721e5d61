/*
 * One object serves two requests: the game list and a game message sent to a room. Callers set
 * rid, msg, isPrivate and, when needed, touid before sendGameMsg. parseIn puts the session token
 * in every POST but adds those fields only for the send request. parseOut fills mGames from a list
 * reply; from a send reply it sets from, to, text and mPanel, which stay on the object for the
 * caller to read.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room game emojis: getGameList() loads the list of games (name, icon, resource package), and
 * sendGameMsg() sends a game emoji to the room, its reply telling who sent it to whom with which
 * result text.
 */
public class RoomGameMsg extends RequestObj implements Serializable, RequestObjParse {
	private static final long serialVersionUID = 1L;

	/** One game: name is its code in messages ("[name:result:state]"), res its resource zip. */
	public static class Game implements Serializable {
		private static final long serialVersionUID = 1L;
		public String gameid = "";
		public String name = "";
		public String icon = "";
		public String res = "";
	}

	public List<Game> mGames = new ArrayList<Game>();

	// the message to send
	public String rid = "";
	public String msg = "";
	public boolean isPrivate = false;
	/**
	 * When null, touid is left out of the request.
	 */
	public String touid = null;

	// the reply to a sent message
	public User from = null;
	public User to = null;
	public String text = "";
	/**
	 * Stays Public until a send reply sets it.
	 */
	public LiveMessage.PanelType mPanel = LiveMessage.PanelType.Public;

	public void getGameList() {
		doAPI(APIKey.APIKey_Room_Game_Msg_List);
	}

	public void sendGameMsg() {
		doAPI(APIKey.APIKey_Room_Game_Msg);
	}

	/** The game with the given name, or null. */
	public Game findById(String name) {
		// Matches on name, not gameid, and returns the first match; names filled by parseOut are
		// never null, and a null argument matches none.
		for (Game game : mGames) {
			if (game.name.equals(name)) {
				return game;
			}
		}
		return null;
	}

	@Override
	public void parseIn(APIKey apikey, List<KURL> urls, Object arg) {
		KURL url = urls.get(0);
		url.postParameter.putAll(Session.getDefaultAPI().getToken());
		if (apikey == APIKey.APIKey_Room_Game_Msg) {
			url.postParameter.put("rid", rid);
			url.postParameter.put("msg", msg);
			// The server receives private as "1" or "0".
			url.postParameter.put("private", isPrivate ? "1" : "0");
			if (touid != null) {
				url.postParameter.put("touid", touid);
			}
		}
	}

	@Override
	public void parseOut(APIKey apikey, Object data) {
		try {
			JSONObject jo = data instanceof String ? new JSONObject((String) data) : (JSONObject) data;
			if (jo == null || parseError(jo)) {
				return;
			}
			if (apikey == APIKey.APIKey_Room_Game_Msg_List) {
				JSONArray list = jo.optJSONArray("result");
				if (list == null && jo.optJSONObject("result") != null) {
					list = jo.optJSONObject("result").optJSONArray("list");
				}
				if (list == null) {
					return;
				}
				// The list is cleared only once a list is found, so a reply without one keeps the
				// previous games.
				mGames.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.optJSONObject(i);
					if (item == null) {
						continue;
					}
					Game game = new Game();
					// Takes "gameid", then falls back to "id", then to an empty string.
					game.gameid = item.optString("gameid", item.optString("id", ""));
					game.name = item.optString("name", "");
					game.icon = item.optString("icon", "");
					game.res = item.optString("res", "");
					mGames.add(game);
				}
			} else if (apikey == APIKey.APIKey_Room_Game_Msg) {
				// The reply fields may be nested under "result" or sit at the top level.
				JSONObject result = jo.optJSONObject("result");
				if (result == null) {
					result = jo;
				}
				// from and to are replaced only when the reply names them, so a reply without them
				// keeps the users from an earlier send.
				if (result.has("from")) {
					from = User.parseFromJson(result.optJSONObject("from"));
				}
				if (result.has("to")) {
					to = User.parseFromJson(result.optJSONObject("to"));
				}
				// Without a "text" field, the text falls back to the msg that was sent.
				text = result.optString("text", msg);
				// With no "panel" field, a private send passes the TalkTo panel's value to getType
				// and a public send passes an empty string.
				mPanel = LiveMessage.PanelType.getType(result.optString("panel", isPrivate ? LiveMessage.PanelType.TalkTo.getValue() : ""));
			}
		} catch (JSONException e) {
			ULog.out("RoomGameMsg.parseOut:err=" + e.getMessage());
		}
	}
}
