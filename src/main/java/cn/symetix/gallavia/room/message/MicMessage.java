package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

/**
 * Room message about the mics: asking for, taking, changing and leaving a mic, the host mic, the
 * mics connected between two rooms, muting a mic, and the song queue of the RTC rooms. The
 * MicType selects the MessageKey, what is sent, and what is read back.
 */
public class MicMessage extends LiveMessage {

	/**
	 * Every type has its own MessageKey except the two Control types, which share
	 * Message_Control_Mic.
	 */
	public enum MicType {
		GetMicList, ReqMic, CancelMic, OpenMic, CloseMic, ChangeMic, AdjustMic, ChangeBanzou,
		ConfirmMic, Silent, SwitchMedia,
		ChangeHostMic, OpenHostMic, CloseHostMic, SetHostMic, CancelHostMic,
		Control_Begin_HostMic, Control_End_HostMic,
		MultiReqMic, MultiCancelMic, MultiChangeMic, MultiConfirmMic, MultiOpenMic, MultiCloseMic,
		MultiDelMic, MultiInviteMic,
		MultiInviteRoom, MultiConfirmRoom, MultiCancelRoom, MultiDissconnectRoom,
		XReqMic, XChangeMic, XInviteMic, XConfirmMic,
		XChooseSong, XCancelSong, XAdjustSong, OpenSong, SongBegin, SingReady, SongEnd
	}

	/**
	 * Why a mic is left or cancelled, sent as the "action" parameter; an incoming "action" tells
	 * why a connection between rooms ended. No sends nothing.
	 */
	public enum CannelMicAction {
		/**
		 * Never sent, because getSocketMessage skips No. Never matched either, because getType
		 * skips empty input.
		 */
		No(""),
		/** The user leaves the mic queue. */
		OnList("onlist"),
		/** The user leaves the mic while on it. */
		OnLine("online"),
		/** An admin takes the user off the mic queue. */
		OnListByAdmin("onlist_admin"),
		/** An admin takes the user off the mic. */
		OnLineByAdmin("online_admin"),
		NetError("neterror"),
		AGORA_ERROR("agoraerror"),
		OVERTIME("overtime"),
		TIME_END("timeend");

		private final String mKey;

		CannelMicAction(String key) {
			mKey = key;
		}

		public String getKey() {
			return mKey;
		}

		/**
		 * Matching ignores case; an empty or unknown key gives No.
		 */
		public static CannelMicAction getType(String key) {
			if (!TextUtils.isEmpty(key)) {
				for (CannelMicAction action : CannelMicAction.values()) {
					if (key.equalsIgnoreCase(action.getKey())) {
						return action;
					}
				}
			}
			return No;
		}
	}

	/**
	 * Why the server moved someone onto or off a mic, read from "reason". NONE stands for an
	 * absent or unknown reason.
	 */
	public enum SwitchMicReason {
		NONE(""),
		NO_USER_ON_MIC("no_user_on_mic"),
		USER_CANCEL_MIC("user_cancel_mic"),
		USER_CANCEL_MIC_QUEUE("user_cancel_mic_queue"),
		USER_CANCEL_WEAK_NET("user_cancel_weak_net"),
		SERVER_CANCEL_NO_HB("server_cancel_no_hb"),
		SERVER_CANCEL_HB_DIE("server_cancel_hb_die"),
		SERVER_CANCEL_USERLEAVE("server_cancel_userleave"),
		SERVER_TIME_END("server_time_end"),
		ADMIN_CANEL_MIC("admin_cancel_mic"),
		ADMIN_CANCEL_MIC_QUEUE("admin_cancel_mic_queue"),
		ADMIN_INVITE_MIC("admin_invite_mic"),
		ADMIN_SWITCH_HOSTMIC("admin_switch_hostmic"),
		USER_CANCEL_HOSTMIC("user_cancel_hostmic"),
		USER_REMOVE_HOSTMIC("user_remove_hostmic"),
		OWNER_CANCEL_HOSTMIC("owner_cancel_hostmic"),
		ROOM_MODE_CHANGE("room_mode_change");

		private final String mKey;

		SwitchMicReason(String key) {
			mKey = key;
		}

		public String getKey() {
			return mKey;
		}

