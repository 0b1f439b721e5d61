/*
 * Represents a translated room message whose payload holds a second JSON document encoded as a
 * string. Gson fills the private data field from "data", and getText parses translatedata again to
 * pull out its "text" member.
 */
package cn.symetix.gallavia.room.message.game;

import android.text.TextUtils;

import cn.symetix.gallavia.room.message.GameMessageKey;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTransMessage extends BaseGameMessage {
	public CardTransMessage() {
		super(GameMessageKey.Message_Card_Translate_Msg);
	}

	private Data data;

	public class Data {
		String translatedata;

		/**
		 * Returns the "text" member, or an empty string from optString if it is absent; a
		 * malformed string is logged and gives null.
		 */
		private String getText() {
			try {
				System.out.println("translatedata:" + translatedata);
				JSONObject object = new JSONObject(translatedata);
				return object.optString("text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public String toString() {
			return "Data{" + "translatedata=" + translatedata + '}';
		}
	}

	@Override
	public String toString() {
		return "CardTransMessage{" + "data=" + data + '}';
	}

	/**
	 * Skips the inner parse when data is missing or translatedata is null or empty.
	 */
	public String getText() {
		if (data != null && !TextUtils.isEmpty(data.translatedata)) {
			return data.getText();
		}
		return null;
	}

	/**
	 * Parses a sample message from the console and prints the resulting object and its extracted
	 * text.
	 */
	public static void main(String[] args) {
		String json = "{\"type\":\"tranroommsg\",\"flag\":\"broadcast\",\"data\":{\"op\":\"translate\",\"dest\":\"room\",\"translatedata\":\"{\\\"cmd\\\":\\\"server\\\",\\\"type\\\":\\\"system\\\",\\\"msgtype\\\":\\\"\\\\u7cfb\\\\u7edf\\\\u6d88\\\\u606f\\\\uff1a\\\",\\\"rid\\\":5176481,\\\"panel\\\":\\\"talkto\\\",\\\"text\\\":\\\"1\u53f7\u9ea6\uff1a\u72fc\u4eba\\n2\u53f7\u9ea6\uff1a\u72fc\u4eba\\n3\u53f7\u9ea6\uff1a\u730e\u4eba\\n4\u53f7\u9ea6\uff1a\u5e73\u6c11\\n5\u53f7\u9ea6\uff1a\u9884\u8a00\u5bb6\\n6\u53f7\u9ea6\uff1a\u5e73\u6c11\\n\\\"}\"}}";
		Gson gson = new Gson();
		CardTransMessage message = gson.fromJson(json, CardTransMessage.class);
		System.out.println(message);
		System.out.println(message.getText());
	}
}
