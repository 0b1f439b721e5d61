/*
 * Copies views from an inflated song-list header layout into the public fields of a
 * SongListDetailFragment.HeaderDefiner, and later clears them. The constructor does all lookups at
 * once; unbind() reverses it and may run only once per binding. The fragment's
 * ButterKnife.bind(mHeaderDefiner, mHeaderView) call is what creates this binding.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongListDetailFragment$HeaderDefiner_ViewBinding implements Unbinder {
    /**
     * Held only so that unbind() can reach the fields; null after unbinding.
     */
    private SongListDetailFragment.HeaderDefiner target;

    public SongListDetailFragment$HeaderDefiner_ViewBinding(
            SongListDetailFragment.HeaderDefiner target, View source) {
        this.target = target;

        // Each lookup is a required one, so an ID that is absent from source fails here instead of
        // leaving a null field.
        target.rl_add_song = Utils.findRequiredViewAsType(source, R.id.rl_add_song, "field 'rl_add_song'", ViewGroup.class);
        target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
        target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        target.iv_collect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'iv_collect'", ImageView.class);
        target.iv_head_icon = Utils.findRequiredViewAsType(source, R.id.iv_head_icon, "field 'iv_head_icon'", ImageView.class);
        target.iv_batch = Utils.findRequiredViewAsType(source, R.id.iv_batch, "field 'iv_batch'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
        target.rl_ctrl = Utils.findRequiredViewAsType(source, R.id.rl_ctrl, "field 'rl_ctrl'", ViewGroup.class);
        target.tv_playall = Utils.findRequiredViewAsType(source, R.id.tv_playall, "field 'tv_playall'", TextView.class);
        target.ll_play = Utils.findRequiredViewAsType(source, R.id.ll_play, "field 'll_play'", ViewGroup.class);
        // These two fields are declared as plain View, so no type cast is requested.
        target.ll_forword = Utils.findRequiredView(source, R.id.ll_forword, "field 'll_forword'");
        target.ll_collect = Utils.findRequiredView(source, R.id.ll_collect, "field 'll_collect'");
    }

    @Override
    public void unbind() {
        SongListDetailFragment.HeaderDefiner target = this.target;
        // A second unbind() call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the guard above holds even if
        // clearing a field fails.
        this.target = null;

        target.rl_add_song = null;
        target.iv_bg = null;
        target.iv_cover = null;
        target.iv_collect = null;
        target.iv_head_icon = null;
        target.iv_batch = null;
        target.tv_title = null;
        target.tv_username = null;
        target.tv_desc = null;
        target.rl_ctrl = null;
        target.tv_playall = null;
        target.ll_play = null;
        target.ll_forword = null;
        target.ll_collect = null;
    }
}
