/*
 * Extends the parent fragment's binding. The super constructor binds the parent's views first,
 * then this class fills the state view, refresh layout and list, each required and cast to its
 * type. unbind clears these three fields and then calls the parent's unbind, so the parent
 * releases its own bindings last. A second unbind throws.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.fragment.MainHymnSongItemFragment_ViewBinding;
import com.gallavia.yage.ui.view.MultiStateView;
import com.solrovel.djshow.ui.view.ScurryRecycleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJMainFriendSongListFragment_ViewBinding extends MainHymnSongItemFragment_ViewBinding {
    private DJMainFriendSongListFragment target;

    public DJMainFriendSongListFragment_ViewBinding(DJMainFriendSongListFragment target, View source) {
        super(target, source);

        this.target = target;

        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // The list is cast to ScurryRecycleView, the type on which DJMainFriendSongListFragment
        // calls init.
        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", ScurryRecycleView.class);
    }

    @Override
    public void unbind() {
        DJMainFriendSongListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.multiStateView = null;
        target.refreshLayout = null;
        target.mainRv = null;

        super.unbind();
    }
}
