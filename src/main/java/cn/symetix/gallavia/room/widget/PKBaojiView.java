/*
 * Shows a timed PK bonus banner for prop messages, either for the current room or for the opposing
 * room. setPropAndStart is the entry point: it decides which room a prop belongs to, fills in the
 * text and background, and starts a one-second countdown that hides the view when it runs out. One
 * prop per side is kept in myRoomProp and otherRoomProp. A stop message for one side can bring
 * back the other side's prop, using whatever time it has left. Both timers deliver on the main
 * thread, and stop() cancels them.
 */
package cn.symetix.gallavia.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.UIUtils;

import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.utils.ULog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PKBaojiView extends RelativeLayout {

    private static final String TAG = "PKBaojiView";

    /**
     * Countdown subscription, replaced on each startCountDown call and disposed in stop().
     */
    private Disposable disposable;

    /**
     * The latest bonus prop whose rid matches the current room; a matching stop message clears it,
     * and so does a null prop.
     */
    private McPkMessage.Prop myRoomProp = null;
    /**
     * The latest bonus prop from the other room; it is kept even while this room's prop is on
     * screen, so it can be resumed later.
     */
    private McPkMessage.Prop otherRoomProp = null;

    @BindView(R.id.pk_baoji_time_tv)
    TextView pkBaojiTimeTv;

    @BindView(R.id.pk_baoji_top_ll)
    ViewGroup topLL;

    @BindView(R.id.pk_baoji_bg_ll)
    LinearLayout pkBaojiBg;

    @BindView(R.id.pk_baoji_gift_tip_tv)
    TextView pkBaojiGiftTip;

    @BindView(R.id.pk_baoji_tip_tv)
    TextView pkBaojiTipTv;


    @BindView(R.id.pk_baoji_icon)
    ImageView pkBaojiIcon;

    /**
     * Three-second timer that swaps the animated icon for the banner; it is disposed before being
     * rescheduled so repeated props do not stack.
     */
    private Disposable timeOut = null;


    /**
     * Seconds still shown; only the countdown consumer and startCountDown change it.
     */
    private int mBeginCount = 0;

    public PKBaojiView(Context context) {
        super(context);
        initView();
    }

    public PKBaojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Wall-clock time when an other-room prop was stored, used to subtract the time already spent
     * from its duration.
     */
    private long otherBeginTime = 0;

    /**
     * The layout is inflated without a parent, added with full width and wrapped height, and only
     * then bound, because binding looks the ids up inside this view.
     */
    private void initView() {
        View topView = inflate(getContext(), R.layout.pk_baoji_top_view, null);
        addView(topView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.WRAP_CONTENT));
        ButterKnife.bind(this);
    }

    /**
     * Compares rid with the shared current room's rid; false when no room is set. prop.rid must
     * not be null.
     */
    private boolean isMyRoomProp(McPkMessage.Prop prop) {
        if (LiveRoomShareObject.getInstance().mRoom != null) {
            return prop.rid.equals(LiveRoomShareObject.getInstance().mRoom.rid);
        } else {
            return false;
        }
    }

    /**
     * True only when both props exist and carry the same rid.
     */
    private boolean isThisRoomProp(McPkMessage.Prop prop, McPkMessage.Prop checkProp) {
        if (prop != null && checkProp != null) {
            return checkProp.rid.equals(prop.rid);
        } else {
            return false;
        }
    }


    /**
     * Opens the bonus detail entry from the live config; does nothing until a config is available.
     */
    @OnClick(R.id.pk_baoji_bg_ll)
    protected void baojiViewClick() {
        LiveConfig config = LiveRoomShareObject.getInstance().getLiveConfig();
        if (config != null) {
            UIUtils.GuangChangItemEntryRealDJAC(getContext(), config.pkBaojiDetail, true, false);
        }
    }

    public void setPropAndStart(McPkMessage.Prop prop) {
        if (prop == null) {
            this.stop();
            return;
        }

        // A stop message clears whichever stored prop has the same rid; if both match, both are
        // cleared.
        if ("stop".equals(prop.state)) {
            ULog.d(TAG, "stop prop rid: " + prop.rid);

            if (isThisRoomProp(prop, this.myRoomProp)) {
                this.myRoomProp =  null;
            }

            if (isThisRoomProp(prop, this.otherRoomProp)) {
                this.otherRoomProp = null;
            }
            // Resumes the other room's prop with its remaining time. For example, a duration of
            // 30000 ms stored 12000 ms ago is cut to 18000 in place and shown again; the call
            // resets otherBeginTime, so the next subtraction counts from now.
            if(this.otherRoomProp != null)
            {
                long time = System.currentTimeMillis() - otherBeginTime;
                ULog.d(TAG, String.format("other not null : " + (this.otherRoomProp.duration - time)
                    +"; time: %d, other: %d, duration: %d",time, otherBeginTime, this.otherRoomProp.duration));
                if((this.otherRoomProp.duration - time) > 0)
                {
                    otherRoomProp.duration -= time;
                    setPropAndStart(otherRoomProp);
                } else {
                    this.otherRoomProp = null;
                }
            }
            if (this.myRoomProp == null && this.otherRoomProp == null) {
                this.stop();
            }
            return;
        }
        // Only a bonus above 1 is displayed; a bonus of 1 or less hides the view.
        if(prop.bonus > 1)
        {
            boolean isMy = false;
            if (isMyRoomProp(prop)) {
                // stop() cancels both timers before this room's prop replaces whatever is on
                // screen.
                stop();
                myRoomProp = prop;
                ULog.d(TAG, "myRoomProp: " + myRoomProp+"; this: "+this);
                isMy = true;
            } else {
                otherRoomProp = prop;
                otherBeginTime = System.currentTimeMillis();
                ULog.d(TAG, "otherRoomProp: " + otherRoomProp + "; myRoomProp: " + myRoomProp+"; this: "+this);
                // This room's bonus keeps the display; the other room's prop waits, and its start
                // time above is used for the resume step.
                if (myRoomProp != null) {
                    // This room's prop keeps the display, so the other room's prop is only stored
                    // here.
                    return;
                }
            }
            pkBaojiIcon.setImageResource(R.drawable.pk_baoji_tip_img);
            // For this room, the icon animates in and the banner stays hidden; after 3 s the icon
            // animates out and the banner animates in.
            if (isMy) {
                pkBaojiIcon.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.baoji_animation));
                pkBaojiIcon.setVisibility(View.VISIBLE);
                topLL.clearAnimation();
                topLL.setVisibility(View.INVISIBLE);

                if (timeOut != null && !timeOut.isDisposed()) {
                    timeOut.dispose();
                }
                timeOut = Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            pkBaojiIcon.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.baoji_animation_out));
                            pkBaojiIcon.setVisibility(GONE);
                            topLL.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.baoji_animation));
                            topLL.setVisibility(VISIBLE);
                        }
                    });
                // The bonus is printed with two decimals, so 1.5 shows as 1.50.
                pkBaojiGiftTip.setText(String.format("礼物+%.2f倍", prop.bonus));
                pkBaojiTipTv.setText(R.string.pk_baoji_time);
                pkBaojiBg.setBackgroundResource(R.drawable.pk_baoji_bg);
            } else {
                // For the other room, the banner is shown at once with the other-room tip and
                // background, and no icon.
                topLL.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.baoji_animation));
                topLL.setVisibility(VISIBLE);
                pkBaojiIcon.clearAnimation();
                pkBaojiIcon.setVisibility(GONE);
                pkBaojiGiftTip.setText(String.format("礼物+%.2f倍", prop.bonus));
                pkBaojiTipTv.setText(R.string.pk_baoji_time_other);
                pkBaojiBg.setBackgroundResource(R.drawable.pk_baoji_bg_other);
            }

            // Whole seconds, truncated: 15800 ms gives 15.
            int time = prop.duration / 1000;
            startCountDown(time);
            // stop() leaves the view INVISIBLE, so it has to be shown again here.
            this.setVisibility(VISIBLE);
        }
        else{
            stop();
        }
    }

    private void setText(String text) {
        pkBaojiTimeTv.setText(text);
    }

    /**
     * Shows the starting number at once, then ticks every second. Starting from 3, the view shows
     * 3, 2, 1 and 0 one second apart; the next tick finds 0, calls stop() and hides the view.
     */
    private void startCountDown(final int beginCount) {
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mBeginCount = beginCount;
        disposable = io.reactivex.Observable.interval(1000, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (mBeginCount <= 0) {
                    stop();
                    mBeginCount = 0;
                } else {
                    mBeginCount--;
                }
                setText(mBeginCount+"");
            }
        });
        setText(mBeginCount+"");
    }

    /**
     * Cancels both timers and hides the view, but leaves the stored props in place.
     */
    public void stop() {

        ULog.out(TAG, "stop");

        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        if (timeOut != null) {
            if (!timeOut.isDisposed()) {
                timeOut.dispose();
            }
        }
        setVisibility(INVISIBLE);
    }
}
