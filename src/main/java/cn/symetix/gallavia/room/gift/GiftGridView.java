/*
 * A GridView that exposes a public flag telling whether it is between a measure pass and the next
 * layout pass.
 */
package cn.symetix.gallavia.room.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GiftGridView extends GridView {
    /**
     * Starts false, so it reads false before the first measure; only onMeasure and onLayout write
     * it.
     */
    public boolean isOnMeasure = false;

    public GiftGridView(Context context) {
        super(context);
    }

    public GiftGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 标记当前处于测量阶段，布局时清除该标记
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
