/*
 * Wires ten child views of a video-list row, including an ad container and an ad click view, onto
 * a MainRecommendViewHolder and clears them on unbind. Nine views are looked up by id and cast to
 * their widget types. nativeAdClickView is fetched as a plain View with no cast. The constructor
 * must run before the holder's fields are read, and unbind can run only once.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class MainSermonPagerVideoRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {

    private MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder target;

    /**
     * Every required lookup throws when its id is missing from source, and the error names the
     * quoted field, so dj_item_main_sermon_pager_video must contain all ten ids, the ad container
     * and click view included.
     */
    public MainSermonPagerVideoRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder target, View source) {
        this.target = target;

        target.videoIconIv = Utils.findRequiredViewAsType(source, R.id.item_video_icon_iv, "field 'videoIconIv'", ImageView.class);
        target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
        target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
        target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
        target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.item_singer_name_tv, "field 'singerNameTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
        target.albumTextTv = Utils.findRequiredViewAsType(source, R.id.album_text_tv, "field 'albumTextTv'", TextView.class);
        target.nativeAdContainer = Utils.findRequiredViewAsType(source, R.id.cover_native_ad_container, "field 'nativeAdContainer'", NativeAdContainer.class);
        // findRequiredView performs no type check, so any View type under native_ad_clickview is
        // accepted.
        target.nativeAdClickView = Utils.findRequiredView(source, R.id.native_ad_clickview, "field 'nativeAdClickView'");
    }

    public void unbind() {
        MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder target = this.target;
        // Clearing this.target before the fields makes a second unbind call throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoIconIv = null;
        target.userIconIv = null;
        target.userSermonTagIv = null;
        target.titleTv = null;
        target.albumNameTv = null;
        target.singerNameTv = null;
        target.timeTv = null;
        target.albumTextTv = null;
        target.nativeAdContainer = null;
        target.nativeAdClickView = null;
    }
}
