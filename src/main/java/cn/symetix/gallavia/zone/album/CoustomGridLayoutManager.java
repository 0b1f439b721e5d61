/*
 * GridLayoutManager subclass that passes its three constructors straight to the superclass; its
 * getSpanSizeLookup override returns the inherited lookup, so it lays items out like a plain grid.
 */
package cn.symetix.gallavia.zone.album;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class CoustomGridLayoutManager extends GridLayoutManager {
    public CoustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CoustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CoustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns whatever lookup the superclass holds, by default one span per item.
     */
    @Override
    public SpanSizeLookup getSpanSizeLookup() {
        return super.getSpanSizeLookup();

    }
}
