/*
 * Draws a pill-shaped horizontal progress bar: a grey rounded track with a three-colour gradient
 * fill whose length is currentCount / maxCount of the width. onMeasure fixes the size, with a
 * height of 15 dp unless the height is exact. setCurrentCount caps the value at maxCount and
 * redraws. Small fills are drawn as a slice of the left cap; fills reaching the right cap add a
 * grey arc over its unfilled middle.
 */
package com.gallavia.ksing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.symetix.gallavia.R;

public class SpringProgressView extends View {

    /**
     * All three colours are copied into the gradient in this order.
     */
    private static final int[] SECTION_COLORS = new int[]{0xFF5BABE8, 0xFFDB3F9D, 0xFFF66370};

    private float maxCount;
    private float currentCount;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpringProgressView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Grey paint used to cover the unfilled part of the right cap.
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.dj_ksing_color_4A4A4A));
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        int shadow =   mHeight /2;

        float mHalfHeight = getHeight() / 2;

        //底部背景
        mPaint.setColor(getResources().getColor(R.color.dj_ksing_color_4A4A4A));
        // The track is inset 2 px on every side.
        RectF totalRect = new RectF(1.0f + 1, 1.0f + 1, mWidth - 2, mHeight - 2);
        canvas.drawRoundRect(totalRect, mHalfHeight, mHalfHeight, mPaint);

        //进度条
        float progress = currentCount / maxCount;
        float progressWidth = (float) mWidth * progress;
        // The rectangle starts after the left cap, and its right edge is capped at width minus
        // half the height. For example, with h = 30 and w = 400 it ends at most at 385.
        RectF progressRect = new RectF(mHeight / 2, 3.0f, progressWidth < mWidth - mHeight / 2 ? mWidth * progress : mWidth - mHeight / 2, mHeight - 3);
        //左端半圆
        RectF leftCircleRect = new RectF(3.0f, 3.0f, mHeight, mHeight - 3);
        int section = 3;
        int[] colors = new int[section];
        System.arraycopy(SECTION_COLORS, 0, colors, 0, section);
        float[] positions = new float[section];
        positions[0] = 0.000f;
        positions[1] = maxCount /  3f / currentCount;
        positions[2] = 1- positions[0]*2;

        positions[positions.length - 1] = 1f;

        // The gradient spans only the filled length, so all three colours always appear; MIRROR
        // reflects it beyond that end.
        LinearGradient lg = new LinearGradient(3.0f, 3.0f, (mWidth - 3) * progress, mHeight - 3, colors, null, Shader.TileMode.MIRROR);
        mPaint.setShader(lg);
        // For example, with h = 30 and w = 400: a fill of 15 px or less draws only a left slice,
        // 15 to 385 draws the left half-circle plus the rectangle, and more than 385 also draws
        // the right cap.
        if (mWidth * progress > mHeight / 2) {
            //绘制左端半圆
            canvas.drawArc(leftCircleRect, 90, 180, true, mPaint);
            if (mWidth * progress <= mWidth - mHeight / 2) {
                //中间矩形
                canvas.drawRoundRect(progressRect, mHalfHeight, 0, mPaint);

            } else {
                //中间矩形
                canvas.drawRoundRect(progressRect, mHalfHeight, 0, mPaint);
                //右端扇形
                RectF rightCircleRect = new RectF(mWidth - mHeight, 3.0f, mWidth - 3, mHeight - 3);
                canvas.drawArc(rightCircleRect, 270, 180, false, mPaint);
                float angle = 0;
                // For example, progress 0.98 gives a fill of 392, and (392 - 400 + 15) × 2 / 30 ×
                // 90 = 42°. The grey arc then starts at 312° and sweeps 96°.
                angle = (2 * (progress * mWidth - mWidth + mHeight / 2) / mHeight) * 90;
                canvas.drawArc(rightCircleRect, 270 + angle, 180 - 2 * angle, false, paint);
            }
        } else {
            //绘制左端扇形
            float angle = 0;
            // For example, a fill of 9 px with h = 30 gives 54°, so a slice from 126° sweeping
            // 108° is drawn, centred on the left.
            angle = (2 * progressWidth / mHeight) * 90;
            canvas.drawArc(leftCircleRect, 180 - angle, 2 * angle, false, mPaint);
        }

    }


    private int dipToPx(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero. For example, 15 dp at density 2.75 gives 41.25 + 0.5, which
        // truncates to 41.
        return (int) (dip * scale + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSpecSize;
        } else {
            // An UNSPECIFIED width gives a zero-width view.
            mWidth = 0;
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            // Only an EXACTLY height is used as given.
            mHeight = dipToPx(15);
        } else {
            mHeight = heightSpecSize;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    public void setMaxCount(float mMaxCount) {
        // Does not redraw; set it before setCurrentCount so the cap uses the new maximum.
        this.maxCount = mMaxCount;
    }

    public void setCurrentCount(float mCurrentCount) {
        // Only the upper bound is enforced; values below zero pass through.
        if (mCurrentCount > maxCount) {
            mCurrentCount = maxCount;
        }
        this.currentCount = mCurrentCount;
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

}
