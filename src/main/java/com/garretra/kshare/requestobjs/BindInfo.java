/*
 * Fetches which login methods are bound to the current user. parseIn adds the session token to the
 * request, and parseOut turns the reply into flags and a phone number. The flags only ever turn
 * true, so reusing an instance keeps earlier true values.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindInfo extends RequestObj implements RequestObjParse {
	public boolean hasBindPhone = false;
	public boolean hasBindWeChat = false;
	public boolean hasBindQQ = false;
	public boolean hasBindSina = false;
	public String phone = "";

	public void getBindInfo() {
		this.doAPI(APIKey.APIKey_Bind_Info);
	}

	@Override
	public void parseIn(APIKey key, List<KURL> kurls, Object obj) {
		// Only the first KURL is changed, so the list must not be empty; anonymous users send no
		// "sig".
		KURL kurl = kurls.get(0);
		if (!Session.getCurrentAccount().isAnonymous()) {
			String sig = Session.getCurrentAccount().mToken;
			kurl.getParameter.put("sig", sig);
		}
	}

	@Override
	public void parseOut(APIKey key, Object obj) {
		try {
			JSONObject jobj;
			// The reply may arrive as a String or as a JSONObject; any other type fails the cast.
			if (obj instanceof String) {
				jobj = new JSONObject((String) obj);
			} else {
				jobj = (JSONObject) obj;
			}
			if (parseError(jobj)) {
				return;
			}
			if (jobj.has("result")) {
				JSONObject resultJobj = jobj.optJSONObject("result");
				if (resultJobj != null) {
					// Each flag is set when its key is present at all; the "phone" value is itself
					// JSON text that is parsed again for its own "phone" field, defaulting to "".
					if (resultJobj.has("phone")) {
						this.hasBindPhone = true;
						JSONObject json = new JSONObject(resultJobj.optString("phone"));
						this.phone = json.optString("phone", "");
					}
					if (resultJobj.has("weixin")) {
						this.hasBindWeChat = true;
					}

					if (resultJobj.has("qq_login")) {
						this.hasBindQQ = true;
					}

					if (resultJobj.has("sina")) {
						this.hasBindSina = true;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
