/*
 * A room banner for a running save-mic round shows the save and kick scores on a progress bar and
 * a once-per-second countdown. A Timer thread ticks every second and hands each tick to a
 * main-thread Handler, which formats and decrements durationTemp until it reaches zero. Tapping
 * the save or kick label asks the room fragment to send the matching gift type to the primary live
 * object's user. Detaching from the window cancels the timer.
 */
package cn.symetix.gallavia.room.savemic;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;

import com.garretra.kshare.requestobjs.LiveGame;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SaveMicView extends LinearLayout {
    private static final String TAG = "SaveMicView";

    /**
     * 保麦人
     */
    @BindView(R.id.tv_save)
    public TextView tv_save;
    /**
     * 踢麦人
     */
    @BindView(R.id.tv_kill)
    public TextView tv_kill;
    /**
     * 保麦时间倒计时
     */
    @BindView(com.kuaiyuhudong.djshow.R.id.tv_count_down_time)
    public TextView tv_count_down_time;
    /**
     * 保踢麦进度条
     */
    @BindView(R.id.saveMicProgressView)
    public SaveMicProgressView saveMicProgressView;

    /**
     * 时间刷新定时器（0，1000）
     */
    Timer timer = new Timer();
    /**
     * Created on the constructing thread, so ticks posted to it run where the views can be
     * updated.
     */
    Handler mHandler = new Handler();
    /**
     * 倒计时时间
     */
    int durationTemp;
    int s1;
    int s2;

    /**
     * Null when inflated from XML; updateData must supply it before start() is called.
     */
    LiveGame.DataBM data;

    public SaveMicView(Context context, LiveGame.DataBM data) {
        super(context);

        this.data = data;
        initView();
    }

    /**
     * This constructor leaves data null, so no score is shown until updateData runs.
     */
    public SaveMicView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * data must be non-null; the view keeps the reference for the next start().
     */
    public void updateData(LiveGame.DataBM data) {
        this.data = data;
        saveMicProgressView.setScore(data.baoScore, data.tiScore);
    }

    private void initView() {

        View view = View.inflate(this.getContext(), R.layout.layout_savemic, null);
        ButterKnife.bind(this, view);
        // The inflated layout becomes this view's child, so the bound fields point into it.
        this.addView(view);

        if (data != null) {
            updateData(data);
        }
    }

    /**
     * The Timer is cancelled in stop() and on detach, and a cancelled Timer rejects new tasks, so
     * start() works only once per view.
     */
    public void start() {
        // Remaining seconds are the round length minus the elapsed time, e.g. duration 300 and
        // round_escaped 120 give 180, shown first as "03 : 00".
        durationTemp = data.duration - data.round_escaped;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the Timer's own thread, so the view update and the decrement
                // are moved to the Handler's thread.
                mHandler.post(() -> {
                            if (getContext() == null) {
                                return;
                            }
                            Date date = new Date(durationTemp * 1000);
                            SimpleDateFormat sdf = new SimpleDateFormat("mm : ss");


                            tv_count_down_time.setText(sdf.format(date));
                            // The zero value is shown before stopping, so the last text is "00 :
                            // 00" and the counter never goes negative.
                            if (durationTemp == 0) {
                                timer.cancel();
                                return;
                            }
                            durationTemp--;
                        }
                );
            }
        }, 0, 1000);
    }

    public void stop() {
        timer.cancel();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @OnClick(R.id.tv_save)
    public void addP1(View view) {

        // The tap works only when the view is hosted directly by LiveRoomActivity; in any other
        // context it does nothing.
        if (getContext() instanceof LiveRoomActivity) {
            LiveRoomActivity liveRoomActivity = (LiveRoomActivity) getContext();
            SimpleLiveRoomFragment fragment = liveRoomActivity.getSimpleLiveRoomFragment();
            if (fragment != null) {
                LiveObject liveObject = fragment.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
                User user = null;
                if (liveObject != null) {
                    user = liveObject.getUser();
                }
                // With no primary live object, or no user on it, there is no gift recipient and
                // the tap is ignored.
                if (user == null) {
                    return;
                }

                // The save gift goes to the primary live object's user, the same recipient addP2
                // uses with the kick type.
                fragment.sendGiftForBM(user, SendGiftBottomDialog.SendGiftType.SAVEMIC_SAVE);
            }
        }

    }

    @OnClick(R.id.tv_kill)
    public void addP2(View view) {

        if (getContext() instanceof LiveRoomActivity) {
            LiveRoomActivity liveRoomActivity = (LiveRoomActivity) getContext();
            SimpleLiveRoomFragment fragment = liveRoomActivity.getSimpleLiveRoomFragment();
            if (fragment != null) {
                LiveObject liveObject = fragment.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
                User user = null;
                if (liveObject != null) {
                    user = liveObject.getUser();
                }
                if (user == null) {
                    return;
                }

                // Mirrors addP1 except that it sends SAVEMIC_KILL.
                fragment.sendGiftForBM(user, SendGiftBottomDialog.SendGiftType.SAVEMIC_KILL);
            }
        }

    }
}
