/*
 * Fetches the settings shared by all rooms and keeps them in public fields. getCommonProperty
 * starts the request, and parseIn adds the session token to the first URL's post parameters.
 * Unless parseError reports a failure, parseOut replaces all six fields from the response's result
 * object or, lacking one, from its top level.
 */
package com.garretra.kshare.requestobjs;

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
 * Settings shared by all rooms: the choices offered for chat and flower frequency and chat level
 * limits, the service accounts' uids, and how often (seconds) the call cost is reported.
 */
public class RoomProperty extends RequestObj implements RequestObjParse {
	public ArrayList<String> talk_interval = new ArrayList<String>();
	public ArrayList<String> flower_interval = new ArrayList<String>();
	public ArrayList<String> level_restrict = new ArrayList<String>();
	public List<String> serviceIdList = new ArrayList<String>();
	public int agora_cost_statistics_interval = 0;
	public int selected_tab_index = 0;

	public void getCommonProperty() {
		doAPI(APIKey.APIKey_Common_Property);
	}

	@Override
	public void parseIn(APIKey apikey, List<KURL> urls, Object arg) {
		urls.get(0).postParameter.putAll(Session.getDefaultAPI().getToken());
	}

	@Override
	public void parseOut(APIKey apikey, Object data) {
		try {
			// A String reply is parsed as JSON; any other value is cast to JSONObject.
			JSONObject jo = data instanceof String ? new JSONObject((String) data) : (JSONObject) data;
			if (jo == null || parseError(jo)) {
				return;
			}
			JSONObject result = jo.optJSONObject("result");
			if (result == null) {
				result = jo;
			}
			// A missing array gives an empty list, so a reply without a key clears the choices
			// held before.
			talk_interval = toList(result.optJSONArray("talk_interval"));
			flower_interval = toList(result.optJSONArray("flower_interval"));
			level_restrict = toList(result.optJSONArray("level_restrict"));
			serviceIdList = toList(result.optJSONArray("service_uids"));
			// A missing or non-numeric value falls back to 0.
			agora_cost_statistics_interval = result.optInt("agora_cost_statistics_interval", 0);
			selected_tab_index = result.optInt("selected_tab_index", 0);
		} catch (JSONException e) {
			ULog.out("RoomProperty.parseOut:err=" + e.getMessage());
		}
	}

	/**
	 * Copies each item as text through optString, so a number 30 becomes "30"; a null array gives
	 * an empty list.
	 */
	private static ArrayList<String> toList(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optString(i));
			}
		}
		return list;
	}
}
