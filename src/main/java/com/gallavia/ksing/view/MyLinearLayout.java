/*
 * A LinearLayout that draws a marker icon and a background bitmap over itself at a position taken
 * from a seek bar. setCoverPosition maps a seek bar value to an x coordinate within the padding,
 * loads both bitmaps on first use and redraws. The background disappears three seconds after the
 * last call, while the icon stays.
 */
package com.gallavia.ksing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.symetix.gallavia.R;

import com.gallavia.ksing.utils.ULog;

public class MyLinearLayout extends LinearLayout {

    private Bitmap mark_bg;
    private Bitmap mark_icon;
    private float cover_pos_x;
    private int seekbarHeight;
    Handler handler = new Handler();

    public MyLinearLayout(Context context) {
        super(context);
        // Without this a LinearLayout skips onDraw when it has no background, and the marks would
        // never be drawn.
        setWillNotDraw(false);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setCoverPosition(SeekBar seekBar, int position) {
        seekbarHeight = seekBar.getHeight();
        // Example: width 520, padding 10 on each side, max 100 and position 25 give 0.25 * 500 +
        // 10 = 135.
        cover_pos_x = ((float) position / seekBar.getMax()) * (getWidth() - getPaddingLeft() -
                getPaddingRight()) + getPaddingLeft();
        if (mark_icon == null) {
            mark_icon = ((BitmapDrawable) getResources().getDrawable(R.drawable
                    .dj_ksing_mark_icon)).getBitmap();
        }
        if (mark_bg == null) {
            mark_bg = ((BitmapDrawable) getResources().getDrawable(R.drawable
                    .dj_ksing_mark_bg)).getBitmap();
        }

        invalidate();

        // Removing every callback queued on this handler restarts the three-second countdown on
        // each call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mark_bg = null;
                invalidate();
            }
        }, 3000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ULog.d("onDraw", "cover_pos_x = " + cover_pos_x);
        if (mark_icon != null)
            canvas.drawBitmap(mark_icon, cover_pos_x, seekbarHeight / 5, null);
        if (mark_bg != null)
            canvas.drawBitmap(mark_bg, cover_pos_x - mark_bg.getWidth() / 2 + 5, seekbarHeight + seekbarHeight / 5,
                    null);
    }
}
