package cn.symetix.gallavia.zone;

import android.content.Context;
import android.content.Intent;

import cn.symetix.gallavia.ui.UserListSimpleActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.UserList;

/**
 * The signed-in user's own follow list. Unlike another user's list, it shows each row's relation,
 * so the user can follow back or unfollow from here.
 */
public class MyFollowUserListActivity extends UserListSimpleActivity {

	public static void launch(Context context) {
		UserList follow = new UserList(UserList.UserListType.Follows);
		// The list is always the signed-in user's own, whatever screen launches it.
		follow.uid = Session.getCurrentAccount().uid;
		follow.mTitle = "关注";
		Intent intent = new Intent(context, MyFollowUserListActivity.class);
		intent.putExtra(USERLIST, follow);
		intent.putExtra(SHOW_RELATION, true);
		// No new-task flag is added, so the context must be an activity.
		context.startActivity(intent);
	}
}
