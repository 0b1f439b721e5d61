/*
 * Fills a GameListAdapter.GameViewHolder's image, title, description and online-count views from
 * the item view by id, and nulls them on unbind. GameViewHolder's ButterKnife.bind call creates
 * one of these for each holder.
 */
package com.garretra.kshare.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class GameListAdapter$GameViewHolder_ViewBinding implements Unbinder {
    private GameListAdapter.GameViewHolder target;

    public GameListAdapter$GameViewHolder_ViewBinding(GameListAdapter.GameViewHolder holder, View view) {
        this.target = holder;

        // Each lookup throws, naming the field, if the id is missing from the item layout or the
        // view is not of the expected type.
        holder.game_image_iv = Utils.findRequiredViewAsType(view, R.id.game_image_iv, "field 'game_image_iv'", ImageView.class);
        holder.game_name = Utils.findRequiredViewAsType(view, R.id.game_name, "field 'game_name'", TextView.class);
        holder.desc = Utils.findRequiredViewAsType(view, R.id.desc, "field 'desc'", TextView.class);
        holder.online_num_tv = Utils.findRequiredViewAsType(view, R.id.online_num_tv, "field 'online_num_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        GameListAdapter.GameViewHolder target = this.target;
        // A second call throws because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.game_image_iv = null;
        target.game_name = null;
        target.desc = null;
        target.online_num_tv = null;
    }
}