		/**
		 * Matching ignores case. Null, empty or unknown reasons give NONE, never null.
		 */
		public static SwitchMicReason getType(String key) {
			if (!TextUtils.isEmpty(key)) {
				for (SwitchMicReason reason : SwitchMicReason.values()) {
					if (key.equalsIgnoreCase(reason.getKey())) {
						return reason;
					}
				}
			}
			return NONE;
		}
	}

	/**
	 * Fixed at construction. It chooses mKey and which extra parameters getSocketMessage adds.
	 */
	public MicType mType;
	/** The mic; sent and read as "mid". */
	public String mMicId = "";
	/** "audio" or "video" ("V" is read as "video"). */
	public String mMedia = "";
	/**
	 * Sent as "action". parseOut never sets it, because an incoming "action" goes to
	 * mRoomDissConnAction.
	 */
	public CannelMicAction mAction = CannelMicAction.No;
	/** Why a connection between rooms ended. */
	public CannelMicAction mRoomDissConnAction = CannelMicAction.No;
	public SwitchMicReason mReason = SwitchMicReason.NONE;
	public ACKType mAckType = ACKType.NoSurport;

	/** The song asked for: accompaniment id ("-1" for a local one), song id, name, singer, length. */
	public String mBzid = "";
	public String mSongId = "";
	public String mSongName = "";
	public String mSongArtist = "";
	/**
	 * Kept as text and sent only when a bzid or song id is set. It is "0" when never given.
	 */
	public String mSongDuration = "0";
	public Banzou mBanzou = null;

	/** Who goes up onto and who comes down from the mic. */
	public User mUpUser = null;
	public User mDownUser = null;
	/** The two sides of a connection between rooms. */
	public User from = null;
	public User to = null;
	/** Who ended a connection between rooms. */
	public String opuid = "";
	/** The user of the other room a connection is asked for, accepted or ended with. */
	public User inviteOtherUser = null;

	public Rtmp mRtmp = null;
	/** Text to show in the room; "text" of the message. */
	public String mMsg = "";
	/** Number of mics; "-1" when the message does not carry it. */
	public String micNum = "-1";
	/**
	 * Keeps its earlier value when "songcnt" is absent.
	 */
	public int songcnt = 0;
	/** Mute bits of a mic user: 1 muted by the user, 2 by an admin. */
	public int silent = 0;
	/** Mute state asked for by a Silent message: 1 mute, 0 unmute. */
	public int state = 0;
	/** Mic position asked for by an X room request. */
	public int pos = -1;
	/** Code sent with a media switch. */
	public int code = 0;

