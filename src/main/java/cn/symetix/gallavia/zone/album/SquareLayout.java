/*
 * A RelativeLayout that always lays out as a square, taking its height from its measured width.
 */
package cn.symetix.gallavia.zone.album;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass only finds the width the parent allows; the height measured here is
        // replaced below.
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        // Measure as a square, using the measured width for both dimensions.
        heightMeasureSpec = widthMeasureSpec =
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);

        // Children are measured against exact width-by-width specs, so a cell 320 px wide becomes
        // 320 by 320.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
