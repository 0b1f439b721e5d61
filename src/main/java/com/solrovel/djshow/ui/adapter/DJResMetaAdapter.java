/*
 * Feeds a RecyclerView with thumbnails for a list of ResMetaInfo items. Each row loads the item's
 * path through Glide, using an animated-GIF request for the two GIF types, and shows a GIF or play
 * overlay according to the type. A tap on the delete icon is passed to the KeyboardListener
 * together with the tapped item. The list is kept by reference, so the caller must notify the
 * adapter after changing it.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.yage.App;
import com.solrovel.djshow.ui.bean.ResMetaInfo;
import com.solrovel.djshow.ui.listener.KeyboardListener;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class DJResMetaAdapter extends RecyclerView.Adapter<DJResMetaAdapter.ResMetaInfoViewHolder>{

    private List<ResMetaInfo> list;
    private KeyboardListener listener;

    public DJResMetaAdapter(List<ResMetaInfo> list, KeyboardListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ResMetaInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ResMetaInfoViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_res_meta_info,null));
    }

    @Override
    public void onBindViewHolder(ResMetaInfoViewHolder viewHolder, int position) {
        ResMetaInfo info = list.get(position);
        // types 2 and 5 are animated gifs
        if (info.getType() == ResMetaInfo.TYPE_LOCAL_GIF ||
                info.getType() == ResMetaInfo.TYPE_NET_GIF) {
            String path = info.getPath();
            GlideApp.with(App.getInstance()).asGif().load(path).fitCenter().into(viewHolder.iv_res_icon);
        } else {
            GlideApp.with(App.getInstance()).load(info.getPath()).into(viewHolder.iv_res_icon);
        }
        // The delete click reads the item from the view's tag instead of capturing it, so a
        // recycled holder reports the item it was most recently bound to.
        viewHolder.iv_delete.setTag(info);
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResMetaInfoDelete((ResMetaInfo) v.getTag());
            }
        });
        // Both overlays are set to visible or gone on every bind, so a recycled holder never keeps
        // an overlay from its earlier item.
        viewHolder.iv_gif_tag.setVisibility(info.getType() == ResMetaInfo.TYPE_LOCAL_GIF  ||
                info.getType() == ResMetaInfo.TYPE_NET_GIF ? View.VISIBLE : View.GONE);
        viewHolder.iv_play_tag.setVisibility(info.getType() == ResMetaInfo.TYPE_LOCAL_VIDEO ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    public class ResMetaInfoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_res_icon)
        public ImageView iv_res_icon;
        @BindView(R.id.iv_delete)
        public ImageView iv_delete;
        @BindView(R.id.iv_gif_tag)
        public ImageView iv_gif_tag;
        @BindView(R.id.iv_play_tag)
        public ImageView iv_play_tag;

        public ResMetaInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
