/*
 * Loads either a room's activities or its actions through the same parse methods, keyed by the
 * room id given at construction. parseIn adds the session token to the POST body and the rid to
 * the query. parseOut replaces items and intervalList with the parsed entries, filling both in the
 * same loop so they keep the same length and order.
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
 * A room's activities (floating entries) or its actions (inner ads shown in turn, each for the
 * seconds given at the same place in intervalList).
 */
public class RoomActivities extends RequestObj implements RequestObjParse {
	public String rid = "";
	public List<GuangChang.Item> items = new ArrayList<GuangChang.Item>();
	public List<Integer> intervalList = new ArrayList<Integer>();

	public RoomActivities(String rid) {
		this.rid = rid;
	}

	public void getRoomActivitiesHttp() {
		doAPI(APIKey.APIKey_GET_ROOM_ACTIVITY);
	}

	public void getRoomActionsHttp() {
		doAPI(APIKey.APIKey_GET_ROOM_ACTION);
	}

	@Override
	public void parseIn(APIKey apikey, List<KURL> urls, Object arg) {
		KURL url = urls.get(0);
		url.postParameter.putAll(Session.getDefaultAPI().getToken());
		url.getParameter.put("rid", rid);
	}

	@Override
	public void parseOut(APIKey apikey, Object data) {
		try {
			// The response comes either as text to parse or as an already parsed JSONObject.
			JSONObject jo = data instanceof String ? new JSONObject((String) data) : (JSONObject) data;
			// An error reply, as parseError judges it, leaves the previous lists untouched.
			if (jo == null || parseError(jo)) {
				return;
			}
			items.clear();
			intervalList.clear();
			// "result" may be the array itself or an object holding it under "list"; both forms
			// are read.
			JSONArray list = jo.optJSONArray("result");
			if (list == null && jo.optJSONObject("result") != null) {
				list = jo.optJSONObject("result").optJSONArray("list");
			}
			// Both lists were already cleared, so a reply without a list leaves them empty.
			if (list == null) {
				return;
			}
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.optJSONObject(i);
				if (obj == null) {
					continue;
				}
				GuangChang.Item item = new GuangChang.Item();
				item.parseOut(obj);
				items.add(item);
				// A missing interval counts as 0 seconds.
				intervalList.add(obj.optInt("interval", 0));
			}
		} catch (JSONException e) {
			ULog.out("RoomActivities.parseOut:err=" + e.getMessage());
		}
	}
}
