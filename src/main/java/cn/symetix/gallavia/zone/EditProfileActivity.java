package cn.symetix.gallavia.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;

/**
 * Profile editing opened from the settings and the user space: the profile editor
 * (SimpleEditProfileActivity), which always edits the signed-in user's own profile. Any other
 * account, or an anonymous user, opens nothing.
 */
public class EditProfileActivity extends SimpleEditProfileActivity {

	public static void launch(Context context, Account account) {
		if (context == null || account == null || Session.getCurrentAccount().isAnonymous()
				|| !Session.getCurrentAccount().uid.equals(account.uid)) {
			return;
		}
		Intent intent = new Intent(context, EditProfileActivity.class);
		// A context that is not an activity needs a new task to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
