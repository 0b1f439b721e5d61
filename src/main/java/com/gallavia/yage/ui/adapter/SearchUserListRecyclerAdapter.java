/*
 * Shows KUser search results as rows with an avatar, a nickname, an id line and an optional badge.
 * Taps and long presses go to two separate optional listeners. Avatar and badge images load
 * through GlideApp with the shared default request options. Binding reads the caller's list
 * directly, so a list change shows only after the adapter is notified.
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

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.GlideUtil;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class SearchUserListRecyclerAdapter extends RecyclerView.Adapter<SearchUserListRecyclerAdapter.ContentViewHolder> {
    private List<KUser> data;

    public SearchUserListRecyclerAdapter(List<KUser> data){
        this.data = data;
    }

    private OnClickListener onClickListener;
    private OnLongClickListener onLongClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_search_user,parent,false);
        return new ContentViewHolder(view,parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        KUser value = data.get(position);
        if (value == null){
            return;
        }
        GlideApp.with(holder.context).load(value.getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.userIconIv);
        holder.userNameTv.setText(value.getNickname());
        // The id line prefers userid and falls back to uid when userid is null or empty; for
        // example, userid "" and uid "42" shows "42".
        holder.userIdTv.setText(!TextUtils.isEmpty(value.getUserid()) ? value.getUserid() : value.getUid());
        // A non-empty auth value shows the badge and loads its image from the user's icon URL;
        // otherwise the badge is set to GONE so it takes no space.
        if (!TextUtils.isEmpty(value.getAuth())){
            holder.userSermonTagIv.setVisibility(View.VISIBLE);
            GlideApp.with(holder.context).load(value.getIcon()).apply(GlideUtil.defaultRequestOption()).into(holder.userSermonTagIv);
        }else {
            holder.userSermonTagIv.setVisibility(View.GONE);
        }
        // Both listener fields are read when the event fires, so setting them after binding still
        // takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.onClick(value);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongClickListener != null){
                    onLongClickListener.onLongClick(value);
                }
                // Returning true consumes the long press even when no listener is set, so no
                // ordinary click fires after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return data != null ? data.size():0;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.user_name_tv)
        TextView userNameTv;
        @BindView(R.id.user_id_tv)
        TextView userIdTv;
        public Context context;
        public ContentViewHolder(View itemView,Context context) {
            super(itemView);
            this.context =context;
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnClickListener{
        void onClick(KUser value);
    }
    public interface OnLongClickListener{
        void onLongClick(KUser value);
    }
}
