/*
 * Shows a countdown in seconds that ticks once a second and hides itself once it has run out.
 * Attaching to a window starts counting from the value last stored by setCountDownBegin or
 * startCountDown, and detaching stops the timer. Ticks are delivered on the main thread, which is
 * where mBeginCount is read and changed.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.ULog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CountDownTextView extends AppCompatTextView {
    private static final String TAG = "CountDownTextView";
    private Disposable disposable;
    /**
     * Holds the seconds left and also serves as the start value used on attach.
     */
    private int mBeginCount = 0;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountDownBegin(int countDownSecond) {
        mBeginCount = countDownSecond;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCountDown(mBeginCount);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }

    public void startCountDown(int countDownSecond) {
        // Disposing any running subscription first stops a restart from leaving two timers
        // decrementing the same counter.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        mBeginCount = countDownSecond;
        setVisibility(View.VISIBLE);
        // The first tick fires one second after start. Starting at 3, the text shows 3 at once,
        // then 2, 1 and 0 over three seconds, and on the fourth tick the count is no longer
        // positive, so the view hides.
        disposable = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mBeginCount <= 0) {
                            stopCountDown();
                            mBeginCount = 0;
                        } else
                            mBeginCount--;
                        setText(getResources().getString(R.string.left_second, mBeginCount));
                    }
                });
        setText(getResources().getString(R.string.left_second, mBeginCount));
    }

    public void stopCountDown() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        ULog.d(TAG, "stop countDown");
        // INVISIBLE keeps the view's layout space, and the last text stays set.
        setVisibility(View.INVISIBLE);
    }
}
