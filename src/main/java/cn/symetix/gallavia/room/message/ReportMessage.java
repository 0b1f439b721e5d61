package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Room;

/**
 * Reports to the server that this client went on ("on") or off ("off") a mic: the media, the
 * mic, the reason and how long it was on, in seconds.
 */
public class ReportMessage extends LiveMessage {
	public String action = "";
	public String media = "";
	public String mid = "";
	public String reason = "";
	public float dur = 0;

	public ReportMessage(Room room) {
		super(room);
		mKey = MessageKey.Message_Report;
	}

	@Override
	public SocketMessage getSocketMessage() {
		SocketMessage message = super.getSocketMessage();
		// The action is sent even when empty. The other text fields are sent only when set.
		message.pushCommend("action", action);
		if (!TextUtils.isEmpty(media)) {
			message.pushCommend("media", media);
		}
		if (!TextUtils.isEmpty(mid)) {
			message.pushCommend("mid", mid);
		}
		if (!TextUtils.isEmpty(reason)) {
			message.pushCommend("reason", reason);
		}
		// The duration goes out as text: 12.5f gives "12.5" and 0 gives "0.0".
		message.pushCommend("dur", String.valueOf(dur));
		return message;
	}
}
