/*
 * Item spacing for a three-column RecyclerView grid whose adapter position 0 is a header with no
 * offsets. The 12 dp side gap goes on the outer edge of the outer columns and is split in half on
 * each side of the middle column.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavia.base.utils.DisplayUtil;

public class KGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount = 3;
    private int leftPadding;
    private int bottomPadding;


    public KGridSpacingItemDecoration(Context context) {
        leftPadding = DisplayUtil.dp2px(context,12);
        bottomPadding = DisplayUtil.dp2px(context,8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        //处理头部header,头部的offset为0
        if (position == 0)
            return;
        //header occupy one position
        position--;
        // For example, adapter position 5 becomes grid index 4, which is column 1 in the second
        // row: left and right are each half of leftPadding, with a bottom offset but no top.
        int column = position % spanCount; // item column

        switch (column) {
            case 0:
                outRect.left = leftPadding;
                outRect.right = 0;
                break;
            case 1:
                outRect.left = leftPadding / 2;
                outRect.right = leftPadding / 2;
                break;
            case 2:
                outRect.left = 0;
                outRect.right = leftPadding;
                break;
        }
        if (position < spanCount) {
            outRect.top = bottomPadding;
        }
        outRect.bottom = bottomPadding;
    }
}
