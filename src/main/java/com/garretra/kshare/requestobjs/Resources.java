/*
 * Requests the resources API and holds the gift list parsed from its reply, together with a tag.
 * getResourcesHTTP starts the call through the inherited doAPI. parseGift reads result.tag and the
 * result.gift array, building one Gift per element and appending it to gifts. Gift carries path
 * and md5 strings and three download ids that start at -1.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resources extends RequestObj implements Serializable {

	private static final long serialVersionUID = 988287172645888123L;

	private String tag;
	/**
	 * Only appended to by parseGift and not cleared, so repeated parses accumulate entries.
	 */
	private ArrayList gifts = new ArrayList();
	/**
	 * After parseGift this points at the last Gift appended.
	 */
	public Gift gift = null;

	public Resources() {
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ArrayList getGifts() {
		return this.gifts;
	}

	public String toString() {
		return "Resources{tag='" + this.tag + '\'' + ", gifts=" + this.gifts
				+ '}';
	}

	/**
	 * Results arrive through the inherited listener callbacks; any URL string returned by doAPI is
	 * discarded.
	 */
	public void getResourcesHTTP() {
		doAPI(APIKey.APIKEY_GET_RESOURCES);
	}

	/**
	 * A missing "result" object or "gift" array throws JSONException, which is printed. Gifts
	 * added before the failure stay in the list. Example: a two-element array adds two Gifts, and
	 * gift ends as the second.
	 */
	public void parseGift(JSONObject jo) {
		try {
			JSONObject reslut = jo.getJSONObject("result");
			// tag falls back to "0" when absent.
			this.tag = reslut.optString("tag", "0");
			JSONArray jsonArray = reslut.getJSONArray("gift");
			int length = jsonArray.length();

			for (int i = 0; i < length; ++i) {
				JSONObject object = jsonArray.getJSONObject(i);
				this.gift = new Gift();
				this.gift.gid = object.optString("gid", "");
				this.gift.animationbpath = object
						.optString("animationbpath", "");
				this.gift.animationspath = object
						.optString("animationspath", "");
				this.gift.animationbmd5 = object.optString("animationbmd5", "");
				this.gift.animationsmd5 = object.optString("animationsmd5", "");
				this.gift.animationvideopath = object.optString(
						"animationvideopath", "");
				this.gift.animationvideomd5 = object.optString(
						"animationvideomd5", "");
				// Falls back to "0", the same value the field starts with.
				this.gift.videoanimation = object.optString("videoanimation",
						"0");
				this.gifts.add(this.gift);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Download ids stay -1 until set; the getters widen the int to long.
	 */
	public static class Gift implements Serializable {
		private String gid;
		private String animationbpath;
		private String animationspath;
		private String animationsmd5;
		private String animationbmd5;
		private int downloadId_b = -1;
		private int downloadId_s = -1;
		private int downloadId_v = -1;

		private String videoanimation = "0";

		private String animationvideopath;
		private String animationvideomd5;

		public long getDownloadId_b() {
			return this.downloadId_b;
		}

		public void setDownloadId_b(int downloadId_b) {
			this.downloadId_b = downloadId_b;
		}

		public long getDownloadId_s() {
			return this.downloadId_s;
		}

		public void setDownloadId_s(int downloadId_s) {
			this.downloadId_s = downloadId_s;
		}

		public long getDownloadId_v() {
			return this.downloadId_v;
		}

		public void setDownloadId_v(int downloadId_v) {
			this.downloadId_v = downloadId_v;
		}

		public String getGid() {
			return this.gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}

		public String getAnimationbpath() {
			return this.animationbpath;
		}

		public void setAnimationbpath(String animationbpath) {
			this.animationbpath = animationbpath;
		}

		public String getAnimationspath() {
			return this.animationspath;
		}

		public void setAnimationspath(String animationspath) {
			this.animationspath = animationspath;
		}

		public String getAnimationsmd5() {
			return this.animationsmd5;
		}

		public void setAnimationsmd5(String animationsmd5) {
			this.animationsmd5 = animationsmd5;
		}

		public String getAnimationbmd5() {
			return this.animationbmd5;
		}

		public void setAnimationbmd5(String animationbmd5) {
			this.animationbmd5 = animationbmd5;
		}

		public String getVideoanimation() {
			return this.videoanimation;
		}

		public void setVideoanimation(String videoanimation) {
			this.videoanimation = videoanimation;
		}

		public String getAnimationvideopath() {
			return this.animationvideopath;
		}

		public void setAnimationvideopath(String animationvideopath) {
			this.animationvideopath = animationvideopath;
		}

		public String getAnimationvideomd5() {
			return this.animationvideomd5;
		}

		public void setAnimationvideomd5(String animationvideomd5) {
			this.animationvideomd5 = animationvideomd5;
		}

		/**
		 * Leaves out the video fields and downloadId_v.
		 */
		public String toString() {
			return "Gift{gid='" + this.gid + '\'' + ", animationbpath='"
					+ this.animationbpath + '\'' + ", animationspath='"
					+ this.animationspath + '\'' + ", animationsmd5='"
					+ this.animationsmd5 + '\'' + ", animationbmd5='"
					+ this.animationbmd5 + '\'' + ", downloadId_b="
					+ this.downloadId_b + ", downloadId_s=" + this.downloadId_s
					+ '}';
		}
	}
}
