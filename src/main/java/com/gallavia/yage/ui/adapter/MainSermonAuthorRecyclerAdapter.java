/*
 * Lists users in a RecyclerView, one row per entry of the list given at construction. Each bind
 * loads the user's face image through Glide with the default request options and shows the
 * nickname. A row tap passes the icon view and the user to OnClickListener.onClick, and is ignored
 * while no listener is set. The holder binds only an icon and a title view through ButterKnife and
 * keeps the parent's context for Glide.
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

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.GlideUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class MainSermonAuthorRecyclerAdapter extends RecyclerView.Adapter<MainSermonAuthorRecyclerAdapter.MainRecommendViewHolder> {

    private List<KUser> data;

    private OnClickListener onClickListener = null;

    public MainSermonAuthorRecyclerAdapter(List<KUser> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public MainRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the layout params on the row's root in XML are not
        // resolved against the RecyclerView.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_sermon_author, null);
        return new MainRecommendViewHolder(itemView, viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MainRecommendViewHolder holder, int position) {
        KUser album = data.get(position);
        // A null entry returns before the image load and text call, leaving the holder as it was.
        if (album == null) return;

        Glide.with(holder.context).load(album.getFace())
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.iconIv);

        holder.titleTv.setText(album.getNickname());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives the tap.
                if (onClickListener != null)
                    onClickListener.onClick(holder.iconIv, album);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public interface  OnClickListener {
        void onClick(View view, KUser album);
    }


    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;

        public Context context;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
}
