package com.gallavia.yage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.managers.KAlarmManager;
import com.gallavia.yage.service.AudioPlayer;

/**
 * Sleep timer alarm: pauses playback when the chosen time is up, or, with "until the song ends"
 * on, lets the current song finish first.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored.
        if (intent == null || !KAlarmManager.ALARM_ACTION.equals(intent.getAction())) {
            return;
        }
        // The key must match the one the sleep-timer setting is saved under, or the saved choice
        // is lost.
        boolean isAlarmUntilSongFinish = ParseUtils.parseBool(SPUtils.get(context, "ALARM_UNTIL_SONE_FINISH", false));
        if (isAlarmUntilSongFinish) {
            if (AudioPlayer.getInstance().isPlaying()) {
                // Only a song that is playing is left to finish. When nothing plays, there is
                // nothing to do.
                KAlarmManager.needCloseNext = true;
            }
        } else {
            AudioPlayer.getInstance().pause();
        }
        // The timer is closed in both branches, so the alarm fires once.
        KAlarmManager.get().closeAlarmTime(context);
        AudioPlayer.getInstance().clearAudioFocusStatus();
    }
}