	/**
	 * Every MicType has a case here. A new type without one leaves mKey untouched by this
	 * constructor.
	 */
	public MicMessage(MicType type, Room room) {
		super(room);
		mType = type;
		switch (type) {
		case GetMicList: mKey = MessageKey.Message_GetMics; break;
		case ReqMic: mKey = MessageKey.Message_ReqMic; break;
		case CancelMic: mKey = MessageKey.Message_CancelMic; break;
		case OpenMic: mKey = MessageKey.Message_OpenMic; break;
		case CloseMic: mKey = MessageKey.Message_CloseMic; break;
		case ChangeMic: mKey = MessageKey.Message_ChangeMic; break;
		case AdjustMic: mKey = MessageKey.Message_AdjustMic; break;
		case ChangeBanzou: mKey = MessageKey.Message_ChangeBanzou; break;
		case ConfirmMic: mKey = MessageKey.Message_Confirm; break;
		case Silent: mKey = MessageKey.Message_Silent; break;
		case SwitchMedia: mKey = MessageKey.Message_SwitchMedia; break;
		case ChangeHostMic: mKey = MessageKey.Message_Change_HostMic; break;
		case OpenHostMic: mKey = MessageKey.Message_Open_HostMic; break;
		case CloseHostMic: mKey = MessageKey.Message_Close_HostMic; break;
		case SetHostMic: mKey = MessageKey.Message_Set_HostMic; break;
		case CancelHostMic: mKey = MessageKey.Message_Cancel_HostMic; break;
		// Taking and giving back control of all mics share one command, told apart by "op".
		case Control_Begin_HostMic:
		case Control_End_HostMic: mKey = MessageKey.Message_Control_Mic; break;
		case MultiReqMic: mKey = MessageKey.Message_MultiReqMic; break;
		case MultiCancelMic: mKey = MessageKey.Message_MultiCancelMic; break;
		case MultiChangeMic: mKey = MessageKey.Message_MultiChangeMic; break;
		case MultiConfirmMic: mKey = MessageKey.Message_MultiConfirmMic; break;
		case MultiOpenMic: mKey = MessageKey.Message_MultiOpenMic; break;
		case MultiCloseMic: mKey = MessageKey.Message_MultiCloseMic; break;
		case MultiDelMic: mKey = MessageKey.Message_MultiDelMic; break;
		case MultiInviteMic: mKey = MessageKey.Message_MultiInviteMic; break;
		case MultiInviteRoom: mKey = MessageKey.Message_MultiInviteRoom; break;
		case MultiConfirmRoom: mKey = MessageKey.Message_MultiConfirmRoom; break;
		case MultiCancelRoom: mKey = MessageKey.Message_MultiCancelRoom; break;
		case MultiDissconnectRoom:
			mKey = MessageKey.Message_MultiDisconnectRoom;
			// Ending a connection is about the room whose mic is connected now.
			inviteOtherUser = LiveRoomShareObject.getInstance().mMicRightUser;
			break;
		case XReqMic: mKey = MessageKey.Message_X_ReqMic; break;
		case XChangeMic: mKey = MessageKey.Message_X_ChangeMic; break;
		case XInviteMic: mKey = MessageKey.Message_X_InviteMic; break;
		case XConfirmMic: mKey = MessageKey.Message_X_ConfirmMic; break;
		case XChooseSong: mKey = MessageKey.Message_X_Choose_Song; break;
		case XCancelSong: mKey = MessageKey.Message_X_Cancel_Song; break;
		case XAdjustSong: mKey = MessageKey.Message_X_Adjust_Song; break;
		case OpenSong: mKey = MessageKey.Message_Open_Song; break;
		case SongBegin: mKey = MessageKey.Message_Song_Begin; break;
		case SingReady: mKey = MessageKey.Message_Sing_Ready; break;
		case SongEnd: mKey = MessageKey.Message_Song_End; break;
		default: break;
		}
	}

	/**
	 * Empty values are left out. "touid" names the user acted on; without it the sender acts on
	 * itself.
	 */
	@Override
	public SocketMessage getSocketMessage() {
		SocketMessage message = super.getSocketMessage();
		// Sent for every type when set, including the room link types, which also push
		// inviteOtherUser's uid as "touid" below.
		if (!TextUtils.isEmpty(mUid)) {
			message.pushCommend("touid", mUid);
		}
		if (!TextUtils.isEmpty(mMicId)) {
			message.pushCommend("mid", mMicId);
		}
		if (!TextUtils.isEmpty(mMedia)) {
			message.pushCommend("media", mMedia);
		}
		if (mAction != null && mAction != CannelMicAction.No) {
			message.pushCommend("action", mAction.getKey());
		}
		if (mAckType != null && mAckType != ACKType.NoSurport) {
			message.pushCommend("ack", mAckType.getKey());
		}
		switch (mType) {
		case Control_Begin_HostMic:
			message.pushCommend("op", "begin");
			break;
		case Control_End_HostMic:
			message.pushCommend("op", "end");
			break;
		case Silent:
			// Always sent for Silent, so 0 goes out explicitly as unmute.
			message.pushCommend("state", state);
			break;
		case SwitchMedia:
			message.pushCommend("code", code);
			break;
		case XReqMic:
			if (pos >= 0) {
				message.pushCommend("pos", pos);
			}
			break;
		case MultiInviteRoom:
		case MultiConfirmRoom:
		case MultiCancelRoom:
		case MultiDissconnectRoom:
			// The other room is named by its user and its room id.
			if (inviteOtherUser != null) {
				message.pushCommend("touid", inviteOtherUser.mUid);
				if (!TextUtils.isEmpty(inviteOtherUser.mRid)) {
					message.pushCommend("torid", inviteOtherUser.mRid);
				}
			}
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(mBzid)) {
			message.pushCommend("bzid", mBzid);
		}
		if (!TextUtils.isEmpty(mSongId)) {
			// The song id goes out as "cdata" and parseOut reads it back from the same key.
			message.pushCommend("cdata", mSongId);
		}
		if (!TextUtils.isEmpty(mSongName)) {
			message.pushCommend("songname", mSongName);
		}
		if (!TextUtils.isEmpty(mSongArtist)) {
			message.pushCommend("singer", mSongArtist);
		}
		// Duration goes with any song. For example, bzid "-1" with no song id still sends it, and
		// sends "0" if it was never set.
		if (!TextUtils.isEmpty(mBzid) || !TextUtils.isEmpty(mSongId)) {
			message.pushCommend("duration", mSongDuration);
		}
		return message;
	}

