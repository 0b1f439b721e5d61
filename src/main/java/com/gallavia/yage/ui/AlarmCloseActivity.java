/*
 * Lets the user pick when music playback stops: after 15, 30, 60 or 90 minutes, after a typed
 * number of minutes, or not at all. A switch chooses whether the current song finishes first. Each
 * choice is stored through KAlarmManager as a type string and a time, and onCreate reads both back
 * to restore the selected row and its countdown. setSelectAlarm marks one row and records which
 * TextView the running CountDownTimer writes to, so the row selection and the timer share
 * countDownTv. The switch is stored separately in SPUtils and only changes the top tip text here.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.managers.KAlarmManager;
import com.gallavia.yage.ui.view.BottomDialog;

/**
 * 音乐播放 - 定时关闭
 * <p>
 * <p>
 * 定时类型
 * 1.15分钟后自动关闭
 * 2.30分钟后自动关闭
 * 3.60分钟后自动关闭
 * 4.90分钟后自动关闭
 * 5.取消定时关闭
 * 6.自定义xxx分钟后自动关闭
 * 7.是否播放完当前歌曲后自动关闭
 */
public class AlarmCloseActivity extends BaseSwipeBackActivity {

    /**
     * Fragment tag given to the custom-minutes BottomDialog.
     */
    private static final String AlarmCustomBottomDialog = "AlarmCustomBottomDialog";

    /**
     * These type strings are saved by onClick and matched again in onCreate, so changing one
     * leaves an already saved value matching no row.
     */
    public static final String PARSE_TIME_TYPE_CLOSE = "close"; // 取消定时
    public static final String PARSE_TIME_TYPE_15 = "time15"; // 15分钟后关闭
    public static final String PARSE_TIME_TYPE_30 = "time30"; // 30分钟后关闭
    public static final String PARSE_TIME_TYPE_60 = "time60"; // 60分钟后关闭
    public static final String PARSE_TIME_TYPE_90 = "time90"; // 90分钟后关闭
    public static final String PARSE_TIME_TYPE_CUSTOM = "custom"; // 自定义分钟后关闭

    @BindView(R.id.until_song_finish_cb)
    SwitchCompat untilSongFinishCB; // 播放完当前歌曲后关闭
    @BindView(R.id.top_tips_tv)
    TextView topTipsTv;

    /**
     * TextView of the selected row that the running timer updates each second; set only by
     * setSelectAlarm and null until a countdown row is selected.
     */
    private TextView countDownTv;

    /**
     * At most one timer runs, because startCountDownTimer cancels the previous one before
     * replacing it.
     */
    private CountDownTimer countDownTimer; // 设置定时关闭时的倒计时器

