/*
 * Fetches a room's ranking, or the score of one mic turn's song, for the user and room given at
 * construction. Either request sends the session token plus uid and rid, and the song score also
 * sends mid. parseOut reads the reply according to the key used. For the song score it fills only
 * mUser. For the ranking it replaces mUsers and sets mUser from the reply's own user entry or,
 * lacking one, from the list.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room's ranking (getRoomRank: the ranked users and the asking user's own place) or the score
 * of one song sung on the mic (getSongScore: the singer's entry).
 */
public class RoomRank extends RequestObj implements RequestObjParse {
	public String uid = "";
	public String rid = "";
	public String micId = "";

	public List<User> mUsers = new ArrayList<User>();
	/** The asking user's entry (rank, score), or the singer's for a song score. */
	public User mUser = null;

	/**
	 * micId stays empty here, which suits only getRoomRank, since getSongScore sends it as mid.
	 */
	public RoomRank(String uid, String rid) {
		this.uid = uid;
		this.rid = rid;
	}

	public RoomRank(String uid, String rid, String micId) {
		this(uid, rid);
		this.micId = micId;
	}

	public void getRoomRank() {
		doAPI(APIKey.APIKey_GetFixedRoomRank); // the room rank's address (live_roomrank); APIKey_RoomRank names none
	}

	public void getSongScore() {
		doAPI(APIKey.APIKey_GetRoomSongScore);
	}

	public User getUser() {
		return mUser;
	}

	@Override
	public void parseIn(APIKey apikey, List<KURL> urls, Object arg) {
		KURL url = urls.get(0);
		url.postParameter.putAll(Session.getDefaultAPI().getToken());
		url.getParameter.put("uid", uid);
		url.getParameter.put("rid", rid);
		if (apikey == APIKey.APIKey_GetRoomSongScore) {
			url.getParameter.put("mid", micId);
		}
	}

	@Override
	public void parseOut(APIKey apikey, Object data) {
		try {
			JSONObject jo = data instanceof String ? new JSONObject((String) data) : (JSONObject) data;
			if (jo == null || parseError(jo)) {
				return;
			}
			JSONObject result = jo.optJSONObject("result");
			if (result == null) {
				result = jo;
			}
			if (apikey == APIKey.APIKey_GetRoomSongScore) {
				// The singer may come nested under user or as the result object itself.
				mUser = User.parseFromJson(result.has("user") ? result.optJSONObject("user") : result);
				return;
			}
			// Cleared before parsing so each reply replaces the list; items that are not JSON
			// objects are skipped.
			mUsers.clear();
			JSONArray users = result.optJSONArray("users");
			if (users != null) {
				for (int i = 0; i < users.length(); i++) {
					JSONObject item = users.optJSONObject(i);
					if (item != null) {
						mUsers.add(User.parseFromJson(item));
					}
				}
			}
			if (result.has("user")) {
				mUser = User.parseFromJson(result.optJSONObject("user"));
			} else {
				mUser = null;
				// There is no early exit: if the uid appears twice the last match is kept, and no
				// match leaves mUser null.
				for (User user : mUsers) {
					if (user.mUid.equals(uid)) {
						mUser = user;
					}
				}
			}
		} catch (JSONException e) {
			ULog.out("RoomRank.parseOut:err=" + e.getMessage());
		}
	}
}
