/*
 * Lists BanZouDownloadSheet entries in a RecyclerView and sends taps, long presses and sing-button
 * taps to one optional OnClickListener. Each bound row shows the name and singer plus three tag
 * icons: one for whether the local file exists, one for whether an lctpath is set, and one for
 * quality. The caller's list is held by reference. remove edits that list directly, then notifies
 * the RecyclerView so the rows below shift up.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.base.utils.LogUtil;

import java.io.File;
import java.util.List;

public class BanZouDownloadRecyclerAdapter extends RecyclerView.Adapter<BanZouDownloadRecyclerAdapter.MainViewHolder> {

    /**
     * Caller's list; null gives zero rows, but remove needs it to be non-null.
     */
    private List<BanZouDownloadSheet> data;
    private OnClickListener onClickListener;


    public BanZouDownloadRecyclerAdapter(List<BanZouDownloadSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout params are not applied; the
        // RecyclerView supplies default params when it attaches the row.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_banzou_download, null);
        MainViewHolder holder = new MainViewHolder(itemView, parent.getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        final BanZouDownloadSheet banZouDownloadSheet = data.get(position);
        // A null entry returns before any listener or tag is set, so the row keeps the state of
        // its previous binding.
        if (banZouDownloadSheet == null) {
            return;
        }
        holder.titleTv.setText(banZouDownloadSheet.getName());
        holder.singerTv.setText(banZouDownloadSheet.getSinger());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(banZouDownloadSheet);
                }
            }
        });

        holder.singIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onSing(banZouDownloadSheet);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(banZouDownloadSheet);
                }
                // Returning true consumes the long press, even when no listener is set, so no
                // ordinary click follows it.
                return true;
            }
        });

        // Errors from the file lookup are logged, and downloadTagIv then keeps whatever visibility
        // it last had.
        try {
            File banZouLocalFile = banZouDownloadSheet.getBanZouLocalFile(holder.context);
            if (banZouLocalFile != null && banZouLocalFile.exists()) {
                holder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                holder.downloadTagIv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // A null or empty lctpath hides the pitch tag, and any other value shows it.
        if (TextUtils.isEmpty(banZouDownloadSheet.getLctpath())) {
            holder.pitchTagIv.setVisibility(View.GONE);
        } else {
            holder.pitchTagIv.setVisibility(View.VISIBLE);
        }

        // Quality "h" shows the hq image and "f" shows the sq image; null or any other value hides
        // the tag. Visibility is reset in every branch because rows are recycled.
        if (banZouDownloadSheet.getQuality() == null) {
            holder.qualityTagTv.setVisibility(View.GONE);
        } else if (banZouDownloadSheet.getQuality().equals("h")) {
            holder.qualityTagTv.setVisibility(View.VISIBLE);
            holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
        } else if (banZouDownloadSheet.getQuality().equals("f")) {
            holder.qualityTagTv.setVisibility(View.VISIBLE);
            holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
        } else {
            holder.qualityTagTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Removes the first entry equal to sheet, as BanZouDownloadSheet.equals defines equality; an
     * absent sheet changes nothing. For example, in a 5-item list with index 1,
     * notifyItemRemoved(1) animates the removal and notifyItemRangeChanged(1, 3) rebinds the three
     * rows that moved up.
     */
    public void remove(BanZouDownloadSheet sheet) {
        int index = data.indexOf(sheet);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_sing_iv)
        ImageView singIv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;
        @BindView(R.id.item_pitch_tag_iv)
        ImageView pitchTagIv;

        /**
         * Parent's context, passed to getBanZouLocalFile to resolve the local file.
         */
        public Context context;

        public MainViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One callback for the three row gestures; each method receives the row's sheet.
     */
    public interface OnClickListener {
        void onItemClick(BanZouDownloadSheet banZouDownloadSheet);

        void onLongClick(BanZouDownloadSheet banZouDownloadSheet);

        void onSing(BanZouDownloadSheet banZouDownloadSheet);


    }

}
