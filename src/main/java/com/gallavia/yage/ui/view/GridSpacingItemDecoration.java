package com.gallavia.yage.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spreads a fixed spacing across a grid so every column ends up the same width; columns are
 * counted from the left using adapter position.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean isWithHeader;


    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge,boolean isWithHeader) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.isWithHeader = isWithHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        //处理头部header,头部的offset为0
        if (isWithHeader){
            //position 为0时，返回
            if (position == 0) return;
            //header occupy one position
            position--;
        }
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Integer split of the edge spacing: spacing 10, spanCount 3 gives left/right of 10/3,
            // 7/6, 4/10, so each column loses 13 px in total.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets top spacing; every row gets bottom spacing, so gaps between
            // rows never double.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // No outer edges: spacing 10, spanCount 3 gives 0/7, 3/3, 7/0, so only inner gaps
            // remain.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
