package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import cn.symetix.gallavia.message.model.Message;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

import java.util.Date;

/**
 * A work or a room shared in a private conversation, sent and received through the socket with
 * cmd "share". "msg" holds what is shared ({"shareType":"shareTopic","tid":...} or
 * {"shareType":"shareRoom","rid":...}), "summary" the card shown for it (preview, title, image,
 * content or user and mic counts), "type" the share code (3 a work, 5 an invite work, 7 a room)
 * and "cdata" the local ids of the stored messages, which the ack sends back.
 */
public class ShareMessage extends LiveMessage {
	public User mFrom = null;
	public User mTo = null;
	/** "shareTopic" or "shareRoom". */
	public String shareType = "";
	/** The shared work's tid or room's rid. */
	public String shareId = "";
	public String msgJson = "";
	public String summaryJson = "";
	public String shareCode = "";
	public String mToUid = "";
	public String mMessageId = "";
	public long mTs = 0;

	public ShareMessage(Room room) {
		super(room);
		mKey = MessageKey.Message_Share;
	}

	/**
	 * Builds the share to send to toUid; ids are the local ids of the stored messages, joined by
	 * commas.
	 */
	public static ShareMessage createShareMessage(String msgJson, String summaryJson, String toUid, String type, String ids) {
		// Built without a room, to be sent from a private conversation.
		ShareMessage message = new ShareMessage(null);
		message.msgJson = msgJson;
		message.summaryJson = summaryJson;
		message.mToUid = toUid;
		message.shareCode = type;
		message.mMessageId = ids;
		// Fills shareType and shareId from msgJson, so convertToMessage also works on an outgoing
		// share.
		message.parseShare(msgJson);
		return message;
	}

	@Override
	public SocketMessage getSocketMessage() {
		SocketMessage message = super.getSocketMessage();
		message.pushCommend("touid", mToUid);
		message.pushCommend("type", shareCode);
		message.pushCommend("msg", msgJson);
		message.pushCommend("summary", summaryJson);
		// "cdata" is sent only when there are local ids to get back in the ack.
		if (!TextUtils.isEmpty(mMessageId)) {
			message.pushCommend("cdata", mMessageId);
		}
		return message;
	}

	@Override
	public void parseOut(JSONObject out) {
		super.parseOut(out);
		if (out == null)
			return;
		mToUid = out.optString("touid", "");
		if (out.has("from")) {
			mFrom = new User();
			mFrom.parseUser(out.optJSONObject("from"));
		}
		if (out.has("to")) {
			mTo = new User();
			mTo.parseUser(out.optJSONObject("to"));
		}
		shareCode = out.optString("type", "");
		msgJson = out.optString("msg", "");
		summaryJson = out.optString("summary", "");
		// Must run after msgJson is read, since it parses that string.
		parseShare(msgJson);
		mMessageId = out.optString("cdata", "");
		// "ts" is in seconds.
		mTs = out.optLong("ts", 0) * 1000;
	}

	private void parseShare(String json) {
		// An empty or unparseable msg leaves shareType and shareId unchanged, which is "" on a new
		// message.
		if (TextUtils.isEmpty(json))
			return;
		try {
			JSONObject obj = new JSONObject(json);
			shareType = obj.optString("shareType", "");
			// Any share type other than "shareRoom" reads "tid".
			shareId = "shareRoom".equals(shareType) ? obj.optString("rid", "") : obj.optString("tid", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The share as a stored conversation message: its type is the share type, its text the
	 * summary card with the shared id as "url", its summary the card's preview line.
	 */
	public Message convertToMessage() {
		Message message = new Message();
		if (mFrom != null) {
			message.setFromId(mFrom.mUid);
		}
		// Prefers the uid of the parsed "to" user and falls back to "touid".
		if (mTo != null) {
			message.setToId(mTo.mUid);
		} else {
			message.setToId(mToUid);
		}
		message.setType(shareType);
		String jsonText = summaryJson;
		String summary = "";
		try {
			// An empty summary gives a card holding only "url". If the summary cannot be parsed,
			// the raw summaryJson is stored with an empty summary line.
			JSONObject summaryObj = TextUtils.isEmpty(summaryJson) ? new JSONObject() : new JSONObject(summaryJson);
			summaryObj.put("url", shareId);
			jsonText = summaryObj.toString();
			summary = summaryObj.optString("preview", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		message.setJsonText(jsonText);
		message.setSummary(summary);
		// A missing "ts" stays 0 and takes the current time. A "ts" of 12 is stored as 12000 ms.
		message.setCreatedAt(mTs == 0 ? new Date().getTime() : mTs);
		return message;
	}
}
