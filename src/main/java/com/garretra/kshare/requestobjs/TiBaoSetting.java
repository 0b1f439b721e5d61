/*
 * Request object that sets or fetches a room's maximum gift value, both through doAPI with their
 * own API keys, and reads the number back from the reply.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;

import org.json.JSONObject;

public class TiBaoSetting extends RequestObj implements Serializable {
	public String rid;
	public int maxgift; 
	
	public void setMaxGift() {
		doAPI(APIKey.APIKey_Set_MaxGift);
	}
	
	public void getMaxGift() {
		doAPI(APIKey.APIKey_Get_MaxGift);
	}
	
	/**
	 * maxgift changes only when the reply contains the "maxgift" key; optInt yields 0 if that
	 * value is not a number.
	 */
	public void parseOut(JSONObject result) {
		if (result != null) {
			if (result.has("maxgift")) 
				maxgift = result.optInt("maxgift");
		}
	}
}
