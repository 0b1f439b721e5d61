/*
 * Binds CustomDouYinVideoLayout's annotated fields to the child views found under a source view,
 * routes taps on five ids to its onViewClick, and undoes both in unbind. The constructor looks up
 * each id and casts it to the field's type. For each clickable id it keeps the view in a field of
 * its own, so that unbind can remove the listener later. unbind works once; a second call throws.
 */
package com.solrovel.djshow.ui.view;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class CustomDouYinVideoLayout_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and a null value marks the bindings as already cleared.
     */
    private CustomDouYinVideoLayout target;

    /**
     * The five fields like this one hold the clickable views, so their listeners can still be
     * removed after the target's fields are cleared.
     */
    private View view7f090ca5;

    private View view7f090666;

    private View view7f0906d9;

    private View view7f090695;

    private View view7f090a27;

    public CustomDouYinVideoLayout_ViewBinding(CustomDouYinVideoLayout target) {
        // Uses the layout itself as the search root. This fits because init inflates the children
        // directly into it.
        this(target, target);
    }

    public CustomDouYinVideoLayout_ViewBinding(final CustomDouYinVideoLayout target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, using the description string in its
        // message. castView does the same when the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.texture_play_view, "field 'texture_play_view' and method 'onViewClick'");
        target.texture_play_view = Utils.castView(view, R.id.texture_play_view, "field 'texture_play_view'", TextureView.class);
        view7f090ca5 = view;
        // The debouncing listener drops taps that come too close together. onViewClick adds its
        // own isFastClick check on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mv_un_fullscreen, "field 'iv_mv_un_fullscreen' and method 'onViewClick'");
        target.iv_mv_un_fullscreen = Utils.castView(view, R.id.iv_mv_un_fullscreen, "field 'iv_mv_un_fullscreen'", ImageView.class);
        view7f090666 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_video_play_icon, "field 'iv_video_play_icon' and method 'onViewClick'");
        target.iv_video_play_icon = Utils.castView(view, R.id.iv_video_play_icon, "field 'iv_video_play_icon'", ImageView.class);
        view7f0906d9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_replay_icon, "field 'iv_replay_icon' and method 'onViewClick'");
        target.iv_replay_icon = Utils.castView(view, R.id.iv_replay_icon, "field 'iv_replay_icon'", ImageView.class);
        view7f090695 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // These views only fill fields and get no tap handler.
        target.iv_mv_fullscreen = Utils.findRequiredViewAsType(source, R.id.iv_mv_fullscreen, "field 'iv_mv_fullscreen'", ImageView.class);
        target.rl_seek_bar_container = Utils.findRequiredViewAsType(source, R.id.rl_seek_bar_container, "field 'rl_seek_bar_container'", RelativeLayout.class);
        target.current_seekbar = Utils.findRequiredViewAsType(source, R.id.current_seekbar, "field 'current_seekbar'", SeekBar.class);
        target.current_time_tv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'current_time_tv'", TextView.class);
        target.all_time_tv = Utils.findRequiredViewAsType(source, R.id.all_time_tv, "field 'all_time_tv'", TextView.class);
        target.v_bottom_bg = Utils.findRequiredView(source, R.id.v_bottom_bg, "field 'v_bottom_bg'");
        target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", MaterialCircleView.class);
        target.tv_seek_time = Utils.findRequiredViewAsType(source, R.id.tv_seek_time, "field 'tv_seek_time'", TextView.class);
        // The root container has no field. It is looked up only to attach the tap handler.
        view = Utils.findRequiredView(source, R.id.rl_root_container, "method 'onViewClick'");
        view7f090a27 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CustomDouYinVideoLayout target = this.target;
        // Guards against a second call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field the constructor set, so the layout no longer holds the bound views
        // through them.
        target.texture_play_view = null;
        target.iv_mv_un_fullscreen = null;
        target.iv_video_play_icon = null;
        target.iv_replay_icon = null;
        target.iv_mv_fullscreen = null;
        target.rl_seek_bar_container = null;
        target.current_seekbar = null;
        target.current_time_tv = null;
        target.all_time_tv = null;
        target.v_bottom_bg = null;
        target.pb_loading = null;
        target.tv_seek_time = null;

        // Each stored view loses the listener that points at the target before its reference is
        // dropped.
        view7f090ca5.setOnClickListener(null);
        view7f090ca5 = null;
        view7f090666.setOnClickListener(null);
        view7f090666 = null;
        view7f0906d9.setOnClickListener(null);
        view7f0906d9 = null;
        view7f090695.setOnClickListener(null);
        view7f090695 = null;
        view7f090a27.setOnClickListener(null);
        view7f090a27 = null;
    }
}
