package cn.symetix.gallavia.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.symetix.gallavia.zone.album.AlbumActivity;

import com.garretra.kshare.requestobjs.Account;

/**
 * A user's album, opened by the user's id: the album screen (AlbumActivity) for that account.
 */
public class ImageListActivity extends AlbumActivity {

	public static void launch(Context context, String uid) {
		if (context == null || uid == null || uid.length() == 0) {
			return;
		}
		// Only the uid is filled in; AlbumActivity reads the account from KEY_ALBUM_USER.
		Account account = new Account();
		account.uid = uid;
		Intent intent = new Intent(context, ImageListActivity.class);
		intent.putExtra(KEY_ALBUM_USER, account);
		// A context that is not an activity needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
