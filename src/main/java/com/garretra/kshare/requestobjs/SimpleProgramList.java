/*
 * Fetches the hot programs with the session token and keeps each one as an id and a title in
 * mPrograms. parseOut accepts the list either as the result array itself or as result.list. With
 * neither, or on an error reply, the held list is left unchanged; otherwise it is replaced.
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

/** The hot programs (activities) a user can take part in, by title. */
public class SimpleProgramList extends RequestObj implements RequestObjParse {

	/**
	 * Missing id or title fields stay empty strings rather than null.
	 */
	public static class SimpleProgram {
		public String id = "";
		public String title = "";
	}

	public List<SimpleProgram> mPrograms = new ArrayList<SimpleProgram>();

	public void getHotProgram() {
		doAPI(APIKey.APIKey_Hot_Program);
	}

	public List<SimpleProgram> getList() {
		return mPrograms;
	}

	public void add(SimpleProgram program) {
		mPrograms.add(program);
	}

	public void clear() {
		mPrograms.clear();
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
			JSONArray list = jo.optJSONArray("result");
			if (list == null && jo.optJSONObject("result") != null) {
				list = jo.optJSONObject("result").optJSONArray("list");
			}
			if (list == null) {
				return;
			}
			mPrograms.clear();
			for (int i = 0; i < list.length(); i++) {
				// Items that are not objects are skipped, so mPrograms can be shorter than the
				// reply's array.
				JSONObject obj = list.optJSONObject(i);
				if (obj == null) {
					continue;
				}
				SimpleProgram program = new SimpleProgram();
				program.id = obj.optString("id", "");
				program.title = obj.optString("title", "");
				mPrograms.add(program);
			}
		} catch (JSONException e) {
			ULog.out("SimpleProgramList.parseOut:err=" + e.getMessage());
		}
	}
}
