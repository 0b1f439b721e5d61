/*
 * Maps an action string to a constant by comparing it with each key, ignoring case. A null, empty
 * or unknown string yields MessageCenter_Null, so callers never get null back.
 */
package cn.symetix.gallavia.messagecenter;

import android.text.TextUtils;

public enum MessageCenterAction {
	
	MessageCenter_Null("__null__"),
	MessageCenter_Private("private_message");
	
	private final String mKey;
	
	MessageCenterAction(String key) {
		this.mKey = key;
	}
	
	public String getValue() {
		return mKey;
	}
	
	public static MessageCenterAction createCenterAction(String action) {
		if (!TextUtils.isEmpty(action)) {
			for (MessageCenterAction value : MessageCenterAction.values()) {
				if (value.mKey.equalsIgnoreCase(action))
					return  value;
			}
		}
		return MessageCenter_Null;
	}
}
