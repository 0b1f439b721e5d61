/*
 * Outer adapter for a category screen, with one row per category showing its name above a
 * three-column grid of that category's themes. Each bind builds a fresh inner adapter from the
 * category's theme list. Each bind also adds at most one spacing decoration to the inner list and
 * stretches the content container to the screen width. Item holders are bound through ButterKnife,
 * while holders built through getViewHolder are not.
 */
package cn.symetix.gallavia.main;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.garretra.kshare.requestobjs.BanzouCategoryList;
import com.garretra.kshare.utils.UIUtil;

import java.util.List;

public class BanzouCategoryOutterAdapter extends BaseRecyclerAdapter<BanzouCategoryOutterAdapter.ViewHolder> {

    private Context context;
    private List<BanzouCategoryList.BanzouCategory> datas;

    public BanzouCategoryOutterAdapter(Context context, List<BanzouCategoryList.BanzouCategory> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders made here pass isItem false, so ButterKnife is not run and the bound view fields
        // stay null.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflating with a null root means the row's own root layout parameters from XML are not
        // applied by this call.
        View view = View.inflate(context, R.layout.item_banzou_category_outter, null);
        ViewHolder holder = new ViewHolder(view, true);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        // The position is used directly as an index into datas, so it must lie between zero and
        // the list size minus one.
        BanzouCategoryList.BanzouCategory cate = datas.get(position);
        holder.tv_category_name.setText(cate.name);

        // A new inner adapter and grid manager are created on every bind, so a recycled row never
        // keeps the previous category's themes.
        BanzouCategoryInnerAdapter adapter = new BanzouCategoryInnerAdapter(context, cate.mThemes);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        holder.rcv_inner.setLayoutManager(manager);
        holder.rcv_inner.setAdapter(adapter);
        // a recycled holder already carries its spacing decoration
        if (holder.rcv_inner.getItemDecorationCount() == 0) {
            holder.rcv_inner.addItemDecoration(new SpaceItemDecoration());
        }

        // The content container is made as wide as the screen, whatever width the parent offers.
        holder.ll_content.getLayoutParams().width = UIUtil.getInstance().getmScreenWidth();
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public View container;
        @BindView(R.id.tv_category_name)
        public TextView tv_category_name;
        @BindView(R.id.rcv_inner)
        public RecyclerView rcv_inner;
        @BindView(R.id.ll_content)
        public LinearLayout ll_content;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);

            if (itemView != null) {
                if (isItem) {
                    container = itemView;
                    ButterKnife.bind(this, container);
                }
            }
        }
    }

    /**
     * Each grid cell gets half of 8 dp on its left and right, so two neighbours together leave 8
     * dp between them, and the top gets four halves. If dp2px(8) returns 16, space is 8, the
     * horizontal gap between cells is 16 px and the top offset is 32 px.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space = UIUtil.getInstance().dp2px(8) / 2;

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            parent.getChildPosition(view);
            outRect.left = space;
            outRect.right = space;
            outRect.top = space * 4;
        }

    }

}
