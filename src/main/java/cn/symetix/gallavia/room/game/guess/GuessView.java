/*
 * Shows a per-second countdown for a guessing round in a floating layout and reports its progress
 * on the default EventBus. setTotalTime cancels any running countdown, then either shows the
 * waiting-for-prize text at once or starts a timer. Each tick rewrites the label and posts a
 * GuessEvent, and the last tick stops the timer itself. The only shared state is the total in
 * seconds and the current subscription, which stopTimeDown releases.
 */
package cn.symetix.gallavia.room.game.guess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.game.guess.event.GuessEvent;

import com.garretra.kshare.utils.DateUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class GuessView extends LinearLayout {
    /**
     * Countdown length in seconds, compared against each tick index to detect the end.
     */
    private int mTotalTime;
    private TextView mTimeDownView;
    /**
     * Subscription of the running timer, or null when none runs; kept so the timer can be
     * cancelled.
     */
    private Disposable mDisposable;

    public GuessView(Context context) {
        super(context);
        View root = View.inflate(context, R.layout.layout_guess_float_view, this);
        initView(root);
    }

    public GuessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = View.inflate(context, R.layout.layout_guess_float_view, this);
        initView(root);
    }

    private void initView(View root) {
        mTimeDownView = root.findViewById(R.id.tvTimeDown);
    }

    /**
     * Does not touch the timer, so a running countdown overwrites this text on its next tick.
     */
    public void setTotalTimeNoLimit() {
        mTimeDownView.setText(getContext().getResources().getString(R.string.take_part_in_bet));
    }

    /**
     * Stops first so two timers never write into the same label. A total of zero skips the timer
     * and posts the same end event a finished countdown would.
     */
    public void setTotalTime(int totalTime) {
        stopTimeDown();
        mTotalTime = totalTime;
        if (mTotalTime == 0) {
            mTimeDownView.setText(getContext().getResources().getString(R.string.wait_for_prize));
            EventBus.getDefault().post(new GuessEvent(GuessEvent.TYPE_TIME_COUNT_DOWN));
        } else {
            startTimeDown();
        }
    }

    public void startTimeDown() {
        // interval emits 0, 1, 2 and so on, the first value at once and then every second, and
        // results are delivered on the main thread so the TextView can be set. With a total of 3,
        // ticks 0, 1 and 2 show 3000, 2000 and 1000 ms left, and tick 3 ends the round.
        mDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept( Long aLong) throws Exception {
                        // The Long tick is unboxed and compared numerically with the int total;
                        // the subtraction below is done in long, so multiplying by 1000 cannot
                        // overflow int.
                        if (aLong == mTotalTime) {
                            stopTimeDown();
                            mTimeDownView.setText(getContext().getResources().getString(R.string.wait_for_prize));
                            EventBus.getDefault().post(new GuessEvent(GuessEvent.TYPE_TIME_COUNT_DOWN));
                        } else {
                            mTimeDownView.setText(DateUtil.formatGuessGameTime((mTotalTime - aLong) * 1000));
                            EventBus.getDefault().post(new GuessEvent(GuessEvent.TYPE_TIME_ADD_ESCAPED));
                        }
                    }
                });
    }

    /**
     * Does nothing when no timer is active, so it can run before any start or more than once.
     */
    public void stopTimeDown() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
