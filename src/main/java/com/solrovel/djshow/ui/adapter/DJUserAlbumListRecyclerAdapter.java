/*
 * Shows a list of albums under one fixed header row. Position 0 is always the header, and album i
 * is shown at position i + 1, so getItemCount adds one and onBindViewHolder subtracts one.
 * getItemViewType picks the row type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Header taps go to OnClickListener.onHeadClick and album taps go to
 * onClick with that album. The listener is read when the tap happens, so it may be set or replaced
 * after rows are bound.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class DJUserAlbumListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_MAIN = 1;

    private List<KAlbum> data;

    private OnClickListener onClickListener;

    /**
     * The list is stored as given, so later changes to it are seen the next time rows are bound or
     * counted.
     */
    public DJUserAlbumListRecyclerAdapter(List<KAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // Passing the parent with attachToRoot false lets the row take layout params from the
            // RecyclerView without adding it, since the RecyclerView attaches rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_topic_album_header, parent, false);
            return new HeadViewHolder(view, parent.getContext());
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_topic_album, parent, false);
        return new ContentViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null == holder) return;
        if (holder instanceof HeadViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes the tap do nothing rather than fail.
                    if (onClickListener != null) {
                        onClickListener.onHeadClick();
                    }
                }
            });
        } else if (holder instanceof ContentViewHolder) {
            final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            // position 0 is the header, so album items start one row later
            final KAlbum item = data.get(position - 1);

            // A null album skips all binding, so a recycled row keeps the cover, texts and click
            // target of whatever album it showed before.
            if (null == item) return;
            GlideApp.with(contentViewHolder.context)
                    .load(item.getCover())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(contentViewHolder.iconIv);
            contentViewHolder.nameTv.setText(item.getName());
            // For example, a count of 12 gives the text "共 12 首".
            contentViewHolder.countTv.setText(("共 " + item.getCount() + " 首"));
            contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (null != data) {
            count = data.size();
        }
        // A null or empty list still gives 1, so the header is always shown. Three albums give 4
        // rows.
        return count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header. Every later row, including any past the list's end, is
        // an album row.
        if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_MAIN;
    }

    public interface OnClickListener {
        void onClick(KAlbum kAlbum);

        void onHeadClick();
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        public HeadViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
        }
    }

    /**
     * The context is kept so Glide can load the cover in onBindViewHolder.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.icon_iv)
        ImageView iconIv;

        @BindView(R.id.name_tv)
        TextView nameTv;

        @BindView(R.id.count_tv)
        TextView countTv;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Fills iconIv, nameTv and countTv from the row through the generated ViewBinding
            // class.
            ButterKnife.bind(this, itemView);
        }
    }
}
