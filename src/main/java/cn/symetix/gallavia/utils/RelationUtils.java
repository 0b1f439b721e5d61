package cn.symetix.gallavia.utils;

import android.app.Activity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.RoomUtils;

import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.Toaster;

/**
 * User relation requests started from room menus.
 */
public class RelationUtils {

	/**
	 * Removes the user from the room's host mic when they hold it, else makes them host mic.
	 * Nothing is sent when the room does not support host mic. The result is shown as a toast.
	 */
	public static void addOrDelHostMic(final Activity activity, Room room, User user, String rid) {
		// Nothing is sent and nothing is shown when these checks fail; rid is passed on as given.
		if (room == null || user == null || !RoomUtils.isSupportHostMic(room)) {
			return;
		}
		UserRelationship relation = new UserRelationship();
		relation.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj result) {
				super.onRequestFinished(result);
				// One listener serves both requests, so the API key tells which one finished.
				switch (result.getAPIKey()) {
					case APIKey_Add_HostMic:
						Toaster.showLongToast(R.string.add_success);
						break;
					case APIKey_Del_HostMic:
						Toaster.showLongToast(R.string.delete_success);
						break;
					default:
						break;
				}
			}

			@Override
			public void onRequestFailed(RequestObj result) {
				super.onRequestFailed(result);
				// A finishing or missing activity gets no error toast; the success toasts need no
				// activity.
				if (activity != null && !activity.isFinishing()) {
					Toaster.showLongAtCenter(activity,
							ContextError.getErrorString(result.getErrno(), result.getErrObj()));
				}
			}
		});
		// Add or delete is chosen from the room object as passed in.
		if (RoomUtils.isHostMic(room, user.mUid)) {
			relation.delHostMic(user.mUid, rid);
		} else {
			relation.addHostMic(user.mUid, rid);
		}
	}
}
