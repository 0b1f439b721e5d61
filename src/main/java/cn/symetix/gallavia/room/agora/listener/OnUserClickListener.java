/*
 * Callback receiving a clicked RoomUserStatus and returning a boolean.
 */
package cn.symetix.gallavia.room.agora.listener;

import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;

public interface OnUserClickListener {
    public boolean onUserClick(RoomUserStatus status);
}
