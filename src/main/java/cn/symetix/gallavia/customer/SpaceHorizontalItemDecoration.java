/*
 * Horizontal RecyclerView spacing is set here. The first item gets the outer margin on its left,
 * the last item gets it on its right, and every other side gets the center spacing.
 */
package cn.symetix.gallavia.customer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义一个间距处理的类，用来控制水平recycleview间距
 */

public class SpaceHorizontalItemDecoration extends RecyclerView.ItemDecoration{
    private float bothends;
    private float center;

    public SpaceHorizontalItemDecoration(float bothends, float center){
        this.bothends = bothends;
        this.center = center;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With bothends 16 and center 8, the first item is (16,8), the middle ones are (8,8) and
        // the last is (8,16). Neighbouring items are therefore 16 apart. A single item matches
        // only this branch, so its right side gets center. Floats are truncated to int here.
        if(parent.getChildPosition(view) == 0){
            outRect.left = (int) bothends;
            outRect.right = (int) center;
        }else if(parent.getChildPosition(view) == (parent.getAdapter().getItemCount() - 1)){
            outRect.left = (int) center;
            outRect.right = (int) bothends;
        }else {
            outRect.left = (int) center;
            outRect.right = (int) center;
        }

    }
}
