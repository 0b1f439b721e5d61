package com.solrovel.djshow.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

/**
 * Song row that can unfold the song's medley (scurry) list: the tag that opens and closes it,
 * the list itself, the text shown when the song has no entries, and the "original" mark. Rows of
 * the song lists extend it; binding their views happens here.
 */
public class ScurryInfoViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.rl_scurry_tag_container)
    public View rl_scurry_tag_container;
    @BindView(R.id.item_scurry_tag_tv)
    public ImageView item_scurry_tag_tv;
    @BindView(R.id.tv_scurry_empty)
    public TextView tv_scurry_empty;
    @BindView(R.id.rv_scurry_list)
    public RecyclerView rv_scurry_list;
    @BindView(R.id.item_origin_tag_tv)
    public View item_origin_tag_tv;

    public Context context;

    public ScurryInfoViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        // Binds through the binding of the actual subclass, so subclass fields are set here too;
        // the returned Unbinder is not kept.
        ButterKnife.bind(this, itemView);
    }
}
