/*
 * Single rolling digit: a column of digit rows eleven rows tall sits in a one-row view and slides
 * by translationY. runToNum reads the digit in view, relabels the column with numSort so that
 * digit sits in a reference row at the same partial offset, then animates to the row holding the
 * target digit. Direction sets both the label order and the reference row, and every position is a
 * multiple of the measured row height.
 */
package cn.symetix.gallavia.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;

/**
 * 滚动数字控件
 */
public class RunningNumber extends RelativeLayout {
    public final static int ANIM_ORITATION_DOWN = -1;
    public final static int ANIM_ORITATION_UP   = 1;

    /**
     * Only the two ANIM_ORITATION constants are handled by numSort; it is fixed at construction.
     */
    private int             mOritation          = ANIM_ORITATION_DOWN;// -1：朝下滚;1：朝上滚
    private int             mTextSize           = 14;
    private int             mTextColor          = Color.BLACK;
    /**
     * Pixel height of one digit row; all translation maths multiplies or divides by it.
     */
    private int             mTextHeight;

    private ObjectAnimator  mAnimator;
    private LinearLayout    mNumberContainer;

    /**
     * Last target given to runToNum, -1 before the first call, used to skip repeat requests.
     */
    private int             preToNum            = -1;

    public RunningNumber(Context context, int oritation) {
        super(context);
        mOritation = oritation;
        initView();
        initAnim();
    }

    private void initView() {
        measureTextHeight();

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mTextHeight);
        View view = View.inflate(getContext(), R.layout.layout_number, null);
        addView(view, rlp);