    private EditText minutesEt; // 自定义分钟的输入控件
    private BottomDialog bottomDialog; // 自定义分钟的dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty saved type means no choice was stored, so both row selection and timer start
        // are skipped.
        String alarmTimeType = KAlarmManager.get().getSaveAlarmPauseType(this);
        if (!TextUtils.isEmpty(alarmTimeType)) {
            switch (alarmTimeType) {
                case PARSE_TIME_TYPE_15:
                    setSelectAlarm(R.id.alarm_15_countdown_tv, R.id.alarm_15_status_iv);
                    break;
                case PARSE_TIME_TYPE_30:
                    setSelectAlarm(R.id.alarm_30_countdown_tv, R.id.alarm_30_status_iv);
                    break;
                case PARSE_TIME_TYPE_60:
                    setSelectAlarm(R.id.alarm_60_countdown_tv, R.id.alarm_60_status_iv);
                    break;
                case PARSE_TIME_TYPE_90:
                    setSelectAlarm(R.id.alarm_90_countdown_tv, R.id.alarm_90_status_iv);
                    break;
                case PARSE_TIME_TYPE_CUSTOM:
                    setSelectAlarm(R.id.alarm_custom_countdown_tv, R.id.alarm_custom_status_iv);
                    break;
                case PARSE_TIME_TYPE_CLOSE:
                    setSelectAlarm(R.id.alarm_close_countdown_tv, R.id.alarm_close_status_iv);
                    break;
            }
            // Runs for any non-empty type, including one that matches no case; a saved time below
            // 1000 starts nothing.
            startCountDownTimer(KAlarmManager.get().getSaveAlarmPauseTime(this));
        }
        // 播放完成后关闭
        boolean untilSongFinish = ParseUtils.parseBool(SPUtils.get(this, "ALARM_UNTIL_SONE_FINISH", false));
        untilSongFinishCB.setChecked(untilSongFinish);
        upateTopTipsView(untilSongFinish);
    }

    /**
     * 更新顶部提示信息
     *
     * @param untilSongFinish 是否播完当前歌曲再关闭
     */
    private void upateTopTipsView(boolean untilSongFinish) {
        if (topTipsTv != null) {
            topTipsTv.setText(untilSongFinish ? "计时结束后，播完当前歌曲再关闭" : "计时结束后，将暂停播放歌曲");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 开启倒计时
     *
     * @param countdown 定时结束的时间点ms
     */
    private void startCountDownTimer(long countdown) {
        // Values under 1000 mean no countdown, such as the 0 that onClick keeps for the custom row
        // and the switch; returning here leaves any earlier timer running.
        if (countdown < 1000) {
            return;// 当前还没有定时,不需要执行相关操作
        }
        if (this.countDownTimer != null) {
            countDownTimer.cancel();
        }
        final long time = countdown;
        // The end time itself is passed as the timer's length, so ticks keep coming every second
        // until cancelled, and each tick measures the remaining time from the wall clock instead
        // of from millisUntilFinished.
        this.countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: an end time 90000 ms ahead gives span 90000, which TimeUtil formats for
                // the row; once the end time passes, the timer stops and the close row is
                // selected.
                long span = time - System.currentTimeMillis();
                // A null countDownTv means no row was ever selected to show the time, so the timer
                // also stops in that case.
                if (span <= 0 || countDownTv == null) {
                    countDownTimer.cancel();
                    setSelectAlarm(R.id.alarm_close_countdown_tv, R.id.alarm_close_status_iv);
                } else {
                    String text = TimeUtil.timeFormat(span); // 格式化剩余时间
                    countDownTv.setText(text);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        this.countDownTimer.start();
    }

    @OnClick({R.id.alarm_close_ll, R.id.alarm_15_ll, R.id.alarm_30_ll, R.id.alarm_60_ll, R.id.alarm_90_ll, R.id.alarm_custom_ll, R.id.until_song_finish_ll})
    @Override
    public void onClick(View view) {
        // Stays 0 for the custom row and the switch, so the startCountDownTimer call after the
        // switch returns early for them.
        long alarmCountdownTime = 0;
        switch (view.getId()) {
            case R.id.alarm_close_ll: // 关闭闹钟
                setSelectAlarm(R.id.alarm_close_countdown_tv, R.id.alarm_close_status_iv);
                // The close choice is stored with 0 minutes, and the returned value goes to
                // startCountDownTimer like the other rows.
                alarmCountdownTime = KAlarmManager.get().saveAlarmPauseTime(this, PARSE_TIME_TYPE_CLOSE, 0);
                break;
            case R.id.alarm_15_ll: // 15分钟后关闭
                setSelectAlarm(R.id.alarm_15_countdown_tv, R.id.alarm_15_status_iv);
                // saveAlarmPauseTime stores the type and minutes and returns the value that the
                // countdown below is started with.
                alarmCountdownTime = KAlarmManager.get().saveAlarmPauseTime(this, PARSE_TIME_TYPE_15, 15);
                break;
            case R.id.alarm_30_ll: // 30分钟后关闭
                setSelectAlarm(R.id.alarm_30_countdown_tv, R.id.alarm_30_status_iv);
                alarmCountdownTime = KAlarmManager.get().saveAlarmPauseTime(this, PARSE_TIME_TYPE_30, 30);
                break;
            case R.id.alarm_60_ll: // 60分钟后关闭
                setSelectAlarm(R.id.alarm_60_countdown_tv, R.id.alarm_60_status_iv);
                alarmCountdownTime = KAlarmManager.get().saveAlarmPauseTime(this, PARSE_TIME_TYPE_60, 60);
                break;
            case R.id.alarm_90_ll: // 90分钟后关闭
                setSelectAlarm(R.id.alarm_90_countdown_tv, R.id.alarm_90_status_iv);
                alarmCountdownTime = KAlarmManager.get().saveAlarmPauseTime(this, PARSE_TIME_TYPE_90, 90);
                break;
            case R.id.alarm_custom_ll: // 自定义时间
                // 弹dialog,输入自定义时间
                bottomDialog = BottomDialog.create(getSupportFragmentManager())
                        .setViewListener(new BottomDialog.ViewListener() {
                            @Override
                            public void bindView(View v) {
                                minutesEt = (EditText) v.findViewById(R.id.minutes_et);
                                // The keyboard request runs 50 ms later on minutesEt's handler,
                                // after bindView has returned.
                                minutesEt.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        if (imm != null) {
                                            imm.showSoftInput(minutesEt, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    }
                                }, 50);
                                Button commitBtn = (Button) v.findViewById(R.id.commit_btn);
                                commitBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Editable text = minutesEt.getText();
                                        String textStr = text.toString();
                                        // Example: typing 25 saves the custom type with 25 minutes
                                        // and starts its countdown; any value not above 0 leaves
                                        // the dialog open with an error on the field.
                                        int intValue = ParseUtils.parseInt(textStr); // 输入的分钟数
                                        if (intValue > 0) {
                                            setSelectAlarm(R.id.alarm_custom_countdown_tv, R.id.alarm_custom_status_iv);
                                            long countdown = KAlarmManager.get().saveAlarmPauseTime(AlarmCloseActivity.this, PARSE_TIME_TYPE_CUSTOM, intValue);
                                            startCountDownTimer(countdown);
                                            if (bottomDialog != null) {
                                                bottomDialog.dismiss();
                                            }
                                        } else {
                                            minutesEt.setError("请输入时间");
                                        }
                                    }
                                });
                            }
                        });
                bottomDialog.setLayoutRes(R.layout.dj_dialog_custom_alarm);
                bottomDialog.setDimAmount(0.5f);
                bottomDialog.setTag(AlarmCustomBottomDialog);
                bottomDialog.show();
                // The dismiss listener is set after show() and hides the keyboard that bindView
                // opened once the dialog is dismissed.
                bottomDialog.setOnDismissListener(new BottomDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        hideKeyboard();
                    }
                });
                break;
            case R.id.until_song_finish_ll: // 播放完成后关闭
                // The switch is flipped in code, then its new state is stored and shown, so the
                // stored value matches what the switch displays.
                untilSongFinishCB.setChecked(!untilSongFinishCB.isChecked());
                SPUtils.put(this, "ALARM_UNTIL_SONE_FINISH", untilSongFinishCB.isChecked());
                upateTopTipsView(untilSongFinishCB.isChecked());
                break;
        }
        startCountDownTimer(alarmCountdownTime);
    }

    private void hideKeyboard() {
        // Runs 50 ms later on the main thread; any exception while hiding the keyboard is ignored.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception ignored) {

                }
            }
        }, 50);
    }


    /**
     * 设置 闹钟定时 选择的item
     *
     * @param countdownId 倒计时 的id控件
     * @param statusIvId  status 的id控件
     */
    private void setSelectAlarm(int countdownId, int statusIvId) {
        // The close row's countdown id is not in this list, so selecting close hides all five
        // countdown texts and leaves countDownTv pointing at the last selected row's now hidden
        // text.
        int[] countdownIds = {R.id.alarm_15_countdown_tv, R.id.alarm_30_countdown_tv, R.id.alarm_60_countdown_tv, R.id.alarm_90_countdown_tv, R.id.alarm_custom_countdown_tv};
        // Status icons, unlike countdown texts, include the close row, so one icon is shown per
        // call when statusIvId is one of these ids.
        int[] statusIvIds = {R.id.alarm_close_status_iv, R.id.alarm_15_status_iv, R.id.alarm_30_status_iv, R.id.alarm_60_status_iv, R.id.alarm_90_status_iv, R.id.alarm_custom_status_iv};
        int visibility;

        for (int anId : countdownIds) {
            TextView countdownTv = (TextView) findViewById(anId);
            if (countdownTv != null) {
                if (anId == countdownId) {
                    // Stored so the running timer writes into the newly selected row.
                    countDownTv = countdownTv;
                    visibility = countdownTv.getVisibility();
                    if (visibility != View.VISIBLE)
                        countdownTv.setVisibility(View.VISIBLE);
                } else {
                    visibility = countdownTv.getVisibility();
                    // Unselected countdown texts become INVISIBLE, keeping their space, while
                    // unselected icons below become GONE.
                    if (visibility != View.INVISIBLE)
                        countdownTv.setVisibility(View.INVISIBLE);
                }
            }
        }

        for (int anId : statusIvIds) {
            ImageView statusTv = (ImageView) findViewById(anId);
            if (statusTv != null) {
                if (anId == statusIvId) {
                    visibility = statusTv.getVisibility();
                    if (visibility != View.VISIBLE)
                        statusTv.setVisibility(View.VISIBLE);
                } else {
                    visibility = statusTv.getVisibility();
                    if (visibility != View.GONE)
                        statusTv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_alarm_close;
    }

    /**
     * Starts the screen from any Activity; no extras are needed because its state comes from
     * KAlarmManager and SPUtils.
     */
    public static void open(Activity context) {
        Intent intent = new Intent(context, AlarmCloseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep touching this screen's views after it
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroy();
    }

}
