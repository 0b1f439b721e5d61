/*
 * Stores a WeiBo post in a database row as its tid plus a JSON text of its fields, using the same
 * column names as the Song builder. deconstruct calls putWeiboToJson and build calls
 * getWeiboFromJson, and the two use matching keys. Nested replies, combined topics, songs and
 * mentioned users are written inside the same JSON text. Replies and combined topics recurse
 * through the same pair of methods, so a chain of replies is stored to its full depth.
 */
package cn.symetix.gallavia.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboDatabaseBuilder extends DatabaseBuilder<WeiBo> {
	private final static String TRACK_ID = "song_id";
	private final static String TRACK_STREAM = "song_stream";
	@Override
	public WeiBo buildOld(Cursor cursor) {
		return null;
	}

	@Override
	public WeiBo build(Cursor cursor) {

		int trackIdIndex = cursor.getColumnIndex(TRACK_ID);
		int trackStreamIndex = cursor.getColumnIndex(TRACK_STREAM);
		
		// Returns null unless the stream column is found at an index above zero; getColumnIndex
		// gives -1 for a missing column.
		if (trackStreamIndex <= 0) {
			return null;
		}

		WeiBo track = null;
		
		track = new WeiBo();
		// On a JSON error the trace is printed and the WeiBo is still returned. Because
		// getWeiboFromJson fills the passed object in place, fields read before the error stay
		// set.
		try {
			track = getWeiboFromJson(track, cursor.getString(trackStreamIndex));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set after parsing, so the id column rather than the tid inside the JSON decides the tid
		// of the result.
		track.tid = cursor.getString(trackIdIndex);

		return track;
	}


	@Override
	public ContentValues deconstruct(WeiBo weibo) {
		ContentValues values = new ContentValues();
		values.put(TRACK_ID, weibo.tid);
		values.put(TRACK_STREAM, putWeiboToJson(weibo));

		return values;
	}
	
	/**
	 * putOpt skips null values, so null fields are left out of the JSON and, when read back, keep
	 * the defaults of a new WeiBo.
	 */
	private String putWeiboToJson(WeiBo object) {
		JSONObject jsonobj = new JSONObject();
		
		try {
			jsonobj.putOpt("tid", object.tid);
			jsonobj.putOpt("uid", object.uid);
			jsonobj.putOpt("username", object.username);
			jsonobj.putOpt("content", object.content);
			jsonobj.putOpt("type", object.type);
			jsonobj.putOpt("replys", object.replys);
			jsonobj.putOpt("forwards", object.forwards);
			jsonobj.putOpt("totid", object.totid);
			jsonobj.putOpt("nickname", object.nickname);
			jsonobj.putOpt("full", object.getFullName());
			jsonobj.putOpt("addtime", object.addtime);
			jsonobj.putOpt("from_string", object.from_string);
			jsonobj.putOpt("is_vote", object.is_vote);
			jsonobj.putOpt("face_url", object.face_url);
			jsonobj.putOpt("face", object.getFace());
			jsonobj.putOpt("validate", object.validate);
			jsonobj.putOpt("level", object.level);
			jsonobj.putOpt("face_original", object.face_original);
			jsonobj.putOpt("face_small", object.face_small);
			jsonobj.putOpt("cover_img", object.cover_img);
			jsonobj.putOpt("gender_ta", object.gender_ta);
			jsonobj.putOpt("gender", object.gender);
			jsonobj.putOpt("song_singer", object.song_singer);
			jsonobj.putOpt("fcid", object.fcid);
			jsonobj.putOpt("bzid", object.bzid);
			jsonobj.putOpt("song_name", object.song_name);
			jsonobj.putOpt("real_content", object.real_content);
			if (object.replyTo != null) {
				// The reply is stored as a JSON string rather than a nested object;
				// getWeiboFromJson reads it with optString and parses it again.
				jsonobj.putOpt("replyto_weibo", putWeiboToJson(object.replyTo));
			}
			jsonobj.putOpt("isfavorited", object.isfavorited);
			jsonobj.putOpt("song_url", object.song_url);
			jsonobj.putOpt("songpic_url", object.songpic_url);
			jsonobj.putOpt("lyrc_url", object.lyrc_url);
			jsonobj.putOpt("fc_url", object.fc_url);
			jsonobj.putOpt("listened_count", object.listend_count);
			jsonobj.putOpt("liked_count", object.liked_count);
			jsonobj.putOpt("is_invite", object.isinvite);
			jsonobj.putOpt("hc_count", object.hc_count);
			jsonobj.putOpt("yqid", object.yq_id);
			if (object.combinedTo != null) {
				jsonobj.putOpt("combined_topics", putWeiboToJson(object.combinedTo));
			}
			jsonobj.putOpt("fanchang_type", object.fanchang_type);
			jsonobj.putOpt("isdeleted", object.isdeleted);
			jsonobj.putOpt("signature", object.signature);
			jsonobj.putOpt("fans_count", object.fans_count);
			if (object.song != null) {
				// On reading, optString turns the stored value back into text that
				// getWeiboFromJson parses as a JSON object.
				jsonobj.putOpt("song", object.song.toJson());
			}
			if (object.fanchangSong != null) {
				jsonobj.putOpt("fanchangSong", object.fanchangSong.toJson());
			}
			if (object.atUsers != null) {
				// Each map entry becomes a string member of the nested at_users object.
				jsonobj.putOpt("at_users", new JSONObject(object.atUsers));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonobj.toString();
	}
	
	/**
	 * Fills the passed WeiBo from a JSON string and returns that same object. Most keys fall back
	 * to the object's current value when absent, so a missing key leaves that field unchanged.
	 * Throws JSONException if str or a nested reply, topic or song is not valid JSON.
	 */
	private WeiBo getWeiboFromJson(WeiBo object, String str) throws JSONException {
		JSONObject jsonobj = new JSONObject(str);
		object.tid = jsonobj.optString("tid", object.tid);
		// Unlike the other keys, a missing uid becomes "-1" instead of keeping the current value.
		object.uid = jsonobj.optString("uid", "-1");
		object.username = jsonobj.optString("username", object.username);
		object.content = jsonobj.optString("content", object.content);
		object.type = jsonobj.optString("type", object.type);
		object.replys = jsonobj.optString("replys", object.replys);
		object.forwards = jsonobj.optString("forwards", object.forwards);
		object.totid = jsonobj.optString("totid", object.totid);
		object.nickname = jsonobj.optString("nickname", object.nickname);
		// Runs after nickname is read, so a missing full name falls back to the nickname just
		// loaded; for example {"nickname":"abc"} gives the full name abc.
		object.setFullName(jsonobj.optString("full", object.nickname));
		object.addtime = jsonobj.optString("addtime", object.addtime);
		object.from_string = jsonobj.optString("from_string", object.from_string);
		object.is_vote = jsonobj.optString("is_vote", object.is_vote);
		object.face_url = jsonobj.optString("face_url", object.face_url);
		object.setFace(jsonobj.optString("face", object.getFace()));
		object.validate = jsonobj.optString("validate", object.validate);
		object.level = jsonobj.optString("level", object.level);
		object.face_original = jsonobj.optString("face_original", object.face_original);
		object.face_small = jsonobj.optString("face_small", object.face_small);
		object.cover_img = jsonobj.optString("cover_img", object.cover_img);
		object.gender_ta = jsonobj.optString("gender_ta", object.gender_ta);
		// gender and fanchang_type are read as ints and isfavorited and isdeleted as booleans;
		// optInt also accepts a numeric string such as "3".
		object.gender = jsonobj.optInt("gender", object.gender);
		object.song_singer = jsonobj.optString("song_singer", object.song_singer);
		object.fcid = jsonobj.optString("fcid", object.fcid);
		object.bzid = jsonobj.optString("bzid", object.bzid);
		object.song_name = jsonobj.optString("song_name", object.song_name);
		object.real_content = jsonobj.optString("real_content", object.real_content);
		if (jsonobj.has("replyto_weibo")) {
			// A fresh WeiBo is made for the reply, so its absent fields default to a new object's
			// values, not the parent's.
			object.replyTo = new WeiBo();
			object.replyTo = getWeiboFromJson(object.replyTo,jsonobj.optString("replyto_weibo"));
		}
		
		object.isfavorited = jsonobj.optBoolean("isfavorited", object.isfavorited);
		object.song_url = jsonobj.optString("song_url", object.song_url);
		object.songpic_url = jsonobj.optString("songpic_url", object.songpic_url);
		object.lyrc_url = jsonobj.optString("lyrc_url", object.lyrc_url);
		object.fc_url = jsonobj.optString("fc_url", object.fc_url);
		object.listend_count = jsonobj.optString("listened_count", object.listend_count);
		object.liked_count = jsonobj.optString("liked_count", object.liked_count);
		object.like = jsonobj.optString("like", object.like);
		object.isinvite = jsonobj.optString("is_invite", object.isinvite);
		object.hc_count = jsonobj.optString("hc_count", object.hc_count);
		object.yq_id = jsonobj.optString("yqid", object.yq_id);
		if (jsonobj.has("combined_topics")) {
			object.combinedTo = new WeiBo();
			object.combinedTo = getWeiboFromJson(object.combinedTo,jsonobj.optString("combined_topics"));
		}
		object.fanchang_type = jsonobj.optInt("fanchang_type", object.fanchang_type);
		object.isdeleted = jsonobj.optBoolean("isdeleted", object.isdeleted);
		object.signature = jsonobj.optString("signature", object.signature);
		object.fans_count = jsonobj.optString("fans_count", object.fans_count);
		if (jsonobj.has("song")) {
			object.song = new Song();
			// The object returned by fromJson replaces the new Song, so that returned object is
			// the one kept.
			object.song = (Song) object.song.fromJson(new JSONObject(jsonobj.optString("song")));
		}
		if (jsonobj.has("fanchangSong")) {
			object.fanchangSong = new Song();
			object.fanchangSong = (Song) object.fanchangSong.fromJson(new JSONObject(jsonobj.optString("fanchangSong")));
		}
		// atUsers is always replaced with a fresh map, so it is empty when at_users is absent.
		// putWeiboToJson writes at_users as a nested object, so a stored round trip keeps these entries.
		object.atUsers = new HashMap<String, String>();
		JSONObject at = jsonobj.optJSONObject("at_users");
		if (at != null) {
			Iterator<String> it = at.keys();
			while (it.hasNext()) {
				String key = it.next();
				object.atUsers.put(key, at.optString(key));
			}
		}
		return object;
	}
}
