package cn.symetix.gallavia.room.message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The lottery wheel of a room game: its prizes, how long it turns (seconds) and the score each
 * level needs.
 */
public class Lottery implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class LotteryItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public int gid = 0;
		public String name = "";
		public String image = "";

		@Override
		public String toString() {
			return "LotteryItem{gid=" + gid + ", name='" + name + "', image='" + image + "'}";
		}
	}

	public static class Level implements Serializable {
		private static final long serialVersionUID = 1L;
		public int mLevel = 0;
		public int mScore = 0;
	}

	public List<LotteryItem> mLotteryList = null;
	public int duration = 0;
	public Level[] mLevels = null;

	/** Gives null for a null object. */
	public static LotteryItem parseItemFromJson(JSONObject json) {
		if (json == null)
			return null;
		LotteryItem item = new LotteryItem();
		item.gid = json.optInt("gid", 0);
		item.name = json.optString("name", "");
		item.image = json.optString("image", "");
		return item;
	}

	/**
	 * A null object leaves the fields as they are. Entries of "items" that are not objects are
	 * kept as null, so the wheel keeps its slots.
	 */
	public void parseFromJson(JSONObject json) {
		if (json == null)
			return;
		// Duration keeps its old value when the key is absent. The item and level lists are
		// replaced only when their key is present.
		duration = json.optInt("duration", duration);
		JSONArray items = json.optJSONArray("items");
		if (items != null) {
			mLotteryList = new ArrayList<LotteryItem>();
			for (int i = 0; i < items.length(); i++) {
				// optJSONObject gives null for a non-object entry, so the list can hold null items
				// and readers must check each slot.
				mLotteryList.add(parseItemFromJson(items.optJSONObject(i)));
			}
		}
		JSONArray levels = json.optJSONArray("levels");
		if (levels != null) {
			// Sized from the input, so this replaces any earlier levels as a whole.
			mLevels = new Level[levels.length()];
			for (int i = 0; i < levels.length(); i++) {
				Level level = new Level();
				JSONObject obj = levels.optJSONObject(i);
				// Levels come either as objects with "level" and "score" or as bare scores. A bare
				// score at index i gets level i + 1, so [100, 300] gives level 1 needing 100 and
				// level 2 needing 300.
				if (obj != null) {
					level.mLevel = obj.optInt("level", i + 1);
					level.mScore = obj.optInt("score", 0);
				} else {
					level.mLevel = i + 1;
					level.mScore = levels.optInt(i, 0);
				}
				mLevels[i] = level;
			}
		}
	}
}
