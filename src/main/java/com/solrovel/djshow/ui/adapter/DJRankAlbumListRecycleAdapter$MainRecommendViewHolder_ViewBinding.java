/*
 * Binds the single cover image field of a rank-album row holder from the row view and nulls it on
 * unbind; a second unbind throws, since target is already cleared.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJRankAlbumListRecycleAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
    private DJRankAlbumListRecycleAdapter.MainRecommendViewHolder target;

    public DJRankAlbumListRecycleAdapter$MainRecommendViewHolder_ViewBinding(DJRankAlbumListRecycleAdapter.MainRecommendViewHolder target, View source) {
        this.target = target;

        // Fails with an error naming coverIconIv if the id is missing or its view is not an
        // ImageView.
        target.coverIconIv = Utils.findRequiredViewAsType(source, R.id.item_album_cover_iv, "field 'coverIconIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        DJRankAlbumListRecycleAdapter.MainRecommendViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coverIconIv = null;
    }
}
