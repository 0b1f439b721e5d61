/*
 * RelativeLayout that reports each size change to one optional listener, passing the new and old
 * width and height after the normal size handling has run.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout {
    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //在view的尺寸改变时调用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener the size change is handled as usual.
        if (mListener != null) {
            mListener.OnResizeRelative(w, h, oldw, oldh);
        }
    }

    public interface OnResizeRelativeListener {
        /**
         * @param w    改变后的宽度
         * @param h    改变后的高度
         * @param oldw 改变前的宽度
         * @param oldh 改变前的高度
         */
        void OnResizeRelative(int w, int h, int oldw, int oldh);
    }

    private OnResizeRelativeListener mListener;

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnResizeRelativeListener(OnResizeRelativeListener l) {
        this.mListener = l;
    }
}
