/*
 * Maps the room socket's command strings to enum constants in both directions: getKey gives the
 * text to put on an outgoing message, and parse turns an incoming string back into a constant. The
 * constants are grouped by feature: general room commands, mics, multi-mic rooms and links to
 * other rooms, RTC rooms with their song queue, then games and notices. Declaration order matters
 * only to parse, which stops at the first match.
 */
package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

/**
 * The commands of the room socket. Each key is the "type" (or, for shares, the "cmd") string of a
 * message on the wire; LiveMessage.parseKey reads it and createByKey picks the message class.
 * LiveMessageController files its processors under these strings, so every key is distinct.
 */
public enum MessageKey {
	/**
	 * Its empty key is never compared, because parse skips the loop for null or empty input. Yet
	 * parse returns this constant for that input and for any unknown command, so callers always
	 * get a value rather than null.
	 */
	Message_Null(""),
	Message_Login("login"),
	Message_Logout("logout"),
	Message_Join("join"),
	Message_Leave("leave"),
	Message_HeartBeat("heartbeat"),
	Message_ACK("ack"),
	Message_Talk("talk"),
	Message_STalk("talkto"),
	MessageCenter_Private("private"),
	Message_Share("share"),
	Message_GetUsers("getusers"),
	Message_KickUser("kick"),
	Message_MuteUser("muteuser"),
	Message_MuteRoom("muteroom"),
	Message_Gift("gift"),
	Message_Gift_Vehicle("giftvehicle"),
	Message_GlobalGift("globalgift"),
	Message_Media("media"),
	Message_MultiMedia("multimedia"),
	Message_RtmpProp("rtmpprop"),
	Message_ServerError("error"),
	Message_ServerSys("system"),
	Message_Toast("toast"),
	Message_RoomUpdate("roomupdate"),
	Message_RoomVehicle("roomvehicle"),
	Message_RoomMod("roommod"),
	Message_RoomParam("roomparam"),
	Message_Room_Version("roomversion"),
	Message_Family("family"),
	Message_FAMILY_DISSOLVE("familydissolve"),

	// mics
	Message_GetMics("getmics"),
	Message_ReqMic("reqmic"),
	Message_CancelMic("cancelmic"),
	Message_OpenMic("openmic"),
	Message_CloseMic("closemic"),
	Message_ChangeMic("changemic"),
	Message_AdjustMic("adjustmic"),
	Message_ChangeBanzou("changebanzou"),
	/**
	 * The constant name drops the mic part of its wire string "confirmmic"; MicMessage's
	 * ConfirmMic type is the one that sends it.
	 */
	Message_Confirm("confirmmic"),
	Message_Silent("silent"),
	Message_SwitchMedia("switchmedia"),
	Message_Change_HostMic("changehostmic"),
	Message_Open_HostMic("openhostmic"),
	Message_Close_HostMic("closehostmic"),
	Message_Set_HostMic("sethostmic"),
	Message_Cancel_HostMic("cancelhostmic"),
	Message_Send_HostMic("sendhostmic"),
	/**
	 * A single wire command covers both directions of mic control, so the key alone cannot tell a
	 * begin from an end.
	 */
	Message_Control_Mic("controlmic"),

	// multi-mic rooms and their links to other rooms
	Message_MultiReqMic("multireqmic"),
	Message_MultiCancelMic("multicancelmic"),
	Message_MultiChangeMic("multichangemic"),
	Message_MultiConfirmMic("multiconfirmmic"),
	Message_MultiOpenMic("multiopenmic"),
	Message_MultiCloseMic("multiclosemic"),
	Message_MultiDelMic("multidelmic"),
	Message_MultiInviteMic("multiinvitemic"),
	Message_MultiInviteRoom("multiinviteroom"),
	Message_MultiConfirmRoom("multiconfirmroom"),
	Message_MultiCancelRoom("multicancelroom"),
	Message_MultiDisconnectRoom("multidisconnectroom"),
	Message_MultiPkInvite("multipkinvite"),
	Message_MultiPkConfirm("multipkconfirm"),
	Message_MultiPkCancel("multipkcancel"),
	Message_MultiPkScore("multipkscore"),
	Message_MultiPkFinish("multipkfinish"),
	Message_MultiPkStatus("multipkstatus"),

	// the "X" (RTC) rooms: mics and the song queue
	Message_X_ReqMic("xreqmic"),
	Message_X_ChangeMic("xchangemic"),
	Message_X_InviteMic("xinvitemic"),
	Message_X_ConfirmMic("xconfirmmic"),
	Message_X_Choose_Song("xchoosesong"),
	Message_X_Cancel_Song("xcancelsong"),
	Message_X_Adjust_Song("xadjustsong"),
	Message_Open_Song("opensong"),
	Message_Song_Begin("songbegin"),
	Message_Sing_Ready("singready"),
	Message_Song_End("songend"),
	Message_Sing_End("singend"),

	// actions, games and room notices
	Message_Share_Room("shareroom"),
	Message_Follow_User("followuser"),
	Message_Box_Game("boxgame"),
	Message_Guess_Game("guessgame"),
	Message_Turn_Room("turnroom"),
	Message_Game("game"),
	Message_Lottery("lottery"),
	Message_Live_Game("livegame"),
	Message_Ac_Game("acgame"),
	Message_Room_Game_Msg("roomgamemsg"),
	Message_NOTIFY("notify"),
	Message_Reconnect("reconnect"),
	Message_Report("report"),
	Message_Fans_Task_Progress("fanstaskprogress"),
	Message_Annual_Progress("annualprogress"),
	Message_Fly_Msg("flymsg"),
	Message_Room_Action("roomaction"),
	Message_Refresh_Room_ACTIVITY("refreshroomactivity"),
	Message_Pop_Web("popweb"),
	;

	/**
	 * The exact wire text, lowercase for every constant here, though parse accepts any case.
	 */
	private final String mKey;

	MessageKey(String key) {
		mKey = key;
	}

	public String getKey() {
		return mKey;
	}

	/**
	 * Scans values() in declaration order with equalsIgnoreCase. For example, "MultiPkScore" gives
	 * Message_MultiPkScore and "foo" gives Message_Null. If two keys matched ignoring case, the
	 * one declared first would win.
	 */
	public static MessageKey parse(String key) {
		if (!TextUtils.isEmpty(key))
			for (MessageKey k : MessageKey.values())
				if (key.equalsIgnoreCase(k.getKey()))
					return k;
		return Message_Null;
	}
}
