/*
 * Vertical RecyclerView spacing is set here by splitting the center gap into half above and half
 * below each item, with no outer gap at the ends.
 */
package cn.symetix.gallavia.customer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 *类似间距的类，用来控制垂直相应的描述
 */

public class SpaceVerticalItemDecoration extends RecyclerView.ItemDecoration{

    private float center;

    public SpaceVerticalItemDecoration( float center){
        this.center = center;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast applies before the division, so the result is the integer part halved: center
        // 9.8 becomes 9/2, which is 4. Two neighbours then sit 8 apart. A single item takes this
        // branch only, so its bottom is the half gap.
        if(parent.getChildPosition(view) == 0){
            outRect.top = 0;
            outRect.bottom = (int) center / 2;
        }else if(parent.getChildPosition(view) == (parent.getAdapter().getItemCount() - 1)){
            outRect.top = (int) center / 2;
            outRect.bottom = 0;
        }else {
            outRect.top = (int) center / 2;
            outRect.bottom = (int) center / 2;
        }

    }
}
