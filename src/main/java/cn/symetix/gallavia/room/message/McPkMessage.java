package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Room message of a PK between two connected rooms: the invite and its answer, cancelling, the
 * running scores, the props (boosts) and the end.
 */
public class McPkMessage extends LiveMessage {

	/**
	 * Each type picks one distinct MessageKey in the constructor.
	 */
	public enum PkMsgType {
		Invite, Confirm, Cancel, Score, Finish, Status
	}

	/**
	 * A prop (boost) used in a PK by one room, as carried in "prop": its name ("baoji",
	 * "jiashi", "daoju"...), its state ("stop" when it ends), the gift multiplier and how long it
	 * lasts in milliseconds.
	 */
	public static class Prop {
		public String rid = "";
		public String uid = "";
		public String name = "";
		public String state = "";
		/**
		 * Defaults to 1, a multiplier that leaves gift values unchanged when "bonus" is absent.
		 */
		public double bonus = 1;
		public int duration = 0;

		public static Prop parseOut(JSONObject json) {
			if (json == null)
				return null;
			Prop prop = new Prop();
			prop.rid = json.optString("rid", "");
			prop.uid = json.optString("uid", "");
			prop.name = json.optString("name", "");
			prop.state = json.optString("state", "");
			prop.bonus = json.optDouble("bonus", 1);
			prop.duration = json.optInt("duration", 0);
			return prop;
		}

		@Override
		public String toString() {
			return "Prop{rid='" + rid + "', name='" + name + "', state='" + state + "', bonus=" + bonus
					+ ", duration=" + duration + "}";
		}
	}

	/**
	 * The state of a running PK: each side's score and the seconds left.
	 */
	public static class PK {

		/**
		 * One side's score, with the users who gave it most ("top").
		 */
		public static class Score {
			public String uid = "";
			public String rid = "";
			public int score = 0;
			public List<User> top = null;

			public static Score parseOut(JSONObject json) {
				if (json == null)
					return null;
				Score s = new Score();
				s.uid = json.optString("uid", "");
				s.rid = json.optString("rid", "");
				s.score = json.optInt("score", 0);
				JSONArray array = json.optJSONArray("top");
				// top is a list after every parse, empty when "top" is missing. Entries that are
				// not objects are skipped, not kept as null.
				s.top = new ArrayList<User>();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject u = array.optJSONObject(i);
						if (u != null) {
							User user = new User();
							user.parseUser(u);
							s.top.add(user);
						}
					}
				}
				return s;
			}

			@Override
			public String toString() {
				return "Score{uid='" + uid + "', score=" + score + "}";
			}
		}

		public Score fromScore = null;
		public Score toScore = null;
		public Prop fromProp = null;
		public Prop toProp = null;
		/** Seconds left in the PK. */
		public int countdown = 0;

		/**
		 * Gives null for a null object, so a message without "pk" carries none.
		 */
		public static PK parseOut(JSONObject json) {
			if (json == null)
				return null;
			PK pk = new PK();
			pk.fromScore = Score.parseOut(json.optJSONObject("from"));
			pk.toScore = Score.parseOut(json.optJSONObject("to"));
			pk.fromProp = Prop.parseOut(json.optJSONObject("fromprop"));
			pk.toProp = Prop.parseOut(json.optJSONObject("toprop"));
			pk.countdown = json.optInt("countdown", 0);
			return pk;
		}

		/** The score of the side whose user is uid, or null. */
		public Score getScoreByUid(String uid) {
			if (TextUtils.isEmpty(uid))
				return null;
			// Uids match ignoring case, and the "from" side is checked first.
			if (fromScore != null && uid.equalsIgnoreCase(fromScore.uid))
				return fromScore;
			if (toScore != null && uid.equalsIgnoreCase(toScore.uid))
				return toScore;
			return null;
		}

		/** The prop of the side whose user is uid, or null. */
		public Prop getPKPropByUid(String uid) {
			if (TextUtils.isEmpty(uid))
				return null;
			// A prop with no uid of its own is still found through the uid of its side's score.
			if (fromProp != null && (uid.equalsIgnoreCase(fromProp.uid)
					|| (fromScore != null && uid.equalsIgnoreCase(fromScore.uid))))
				return fromProp;
			if (toProp != null && (uid.equalsIgnoreCase(toProp.uid)
					|| (toScore != null && uid.equalsIgnoreCase(toScore.uid))))
				return toProp;
			return null;
		}
	}

	public PkMsgType mType;
	/** The user of the other room the PK is asked of or answered to. */
	public User inviteOtherUser = null;
	/**
	 * NoSurport means no "ack" parameter is sent.
	 */
	public ACKType mAckType = ACKType.NoSurport;
	/** Why the PK was cancelled; sent as "action" and read back from it. */
	public MicMessage.CannelMicAction mPkDissConnAction = MicMessage.CannelMicAction.No;
	/** The rooms' users who asked for (from) and were asked for (to) the PK. */
	public User from = null;
	public User to = null;
	public PK pk = null;
	public Prop prop = null;
	/** Length of the PK in seconds. */
	public int duration = 0;

	public McPkMessage(PkMsgType type, Room room) {
		super(room);
		mType = type;
		switch (type) {
		case Invite: mKey = MessageKey.Message_MultiPkInvite; break;
		case Confirm: mKey = MessageKey.Message_MultiPkConfirm; break;
		case Cancel: mKey = MessageKey.Message_MultiPkCancel; break;
		case Score: mKey = MessageKey.Message_MultiPkScore; break;
		case Finish: mKey = MessageKey.Message_MultiPkFinish; break;
		case Status: mKey = MessageKey.Message_MultiPkStatus; break;
		default: break;
		}
	}

	@Override
	public SocketMessage getSocketMessage() {
		SocketMessage message = super.getSocketMessage();
		// touid is sent even when the uid is empty. torid is sent only when the room id is known.
		if (inviteOtherUser != null) {
			message.pushCommend("touid", inviteOtherUser.mUid);
			if (!TextUtils.isEmpty(inviteOtherUser.mRid)) {
				message.pushCommend("torid", inviteOtherUser.mRid);
			}
		}
		if (mAckType != null && mAckType != ACKType.NoSurport) {
			message.pushCommend("ack", mAckType.getKey());
		}
		// No carries an empty key, so it is never sent.
		if (mPkDissConnAction != null && mPkDissConnAction != MicMessage.CannelMicAction.No) {
			message.pushCommend("action", mPkDissConnAction.getKey());
		}
		return message;
	}

	@Override
	public void parseOut(JSONObject json) {
		super.parseOut(json);
		if (json == null)
			return;
		// A User is created whenever the key is present, even if its value is not an object. An
		// absent key keeps the earlier user.
		if (json.has("from")) {
			from = new User();
			from.parseUser(json.optJSONObject("from"));
		}
		if (json.has("to")) {
			to = new User();
			to.parseUser(json.optJSONObject("to"));
		}
		mAckType = ACKType.getType(json.optString("ack", ""));
		// Reset on every parse: an absent or unknown action gives No.
		mPkDissConnAction = MicMessage.CannelMicAction.getType(json.optString("action", ""));
		// pk and prop become null when absent, dropping values from an earlier parse.
		pk = PK.parseOut(json.optJSONObject("pk"));
		prop = Prop.parseOut(json.optJSONObject("prop"));
		// Keeps the earlier duration when "duration" is absent.
		duration = json.optInt("duration", duration);
	}
}
