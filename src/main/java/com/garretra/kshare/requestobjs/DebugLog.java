/*
 * Reports a message to the server as a debug-log request. report sends the key, parseIn builds the
 * POST body, and parseOut only checks the reply for errors.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugLog extends RequestObj implements RequestObjParse {

	public String message;

	public void report() {
		doAPI(APIKey.APIKey_Debug_Log);
	}

	@Override
	public void parseIn(APIKey key, List<KURL> urls, Object obj) {
		// Only the first URL is filled. The session token goes in first, then cmd is fixed to
		// "exception" and message is sent as is.
		KURL keyurl = urls.get(0);

		keyurl.postParameter.putAll(Session.getDefaultAPI().getToken());
		keyurl.postParameter.put("cmd", "exception");
		keyurl.postParameter.put("message", message);
	}

	@Override
	public void parseOut(APIKey key, Object obj) {
		// A string reply is parsed to JSON first; malformed text is caught and printed.
		try {
			if (obj instanceof String) {
				obj = new JSONObject((String) obj);
			}

			if (parseError((JSONObject) obj)) {
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
