/*
 * Shows a list of song sheets as cover images in a RecyclerView and reports each tap to an
 * OnClickListener with the tapped sheet. onBindViewHolder maps the adapter position through
 * getMainPosition, reads the sheet, installs the click handler and loads the cover with Glide
 * using the default request options.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.utils.GlideUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class DJRankAlbumListRecycleAdapter extends RecyclerView.Adapter<DJRankAlbumListRecycleAdapter.MainRecommendViewHolder> {

    private List<KSongSheet> data;

    public DJRankAlbumListRecycleAdapter(List<KSongSheet> data) {
        this.data = data;
    }

    /**
     * May stay unset; the click handler checks for null, so taps are ignored until a listener is
     * set.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainRecommendViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dj_rank_album, null);
        return new MainRecommendViewHolder(view, viewGroup.getContext());
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MainRecommendViewHolder viewHolder, int adapterPosition) {
        final int position = getMainPosition(adapterPosition);
        final KSongSheet sermon = data.get(position);
        // A null sheet leaves the holder with its previous click handler and image.
        if (null == sermon) {
            return;
        }

        // The handler captures this sheet, so a tap reports the item bound at that moment.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener  != null) {
                    onClickListener.onClick(sermon);
                }
            }
        });

        Glide.with(viewHolder.context).load((sermon).getPic()).apply(GlideUtil.defaultRequestOption()).into(viewHolder.coverIconIv);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Null data shows an empty list.
        return null != this.data ? this.data.size() : 0;
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_album_cover_iv)
        ImageView coverIconIv;

        /**
         * The parent's context from onCreateViewHolder, used as the Glide context.
         */
        public Context context;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns the adapter position unchanged, so the data index equals the row position;
     * onBindViewHolder reads data through it.
     */
    public int getMainPosition(int position) {
        return position;
    }

    public interface OnClickListener {
        void onClick(KSongSheet ksongSheet);

        void openUser(View v, String username);
    }
}