	@Override
	public void parseOut(JSONObject json) {
		super.parseOut(json);
		if (json == null)
			return;
		// The user is read from the top level first; a nested "user" then overwrites what it
		// carries.
		mUser = new User();
		mUser.parseUser(json);
		if (json.has("user")) {
			mUser.parseUser(json.optJSONObject("user"));
		}
		// These become null when the key is absent or not an object, clearing values from an
		// earlier parse.
		mUpUser = parseUser(json, "upuser");
		mDownUser = parseUser(json, "downuser");
		from = parseUser(json, "from");
		to = parseUser(json, "to");
		opuid = json.optString("opuid", "");

		// The mic id keeps its earlier value when absent. The media is reset to empty instead.
		mMicId = json.optString("mid", mMicId);
		mMedia = json.optString("media", "");
		// "mt" wins over "media" when both are present. {"media":"audio","mt":"V"} ends as
		// "video".
		if (json.has("mt")) {
			mMedia = json.optString("mt", "");
		}
		if ("V".equalsIgnoreCase(mMedia)) {
			mMedia = "video";
		}
		mReason = SwitchMicReason.getType(json.optString("reason", ""));
		// An incoming action goes here, not to mAction, so it is never echoed back by
		// getSocketMessage.
		mRoomDissConnAction = CannelMicAction.getType(json.optString("action", ""));
		mAckType = ACKType.getType(json.optString("ack", ""));

		// Without "banzou" the earlier accompaniment is kept.
		if (json.has("banzou")) {
			mBanzou = new Banzou();
			mBanzou.parseBanzou(json.optJSONObject("banzou"));
		}
		// The song fields keep their earlier values when their keys are absent.
		mBzid = json.optString("bzid", mBzid);
		mSongId = json.optString("cdata", mSongId);
		mSongName = json.optString("songname", mSongName);
		mSongArtist = json.optString("singer", mSongArtist);
		mSongDuration = json.optString("duration", mSongDuration);

		if (json.has("rtmp")) {
			mRtmp = new Rtmp();
			mRtmp.parseRtmp(json.optJSONObject("rtmp"));
		}
		mMsg = json.optString("text", "");
		// A numeric "micnt" becomes its text form, so 8 gives "8". Without the key the value falls
		// back to "-1".
		micNum = json.has("micnt") ? json.optString("micnt", "-1") : "-1";
		songcnt = json.optInt("songcnt", songcnt);
		silent = json.optInt("silent", silent);
		state = json.optInt("state", state);
		pos = json.optInt("pos", pos);
		code = json.optInt("code", code);
	}

	/**
	 * Gives null when the key is missing or its value is not an object.
	 */
	private static User parseUser(JSONObject json, String key) {
		JSONObject obj = json.optJSONObject(key);
		if (obj == null) {
			return null;
		}
		User user = new User();
		user.parseUser(obj);
		return user;
	}

	@Override
	public String toString() {
		return "MicMessage{mType=" + mType + ", mKey=" + mKey + ", mMicId='" + mMicId + "', mMedia='" + mMedia
				+ "', mAction=" + mAction + ", mReason=" + mReason + ", mAckType=" + mAckType + ", mUid='" + mUid
				+ "', mUser=" + mUser + ", mUpUser=" + mUpUser + ", mDownUser=" + mDownUser + ", from=" + from
				+ ", to=" + to + ", mBzid='" + mBzid + "', mSongId='" + mSongId + "', micNum='" + micNum
				+ "', songcnt=" + songcnt + ", silent=" + silent + ", state=" + state + ", pos=" + pos + "}";
	}
}
