/*
 * Sets per-item horizontal offsets for a RecyclerView driven by a LinearLayoutManager. The
 * orientation flag decides on which side each item gets mHorizontalSpacing. With ORIENTATION_LEFT,
 * each item except the last gets the spacing on its left, and the last gets it on its right;
 * ORIENTATION_RIGHT mirrors this. A lone child gets no offset. Any other layout manager or flag
 * value keeps whatever super set.
 */
package cn.symetix.gallavia.room.game.tibao.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OverlayHorizontalDecoration extends RecyclerView.ItemDecoration {

    public static final int ORIENTATION_LEFT = 1;
    /**
     * These are distinct bit values, but they are compared with ==, so a value combined with |
     * matches neither branch.
     */
    public static final int ORIENTATION_RIGHT = 1 << 1;

    /**
     * Offsets are in pixels; a negative value pulls neighbouring items over each other.
     */
    private int mHorizontalSpacing;//每个item横向间距
    private int orientation;// ORIENTATION_LEFT, ORIENTATION_RIGHT

    public OverlayHorizontalDecoration(int horizontalSpacing, int orientation) {
        mHorizontalSpacing = horizontalSpacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This is an adapter position, yet it is compared below with the number of attached
        // children.
        final int position = parent.getChildAdapterPosition(view);
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            if (orientation == ORIENTATION_LEFT) {
                // With a single child there is no neighbour to space against, so both sides are
                // zeroed.
                if (parent.getChildCount() == 1) {
                    outRect.left = 0;
                    outRect.right = 0;
                } else {
                    if (position == 0) {//第一项
                        outRect.left = mHorizontalSpacing;
                        outRect.right = 0;
                    } else if (position == parent.getChildCount() - 1) {//最后一项
                        outRect.left = 0;
                        outRect.right = mHorizontalSpacing;
                    } else {
                        outRect.left = mHorizontalSpacing;
                        outRect.right = 0;
                    }
                }
            } else if (orientation == ORIENTATION_RIGHT) {
                if (parent.getChildCount() == 1) {
                    outRect.left = 0;
                    outRect.right = 0;
                } else {
                    if (position == 0) {//第一项
                        outRect.left = 0;
                        outRect.right = mHorizontalSpacing;
                    } else if (position == parent.getChildCount() - 1) {//最后一项
                        outRect.left = mHorizontalSpacing;
                        outRect.right = 0;
                    } else {
                        outRect.left = 0;
                        outRect.right = mHorizontalSpacing;
                    }
                }
            }

        }
    }
}