        mNumberContainer = (LinearLayout) findViewById(R.id.ll_numbers);
        // The column is eleven rows tall inside a one-row parent, so one digit shows at a time.
        mNumberContainer.getLayoutParams().height = mTextHeight * 11;
        this.requestLayout();
        int count = mNumberContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) mNumberContainer.getChildAt(i);
            tv.setTextSize(mTextSize);
            tv.setTextColor(mTextColor);
        }
    }

    private void test() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                runToNum(testNum);

                if (mOritation == ANIM_ORITATION_UP) {
                    testNum += 9;
                    testNum = testNum > 9 ? testNum % 10 : testNum;
                } else {
                    testNum += 1;
                    testNum = testNum > 9 ? testNum % 10 : testNum;
                }
            }
        });
    }

    int testNum = 0;

    private void initAnim() {
        mAnimator = new ObjectAnimator();
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.setPropertyName("translationY");
        mAnimator.setTarget(mNumberContainer);
        // 5000 ms unless setDuration changes it; start and end values are set on each run in
        // runToNum.
        mAnimator.setDuration(5000);
    }


    private void measureTextHeight() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(mTextSize);
        // Measured with no size limits, giving the natural one-line height at mTextSize.
        tv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mTextHeight = tv.getMeasuredHeight();

        Log.d("testrn", "measuredHeight:" + mTextHeight);
    }

    /**
     * 设置排序
     */
    private void numSort(int showNum, int offset) {

        switch (mOritation) {
            case ANIM_ORITATION_DOWN:
                // DOWN labels rows from the last one upward as showNum, showNum-1, ..., wrapping
                // from -1 to 9, then puts row 10 in view shifted by offset; e.g. showNum 1 makes
                // the last three rows read 9, 0, 1 top to bottom.
                for (int i = mNumberContainer.getChildCount() - 1, j = showNum; i >= 0; i--, j--) {
                    TextView tv = (TextView) mNumberContainer.getChildAt(i);
                    if (j < 0) j = 9;
                    tv.setText(String.valueOf(j));
                }
                mNumberContainer.setTranslationY(-10 * mTextHeight + offset);
                break;
            case ANIM_ORITATION_UP:
                // UP labels rows from the first one downward as showNum, showNum+1, ..., wrapping
                // from 10 to 0, then puts row 0 in view moved up by offset.
                for (int i = 0, j = showNum; i < mNumberContainer.getChildCount(); i++, j++) {
                    TextView tv = (TextView) mNumberContainer.getChildAt(i);
                    if (j > 9) j = 0;
                    tv.setText(String.valueOf(j));
                }

                mNumberContainer.setTranslationY(-offset);
                break;
        }

    }

    public void runToNum(int toNum) {
        Log.d("testrn", "preToNum=" + preToNum + "," + "toNum=" + toNum);
        if (preToNum == toNum) return;
        // Cancelling freezes the column where the last run left it, so this run starts from that
        // spot.
        mAnimator.cancel();

        // 获取将要执行动画时正在显示界面的数字
        int currPos = (int) (-mNumberContainer.getTranslationY() / mTextHeight);
        // 获取相对当前currPos的offset偏移量
        int offset = (int) (-mNumberContainer.getTranslationY() % mTextHeight);

        // currPos and offset split the scrolled distance into whole rows and leftover pixels; UP
        // keeps the row above, DOWN takes the row below and measures the offset from it. E.g. row
        // height 100 and translationY -250 give currPos 2, offset 50 for UP, but currPos 3, offset
        // 50 for DOWN.
        if (mOritation != ANIM_ORITATION_UP) {
            if (-mNumberContainer.getTranslationY() % mTextHeight != 0) currPos += 1;
            if (offset != 0) offset = mTextHeight - offset;
        }

        // 更新当前显示的实际数字
        int currNum = Integer.parseInt(((TextView) mNumberContainer.getChildAt(currPos)).getText().toString());
        // Nothing to do when the target digit is already fully in view.
        if (currNum == toNum && offset == 0) return;

        Log.d("testrn.numSort", "currNum=" + currNum + "," + "currPos=" + currPos + "," + "offset=" + offset);
        // 根据方向对数字进行排序放置
        numSort(currNum, offset);

        // 设置执行动画起始位置
        float sy = mNumberContainer.getTranslationY();
        // 获取将要目标数字的应该在自下而上对应的位置
        int numberIndexInView = getNumberIndexInView(toNum);
        // 根据获取的位置映射要执行动画的最终位置
        float ey = -mTextHeight * numberIndexInView;
        Log.d("testrn.numSort", "sy=" + sy + "," + "ey=" + ey + "numberIndexInView=" + numberIndexInView);
        // Runs from where numSort parked the column to the target row; e.g. UP with 3 in view and
        // target 7 labels rows 3, 4, 5, 6, 7, so the target is row 4 and the column slides from 0
        // to -4 × row height.
        mAnimator.setFloatValues(sy, ey);
        mAnimator.start();
        // Set only when an animation starts, so the early returns keep the earlier target.
        preToNum = toNum;
    }

    /**
     * Returns the topmost row whose text equals number. UP maps row 0, which holds the digit
     * already in view, to the last row so an equal target rolls a full turn; DOWN maps the last
     * row to 0. A number with no matching row, such as 12, gives 0.
     */
    private int getNumberIndexInView(int number) {

        for (int i = 0; i < mNumberContainer.getChildCount(); i++) {
            TextView tv = (TextView) mNumberContainer.getChildAt(i);
            if (String.valueOf(number).equals(tv.getText().toString())) {
                switch (mOritation) {
                    case ANIM_ORITATION_DOWN:
                        if (i == mNumberContainer.getChildCount() - 1) {
                            return 0;
                        } else return i;
                    case ANIM_ORITATION_UP:
                        if (i == 0) {
                            return mNumberContainer.getChildCount() - 1;
                        } else return i;

                }
            }
        }
        return 0;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
        for (int i = 0; i < mNumberContainer.getChildCount(); i++) {
            TextView tv = (TextView) mNumberContainer.getChildAt(i);
            tv.setTextSize(mTextSize);
        }
        // The height is remeasured after the size change so the column is reset to eleven rows and
        // the view with id container to one row.
        measureTextHeight();
        mNumberContainer = (LinearLayout) findViewById(R.id.ll_numbers);
        mNumberContainer.getLayoutParams().height = mTextHeight * 11;
        mNumberContainer.requestLayout();

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mTextHeight);
        findViewById(R.id.container).setLayoutParams(rlp);
        this.requestLayout();

    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        for (int i = 0; i < mNumberContainer.getChildCount(); i++) {
            TextView tv = (TextView) mNumberContainer.getChildAt(i);
            tv.setTextColor(mTextColor);
        }
    }

    public void setDuration(int duration) {
        mAnimator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
    }

}
