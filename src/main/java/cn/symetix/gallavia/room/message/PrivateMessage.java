package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.Room;

/**
 * A message of the message center's private channel that only needs to be recognised by its key.
 */
public class PrivateMessage extends LiveMessage {

	public PrivateMessage(Room room) {
		super(room);
		// Adds no fields. Only its key sets it apart from other messages.
		mKey = MessageKey.MessageCenter_Private;
	}
}
