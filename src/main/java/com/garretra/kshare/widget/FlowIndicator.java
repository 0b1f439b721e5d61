/*
 * Measures itself to fit count dots plus padding, and draws them as a centred row. setCount clamps
 * the count and keeps selection inside it. setSeletion ignores indexes outside that range. Dot
 * radius and gap scale with screen density.
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a banner; the dot of the shown page is filled white, the others dimmed. */
public class FlowIndicator extends View {
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int NORMAL_COLOR = 0x80FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float space;
    private int count = 0;
    private int selection = 0;

    public FlowIndicator(Context context) {
        this(context, null);
    }

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this gives a 6 px radius and a 12 px gap.
        radius = 3 * density;
        space = 6 * density;
    }

    /** Number of dots (pages). */
    public void setCount(int count) {
        this.count = Math.max(0, count);
        // For example, selection 4 falls back to 0 after setCount(3).
        if (selection >= this.count) {
            selection = 0;
        }
        // The measured width depends on count, so a new layout pass is needed, not just a redraw.
        requestLayout();
        invalidate();
    }

    /** Marks the dot of the given page; out-of-range values are ignored. */
    public void setSeletion(int index) {
        if (index < 0 || index >= count) {
            return;
        }
        selection = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 5 dots at density 2 and no padding: 5*12 + 4*12 + 1 = 109 px. The max keeps zero
        // dots from giving a negative gap.
        int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * space + 1);
        int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * space;
        // Centre of the first dot: with width 200 and total 108, (200-108)/2 + 6 = 52.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            // Steps one diameter plus one gap to the next dot's centre.
            x += 2 * radius + space;
        }
    }
}
