/*
 * A GridView that reports through the public isOnMeasure field whether it is in a measure pass:
 * onMeasure sets it before measuring and onLayout clears it, so code run while children are built
 * can tell measuring from laying out.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 记录当前是否处于测量阶段的GridView
 */
public class GiftGridView extends GridView {

    /**
     * 是否处于测量阶段
     */
    public boolean isOnMeasure;

    public GiftGridView(Context context) {
        super(context);
    }

    public GiftGridView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public GiftGridView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 在OnMeasure中，已经进入绘制流程
         */
        isOnMeasure = true;

         /**
          * 调用测量，父类中Measure调用onMeasure方法
          */
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        /**
         * 进入布局阶段，测量已经完成
         */
        isOnMeasure = false;

        // The flag is cleared before super.onLayout, so any work triggered by this layout already
        // sees false.
        super.onLayout(changed, l, t, r, b);
    }
}
