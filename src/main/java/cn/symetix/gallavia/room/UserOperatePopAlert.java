/*
 * Defines integer codes for operations on a room member (mic permission, vice, blacklist,
 * kick-out, shielding, host mic) and a static entry point that takes the user.
 */
package cn.symetix.gallavia.room;

import cn.symetix.gallavia.room.message.User;

public class UserOperatePopAlert {
	public final static int TYPE_ALLOW_MIC = 0;
	public final static int TYPE_ADD_VICE = 2;
	public final static int TYPE_DEL_ALLOW_MIC = 3;
	public final static int TYPE_ADD_BLACKED = 7;
	public final static int TYPE_DEL_BLACKED = 8;
	public final static int TYPE_KICK_OUT = 1;
	public final static int TYPE_SHIELDING = 6;
	public final static int TYPE_SHIELDING_CANCEL = 5;
	/**
	 * These equal the host-mic item codes used by TableUserListFragment's selection dialog.
	 */
	public final static int TYPE_ADD_HOSTMIC = 9;
	public final static int TYPE_DEL_HOSTMIC = 10;
	public final static int TYPE_DEL_VICE = 4;

	public static void showOperateAlert(User user) {
	}
}
