/*
 * Lists the themes of one category as rows of names; tapping a name opens
 * BanzouListInCategoryActivity with that theme's id and name. The list passed in is shown as it
 * is, and a null list counts as zero rows.
 */
package cn.symetix.gallavia.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.garretra.kshare.requestobjs.BanzouCategoryList;

import java.util.List;

public class BanzouCategoryInnerAdapter extends RecyclerView.Adapter<BanzouCategoryInnerAdapter.ViewHolder> {

    private static final String TAG = BanzouCategoryInnerAdapter.class.getSimpleName();

    private Context                                                    context;
    private List<BanzouCategoryList.BanzouCategory.BanzouThemes> datas;

    public BanzouCategoryInnerAdapter(Context context, List<BanzouCategoryList.BanzouCategory.BanzouThemes> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so root layout_ attributes of the row layout are ignored.
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.item_banzou_category_inner, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The final local pins this row's theme for the click; the listener is set on every bind,
        // so a recycled holder never opens its previous theme.
        final BanzouCategoryList.BanzouCategory.BanzouThemes banzouThemes = datas.get(position);
        holder.tv_theme_name.setText(banzouThemes.themeName);
        holder.tv_theme_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the Context given to the constructor, not the row's.
                BanzouListInCategoryActivity.launch(context, banzouThemes.themeId, banzouThemes.themeName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0:datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_theme_name) public TextView tv_theme_name;
        public View                                   container;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                container = itemView;
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
