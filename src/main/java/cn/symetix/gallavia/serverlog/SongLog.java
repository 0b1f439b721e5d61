/*
 * Sends server log entries for song events; each helper builds a JSON object with the action name
 * and bzid and passes its text to ServerLog.info.
 */
package cn.symetix.gallavia.serverlog;

import com.google.gson.JsonObject;
import com.garretra.kshare.requestobjs.ServerLog;

/**
 * 上传歌曲的日志
 */
public class SongLog {
	
	public enum ACTION {
		RECORD_START,
		SAVE,
		UPLOAD
	}
	
	public static void on_record_start(String bzid) {
		ServerLog.info(getJsonContent(ACTION.RECORD_START, bzid));
	}
	
	public static void on_song_save(String bzid) {
		ServerLog.info(getJsonContent(ACTION.SAVE, bzid));
	}
	
	public static void on_song_upload(String bzid) {
		ServerLog.info(getJsonContent(ACTION.UPLOAD, bzid));
	}
	
	private static String getJsonContent(ACTION act, String bzid) {
		JsonObject obj = new JsonObject();
		// The action is stored by enum constant name, for example "UPLOAD".
		obj.addProperty("action", act.name());
		obj.addProperty("bzid", bzid);
		return obj.toString();
	}
}
