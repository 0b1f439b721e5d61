/*
 * Draws four bars side by side, with heights that follow a frame counter, and redraws itself every
 * 80 ms while shown. onDraw posts the next frame, so the animation runs as a self-scheduling loop
 * that stops when the view is hidden.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Moving bars that mark the song now playing in a list; they move only while the view is shown.
 */
public class SongWaveView extends View {
    private static final int BAR_COUNT = 4;
    /**
     * 80 ms per frame is about 12.5 frames a second.
     */
    private static final long FRAME_DELAY = 80L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frame = 0;

    public SongWaveView(Context context) {
        this(context, null);
    }

    public SongWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#FF4A6B"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float slot = width / (float) BAR_COUNT;
        // Each bar takes 60% of its quarter and is centred in it: a 100 px width gives 25 px
        // slots, 15 px bars and 5 px on each side.
        float barWidth = slot * 0.6f;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar rises and falls on its own phase, between a fifth and the full height.
            double phase = (frame + i * 3) / 4.0;
            // Frame 0: bar 0 has phase 0 and sin 0, so level 0.2; bar 1 has phase 0.75, sin about
            // 0.68 and level about 0.75.
            float level = 0.2f + 0.8f * (float) Math.abs(Math.sin(phase));
            float left = i * slot + (slot - barWidth) / 2f;
            canvas.drawRect(left, height * (1 - level), left + barWidth, height, paint);
        }
        // The counter moves and the next frame is posted only while shown, so a hidden view stops
        // posting and the loop ends.
        if (isShown()) {
            frame++;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarts the stopped loop with one draw, which posts the frames after it.
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
