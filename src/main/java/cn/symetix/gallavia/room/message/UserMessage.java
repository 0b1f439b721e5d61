/*
 * A live room message that lists, kicks or mutes users, where the type chooses the message key.
 * For listing, a message that already holds a list sends that list's next page and limit, so
 * reusing one message steps through pages. parseOut fills the list only for the listing type.
 */
package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class UserMessage extends LiveMessage {
	public static enum UserMessageType {
		User_List, Kick_User, Mute_User
	};

	public UserList mUsers = null;
	public UserMessageType mType = UserMessageType.User_List;
	public boolean isMore = false;

	public UserMessage(UserMessageType type, Room room) {
		super(room);
		mType = type;
		switch (type) {
		case User_List:
			mKey = MessageKey.Message_GetUsers;
			break;
		case Kick_User:
			mKey = MessageKey.Message_KickUser;
			break;
		case Mute_User:
			mKey = MessageKey.Message_MuteUser;
			break;
		default:
			break;
		}
		isMore = false;
	}

	/**
	 * isMore is stored for callers; nothing shown here reads it.
	 */
	public UserMessage(UserMessageType type, Room room, boolean bIsMore) {
		super(room);
		mType = type;
		switch (type) {
		case User_List:
			mKey = MessageKey.Message_GetUsers;
			break;
		case Kick_User:
			mKey = MessageKey.Message_KickUser;
			break;
		case Mute_User:
			mKey = MessageKey.Message_MuteUser;
			break;
		default:
			break;
		}
		this.isMore = bIsMore;
	}

	public SocketMessage getSocketMessage() {
		SocketMessage message = super.getSocketMessage();
		switch (mType) {
		case User_List: {
			if (mUsers != null) {
				// After a response that reported page 2, the next request asks for page 3 with the
				// same limit.
				message.pushCommend("page", mUsers.page_next);
				message.pushCommend("limit", mUsers.limit);
			}
			break;
		}
		default:
			break;
		}
		return message;
	}

	public void parseOut(JSONObject json) {
		super.parseOut(json);
		switch (mType) {
		case User_List: {
			// A non-null json is expected here. Each response replaces the list rather than adding
			// to it, so only the latest page is kept.
			if (json.has("users")) {
				if (mUsers == null)
					mUsers = null;
				mUsers = new UserList();
				mUsers.parseUsers(json.optJSONObject("users"));
			}
			break;
		}
		default:
			break;
		}
	}

}
