/*
 * Holds one cell of a sing grid in a RecyclerView and forces its width. With a non-null root and
 * isAll true, it binds the image, text and layout views through ButterKnife and sets itemLayout's
 * width to layoutWidth. Otherwise nothing is bound and all view fields stay null.
 */
package cn.symetix.gallavia.sing.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

/**
 * 唱歌-宫格-容器类元素 视图holder
 */
public class SingGridItemHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_sing_grid_iv)
    public ImageView itemImageView;

    @BindView(R.id.item_sing_grid_tv)
    public TextView itemTextView;

    @BindView(R.id.item_layout)
    public LinearLayout itemLayout;

    private View container;

    /**
     * layoutWidth is in pixels as LayoutParams expects; negative constants such as MATCH_PARENT
     * would be passed through unchanged.
     */
    public SingGridItemHolder(View rootView, boolean isAll, int layoutWidth) {
        super(rootView);
        if (rootView == null || !isAll) {
            return;
        }

        this.container = rootView;

        ButterKnife.bind(this, rootView);

        //计算父容器元素宽度，
        ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
        // Only the width of the existing params is overwritten, so height and margins from the
        // layout stay. For example, layoutWidth 270 makes every cell 270 px wide whatever the XML
        // says.
        layoutParams.width = layoutWidth;
        // Setting the params back requests a new layout pass; changing the width field alone would
        // not resize the view.
        itemLayout.setLayoutParams(layoutParams);
    }
}
