/*
 * Handles the notification's button broadcasts, choosing the action from the "extra" string rather
 * than the intent action. Next, play/pause and previous go straight to the shared player, close
 * starts the playback service with its stop action, and favorite toggles the current song in the
 * logged-in user's favorites through the song sheet manager.
 */
package com.gallavia.yage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.ui.view.Notifier;
import com.solrovel.djshow.mananger.DJSongSheetManager;

import java.util.ArrayList;

/**
 * 状态栏 通知 广播类
 */
public class StatusBarReceiver extends BroadcastReceiver {

    public static final String ACTION_STATUS_BAR = "com.gallavia.music.STATUS_BAR_ACTIONS";
    public static final String EXTRA = "extra";

    public static final String EXTRA_PRE = "pre";
    public static final String EXTRA_CLOSE = "close";
    public static final String EXTRA_PLAY_PAUSE = "play_pause";
    public static final String EXTRA_NEXT = "next";
    public static final String EXTRA_FAVORITE = "favorite";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("StatusBarReceiver = " + intent.getAction());
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // A missing or unknown extra matches no branch and the broadcast is ignored.
        String extra = intent.getStringExtra(EXTRA);

        if (TextUtils.equals(extra, EXTRA_NEXT)) {

            AudioPlayer.getInstance().next();

        } else if (TextUtils.equals(extra, EXTRA_PLAY_PAUSE)) {

            AudioPlayer.getInstance().playPause();

        } else if (TextUtils.equals(extra, EXTRA_CLOSE)) {
            AudioPlayerService.startCommand(context, AudioPlayerService.ACTION_STOP);

        } else if (TextUtils.equals(extra, EXTRA_PRE)) {
            AudioPlayer.getInstance().prev();
        } else if (TextUtils.equals(extra, EXTRA_FAVORITE)) {
            // Without a login the favorite button does nothing.
            if(!SessionUtil.isLogin(context,false)) {
                return;
            }
            KUser user = SessionUtil.getSession(context);
            KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
            // The manager takes a list, so the single current song is wrapped in one.
            ArrayList<KSong> currentList = new ArrayList<>();
            currentList.add(currentSong);
            // The notification's favorite state picks the direction: a favorite song is removed,
            // any other song is added.
            if (Notifier.get().isFavorite(currentSong)) {
                DJSongSheetManager.getInstance().removeFavorite(null, user.getSig(), currentList,listener);
            } else {
                DJSongSheetManager.getInstance().addFavorite(null,user.getSig(), currentList,listener);
            }
        }
    }
    /**
     * Both callbacks are empty, so success or failure of the favorite request changes nothing in
     * this receiver.
     */
    private DJSongSheetManager.SongSheetNetWorkListener listener = new DJSongSheetManager.SongSheetNetWorkListener(){

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFail(String msg) {

        }
    };
}
