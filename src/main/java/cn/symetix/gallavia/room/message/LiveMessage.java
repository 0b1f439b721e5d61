/*
 * Base class for every room socket message, in both directions. For incoming JSON, parseKey works
 * out the MessageKey, createByKey turns that key into an empty instance of the matching subclass,
 * and parseOut fills the fields common to all messages. Subclasses call super.parseOut before
 * reading their own fields. For outgoing traffic, getSocketMessage builds the command with cmd,
 * uid and room, and subclasses extend the returned object. mKey links the two directions: subclass
 * constructors assign it, and both getSocketMessage and getKey read it.
 */
package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class LiveMessage extends BaseMessage<MessageKey> implements Cloneable {


	/**
	 * Which chat panel a message is shown in; each constant keeps the lowercase string used in the
	 * panel field.
	 */
	public static enum PanelType {
		Public("public"),
		TalkTo("talkto"),
		Gift("gift"),
		Both("both"),
		Hanhua("hanhua");
		
		private String value = "";
		private PanelType(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
		
		/**
		 * Matching ignores case, and empty or unknown values fall back to Public. "both" is never
		 * matched here, so Both only comes from the view check in parseOut: "GIFT" gives Gift, but
		 * "both" gives Public.
		 */
		public static PanelType getType(String value) {
			if (TextUtils.isEmpty(value))
				return Public;
			if (value.equalsIgnoreCase(Public.value))
				return Public;
			if (value.equalsIgnoreCase(TalkTo.value))
				return TalkTo;
			if (value.equalsIgnoreCase(Gift.value))
				return Gift;
			if (value.equalsIgnoreCase(Hanhua.value))
				return Hanhua;
			return Public;
		}
	}
	// 用于测试时传值
	public long mTestMessageId = 0;
	/**
	 * Assigned by subclass constructors such as GiftMessage and LiveGameMessage. getSocketMessage
	 * calls getKey() on it without a null check, so it must be set before a message is sent.
	 */
	public MessageKey mKey;
	/**
	 * Sender for outgoing messages. When it is null, getSocketMessage sends no uid or room.
	 */
	public User mUser;
	/**
	 * Holds the raw JSON text of the last message passed to parseOut.
	 */
	public String mMsg = "";
	public long mEnd = 0;
	public PanelType mPanel = PanelType.Public;
	/**
	 * Empty string when unique_id is absent.
	 */
	public String mUniqueId;
	/**
	 * Zero when mqc is absent.
	 */
	public int mqc;

	public LiveMessage() {
	}
	
	public LiveMessage(Room room) {
		// The user comes from the given room; subclasses that pass a null room get whatever
		// User.getCurrentUser returns for null.
		mUser = User.getCurrentUser(room);
	}
	
	@Override
	public SocketMessage getSocketMessage() {
		SocketMessage socketMessage = new SocketMessage();
		// Only an empty key string is skipped here; mKey itself is used without a null check.
		if (!TextUtils.isEmpty(mKey.getKey()))
			socketMessage.pushCommend("cmd", mKey.getKey());
	
		if (mUser != null) {
			socketMessage.pushCommend("uid", mUser.mUid);
			// The room id is added only when the user has a room attached.
			if (mUser.mRoom != null)
				socketMessage.pushCommend("room", mUser.mRoom.rid);
		}
		
		return socketMessage;
	}

	@Override
	public MessageKey parseKey(JSONObject json) {
		// Both fields are read every time. cmd wins only when it maps to Message_Share; otherwise
		// the type field decides, even when cmd holds some other known key.
		MessageKey key1 = MessageKey.parse(json.optString("type", ""));
		MessageKey key2 = MessageKey.parse(json.optString("cmd", ""));
		
		if (key2 != MessageKey.Message_Share)
			return key1;
		
		return key2;
	}

	@Override
	public String toString() {
		// mFlag, mRid, mUid and mBegin are fields inherited from BaseMessage.
		return "LiveMessage{mFlag=" + mFlag + ", mKey=" + mKey + ", mUser="
				+ mUser + ", mRid=" + mRid + ", mUid='" + mUid + "', mTestMessageId="
				+ mTestMessageId + ", mMsg='" + mMsg + "', mBegin="
				+ mBegin + ", mEnd=" + mEnd + ", mPanel=" + mPanel + "}";
	}

	@Override
	public void parseOut(JSONObject json) {
		if (json == null)
			return;
		
		// The raw text is stored before any field is read, so subclasses that call super.parseOut
		// first still have the full message.
		mMsg = json.toString();
		
		// panel is read first with an empty default, which getType turns into Public.
		mPanel = PanelType.getType(json.optString("panel", ""));
		if (json.has("view")) {
			String v = json.optString("view", "");
			// A view string containing both substrings, such as "public,talkto", overrides panel
			// with Both. A view holding only one of them keeps the value taken from panel.
			if (v.contains("public") && v.contains("talkto")) {
				mPanel = PanelType.Both;
			}
		}
		
		mUniqueId = json.optString("unique_id", "");
		mqc = json.optInt("mqc", 0);
	}

	@Override
	public BaseMessage createByKey(MessageKey key) {
		LiveMessage message = null;
		switch (key) {
		case Message_Login:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_Login, null);
			break;
		case Message_Logout:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_Logout, null);
			break;
		case Message_Join:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_Join, null);
			break;
		case Message_Leave:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_Leave, null);
			break;
		case Message_Talk:
			message = new ChatMessage(ChatMessage.ChatType.Chat_Public, null);
			break;
		case Message_STalk:
			message = new ChatMessage(ChatMessage.ChatType.Chat_Secret, null);
			break;
		case Message_GetMics:
			message = new MicMessage(MicMessage.MicType.GetMicList, null);
			break;
		case Message_GetUsers:
			message = new UserMessage(UserMessage.UserMessageType.User_List, null);
			break;
		case Message_Gift:
			// GiftMessage passes the null room on to LiveMessage(Room), so its mUser comes from
			// User.getCurrentUser(null).
			message = new GiftMessage(GiftMessage.GiftMessageType.Message_Gift, null);
			break;
		case Message_Gift_Vehicle:
			message = new GiftMessage(GiftMessage.GiftMessageType.Message_Gift_Vehicle, null);
			break;
		case Message_ReqMic:
			message = new MicMessage(MicMessage.MicType.ReqMic, null);
			break;
		case Message_CancelMic:
			message = new MicMessage(MicMessage.MicType.CancelMic, null);
			break;
		case Message_MultiCancelMic:
			message = new MicMessage(MicMessage.MicType.MultiCancelMic, null);
			break;
		case Message_OpenMic:
			message = new MicMessage(MicMessage.MicType.OpenMic, null);
			break;
		case Message_CloseMic:
			message = new MicMessage(MicMessage.MicType.CloseMic, null);
			break;
		case Message_KickUser:
			// The enum constant names do not always follow the key names; here Message_KickUser
			// becomes SimpleType.Message_Kick.
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_Kick, null);
			break;
		case Message_ChangeMic:
			message = new MicMessage(MicMessage.MicType.ChangeMic, null);
			break;
		case Message_Media:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_Media, null);
			break;
		case Message_MuteRoom:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_MuteRoom, null);
			break;
		case Message_ServerError:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_Error, null);
			break;
		case Message_ServerSys:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_Sys, null);
			break;
		case Message_AdjustMic:
			message = new MicMessage(MicMessage.MicType.AdjustMic, null);
			break;
		case Message_ChangeBanzou:
			message = new MicMessage(MicMessage.MicType.ChangeBanzou, null);
			break;
		case Message_RoomUpdate:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_RoomUpdate, null);
			break;
		case Message_RoomVehicle:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_RoomVehicle, null);
			break;
		case Message_Family:
			// Classes without a subtype enum take only the room argument.
			message = new ClubMessage(null);
			break;
		case Message_FAMILY_DISSOLVE:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_FAMILY_DISSOLVE, null);
			break;
		case Message_RoomMod:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_RoomMod, null);
			break;
		case Message_Toast:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_Toast, null);
			break;	
		case Message_RoomParam:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_RoomParam, null);
			break;
		case Message_Share_Room:
			message = new ActionMessage(ActionMessage.ActionType.Message_Share_Room, null);
			break;
		case Message_Follow_User:
			message = new ActionMessage(ActionMessage.ActionType.Message_Follow_User, null);
			break;
		case Message_Send_HostMic:
			message = new ActionMessage(ActionMessage.ActionType.Message_HostMic_Gift, null);
			break;
		case Message_Box_Game:
			message = new ActionMessage(ActionMessage.ActionType.Message_Box_Game, null);
			break;
		case Message_Guess_Game:
			message = new ActionMessage(ActionMessage.ActionType.Message_Guess_Game, null);
			break;
		case Message_Turn_Room:
			message = new ActionMessage(ActionMessage.ActionType.Message_Turn_Room, null);
			break;
		case MessageCenter_Private:
			message = new PrivateMessage(null);
			break;
		case Message_MultiReqMic:
			message = new MicMessage(MicMessage.MicType.MultiReqMic, null);
			break;
		case Message_MultiChangeMic:
			message = new MicMessage(MicMessage.MicType.MultiChangeMic, null);
			break;
		case Message_MultiConfirmMic:
			message = new MicMessage(MicMessage.MicType.MultiConfirmMic, null);
			break;
		case Message_MultiCloseMic:
			message = new MicMessage(MicMessage.MicType.MultiCloseMic, null);
			break;
		case Message_MultiDelMic:
			message = new MicMessage(MicMessage.MicType.MultiDelMic, null);
			break;
		case Message_MultiInviteMic:
			message = new MicMessage(MicMessage.MicType.MultiInviteMic, null);
			break;
		case Message_MultiInviteRoom:
			message = new MicMessage(MicMessage.MicType.MultiInviteRoom, null);
			break;
		case Message_MultiConfirmRoom:
			message = new MicMessage(MicMessage.MicType.MultiConfirmRoom, null);
			break;
		case Message_MultiCancelRoom:
			message = new MicMessage(MicMessage.MicType.MultiCancelRoom, null);
			break;
		case Message_MultiDisconnectRoom:
			message = new MicMessage(MicMessage.MicType.MultiDissconnectRoom, null);
			break;
		case Message_MultiPkInvite:
			message = new McPkMessage(McPkMessage.PkMsgType.Invite, null);
			break;
		case Message_MultiPkConfirm:
			message = new McPkMessage(McPkMessage.PkMsgType.Confirm, null);
			break;
		case Message_MultiPkCancel:
			message = new McPkMessage(McPkMessage.PkMsgType.Cancel, null);
			break;
		case Message_MultiPkScore:
			message = new McPkMessage(McPkMessage.PkMsgType.Score, null);
			break;
		case Message_MultiPkFinish:
			message = new McPkMessage(McPkMessage.PkMsgType.Finish, null);
			break;
			case Message_MultiPkStatus:
				message = new McPkMessage(McPkMessage.PkMsgType.Status, null);
				break;
		case Message_MultiMedia:
			message = new SimpleMessage(SimpleMessage.SimpleType.Message_MultiMedia, null);
			break;
		case Message_MultiOpenMic:
			message = new MicMessage(MicMessage.MicType.MultiOpenMic, null);
			break;

		case Message_GlobalGift:
			message = new GiftMessage(GiftMessage.GiftMessageType.Message_GlobalGift, null);
			break;

		case Message_Change_HostMic:
			message = new MicMessage(MicMessage.MicType.ChangeHostMic, null);
			break;
		case Message_Open_HostMic:
			message = new MicMessage(MicMessage.MicType.OpenHostMic, null);
			break;
		case Message_Close_HostMic:
			message = new MicMessage(MicMessage.MicType.CloseHostMic, null);
			break;
		case Message_Set_HostMic:
			message = new MicMessage(MicMessage.MicType.SetHostMic, null);
			break;
		case Message_Cancel_HostMic:
			message = new MicMessage(MicMessage.MicType.CancelHostMic, null);
			break;
		case Message_Control_Mic:
			// Message_Control_Mic maps to Control_Begin_HostMic, not to a constant of the same
			// name.
			message = new MicMessage(MicMessage.MicType.Control_Begin_HostMic, null);
			break;
		case Message_Game:
			message = new GameMessage(GameMessage.GameType.Game, null);
			break;
		case Message_Lottery:
			message = new GameMessage(GameMessage.GameType.Lottery, null);
			break;
		case Message_Room_Version:
			message = new RoomVersionMessage(null);
			break;
		case Message_X_ReqMic:
			message = new MicMessage(MicMessage.MicType.XReqMic, null);
			break;
		case Message_X_ChangeMic:
			message = new MicMessage(MicMessage.MicType.XChangeMic, null);
			break;
		case Message_Silent:
			message = new MicMessage(MicMessage.MicType.Silent, null);
			break;
		case Message_Confirm:
			message = new MicMessage(MicMessage.MicType.ConfirmMic, null);
			break;
		case Message_X_InviteMic:
			message = new MicMessage(MicMessage.MicType.XInviteMic, null);
			break;
		case Message_X_ConfirmMic:
			message = new MicMessage(MicMessage.MicType.XConfirmMic, null);
			break;
		case Message_SwitchMedia:
			message = new MicMessage(MicMessage.MicType.SwitchMedia, null);
			break;
		case Message_X_Choose_Song:
			message = new MicMessage(MicMessage.MicType.XChooseSong, null);
			break;
		case Message_Open_Song:
			message = new MicMessage(MicMessage.MicType.OpenSong, null);
			break;
		case Message_Song_Begin:
			message = new MicMessage(MicMessage.MicType.SongBegin, null);
			break;
		case Message_Sing_Ready:
			message = new MicMessage(MicMessage.MicType.SingReady, null);
			break;
		case Message_Song_End:
			message = new MicMessage(MicMessage.MicType.SongEnd, null);
			break;
		case Message_X_Cancel_Song:
			message = new MicMessage(MicMessage.MicType.XCancelSong, null);
			break;
		case Message_X_Adjust_Song:
			message = new MicMessage(MicMessage.MicType.XAdjustSong, null);
			break;
		case Message_Room_Game_Msg:
			message = new RoomGamePhizMessage(null);
			break;
		case Message_Live_Game:
			// Both game keys build a LiveGameMessage and differ only in the key passed in.
			message = new LiveGameMessage(null, MessageKey.Message_Live_Game);
			break;
		case Message_NOTIFY:
			message = new NotifyMessage(null);
			break;
		case Message_Ac_Game:
			message = new LiveGameMessage(null, MessageKey.Message_Ac_Game);
			break;
		case Message_Reconnect:
			message = new ReconnectMessage(null);
			break;
		case Message_Report:
			message = new ReportMessage(null);
			break;
		case Message_Share:
			message = new ShareMessage(null);
			break;
		case Message_Fans_Task_Progress:
			message = new FansProgressMessage(null);
			break;
		case Message_Annual_Progress:
			message = new AnnualProgressMessage(null);
			break;
		case Message_Fly_Msg:
			message = new FlyMessage(null);
			break;
		case Message_Room_Action:
			message = new RoomActionMessage(null);
			break;
		case Message_Refresh_Room_ACTIVITY:
			message = new RefreshRoomActivityMessage(null);
			break;
		case Message_Pop_Web:
			message = new PopWebMessage(null);
			break;
		// Any key not listed above leaves message null.
		default:
			break;
		}
		return message;
	}

	@Override
	public MessageKey getKey() {
		// Returns the key set at construction; the parseOut methods shown never change it.
		return mKey;
	}
}
