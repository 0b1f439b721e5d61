/*
 * Draws the text of the first TextView child itself and scrolls it leftwards at a constant speed,
 * from the right edge until it has fully passed the left edge, repeating until stopped.
 * startScroll builds a linear, endlessly repeating animator whose value becomes the x offset, and
 * each update invalidates the view. dispatchDraw paints the text at that offset over the normally
 * drawn children. stopScroll, also run on detach, cancels the animator, and with no animator
 * nothing extra is drawn.
 */
package cn.symetix.gallavia.room.test;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The room notice bar. It holds the notice TextView, which the room keeps INVISIBLE, and draws
 * that view's text itself, scrolling it from the right edge until it has left on the left, over
 * and over, until stopScroll.
 */
public class MarqueeText extends FrameLayout {

    /** Scroll speed in dp per second. */
    private static final float SPEED_DP = 50f;

    /**
     * A non-null animator is what tells dispatchDraw to draw the scrolling text.
     */
    private ValueAnimator mAnimator;
    private float mOffset;
    private int mTextWidth;

    public MarqueeText(Context context) {
        super(context);
        init();
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
    }

    /**
     * Starts scrolling the notice; textWidth is the width of its text in pixels.
     */
    public void startScroll(int textWidth) {
        // Cancels any earlier animator first, so a repeated call does not leave an old one still
        // writing mOffset.
        stopScroll();
        mTextWidth = Math.max(textWidth, 0);
        // Before layout the width is 0, so the screen width is used as the starting x instead.
        final int start = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        final float distance = start + mTextWidth;
        float speed = SPEED_DP * getResources().getDisplayMetrics().density;
        // Example: density 2 gives 100 px/s; with a start of 1080 and text 420 wide the distance
        // is 1500, so one pass takes 15000 ms.
        long duration = (long) (distance / speed * 1000);
        mAnimator = ValueAnimator.ofFloat(start, -mTextWidth);
        // Keeps the duration positive when the distance rounds to 0 ms.
        mAnimator.setDuration(Math.max(duration, 1));
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        // Sets the offset before the first update, so the first frame draws at the right edge.
        mOffset = start;
        mAnimator.start();
    }

    public void stopScroll() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    private TextView findTextView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        TextView textView = findTextView();
        // Only GONE stops the drawing, so an INVISIBLE child still supplies its text.
        if (textView == null || textView.getVisibility() == GONE || TextUtils.isEmpty(textView.getText())) {
            return;
        }
        // Uses the child's own paint so font and size match, and sets its current text colour on
        // that paint.
        Paint paint = textView.getPaint();
        paint.setColor(textView.getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text box vertically: with height 100, top -40 and bottom 10, the baseline is
        // (100 - 10 + 40) / 2 = 65, so the text spans 25 to 75.
        float baseline = (getHeight() - fm.bottom - fm.top) / 2f;
        canvas.drawText(textView.getText().toString(), mOffset, baseline, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animator so it stops invalidating once the view leaves the window.
        stopScroll();
        super.onDetachedFromWindow();
    }
}
