/*
 * Collects Users parsed either from a bare JSON array or from a paged object that carries counts
 * plus a "users" array. Both parse methods append to mUsers without clearing it, so repeated calls
 * build up entries. page_next is derived as page + 1 for requesting the following page.
 */
package cn.symetix.gallavia.room.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserList {
	public List<User> mUsers = new ArrayList<User>();
	public int total = 0;
	public int count = 20;
	public int page_count = 1;
	public int page = 0;
	public int page_next = 0;
	public int page_previous = 0;
	public int offset = 0;
	public int limit = 500;

	/**
	 * An element that is not a JSON object is skipped after its stack trace is printed.
	 */
	public void parseUsers(JSONArray array) {
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				User user = new User();
				try {
					user.parseUser(array.getJSONObject(i));
					mUsers.add(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void parseUsers(JSONObject json) {
		if (json == null)
			return;

		// Missing keys fall back to page 1, count 0 and limit 20, not to the field initializers.
		total = json.optInt("total", 0);
		page = json.optInt("page", 1);
		count = json.optInt("count", 0);
		limit = json.optInt("limit", 20);
		page_next = page + 1;

		JSONArray array = json.optJSONArray("users");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				User user = new User();
				try {
					user.parseUser(array.getJSONObject(i));
					mUsers.add(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
