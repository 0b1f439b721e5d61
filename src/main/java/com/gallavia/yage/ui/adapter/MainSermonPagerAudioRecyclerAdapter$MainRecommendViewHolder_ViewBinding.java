/*
 * Binds the six child views of a row onto a MainRecommendViewHolder and later releases them. The
 * constructor looks up each view in source by resource id, casts it to the expected widget type
 * and stores it in the holder's field. unbind nulls those same fields. The constructor has to run
 * before any holder field is read, and unbind works only once per binding.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MainSermonPagerAudioRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {

    private MainSermonPagerAudioRecyclerAdapter.MainRecommendViewHolder target;

    /**
     * Utils.findRequiredViewAsType throws if an id is missing from source, and the quoted field
     * name appears in the error, so a row layout that lacks any of these ids cannot be bound.
     */
    public MainSermonPagerAudioRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MainSermonPagerAudioRecyclerAdapter.MainRecommendViewHolder target, View source) {
        this.target = target;

        target.videoIconIv = Utils.findRequiredViewAsType(source, R.id.item_video_icon_iv, "field 'videoIconIv'", ImageView.class);
        target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
        target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
        target.userInfoLL = Utils.findRequiredViewAsType(source, R.id.item_user_info_ll, "field 'userInfoLL'", LinearLayout.class);
    }

    public void unbind() {
        MainSermonPagerAudioRecyclerAdapter.MainRecommendViewHolder target = this.target;
        // this.target is cleared before the fields are nulled, so a second unbind call throws here
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoIconIv = null;
        target.userIconIv = null;
        target.titleTv = null;
        target.albumNameTv = null;
        target.userNameTv = null;
        target.userInfoLL = null;
    }
}
