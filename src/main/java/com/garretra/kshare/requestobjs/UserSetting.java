/*
 * Fetches settings and toggles three of them. Each public method passes one APIKey to doAPI,
 * parseIn adds the session token to the first request URL's post parameters, and parseOut fills
 * the public boolean and int fields from the response's result object.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSetting extends RequestObj implements RequestObjParse {
	// 是否推送
	public boolean receive_subscription;

	public int lowkey;
	
	/**
	 * 是否隐藏 贵族信息
	 */
	public int peerageLowkey;
	public int roomVipLowkey;

	// 我的贵族等级
	public int peerage;

	// vip level
	public int vip;

	public void getSetting() {
		doAPI(APIKey.APIKey_User_Setting_Get);
	}

	/**
	 * isHide true selects the _Disable key and false selects the _Enable key; the two switches
	 * below use the same mapping.
	 */
	public void hideFortuneSwitch(boolean isHide) {
		if (isHide) {
			doAPI(APIKey.APIKey_User_Setting_HideFortune_Disable);
		} else {
			doAPI(APIKey.APIKey_User_Setting_HideFortune_Enable);
		}
	}
	
	public void hidePeerageSwitch(boolean isHide) {
		if (isHide) {
			doAPI(APIKey.APIKey_User_Setting_HidePeerage_Disable);
		} else {
			doAPI(APIKey.APIKey_User_Setting_HidePeerage_Enable);
		}
	}
	
	public void hideFaceframeSwitch(boolean isHide) {
		if (isHide) {
			doAPI(APIKey.APIKey_User_Setting_HideRoomVipFaceframe_Disable);
		} else {
			doAPI(APIKey.APIKey_User_Setting_HideRoomVipFaceframe_Enable);
		}
	}

	@Override
	public void parseIn(APIKey key, List<KURL> kurl, Object ob) {
		// kurl must hold at least one entry, because get(0) on an empty list throws.
		kurl.get(0).postParameter.putAll(Session.getDefaultAPI().getToken());
	}

	@Override
	public void parseOut(APIKey key, Object ob) {
		ULog.out("UserSetting:" + ob);
		try {// result
			JSONObject obj;
			// The response may arrive as text or as a parsed JSONObject; any other type fails the
			// cast with ClassCastException, which the JSONException handler does not catch.
			if (ob instanceof String) {
				obj = new JSONObject((String) ob);
			} else {
				obj = (JSONObject) ob;
			}

			// When parseError reports an error, every field keeps its previous value.
			if (parseError(obj))
				return;

			if (obj != null) {
				JSONObject result = obj.optJSONObject("result");

				if (result != null) {
					// optBoolean and optInt return false and 0 for a missing key, so a result
					// without, for example, vip sets vip to 0 instead of keeping the old value.
					receive_subscription = result
							.optBoolean("receive_subscription");

					lowkey = result.optInt("lowkey");
					peerageLowkey = result.optInt("peerage_lowkey");
					roomVipLowkey = result.optInt("roomvip_lowkey");
					peerage = result.optInt("peerage");
					vip = result.optInt("vip");
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
		ULog.out("UserSetting.parse:" + this);
	}

	@Override
	public String toString() {
		return "UserSetting{" + "receive_subscription="
				+ receive_subscription + ", lowkey=" + lowkey
				+ ", peerageLowkey=" + peerageLowkey + ", peerage="
				+ peerage + ", vip=" + vip + '}';
	}
}
