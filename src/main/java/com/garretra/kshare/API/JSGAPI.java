package com.garretra.kshare.API;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RequestObjParse;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's API client: the URL of each key comes from UrlConfig, request objects that implement
 * RequestObjParse build their own parameters and read their own responses, and every request
 * carries the signed-in user's token ("sig").
 */
public class JSGAPI extends AbstractAPI {
	private static final String TAG = "JSGAPI";
	private static final String PREFS = "jsgapi";
	private static final String KEY_SIG = "sig";

	private static String sToken = null;
	private static String sAuthName = null;
	private static String sAuthSign = null;

	@Override
	public Boolean hasFollowedAPI(APIKey key) {
		return false;
	}

	@Override
	public Boolean hasListForKey(APIKey key) {
		return false;
	}

	@Override
	protected String urlForApiKey(APIKey key) {
		return UrlConfig.urlForApiKey(key);
	}

	@Override
	protected void parseIn(APIKey key, RequestObj requestObj, List<KURL> urllist, Object extra) {
		if (requestObj instanceof RequestObjParse) {
			((RequestObjParse) requestObj).parseIn(key, urllist, extra);
		} else if (!urllist.isEmpty()) {
			urllist.get(0).postParameter.putAll(getToken());
		}
	}

	@Override
	protected APIKey parseNext(APIKey key, RequestObj requestObj, String json) {
		return key;
	}

	@Override
	protected void parseOut(APIKey key, RequestObj requestObj, Object result) {
		if (requestObj instanceof RequestObjParse) {
			((RequestObjParse) requestObj).parseOut(key, result);
			return;
		}
		// Objects without their own parser still report server errors to their listener.
		try {
			JSONObject jo = result instanceof JSONObject ? (JSONObject) result : new JSONObject(String.valueOf(result));
			requestObj.parseError(jo);
		} catch (JSONException e) {
			ULog.d(TAG, "parseOut " + key + ": " + e.getMessage());
		}
	}

	/** Reads one weibo (a sung work or post) from its JSON into weiBo. */
	public void weiBoParseOut(APIKey key, WeiBo weiBo, JSONObject json) {
		if (weiBo == null || json == null) {
			return;
		}
		weiBo.tid = json.optString("tid", weiBo.tid);
		weiBo.ptid = json.optString("ptid", weiBo.ptid);
		weiBo.touid = json.optString("touid", weiBo.touid);
		weiBo.uid = json.optString("uid", weiBo.uid);
		weiBo.username = json.optString("username", weiBo.username);
		weiBo.nickname = json.optString("nickname", weiBo.nickname);
		weiBo.content = json.optString("content", weiBo.content);
		weiBo.type = json.optString("type", weiBo.type);
		weiBo.replys = json.optString("replys", weiBo.replys);
		weiBo.forwards = json.optString("forwards", weiBo.forwards);
		weiBo.totid = json.optString("totid", weiBo.totid);
		weiBo.roottid = json.optString("roottid", weiBo.roottid);
		weiBo.ts = json.optString("ts", weiBo.ts);
		weiBo.addtime = json.optString("addtime", weiBo.addtime);
		weiBo.face = json.optString("face", weiBo.face);
		weiBo.face_url = json.optString("face_url", weiBo.face);
		weiBo.level = json.optString("level", weiBo.level);
		weiBo.gender = json.optInt("gender", weiBo.gender);
		weiBo.cover_img = json.optString("cover_img", weiBo.cover_img);
		weiBo.cover_webp = json.optString("cover_webp", weiBo.cover_webp);
		weiBo.hasWebP = !TextUtils.isEmpty(weiBo.cover_webp);
		weiBo.fcid = json.optString("fcid", weiBo.fcid);
		weiBo.bzid = json.optString("bzid", weiBo.bzid);
		weiBo.song_name = json.optString("song_name", weiBo.song_name);
		weiBo.song_singer = json.optString("song_singer", weiBo.song_singer);
		weiBo.singer_pic = json.optString("singer_pic", weiBo.singer_pic);
		weiBo.is_private = json.optInt("is_private", weiBo.is_private);
		weiBo.score = (float) json.optDouble("score", weiBo.score);
		weiBo.grade = json.optString("grade", weiBo.grade);
	}

	@Override
	public void setAuth(String auth, String sign) {
		sAuthName = auth;
		sAuthSign = sign;
	}

	@Override
	public void setToken(String token, boolean toSave) {
		sToken = token;
		if (toSave && KShareApplication.getInstance() != null) {
			prefs().edit().putString(KEY_SIG, token).apply();
		}
	}

	@Override
	public Map<String, String> getToken() {
		Map<String, String> map = new HashMap<String, String>();
		// The signed-in account's own token comes first; the one given by setToken covers the
		// time between a login answer and the account being stored.
		Account account = Session.getCurrentAccount();
		String token = account == null ? null : account.mToken;
		if (TextUtils.isEmpty(token)) {
			token = sToken;
		}
		if (TextUtils.isEmpty(token) && KShareApplication.getInstance() != null) {
			token = prefs().getString(KEY_SIG, null);
		}
		if (!TextUtils.isEmpty(token)) {
			map.put(KEY_SIG, token);
		}
		return map;
	}

	private static SharedPreferences prefs() {
		return KShareApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
