/*
 * A horizontal progress bar: a grey rounded track with a gradient-filled bar covering currentCount
 * / maxCount of the width. onMeasure stores the size in mWidth and mHeight, with the height set to
 * 15dp unless it is given exactly. onDraw rebuilds its paints and shapes from those fields on each
 * pass. The fill is drawn as a left half-disc, a middle rectangle and, near the end, a right arc,
 * so both ends stay round at any progress. setCurrentCount clamps against the maximum in force
 * when it is called and then redraws, so setMaxCount comes first.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.symetix.gallavia.R;

/**
 * 自定义进度条
 */
public class SpringProgressView extends View {
    /**
     * The three gradient colors, copied into a fresh array on every draw.
     */
    private static final int[] SECTION_COLORS = new int[] { 0xff5babe8, 0xffdb3f9d, 0xfff66370 };

    public SpringProgressView(Context context) {
        super(context);
        initView(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    private void initView(Context context) {
    }

    /**
     * View的宽度
     */
    private int mWidth;
    /**
     * View的高度
     */
    private int mHeight;
    private Paint mPaint;
    private float maxCount; // 总数
    private float currentCount; // 当前进度，与总数之比应该在0~1之间
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paintBackground = new Paint();
        paintBackground.setColor(getResources().getColor(R.color.color_4A4A4A));
        mPaint = new Paint();
        // 设置是否使用抗锯齿功能
        mPaint.setAntiAlias(true);
        int sectionCircleRadius = mHeight / 2; // 渐变的圆形半径
        int circleRadius = this.getHeight() / 2; // 中部的指示圆形的半径

        mPaint.setColor(getResources().getColor(R.color.color_4A4A4A));
        // The track is inset 2px on each side, with a corner radius of half the view height.
        RectF backgroundRect = new RectF(2, 2, mWidth - 2, mHeight - 2); //背景矩形
        canvas.drawRoundRect(backgroundRect, circleRadius, circleRadius,
                mPaint);

        float progress = currentCount / maxCount; // 百分比
        float progressWidth = progress * mWidth;
        // The rectangle's right edge stops half a height before the end, leaving room for the
        // right half-circle. At width 300 and height 20, progress 0.5 gives 150 and progress 1
        // gives 290.
        float clampedWidth = progressWidth < (mWidth - mHeight / 2) ? progressWidth//只不过在矩形的最右端，需要一个半圆
                : mWidth - mHeight / 2;

        // The rectangle starts at half a height so it joins the left half-disc.
        RectF progressOnlyRect = new RectF(mHeight / 2, 3, // 百分比矩形
                clampedWidth, mHeight - 3); // 百分比半圆
        //两侧高亮圆区域
        RectF leftArced = new RectF(3, 3, mHeight, //百分比矩形左端半圆
                mHeight - 3);
        int[] sectionColors = new int[3];
        System.arraycopy(SECTION_COLORS, 0, sectionColors, 0, 3);
        float[] sectionPositions = new float[3];
        sectionPositions[0] = 0f;
        sectionPositions[1] = maxCount/3 / currentCount;
        sectionPositions[2] = 1 - 2 * sectionPositions[0];

        sectionPositions[sectionPositions.length - 1] = 1;
        // The gradient runs from the left inset to the filled length, so the three colors spread
        // evenly over the filled part only; a null positions array gives even spacing.
        LinearGradient backGradient = new LinearGradient(3, 3, (mWidth - 3) * progress, (mHeight - 3),
                sectionColors,
                null, Shader.TileMode.MIRROR);//颜色分布平均
        mPaint.setShader(backGradient);

        // Once the fill is longer than half a height, the left half-disc (90 to 270 degrees) and
        // the rectangle are drawn. Inside the last half-height the right end is painted too.
        if (mWidth * progress > mHeight / 2) {
            canvas.drawArc(leftArced, 90.0f, 180.0f, true, mPaint);
            if (mWidth * progress <= mWidth - mHeight / 2) {
                canvas.drawRoundRect(progressOnlyRect, circleRadius,
                        0,
                        mPaint);
            }  else {
                canvas.drawRoundRect(progressOnlyRect, circleRadius,
                        0,
                        mPaint);
                // The square at the right end of the bar, whose arcs round off the fill.
                RectF rightArced = new RectF(mWidth - mHeight, 3, //百分比矩形右端半圆
                        mWidth - 3, mHeight - 3);
                canvas.drawArc(rightArced, 270.0f, 180.0f, false, mPaint);
                // The angle is how far the fill reaches into the right semicircle, scaled so half
                // a height maps to 90 degrees. Width 300, height 20 and fill 295 give (10 + 295 -
                // 300) * 2 / 20 * 90 = 45. The track-colored arc from 315 through 45 degrees then
                // covers the unfilled tip.
                float startAngle = (mHeight / 2 + progressWidth - mWidth) * 2 / mHeight * 90;
                canvas.drawArc(rightArced, 270f + startAngle,
                        180 - startAngle * 2, false, paintBackground);
            }

        } else {
            // Below half a height only a chord segment of the left disc is drawn, centred on 180
            // degrees. A fill of 5 at height 20 gives 45, an arc from 135 sweeping 90 degrees.
            float startAngle = progressWidth * 2 / mHeight * 90;
            canvas.drawArc(leftArced, 180.0f - startAngle,
                    startAngle * 2, false, mPaint);
        }
    }

    private int dipToPx(int dipValue) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding or subtracting 0.5 before the int cast rounds half away from zero.
        float result = dipValue * density + (dipValue >= 0 ? 0.5f : -0.5f);
        return (int) result;
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }
    public void setCurrentCount(float currentCount) {
        // Only the upper bound is enforced; values below zero are stored as given.
        if(currentCount > this.maxCount){
            currentCount = this.maxCount;
        }
        this.currentCount = currentCount;
        invalidate();
    }
    public float getMaxCount() {
        return maxCount;
    }
    public float getCurrentCount() {
        return currentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);

        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An UNSPECIFIED width gives 0, and any bounded width takes the full offered size.
        if (mWidthMode == MeasureSpec.EXACTLY
                || mWidthMode == MeasureSpec.AT_MOST) {
            mWidth = mWidthSize;
        } else {
            mWidth = 0;
        }

        // Wrap-content or unspecified heights use 15dp; only an exact height is taken as offered.
        if (mHeightMode == MeasureSpec.AT_MOST
                || mHeightMode == MeasureSpec.UNSPECIFIED) {
            mHeight = dipToPx(15);
        } else {
            mHeight = mHeightSize;
        }

        setMeasuredDimension(mWidth, mHeight);
    }
}
