/*
 * Connects the six views of a friend-list row to a MainRecommendViewHolder and disconnects them
 * again. The constructor resolves every child by id, casts it, and assigns it to the matching
 * holder field, including itemUserInfoLL. unbind sets those fields back to null, and it may be
 * called only once per binding.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MainSermonPagerFriendRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {

    private MainSermonPagerFriendRecyclerAdapter.MainRecommendViewHolder target;

    /**
     * Each lookup throws if its id is missing from source, and the error names the quoted field,
     * so the inflated layout must contain all six ids.
     */
    public MainSermonPagerFriendRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MainSermonPagerFriendRecyclerAdapter.MainRecommendViewHolder target, View source) {
        this.target = target;

        target.videoIconIv = Utils.findRequiredViewAsType(source, R.id.item_video_icon_iv, "field 'videoIconIv'", ImageView.class);
        target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
        target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
        target.itemUserInfoLL = Utils.findRequiredViewAsType(source, R.id.item_user_info_ll, "field 'itemUserInfoLL'", LinearLayout.class);
    }

    public void unbind() {
        MainSermonPagerFriendRecyclerAdapter.MainRecommendViewHolder target = this.target;
        // A null target means unbind already ran. Because this.target is cleared first, a repeated
        // call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoIconIv = null;
        target.userIconIv = null;
        target.titleTv = null;
        target.albumNameTv = null;
        target.userNameTv = null;
        target.itemUserInfoLL = null;
    }
}
