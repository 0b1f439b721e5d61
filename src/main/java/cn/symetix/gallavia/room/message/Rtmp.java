package cn.symetix.gallavia.room.message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stream addresses of a mic, as carried in the "rtmp" object of a room message: the address
 * to publish to, the play addresses of the mic users, and those of the host mic.
 */
public class Rtmp {
	/** Address to publish (push) the own stream to. */
	public String urlpub = "";
	public String media = "";
	public List<RtmpUrls> urlsList = null;
	public List<RtmpUrls> hostMicUrlsList = null;

	/**
	 * The play addresses of one mic user's stream.
	 */
	public class RtmpUrls implements Cloneable {
		public String uid = "";
		/** "audio" or "video". */
		public String media = "";
		public String urlAudio = "";
		public String urlVideo = "";
		/** Host to play from instead of the one in the urls, when set. */
		public String host = "";
		public boolean isMixStream = false;

		void parse(JSONObject json) {
			uid = json.optString("uid", "");
			// The outer "media" must already be read, so parseRtmp reads it before parsing the
			// lists.
			media = json.optString("media", Rtmp.this.media);
			// "V" or "v" becomes "video", and any other value is kept as sent.
			if ("V".equalsIgnoreCase(media)) {
				media = "video";
			}
			urlAudio = json.optString("audio", "");
			urlVideo = json.optString("video", "");
			host = json.optString("host", "");
			isMixStream = json.optBoolean("mix", false);
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@Override
		public String toString() {
			return "RtmpUrls{uid='" + uid + "', media='" + media + "', urlAudio='" + urlAudio + "', urlVideo='"
					+ urlVideo + "', host='" + host + "', isMixStream=" + isMixStream + "}";
		}
	}

	/**
	 * A null object leaves the fields as they are. Entries of "urls" and "hostmic_urls" that are
	 * not objects are skipped.
	 */
	public void parseRtmp(JSONObject json) {
		if (json == null)
			return;
		// A missing "pub" or "media" keeps the current value. Both lists are always replaced, with
		// empty lists when their arrays are missing.
		urlpub = json.optString("pub", urlpub);
		media = json.optString("media", media);
		urlsList = parseUrls(json.optJSONArray("urls"));
		hostMicUrlsList = parseUrls(json.optJSONArray("hostmic_urls"));
	}

	private List<RtmpUrls> parseUrls(JSONArray array) {
		List<RtmpUrls> list = new ArrayList<RtmpUrls>();
		if (array == null)
			return list;
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				RtmpUrls urls = new RtmpUrls();
				urls.parse(item);
				list.add(urls);
			}
		}
		return list;
	}

	@Override
	public String toString() {
		return "Rtmp{urlpub='" + urlpub + "', urlsList=" + urlsList + ", hostMicUrlsList=" + hostMicUrlsList + "}";
	}
}
