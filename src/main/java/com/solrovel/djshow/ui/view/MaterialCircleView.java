/*
 * Draws one 270-degree arc and drives its own turning. Each onDraw moves the start angle forward
 * and, while the view is shown, asks for another draw about 16 ms later. Hiding the view ends that
 * loop, and becoming visible restarts it with an invalidate.
 */
package com.solrovel.djshow.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc shown while something loads; it turns only while it is shown.
 */
public class MaterialCircleView extends View {
    private static final long FRAME_DELAY = 16L;
    /**
     * At 8 degrees a frame, one full turn takes 45 frames.
     */
    private static final float DEGREES_PER_FRAME = 8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float startAngle = 0f;

    public MaterialCircleView(Context context) {
        this(context, null);
    }

    public MaterialCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // Example: a 100 x 60 view gives size 60, stroke 6 and an oval from (26, 6) to (74, 54).
        // The oval is centred and inset by one stroke width, so the round-capped line stays inside
        // the view.
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        oval.set(left, top, left + size - stroke * 2, top + size - stroke * 2);
        canvas.drawArc(oval, startAngle, 270f, false, paint);
        if (isShown()) {
            // The modulo keeps the angle within 0 to 360.
            startAngle = (startAngle + DEGREES_PER_FRAME) % 360f;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
