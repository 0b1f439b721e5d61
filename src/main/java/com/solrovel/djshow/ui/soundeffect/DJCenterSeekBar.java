package com.solrovel.djshow.ui.soundeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar whose zero sits in the middle (the channel balance: 0..200, 100 = centred). The filled
 * part is drawn from the centre to the thumb, left or right, with a tick marking the centre.
 */
public class DJCenterSeekBar extends AppCompatSeekBar {

    /**
     * Used only when the XML sets no android:max; 100 is then the centre.
     */
    private static final int DEFAULT_MAX = 200;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DJCenterSeekBar(Context context) {
        this(context, null);
    }

    public DJCenterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DJCenterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An explicit android:max from the XML is kept.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "max") == null) {
            setMax(DEFAULT_MAX);
        }
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFFFD466E);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int max = getMax();
        // With max 0 the division below would fail, so only the stock bar is drawn.
        if (max > 0) {
            float left = getPaddingLeft();
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float centerY = getHeight() / 2f;
            float centerX = left + width / 2f;
            // e.g. width 400, progress 150 of 200: thumbX = left + 300, so the line runs 100 px
            // right of centre.
            float thumbX = left + width * getProgress() / max;
            // The centred span is drawn under the track's own drawing and thumb.
            canvas.drawLine(centerX, centerY, thumbX, centerY, linePaint);
            // Centre tick, four stroke widths tall.
            canvas.drawLine(centerX, centerY - linePaint.getStrokeWidth() * 2, centerX, centerY + linePaint.getStrokeWidth() * 2, linePaint);
        }
        super.onDraw(canvas);
    }
}
