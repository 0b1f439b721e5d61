/*
 * Binds a DJMainAlbumListFragment's refresh layout and list from the source view by id, with each
 * view required and cast to its type. unbind clears both fields. A second unbind throws, because
 * the target reference is set to null on the first call.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJMainAlbumListFragment_ViewBinding implements Unbinder {
    private DJMainAlbumListFragment target;

    public DJMainAlbumListFragment_ViewBinding(DJMainAlbumListFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // The list id comes from a different R class than the refresh layout id.
        target.mainRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DJMainAlbumListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.refreshLayout = null;
        target.mainRv = null;
    }
}
