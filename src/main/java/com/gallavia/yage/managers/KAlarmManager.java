/*
 * Runs a sleep timer that pauses audio playback after a given number of minutes, and stores the
 * timer's type and absolute deadline in shared preferences as "type:millis". saveAlarmPauseTime
 * cancels any pending ThreadAlarm task and stores the new deadline, then schedules createAlarm's
 * task when the interval is at least one second. closeAlarmTime calls it with zero minutes, which
 * stores "close" and leaves nothing scheduled. When the task fires, it either pauses at once or
 * sets the static needCloseNext flag, then resets the stored timer and clears the audio focus
 * status.
 */
package com.gallavia.yage.managers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.receiver.AlarmReceiver;
import com.gallavia.yage.service.AudioPlayer;

/**
 * 类说明：闹钟管理类
 */
public class KAlarmManager {

    private static class SingletonHolder {
        private static KAlarmManager instance = new KAlarmManager();
    };
    public static KAlarmManager get() {
        return SingletonHolder.instance;
    }

    public static final String ALARM_ACTION = "com.kuaiyuhudong.djshow.action.alarmpause";

    /**
     * Set only by the timer task when the until-song-finish option is on; nothing in this class
     * clears it.
     */
    public static boolean needCloseNext;

    /**
     * 创建定时暂停播放的定时器
     */
    public void createAlarm(final Context context, long interval) {

        ThreadAlarm.getInstance().setAlarmAtTime(interval, new Runnable() {

            @Override
            public void run() {
                // Read when the timer fires rather than when it is scheduled, so a change made in
                // between still takes effect.
                boolean isAlarmUntilSongFinish = ParseUtils.parseBool(SPUtils.get(context, "ALARM_UNTIL_SONE_FINISH", false));
                if (isAlarmUntilSongFinish) {
                    if (AudioPlayer.getInstance().isPlaying()) {
                        // Playback is not stopped here, only flagged, and only if audio is
                        // playing; with the option on and nothing playing, the task just resets
                        // the timer.
                        needCloseNext = true;
                    }
                } else {
                    AudioPlayer.getInstance().pause();
                }
                get().closeAlarmTime(context);
                // 清除下音频焦点
                AudioPlayer.getInstance().clearAudioFocusStatus();
            }
        });
    }

    /**
     * 取消定时器
     */
    public void cancelAlarm(Context context) {
        ThreadAlarm.getInstance().cancelAlarm();
    }

    private PendingIntent getIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ALARM_ACTION);
        PendingIntent pendIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        return pendIntent;
    }

    /**
     * 获取闹钟类别
     */
    public String getSaveAlarmPauseType(Context context){
        // A stored value that does not split on ':' into exactly two parts, or an empty one,
        // yields "".
        String alermStr = ParseUtils.parseString(SPUtils.get(context, "ALERM_PAUSE_TIME", ""));
        if (!TextUtils.isEmpty(alermStr)){
            String[] strArr = alermStr.split(":");
            if(strArr != null && strArr.length == 2 ){
                return strArr[0];
            }
        }
        return  "";
    }

    /**
     * 获取保存的闹钟
     */
    public long getSaveAlarmPauseTime(Context context){
        String alermStr = ParseUtils.parseString(SPUtils.get(context, "ALERM_PAUSE_TIME", ""));
        if (!TextUtils.isEmpty(alermStr)){
            String[] strArr = alermStr.split(":");
            if(strArr != null && strArr.length == 2 ){
                long pauseTime = ParseUtils.parseLong(strArr[1]);
                return pauseTime;
            }
        }
        return 0;
    }

    // 保存关闭时间段，无论是否有效
    public long saveAlarmPauseTime(Context context, String timeType, long minute){

        // 首先删除掉操作
        cancelAlarm(context);

        // Converts whole minutes to milliseconds, e.g. 15 gives 900000.
        long min = minute * 60 * 1000;
        long pauseTime = System.currentTimeMillis() + min;

        // Saved even for zero minutes, so after closeAlarmTime the stored deadline is the time of
        // that call rather than 0.
        SPUtils.put(context, "ALERM_PAUSE_TIME",timeType + ":" + pauseTime );

        // Since minute is whole minutes, this is true only for zero or negative values; the cancel
        // above means no timer stays running.
        if (min < 1000) {
            return pauseTime;
        }

        createAlarm(context, min);
        return pauseTime;
    }

    // 设置不关闭
    public void closeAlarmTime(Context context) {
        saveAlarmPauseTime(context, "close", 0);
    }
}
