/*
 * Shows a ranked list of KTopic entries in a RecyclerView, with one dj_item_banzou_detail row per
 * entry. onCreateViewHolder inflates a row and wraps it in ContentViewHolder, whose fields
 * ButterKnife fills. onBindViewHolder then fills that row from the entry at its position. The
 * caller's list is kept by reference, so later changes to it show once the adapter is notified.
 * Row taps go to the optional OnClickListener together with the tapped KTopic.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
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

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.GlideUtil;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class BanZouDetailRecyclerAdapter extends RecyclerView.Adapter<BanZouDetailRecyclerAdapter.ContentViewHolder> {

    /**
     * Caller's list, held by reference; when it is null, getItemCount reports zero rows.
     */
    private List<KTopic> data;
    private OnClickListener onClickListener;


    public BanZouDetailRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the row's XML layout params without
        // adding the row; the RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_banzou_detail, parent, false);
        ContentViewHolder holder = new ContentViewHolder(itemView, parent.getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        KTopic item = data.get(position);
        // A null entry returns at once, so the recycled row keeps whatever its previous binding
        // showed.
        if (item == null) {
            return;
        }
        // Positions 0 to 2 show a medal image and hide the text rank. From position 3 on, the rank
        // is printed as position + 1, so position 3 reads "4". Both visibilities are set in every
        // branch because holders are reused across positions.
        switch (position) {
            case 0:
                holder.rankIv.setImageResource(R.drawable.dj_ic_rank1);
                holder.rankTv.setVisibility(View.GONE);
                holder.rankIv.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.rankIv.setImageResource(R.drawable.dj_ic_rank2);
                holder.rankTv.setVisibility(View.GONE);
                holder.rankIv.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.rankIv.setImageResource(R.drawable.dj_ic_rank3);
                holder.rankTv.setVisibility(View.GONE);
                holder.rankIv.setVisibility(View.VISIBLE);
                break;
            default:
                holder.rankTv.setText("" + (position + 1));
                holder.rankTv.setVisibility(View.VISIBLE);
                holder.rankIv.setVisibility(View.GONE);
                break;
        }

        // The avatar is loaded with the holder's context and the shared default request options.
        GlideApp.with(holder.context).load(item.getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.userIconIv);
        holder.userNameTv.setText(item.getNickname());
        holder.listenNumTv.setText("" + item.getListen_count());
        holder.replyNumTv.setText("" + item.getReplys());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a listener set after binding is still
                // called.
                if(onClickListener != null){
                    onClickListener.onClick(item);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    public class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_rank_iv)
        ImageView rankIv;
        @BindView(R.id.item_rank_tv)
        TextView rankTv;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_listen_num_tv)
        TextView listenNumTv;
        @BindView(R.id.item_reply_num_tv)
        TextView replyNumTv;

        /**
         * Context of the parent RecyclerView, used here to start image loads.
         */
        public Context context;

        public ContentViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callback for row taps; it receives the KTopic bound to the tapped row.
     */
    public interface OnClickListener {
        void onClick(KTopic topic);
    }

}
