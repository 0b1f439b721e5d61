/*
 * A live room message that asks for the room's user list. The constructor maps the UserList type
 * to the get-users key, and the request adds nothing beyond the base message. parseOut replaces
 * any earlier list with one parsed from the "users" object, leaving mUsers null when that key is
 * absent.
 */
package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class UserListMessage extends LiveMessage {
	public static enum UserType {
		UserList
	};

	public String mBzid = null;
	public UserList mUsers = null;
	public UserType mType = UserType.UserList;

	public UserListMessage(UserType type, Room room) {
		super(room);
		mType = type;
		switch (type) {
		case UserList:
			mKey = MessageKey.Message_GetUsers;
			break;
		default:
			break;
		}
	}

	public SocketMessage getSocketMessage() {
		SocketMessage message = super.getSocketMessage();
		switch (mType) {
		case UserList:
			break;
		default:
			break;
		}
		return message;
	}

	public void parseOut(JSONObject json) {
		super.parseOut(json);
		if (mUsers != null)
			mUsers = null;
		if (json != null && json.has("users")) {
			mUsers = new UserList();
			mUsers.parseUsers(json.optJSONObject("users"));
		}

	}

}
