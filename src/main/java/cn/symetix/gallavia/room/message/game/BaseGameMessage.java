/*
 * Wraps a game message key and a per-instance map of string parameters, turning outgoing requests
 * into a SocketMessage and filling incoming ones from JSON. createByKey picks the concrete
 * subclass for a key, and subclass builder methods call clearParam and then putParam.
 * getSocketMessage writes the key's string under "cmd" and merges in every stored parameter. On
 * the way in, parseKey reads the "type" field, and parseOut lets Gson build a fresh object of the
 * runtime class and copies its fields onto this one.
 */
package cn.symetix.gallavia.room.message.game;

import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.GameMessageKey;
import cn.symetix.gallavia.room.message.SocketMessage;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseGameMessage extends BaseMessage<GameMessageKey> {
	public GameMessageKey mKey;

	public BaseGameMessage(GameMessageKey key) {
		mKey = key;
	}

	@Override
	public BaseMessage createByKey(GameMessageKey key) {
		BaseGameMessage message = null;
		switch (key) {
		case Message_Game_Login:
		case Message_Card_Start:
		case Message_Card_Stop:
		case Message_Card_Reset:
		case Message_Card_Deal:
		case Message_Card_Play:
		case Message_Card_Show:
		case Message_Card_Pass:
			message = new CardGameMessage(key);
			break;
		case Message_Card_Translate_Msg:
			message = new CardTransMessage();
			break;
		default:
			break;
		}
		return message;
	}

	@Override
	public GameMessageKey getKey() {
		return mKey;
	}

	private void onParseIn(SocketMessage.MessageCommend commend) {
		if (paramMap.size() > 0) {
			commend.parameter.putAll(paramMap);
		}
	}

	/**
	 * Holds outgoing parameters between a builder call and getSocketMessage; because it lives on
	 * the instance, each builder clears it before writing its own values.
	 */
	private Map<String, String> paramMap = new HashMap<String, String>();

	void clearParam() {
		paramMap.clear();
	}

	void putParam(String key, String val) {
		paramMap.put(key, val);
	}

	@Override
	public SocketMessage getSocketMessage() {
		SocketMessage message = new SocketMessage();
		message.pushCommend("cmd", mKey.getKey());
		onParseIn(message.mCommend);
		return message;
	}

	@Override
	public GameMessageKey parseKey(JSONObject jsonObj) {
		return GameMessageKey.parse(jsonObj.optString("type", ""));
	}

	@Override
	public void parseOut(JSONObject jsonObj) {
		String jsonString = jsonObj.toString();
		Gson gson = new Gson();
		// Gson cannot fill an existing object, so it builds a separate instance of the same
		// runtime subclass whose values are then copied here.
		BaseGameMessage message = gson.fromJson(jsonString, this.getClass());
		copyValue(message, this);
	}

	public static void copyValue(Object src, Object dst) {
		// Copies nothing unless both objects exist and have exactly the same class.
		if (src == null || dst == null || src.getClass() != dst.getClass()) {
			return;
		}
		// getDeclaredFields returns only fields declared on the runtime class itself, so for a
		// subclass the fields declared in this class, such as mKey and paramMap, are not copied.
		Field[] fields = dst.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field f : fields) {
				f.setAccessible(true);
				try {
					f.set(dst, f.get(src));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
