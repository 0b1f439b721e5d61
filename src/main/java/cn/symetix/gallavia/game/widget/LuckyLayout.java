/*
 * Builds a lucky-wheel panel entirely in code: init stacks the wheel, overlay images, a pointer, a
 * centre tip and a countdown in one FrameLayout. Callers then spin either the wheel or the pointer
 * with turnByCount. Each spin is one ObjectAnimator on View.ROTATION, and a shared listener tracks
 * isRotating, drops the hardware layer and notifies OnTurnEndListener. rotationType decides which
 * view turns, both when a spin starts and when it ends. reset and detaching from the window cancel
 * an unfinished spin.
 */
package cn.symetix.gallavia.game.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.game.view.LuckyWheelView;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.widget.CountDownTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LuckyLayout extends FrameLayout {

    /**
     * rotationType values: 0 spins the wheel view itself, 1 spins the pointer over a still wheel.
     */
    public static final int ROTATION_TYPE_WHEEL     = 0;
    public static final int ROTATION_TYPE_POINTER   = 1;

    /**
     * Restricts setRotationType arguments to the two constants at lint time only; with SOURCE
     * retention nothing checks the value at runtime.
     */
    @IntDef({ROTATION_TYPE_WHEEL, ROTATION_TYPE_POINTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RotationType {}

    /**
     * Called from onAnimationEnd. Animator.cancel also ends with onAnimationEnd, so this fires
     * after reset or detach cancels a spin too.
     */
    public interface OnTurnEndListener {
        void onTurnEnd();
    }

    private LuckyWheelView mLuckyWheelView;
    private ImageView mLuckyPointer;
    private ImageView mLuckyLevel;
    private TextView mLuckyCenterTip;
    private CountDownTextView mCountDown;
    private OnTurnEndListener mTurnEndListener = null;

    /**
     * Holds the latest spin. Each turning call replaces it, and reset and onDetachedFromWindow
     * read it to cancel.
     */
    private ObjectAnimator mObjectAnimator;

    private int rotationType = ROTATION_TYPE_WHEEL;

    /**
     * Set in onAnimationStart and cleared on end or cancel; turnByCount refuses to start while it
     * is true, so two animators never drive one rotation.
     */
    private boolean isRotating = false;
    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isRotating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Picks the view by rotationType at end time, so it is the animated view only if
            // rotationType is not changed during a turn.
            View target = (rotationType == ROTATION_TYPE_WHEEL) ? mLuckyWheelView : mLuckyPointer;
            target.setLayerType(View.LAYER_TYPE_NONE, null);
            isRotating = false;

            if (mTurnEndListener != null) {
                mTurnEndListener.onTurnEnd();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Only clears the flag; the layer reset and listener call happen in onAnimationEnd,
            // which Animator invokes after cancel.
            isRotating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };

    private int mCountDownNum = 0;

    public LuckyLayout(Context context) {
        this(context, null);
    }

    public LuckyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each later addView draws above the earlier ones. The pointer therefore covers the wheel and
     * overlays, and the tip text and countdown sit on top.
     */
    private void init() {
        mLuckyWheelView = new LuckyWheelView(getContext());

        // Size the wheel from the background image width, capped at the screen width
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeResource only fills options.outWidth and allocates no
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.nrm_bg_lucky, options);
        // Example: outWidth 1080, screen width 1080, density 3. 170 / 3 is 56.67, cast to 56, so
        // the wheel is 1024 px square.
        int wheelWidth = Math.min(options.outWidth, DisplayUtils.getDisplayWidth(getContext())) - (int) (170 / getContext().getResources().getDisplayMetrics().density);
        int wheelHeight = wheelWidth;

        LayoutParams wheelLayoutParams = new LayoutParams(
                wheelWidth,
                wheelHeight);
        wheelLayoutParams.gravity = Gravity.CENTER;
        addView(mLuckyWheelView, wheelLayoutParams);

        ImageView luckySelectView = new ImageView(getContext());
        luckySelectView.setImageResource(R.drawable.ic_lucky_select);
        LayoutParams selectParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        selectParams.gravity = Gravity.CENTER;
        addView(luckySelectView, selectParams);

        ImageView topView = new ImageView(getContext());
        topView.setImageResource(R.drawable.nrm_lucky_top);
        LayoutParams topParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        int topMargin = DisplayUtils.dip2px(getContext(), 36);
        topParams.topMargin = topMargin;
        addView(topView, topParams);

        mLuckyLevel = new ImageView(getContext());
        LayoutParams levelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        levelParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The level image sits 10 dp below the top image and, being added later, draws over it.
        levelParams.topMargin = DisplayUtils.dip2px(getContext(), 46);
        addView(mLuckyLevel, levelParams);

        mLuckyPointer = new ImageView(getContext());
        mLuckyPointer.setImageResource(R.drawable.ic_lucky_pointer);
        LayoutParams pointerParams = new LayoutParams(DisplayUtils.sp2px(getContext(), 88), DisplayUtils.sp2px(getContext(), 88));
        pointerParams.gravity = Gravity.CENTER;
        addView(mLuckyPointer, pointerParams);

        mLuckyCenterTip = new TextView(getContext());
        LayoutParams levelTipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        levelTipParams.gravity = Gravity.CENTER;
        mLuckyCenterTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mLuckyCenterTip.setTextColor(ContextCompat.getColor(getContext(), R.color.bb_color_6b1582));
        mLuckyCenterTip.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        addView(mLuckyCenterTip, levelTipParams);

        mCountDown = new CountDownTextView(getContext());
        LayoutParams countDownParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countDownParams.gravity = Gravity.CENTER;
        // With Gravity.CENTER, FrameLayout adds topMargin to the centred position, so the
        // countdown sits 20 units below the centre tip.
        countDownParams.topMargin = DisplayUtils.sp2px(getContext(), 20);
        mCountDown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mCountDown.setTextColor(ContextCompat.getColor(getContext(), R.color.bb_text_bg_selected));
        mCountDown.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        addView(mCountDown, countDownParams);
    }

    /**
     * Shows the countdown again, even after setCountDownVisible(false), and restarts it from
     * countDown.
     */
    public void setCountDown(int countDown) {
        this.mCountDownNum = countDown;
        if (mCountDown != null) {
            mCountDown.setVisibility(VISIBLE);
            mCountDown.setCountDownBegin(countDown);
        }
    }

    public void closeCountDown() {
        if (mCountDown != null) {
            mCountDown.stopCountDown();
        }
    }

    /**
     * duration is in seconds. Example: 8 wheel entries give 45 degrees per segment, so count 10
     * turns 450 degrees (one full turn plus two segments) from the current rotation. A negative
     * count turns the other way.
     */
    public void turnByCount(int count, int duration) {
        // Cleared before the guard, so even a rejected call blanks the tip.
        mLuckyCenterTip.setText("");
        int dataCount = mLuckyWheelView.getData().size();

        if(isRotating || dataCount == 0 || count == 0) return;

        // Floating-point division keeps the fractional part of the segment angle.
        float degree = 360f / dataCount;

        turning(rotationType == ROTATION_TYPE_WHEEL ? mLuckyWheelView : mLuckyPointer, count, degree, duration);
    }

    public void turnByAngle() {

    }

    private void turning(final View view, final int count, final float degree, int duration) {
        // Starting from the current rotation rather than 0 makes turns add up: the final angle is
        // the sum of all turns since the last reset.
        final float curDegree = view.getRotation();
        // The hardware layer lasts only for the spin; onAnimationEnd sets it back to none.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mObjectAnimator = ObjectAnimator.ofFloat(view, View.ROTATION, curDegree, count * degree + curDegree)
                .setDuration(duration * 1000);
        mObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mObjectAnimator.addListener(mAnimatorListener);
        mObjectAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling runs the listener's cancel and end callbacks, so onTurnEnd can fire during
        // detach.
        if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
            mObjectAnimator.cancel();
        }
    }

    public LuckyWheelView getLuckyWheelView() {
        return mLuckyWheelView;
    }

    public int getRotationType() {
        return rotationType;
    }

    public void setRotationType(@RotationType int rotationType) {
        this.rotationType = rotationType;
    }

    public void setTurnEndListener(OnTurnEndListener turnEndListener) {
        this.mTurnEndListener = turnEndListener;
    }

    /**
     * Always sets nrm_bg_lucky as the background. Levels 1 to 3 pick a badge image, and any other
     * level leaves the previous badge unchanged.
     */
    public void setBackgroundAndLevel(int level) {
        setBackgroundResource(R.drawable.nrm_bg_lucky);
        switch (level) {
            case 1:
                mLuckyLevel.setImageResource(R.drawable.nrm_level_one);
                break;
            case 2:
                mLuckyLevel.setImageResource(R.drawable.nrm_level_two);
                break;
            case 3:
                mLuckyLevel.setImageResource(R.drawable.nrm_level_three);
                break;
            default:
        }
    }

    public void reset(){
        // Cancel first, or the running animator would overwrite the zero rotation on its next
        // frame.
        if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
            mObjectAnimator.cancel();
        }
        // Both views are zeroed whatever rotationType is.
        mLuckyWheelView.setRotation(0);
        mLuckyPointer.setRotation(0);
    }

    public void setLuckyCenterTip(String str) {
        mLuckyCenterTip.setText(str);
    }

    public ImageView getLuckyPointer() {
        return mLuckyPointer;
    }

    public void setCountDownVisible(boolean visible) {
        if (visible) {
            mCountDown.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the countdown's space in the layout, unlike GONE.
            mCountDown.setVisibility(INVISIBLE);
        }
    }
}
