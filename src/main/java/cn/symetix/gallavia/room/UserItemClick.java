/*
 * Callbacks for taps on a user row (connect mic, avatar, process, send message), each given the
 * user and the row position.
 */
package cn.symetix.gallavia.room;

import cn.symetix.gallavia.room.message.User;

public interface UserItemClick {
    public void onConnectMicClick(User user, int pos);

    public void onUserIconClick(User user, int pos);

    public void onUserProcessClick(User user, int pos);

    public void onSendMessageClick(User user, int pos);
}
