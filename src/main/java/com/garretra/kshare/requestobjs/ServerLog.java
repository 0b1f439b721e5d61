package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A line of the client's log sent to the server (common_client_log) with its level. Subclasses
 * put their own parameters in fliterParams.
 */
public class ServerLog extends RequestObj implements RequestObjParse {

	public enum LOG_LEVEL {
		DEBUG, INFO, ERROR
	}

	public String content;

	private LOG_LEVEL level = LOG_LEVEL.INFO;

	public ServerLog() {
	}

	public ServerLog(String content) {
		this.content = content;
	}

	/**
	 * Each static helper makes a new log and sends one request for it.
	 */
	public static void debug(String content) {
		new ServerLog(content).log(LOG_LEVEL.DEBUG);
	}

	public static void info(String content) {
		new ServerLog(content).log(LOG_LEVEL.INFO);
	}

	public static void error(String content) {
		new ServerLog(content).log(LOG_LEVEL.ERROR);
	}

	/**
	 * Sends the log at the given level.
	 */
	public void log(LOG_LEVEL level) {
		// A null level is sent as INFO.
		this.level = level == null ? LOG_LEVEL.INFO : level;
		doAPI(APIKey.APIKey_Common_Client_Log);
	}

	@Override
	public void parseIn(APIKey key, List<KURL> urls, Object obj) {
		KURL keyurl = urls.get(0);
		keyurl.postParameter.putAll(Session.getDefaultAPI().getToken());
		// The level goes out as its lower-case name, e.g. "error".
		keyurl.postParameter.put("level", level.name().toLowerCase());
		// Without content, the content parameter is left out.
		if (content != null) {
			keyurl.postParameter.put("content", content);
		}
		// Runs after token, level and content are set, so a subclass sees them when adding its own
		// parameters.
		fliterParams(key, keyurl, obj);
	}

	/**
	 * Lets a subclass set its own parameters (such as content) on the request.
	 */
	public void fliterParams(APIKey type, KURL kURL, Object inObj) {
	}

	@Override
	public void parseOut(APIKey key, Object obj) {
		try {
			if (obj instanceof String) {
				obj = new JSONObject((String) obj);
			}
			if (obj instanceof JSONObject) {
				// Only the error check runs; its result is not used, and nothing else is read.
				parseError((JSONObject) obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
