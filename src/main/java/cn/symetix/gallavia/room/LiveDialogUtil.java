/*
 * Opens user and follow dialogs over a live room screen and lets other code close the user dialog
 * through an event. Each show method has a short form that takes the status-bar font flag from the
 * activity's own theme when it is a BaseFragmentActivity, and from the global theme setting
 * otherwise. The full forms act only for a LiveRoomActivity. They show the dialog in the child
 * FragmentManager of the first room fragment that exists, trying the simple, Agora and full-show
 * fragments in that order, and show nothing if none exists.
 */
package cn.symetix.gallavia.room;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.room.agora.event.UIEvent;
import cn.symetix.gallavia.room.agora.ui.dialog.FollowDialog;
import cn.symetix.gallavia.room.agora.ui.dialog.UserInfoDialog;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.Room;

import org.greenrobot.eventbus.EventBus;

public class LiveDialogUtil {
    public static void showUserDialog(Activity activity, User user, Room room) {
        boolean isLightTheme = ThemeUtils.getInstance().isLightTheme();
        if (activity instanceof BaseFragmentActivity) {
            isLightTheme = ((BaseFragmentActivity) activity).isLightTheme();
        }
        showUserDialog(activity, user, room, isLightTheme);
    }

    /**
     * The four-argument UserInfoDialog form is chosen only when room.joinmode is 2 and the
     * secondary live object's user has the same uid as user, ignoring case; that form also
     * receives whether the activity reports the current account as in mic. Every other case uses
     * the plain form.
     */
    public static void showUserDialog(Activity activity, User user, Room room, boolean barDarkFont) {
        if (activity instanceof LiveRoomActivity) {
            LiveRoomActivity liveRoomActivity = (LiveRoomActivity) activity;
            LiveObject liveObject = liveRoomActivity.findLiveObj(LiveObjectController.LiveObjectIndex.Secondary);
            boolean isInMic = liveRoomActivity.isInMic(Session.getCurrentAccount().uid);
            UserInfoDialog userInfoDialog = null;
            if (room.joinmode == 2 && liveObject != null && liveObject.getUser() != null && liveObject.getUser().mUid.equalsIgnoreCase(user.mUid)) {
                userInfoDialog = UserInfoDialog.newInstance(user, room, true, isInMic);
            } else {
                userInfoDialog = UserInfoDialog.newInstance(user, room);
            }
            FragmentManager fragmentManager = null;
            if (liveRoomActivity.getSimpleLiveRoomFragment() != null) {
                fragmentManager = liveRoomActivity.getSimpleLiveRoomFragment().getChildFragmentManager();
            } else if (liveRoomActivity.getLiveRoomAgoraFragment() != null) {
                fragmentManager = liveRoomActivity.getLiveRoomAgoraFragment().getChildFragmentManager();
            } else if (liveRoomActivity.getFullShowLiveRoomFragment() != null) {
                fragmentManager = liveRoomActivity.getFullShowLiveRoomFragment().getChildFragmentManager();
            }
            if (fragmentManager == null) return;
            userInfoDialog.setBarDarkFont(barDarkFont);
            userInfoDialog.show(fragmentManager, UserInfoDialog.TAG);
        }
    }

    public static void showFollowUserDialog(Activity activity, User user, Room room) {
        boolean isLightTheme = ThemeUtils.getInstance().isLightTheme();
        if (activity instanceof BaseFragmentActivity) {
            isLightTheme = ((BaseFragmentActivity) activity).isLightTheme();
        }
        showFollowUserDialog(activity, user, room, isLightTheme, null);
    }

    public static void showFollowUserDialog(Activity activity, User user, Room room, boolean barDarkFont, GuangChang.Item item) {
        if (activity instanceof LiveRoomActivity) {
            FollowDialog followDialog = FollowDialog.newInstance(user, room);
            LiveRoomActivity liveRoomActivity = (LiveRoomActivity) activity;
            FragmentManager fragmentManager = null;
            if (liveRoomActivity.getSimpleLiveRoomFragment() != null) {
                fragmentManager = liveRoomActivity.getSimpleLiveRoomFragment().getChildFragmentManager();
            } else if (liveRoomActivity.getLiveRoomAgoraFragment() != null) {
                fragmentManager = liveRoomActivity.getLiveRoomAgoraFragment().getChildFragmentManager();
            } else if (liveRoomActivity.getFullShowLiveRoomFragment() != null) {
                fragmentManager = liveRoomActivity.getFullShowLiveRoomFragment().getChildFragmentManager();
            }
            if (fragmentManager == null) return;
            followDialog.setBarDarkFont(barDarkFont);
            followDialog.show(fragmentManager, "FollowDialog");

            // durtion stays -1 when item is null or its duration is not an integer, because the
            // catch takes both failures; that gives -1000 and no auto-dismiss. A duration of "5"
            // gives 5000 ms, and "0" also skips the dismiss.
            int durtion = -1;
            try {
                durtion = Integer.valueOf(item.duration);
            } catch (Exception e) {
            }
            durtion *= 1000;
            if (durtion > 0) {
                // The handler uses the calling thread's looper, so the call must come from a
                // looper thread. The dismiss is skipped if the dialog already closed, and
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws after state
                // is saved.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (followDialog.isVisible()) {
                            followDialog.dismissAllowingStateLoss();
                        }
                    }
                }, durtion);
            }
        }
    }

    public static void dismissUserDialog() {
        // Posts a UIEvent with code 6 on the default EventBus; the dialog closes only if a
        // subscriber acts on that code.
        EventBus.getDefault().post(new UIEvent(6));
    }
}
