/*
 * Holds live-room settings and requests them through the inherited doAPI call with one of three
 * keys. parseParam fills the host-mic flag, the free-gift frequency, the PK detail and the
 * gift-animation fields from a room-parameter JSON object, keeping the current values for most
 * keys that are absent.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.utils.ULog;

import org.json.JSONObject;

public class LiveConfig extends RequestObj {
	public String mRid = "";
	public String addr = "";
	public int port = 0;

	public String livesig = "";

	public String giftMode = "0";
	public int send_flower_fre_time = 0;
	public int gift_value_limit = 100;
	public double send_gift_freq = 1.5;
	public int giftPlayTime = 2000;
	public long giftPlayMinMoney = 2000;
	public boolean isEnableHostMic = false;
	public GuangChang.Item pkBaojiDetail = null;

	public LiveConfig() {
	}

	public LiveConfig(String rid) {
		mRid = rid;
	}

	public void getLiveConfig() {
		doAPI(APIKey.APIKey_LiveServer);
	}

	public void getLiveHallConfig() {
		doAPI(APIKey.APIKey_LiveServerHall);
	}

	public void getRoomparam() {
		doAPI(APIKey.APIKey_RoomParam);
	}

	public void parseParam(JSONObject jsonValue) {
		if (jsonValue == null) {
			return;
		}

		ULog.d("LiveRoomActivity", "jsonValue = " + jsonValue.toString());
		// Only a value of exactly 1 turns the mic on. A missing key counts as 0 and turns it off,
		// even if it was on before.
		isEnableHostMic = jsonValue.optInt("host_mic_enabled", 0) == 1;
		send_flower_fre_time = jsonValue.optInt("freegift_freq", send_flower_fre_time);

		// When the key is present, a new item always replaces any earlier detail.
		if (jsonValue.has("pk_bj_detail")) {
			pkBaojiDetail = new GuangChang.Item();
			pkBaojiDetail.parseOut(jsonValue.optJSONObject("pk_bj_detail"));
		}

		JSONObject gift = jsonValue.optJSONObject("gift");
		ULog.d("LiveRoomActivity", "this.send_flower_fre_time = " + send_flower_fre_time);
		// Without a gift object, the mode, play time and minimum money keep their current values.
		if (gift != null) {
			giftMode = gift.optString("mode", giftMode);
			// The server sends seconds and the field stores milliseconds. Example: a time of 3
			// becomes 3000. A missing key keeps the current value.
			giftPlayTime = gift.has("time") ? gift.optInt("time", 0) * 1000 : giftPlayTime;
			giftPlayMinMoney = gift.optLong("minmoney", giftPlayMinMoney);
		}
	}
}
