/*
 * Base for message types that carry tid, cover and zone. A subclass matches JSON whose data type
 * from getDataType equals its getKey. parseOut fills the parent's fields first, then these three.
 */
package cn.symetix.gallavia.dynamic;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BillboardMessage extends GuangchangMessage {

	public String tid = "";
	public String cover = "";
	public String zone = "";

	public abstract int getKey();

	@Override
	public boolean match(String jsonContent) {
		return super.getDataType(jsonContent) == getKey();
	}

	@Override
	public BillboardMessage parseOut(String jsonContent) {
		super.parseOut(jsonContent);
		try {
			JSONObject obj = new JSONObject(jsonContent);
			// Missing keys become empty strings. If the JSON does not parse, the exception is
			// ignored, the three fields keep their earlier values, and this is still returned.
			this.tid = obj.optString("tid", "");
			this.cover = obj.optString("cover", "");
			this.zone = obj.optString("zone", "");
		} catch (JSONException e) {

		}
		return this;
	}
}
