/*
 * Parses a reply whose items array holds groups, each with its own items array. Only the entries
 * of the first group become StartPic objects, which are appended to mStartPics.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartPicList extends RequestObj implements Serializable {

	private static final long serialVersionUID = 988287172609888123L;
	public String tag = "0";
	public List<StartPic> mStartPics;

	public StartPicList() {
		mStartPics = new ArrayList<StartPic>();
	}
    

	/**
	 * Any parse failure is printed and stops the loop, keeping the entries added so far.
	 * mStartPics is never cleared, so calling parse twice appends the entries twice.
	 */
	public void parse(String str) {
		try {
			JSONObject obj = new JSONObject(str);
			// tag starts as "0", but a reply without a tag sets it to an empty string.
			tag = obj.optString("tag");
			JSONArray arr = obj.optJSONArray("items");
			if (arr == null || arr.length() == 0) {
				return;
			}
			JSONObject jsonValue = arr.getJSONObject(0);
			if (jsonValue == null) {
				return;
			}
			ULog.d("StartPic", "jsonValue =" + jsonValue);

			arr = jsonValue.optJSONArray("items");
			if (arr == null || arr.length() == 0) {
				return;
			}
			for (int i = 0; i < arr.length(); i++) {
				// JSON null entries are skipped.
				if (arr.get(i) != null
						&& arr.get(i) != JSONObject.NULL) {
					StartPic sp = new StartPic();
					sp.parse(arr.getJSONObject(i));
					mStartPics.add(sp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
