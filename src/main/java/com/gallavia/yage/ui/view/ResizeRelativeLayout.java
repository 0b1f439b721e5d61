package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that passes every size change on to one optional listener, and it can only be
 * built from XML attributes.
 */
public class ResizeRelativeLayout extends RelativeLayout {

    private OnResizeRelativeListener mListener;
    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener is called after the layout has recorded its new size; on the first layout
        // the old width and height are 0.
        if(mListener != null) mListener.OnResizeRelative(w,h,oldw,oldh);
    }

    public void  setOnResizeRelativeListener(OnResizeRelativeListener listener) {
        mListener = listener;
    }
    public interface OnResizeRelativeListener {
        void  OnResizeRelative(int w, int h, int oldw, int oldh);
    }
}
